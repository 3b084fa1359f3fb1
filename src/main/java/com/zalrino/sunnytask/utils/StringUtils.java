package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import com.valrelio.sysclearning.module.assignment.TaskDetailActivityRenJiao;
import com.zalrino.sunnytask.fragment.ImageFragment;
import com.zalrino.sunnytask.widgets.CustomTypefaceSpan;
import com.zalrino.sunnytask.widgets.MyImageSpan;
import com.ixvolio.syslearning.R;

import org.xml.sax.XMLReader;

import java.util.Locale;

/**
 * 字符串与题目文本显示工具
 */
public class StringUtils {

    /** 拼音字体，放在assets/font下 */
    private static final String PINYIN_FONT = "font/guojipinying.TTF";
    private static Typeface pinyinTypeface;

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when the text is made only of English letters, e.g. "a" or "Ab"; false for empty text.
     */
    public static boolean isLetter(String str) {
        return !isEmpty(str) && str.matches("[a-zA-Z]+");
    }

    /**
     * Formats milliseconds as mm:ss, e.g. 83000 gives "01:23".
     */
    public static String getShowTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Writes a number in Chinese numerals for question numbering: 1 gives "一", 12 gives "十二",
     * 30 gives "三十". Numbers from 100 on stay in Arabic digits.
     */
    public static String transMath(int number) {
        String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        if (number < 0 || number >= 100) {
            return String.valueOf(number);
        }
        if (number < 10) {
            return digits[number];
        }
        int tens = number / 10;
        int ones = number % 10;
        return (tens == 1 ? "" : digits[tens]) + "十" + (ones == 0 ? "" : digits[ones]);
    }

    /**
     * 查看大图：在题目页上盖一层可缩放的图片，点击图片关闭
     */
    public static void addImageFragment(String unitId, String imgUrl, TaskDetailActivityRenJiao activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // ImageFragment removes itself by this tag when tapped.
        transaction.add(R.id.fragment_container, ImageFragment.newInstance(unitId, imgUrl), "imageFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Gives the text view the face of the question model: Chinese-language models (Y and S) show
     * Latin letters in the pinyin font, M models keep the default face. A non-null text is set
     * as well.
     */
    public static void setTextSHFace(TextView textView, String text, String questionModel) {
        if (isChineseModel(questionModel)) {
            Typeface typeface = getPinyinTypeface(textView.getContext());
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
        if (text != null) {
            textView.setText(text);
        }
    }

    /**
     * Shows question text that may hold HTML, pinyin in &lt;py&gt;…&lt;/py&gt; and, for S models,
     * fractions in &lt;fs&gt;numerator/denominator&lt;/fs&gt;. Pinyin is drawn in the pinyin font
     * and a fraction as a stacked numerator over denominator image. Line breaks are kept.
     */
    public static void setTextSHPYFace(final TextView textView, String content, final String questionModel,
                                       final Context context) {
        setTextSHFace(textView, null, questionModel);
        if (content == null) {
            textView.setText("");
            return;
        }
        String html = content.replace("\r\n", "<br>").replace("\n", "<br>");
        Spanned spanned = Html.fromHtml(html, null, new Html.TagHandler() {
            private int pyStart = -1;
            private int fsStart = -1;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if ("py".equalsIgnoreCase(tag)) {
                    if (opening) {
                        pyStart = output.length();
                    } else if (pyStart >= 0) {
                        Typeface typeface = getPinyinTypeface(context);
                        if (typeface != null && pyStart < output.length()) {
                            output.setSpan(new CustomTypefaceSpan("", typeface), pyStart, output.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        pyStart = -1;
                    }
                } else if ("fs".equalsIgnoreCase(tag)) {
                    if (opening) {
                        fsStart = output.length();
                    } else if (fsStart >= 0) {
                        if (questionModel != null && questionModel.startsWith("S")) {
                            setFraction(textView, context, output, fsStart, output.length());
                        }
                        fsStart = -1;
                    }
                }
            }
        });
        textView.setText(spanned);
    }

    /**
     * Covers output[start, end), text such as "3/4", with an image of the fraction. Text without
     * a single "/" is left as it is.
     */
    private static void setFraction(TextView textView, Context context, Editable output, int start, int end) {
        String fraction = output.subSequence(start, end).toString();
        String[] parts = fraction.split("/");
        if (parts.length != 2) {
            return;
        }
        Drawable drawable = LayoutToDrawable.setFenshuLayoutToDrawable(textView, context, parts[0].trim(), parts[1].trim());
        if (drawable == null) {
            return;
        }
        // The fraction is drawn at 2.5 times the text size, so it is scaled back down here.
        int width = Math.round(drawable.getIntrinsicWidth() / 2.5f);
        int height = Math.round(drawable.getIntrinsicHeight() / 2.5f);
        drawable.setBounds(0, 0, width, height);
        output.setSpan(new MyImageSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static boolean isChineseModel(String questionModel) {
        return questionModel != null && (questionModel.startsWith("Y") || questionModel.startsWith("S"));
    }

    /**
     * Loads the pinyin font once; null when the asset cannot be read.
     */
    private static Typeface getPinyinTypeface(Context context) {
        if (pinyinTypeface == null && context != null) {
            try {
                pinyinTypeface = Typeface.createFromAsset(context.getAssets(), PINYIN_FONT);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return pinyinTypeface;
    }
}
