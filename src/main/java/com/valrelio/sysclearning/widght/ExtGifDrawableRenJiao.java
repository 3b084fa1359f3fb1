/*
 * A GifDrawable loaded from a resource id that plays at normal speed with its loop count set to
 * the constant loops, which is 65535.
 */
package com.valrelio.sysclearning.widght;

import android.content.res.Resources;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class ExtGifDrawableRenJiao extends GifDrawable {
    public static final int loops = 0xFFFF;

    public ExtGifDrawableRenJiao(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, id);
        setSpeed(1.0f);
        setLoopCount(loops);
    }

}
