/*
 * Contract for views that resize to a scale factor and accept forwarded touches.
 */
package jp.qualevel.procguide.ui;

import android.view.MotionEvent;

public interface Zoomable {
	
	public void scale(float scale);
	public boolean onTouch2ndEvent(MotionEvent event);
}
