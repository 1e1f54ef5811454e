/*
 * Static, non-instantiable pass-throughs returning a ScaleGestureDetector's current horizontal and
 * vertical spans, meaning the distance between the pointers along each axis.
 */
package jp.qualevel.procguide.ui;

import android.view.ScaleGestureDetector;

public class ScaleGestureDetectorCompat {
    private ScaleGestureDetectorCompat() {

    }


    public static float getCurrentSpanX(ScaleGestureDetector detector) {
        return detector.getCurrentSpanX();
    }

    public static float getCurrentSpanY(ScaleGestureDetector detector) {
        return detector.getCurrentSpanY();
    }
}
