package com.zalrino.sunnytask.utils;

import android.os.Environment;

import com.valrelio.sysclearning.module.assignment.net.TaskCommonConstantRenJiao;

/**
 * 题目资源的本地路径
 */
public class FileUtils {

    /**
     * Where the audio of a question is cached: the homework folder on external storage, then the
     * unit, the mp3 folder and the file name from the URL, e.g.
     * /sdcard/zalriNo_sunnytask/QuestionFiles/U1/Mp3/a.mp3.
     */
    public static String getQuesAudioFilePath(String unitId, String url) {
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + TaskCommonConstantRenJiao.MAIN_FOLDER_URL + unitId
                + TaskCommonConstantRenJiao.MP3_FOLDER + fileName;
    }
}
