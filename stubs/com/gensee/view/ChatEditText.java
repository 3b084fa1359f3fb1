package com.gensee.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the Gensee live-class SDK's chat input. The chat text is what was typed; the rich
 * text is the same text made safe for the HTML the chat list shows.
 */
public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getChatText() {
        return getText().toString();
    }

    /** Empty when nothing was typed. */
    public String getRichText() {
        return TextUtils.htmlEncode(getChatText());
    }
}
