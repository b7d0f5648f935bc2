// Stand-in for android-gif-drawable: told when a GifDrawable finished a loop.
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted(int loopNumber);
}
