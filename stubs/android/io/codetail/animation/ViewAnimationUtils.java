// Stand-in for the io.codetail animation library's ViewAnimationUtils (not served by any
// registry here): it runs the platform's android.view.ViewAnimationUtils circular reveal.
package io.codetail.animation;

import android.view.View;

/**
 * Builds circular reveals of a view.
 */
public class ViewAnimationUtils {

    /**
     * A reveal of view from a circle at (centerX, centerY), in the view's own coordinates,
     * growing from startRadius to endRadius.
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius));
    }
}
