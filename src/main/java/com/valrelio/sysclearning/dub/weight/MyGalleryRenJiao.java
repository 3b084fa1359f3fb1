package com.valrelio.sysclearning.dub.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery whose swiping can be switched off, e.g. while a sentence is being recorded, so the
 * selected item cannot change under the user's finger. Taps and setSelection still work.
 */
@SuppressWarnings("deprecation")
public class MyGalleryRenJiao extends Gallery {

    private boolean noScroll = false;

    public MyGalleryRenJiao(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGalleryRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGalleryRenJiao(Context context) {
        super(context);
    }

    /**
     * true stops drags and flings from moving the gallery.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (noScroll) {
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (noScroll) {
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
