package com.zalrino.sunnytask.bean;

import java.util.Arrays;
import java.util.List;

/**
 * Question models as sent in QuestionModel. M types are the common models; the Y and S variants
 * share the holder of the M type with the same number.
 */
public enum QuestionTypes {
    M1, M2, M3, M4, M5, M6, M7, M8, M9, M10, M11, M12, M13, M14, M15, M16, M17, M18, M19, M20,
    M26, M27, M28,
    Y4, Y5, Y6, Y7, Y8, Y9, Y10, Y11, Y12, Y13, Y14, Y15,
    S4, S5, S6, S7, S8, S9, S10, S11, S12, S13, S14, S15, S16;

    /**
     * Models whose answer is stored on the big question itself rather than on its small
     * questions, so a page of this model is finished once the big question has a StuAnswer.
     */
    public static final List<String> SaveBigQueList = Arrays.asList("M1", "M2", "M3", "M20", "M27", "M28");

    /** 英文键盘：小写字母 */
    public static final List<String> KBLowlerArrayList = Arrays.asList(
            "q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
            "a", "s", "d", "f", "g", "h", "j", "k", "l", "delete",
            "大写", "z", "x", "c", "v", "b", "n", "m", "'", "符号",
            "", "", ",", ".", "空格", "?", "!", "", "确定", "");

    /** 英文键盘：大写字母 */
    public static final List<String> KBCapitalData = Arrays.asList(
            "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
            "A", "S", "D", "F", "G", "H", "J", "K", "L", "delete",
            "小写", "Z", "X", "C", "V", "B", "N", "M", "'", "符号",
            "", "", ",", ".", "空格", "?", "!", "", "确定", "");

    /** 英文键盘：符号 */
    public static final List<String> KBSymbolArrayList = Arrays.asList(
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "-", "/", ":", ";", "(", ")", "&", "@", "\"", "delete",
            "字母", ".", ",", "?", "!", "'", "+", "=", "_", "#",
            "", "", "*", "%", "空格", "<", ">", "", "确定", "");

    /**
     * Looks up the type by its model name, e.g. "M5"; an unknown name throws
     * IllegalArgumentException.
     */
    public static QuestionTypes getType(String model) {
        return QuestionTypes.valueOf(model);
    }
}
