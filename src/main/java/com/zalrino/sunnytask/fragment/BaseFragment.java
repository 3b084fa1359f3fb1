/*
 * Base fragment that supplies an empty onClick for subclasses to override.
 */
package com.zalrino.sunnytask.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }
}
