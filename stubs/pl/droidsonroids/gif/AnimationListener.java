// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif), whose native decoder can't
// run here: the listener a GifDrawable calls each time its animation finishes a loop.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /**
     * Called when a loop of the animation ends.
     *
     * @param loopNumber 0-based number of the loop that has just completed
     */
    void onAnimationCompleted(int loopNumber);
}
