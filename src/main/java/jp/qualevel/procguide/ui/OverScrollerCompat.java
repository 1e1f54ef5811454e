/*
 * Static, non-instantiable helper returning an OverScroller's current fling velocity, which
 * requires API level 14.
 */
package jp.qualevel.procguide.ui;

import android.annotation.TargetApi;
import android.widget.OverScroller;

public class OverScrollerCompat {

    private OverScrollerCompat() {
    }

    @TargetApi(14)
    public static float getCurrVelocity(OverScroller scroller) {
        return scroller.getCurrVelocity();
    }
}
