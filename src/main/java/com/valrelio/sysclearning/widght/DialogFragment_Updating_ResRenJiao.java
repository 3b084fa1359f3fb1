/*
 * Builds the update dialog's view in code rather than from a layout: a white vertical LinearLayout
 * with a centred title TextView above a MyProgressBar_HorizontalRenJiao, each given a resource id
 * so callers can look them up. onCreateView builds the content first, and onStart then sizes the
 * dialog window, which only exists by that point.
 */
package com.valrelio.sysclearning.widght;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolio.syslearning.R;

/**
 * Dialog shown while the new app version downloads: a title line (R.id.tv_updating_title) and a
 * percentage bar (R.id.pb_update_res, 0 to 100). Update_AppRenJiao finds both through getView(),
 * sets the title and feeds the download progress to the bar.
 */
@TargetApi(11)
public class DialogFragment_Updating_ResRenJiao extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature has to be dropped before the dialog's content is added, which is
            // why it happens here; without it a default title strip sits above the content.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // dp converts density-independent units to pixels for this screen, e.g. 20 dp is 60 px at
        // density 3.0.
        int padding = dp(20);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getActivity());
        title.setId(R.id.tv_updating_title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MyProgressBar_HorizontalRenJiao progressBar = new MyProgressBar_HorizontalRenJiao(getActivity());
        progressBar.setId(R.id.pb_update_res);
        // With max 100, the progress values the caller sets are read directly as percentages.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(18));
        barParams.topMargin = dp(16);
        root.addView(progressBar, barParams);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A wrap_content window would squeeze the bar, so the dialog takes 80% of the screen width.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // For example, a screen 1080 px wide gives a window 864 px wide.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float value) {
        // applyDimension returns a float and the cast truncates it, e.g. 18 dp at density 1.33
        // gives 23.94, stored as 23 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
