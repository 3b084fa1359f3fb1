/*
 * Contract for a loading indicator that callers can show with a title, dismiss or hide.
 */
package com.peldevia.paypkg;

import android.content.Context;

public interface LoadingInterface {
    void showDialog(Context activity, String title);
    void dismissDialog();
    void hideDialog();
}
