/*
 * Dialog styled with loading_dialog; the Context-only constructor also installs the loading_dialog
 * layout.
 */
package com.valrelio.sysclearning.dub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import com.ixvolio.syslearning.R;

public class LoaddingDialogRenJiao extends Dialog {


    public LoaddingDialogRenJiao(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.loading_dialog);
    }

    /**
     * Applies only the style and leaves setting the content view to the caller.
     */
    public LoaddingDialogRenJiao(Context context, AttributeSet attrs) {
        super(context, R.style.loading_dialog);
    }


}
