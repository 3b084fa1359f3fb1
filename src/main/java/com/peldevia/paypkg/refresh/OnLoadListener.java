/*
 * Called by the footer with a new random label for each page request.
 */
package com.peldevia.paypkg.refresh;

public interface OnLoadListener{
     void onLoadmore(String loadLabel);
}
