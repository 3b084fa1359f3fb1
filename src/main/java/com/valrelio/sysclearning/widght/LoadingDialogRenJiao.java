/*
 * A non-cancelable dialog in the Transparent style whose content shows the loading GIF. The
 * drawable and its MultiCallback come from GifLoaderRenJiao under the same resource id, and the
 * dialog's GifImageView is added to that callback so the shared drawable redraws it.
 */
package com.valrelio.sysclearning.widght;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valrelio.sysclearning.utils.GifLoaderRenJiao;
import com.ixvolio.syslearning.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class LoadingDialogRenJiao extends Dialog {
    public LoadingDialogRenJiao(Context context) {
        super(context, R.style.Transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_loading, null);
        GifImageView gifImageView = (GifImageView) view.findViewById(R.id.sdv_loading_anim);
        MultiCallback callback = GifLoaderRenJiao.getInstance(getContext()).getCallback(R.drawable.anim_dialog_loading);
        ExtGifDrawableRenJiao gifDrawable = GifLoaderRenJiao.getInstance(getContext()).getGif(R.drawable.anim_dialog_loading);
        gifImageView.setImageDrawable(gifDrawable);
        callback.addView(gifImageView);
        gifDrawable.setCallback(callback);
        setContentView(view);
        // The back key does not dismiss it, so the caller has to call dismiss.
        setCancelable(false);
    }
}
