// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif), whose native decoder can't
// run here: the ImageView the app's GIF views extend; GifDrawables are given to it with
// setImageDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
