package com.peldevia.paypkg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loading spinner held in a DialogFragment of the activity, so it follows the activity's fragment
 * lifecycle. Keeps at most one; a null fragment means none is held. Needs a FragmentActivity.
 */
public class FragmeDialogLoading implements LoadingInterface {
    private static final String TAG = "FragmeDialogLoading";
    LoadingFragment fragment;

    /**
     * An open spinner is reused and only its text is updated.
     */
    @Override
    public void showDialog(Context context, String msg) {
        if (fragment != null) {
            setText(msg);
            return;
        }
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            return;
        }
        LoadingFragment loading = LoadingFragment.newInstance(msg);
        try {
            loading.show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
            fragment = loading;
        } catch (Throwable e) {
            // show commits the transaction, which fails once the activity has saved its state.
        }
    }

    public void setText(String string) {
        if (fragment != null) {
            fragment.setText(string);
        }
    }

    @Override
    public void hideDialog() {
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        try {
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {

        }
        fragment = null;
    }

    /**
     * The dialog itself: R.layout.load with its rotating image and message.
     */
    public static class LoadingFragment extends DialogFragment {
        private static final String KEY_MSG = "msg";
        TextView tv_msg;

        public static LoadingFragment newInstance(String msg) {
            LoadingFragment loading = new LoadingFragment();
            Bundle args = new Bundle();
            args.putString(KEY_MSG, msg);
            loading.setArguments(args);
            loading.setCancelable(false);
            return loading;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A spinner brought back after the activity was recreated has no owner left to close
            // it, so it is removed without being shown.
            if (savedInstanceState != null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.load, null);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            showText();
            ImageView img_loading = (ImageView) view.findViewById(R.id.img_load);
            RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
            img_loading.setAnimation(rotateAnimation);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Kept in the arguments, so a text set before the dialog is built is shown once it is.
         */
        void setText(String msg) {
            if (getArguments() != null) {
                getArguments().putString(KEY_MSG, msg);
            }
            showText();
        }

        private void showText() {
            if (tv_msg == null) {
                return;
            }
            String msg = getArguments() != null ? getArguments().getString(KEY_MSG) : null;
            if (TextUtils.isEmpty(msg)) {
                tv_msg.setVisibility(View.GONE);
            } else {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(msg);
            }
        }

        @Override
        public void onDestroyView() {
            tv_msg = null;
            super.onDestroyView();
        }
    }
}
