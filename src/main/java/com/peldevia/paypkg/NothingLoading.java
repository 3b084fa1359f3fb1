/*
 * No-op LoadingInterface for callers that need one but want no indicator; each method returns at
 * once.
 */
package com.peldevia.paypkg;

import android.content.Context;

public class NothingLoading implements LoadingInterface {

    @Override
    public void showDialog(Context activity, String title) {}

    @Override
    public void dismissDialog() {}

    @Override
    public void hideDialog() {}
}
