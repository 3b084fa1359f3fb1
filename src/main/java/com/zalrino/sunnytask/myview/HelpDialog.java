/*
 * Builds its whole layout in code: a white vertical column holding a fixed title, the page text
 * and a single button. The text view and button are kept in fields so showPage can refill them,
 * and the page index is the only state that changes after creation.
 */
package com.zalrino.sunnytask.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 跟读题的操作说明。The help is shown one page at a time; "下一步" moves on and the last page
 * closes with "知道了". The listener hears the shown page index and the page count each time a
 * page is shown. A non-empty content replaces the built-in pages with that single text.
 */
public class HelpDialog extends Dialog {

    /** 跟读题的默认说明 */
    private static final String[] DEFAULT_PAGES = {
            "第一步：点击录音按钮，先听一遍原音。",
            "第二步：原音播放完后自动开始录音，请对着麦克风大声跟读，圆环走完时录音结束。",
            "第三步：录音结束后会给出得分，点击回放按钮可以听自己的录音。每题需要跟读到要求的遍数才算完成。"
    };

    private final DialogListener listener;
    /**
     * Never empty: either the three default pages or one page holding content.
     */
    private final String[] pages;
    /**
     * Stays between 0 and pages.length - 1 because a click only advances it while it is below the
     * last index.
     */
    private int page = 0;
    private TextView textView;
    private Button button;

    public HelpDialog(Context context, DialogListener listener, int theme, String content) {
        super(context, theme);
        this.listener = listener;
        // TextUtils.isEmpty treats null and "" alike, so either gives the default pages.
        this.pages = TextUtils.isEmpty(content) ? DEFAULT_PAGES : new String[]{content};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        // 20 dp in pixels, e.g. density 2.0 gives 40 px, used for the outer padding and the space
        // above and below the text.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText("操作说明");
        title.setTextColor(Color.rgb(92, 92, 92));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);

        textView = new TextView(getContext());
        textView.setTextColor(Color.rgb(92, 92, 92));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0, padding, 0, padding);
        root.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        button = new Button(getContext());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the three default pages the first two clicks show pages 1 and 2 and the
                // third dismisses; with a single content page the first click dismisses.
                if (page < pages.length - 1) {
                    page++;
                    showPage();
                } else {
                    dismiss();
                }
            }
        });
        root.addView(button);

        setContentView(root);
        // Runs only after the views exist, so the listener first hears (0, pages.length).
        showPage();
    }

    private void showPage() {
        textView.setText(pages[page]);
        button.setText(page < pages.length - 1 ? "下一步" : "知道了");
        if (listener != null) {
            listener.getText(page, pages.length);
        }
    }

    /**
     * Told which help page is shown, out of how many.
     */
    public interface DialogListener {
        /**
         * type is the 0-based page index.
         */
        void getText(int type, int pageSize);
    }
}
