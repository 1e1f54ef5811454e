/*
 * Observable horizontal scroll view that relays scale and replayed touches to its Zoomable
 * descendants, then scrolls itself with the replayed event and reports whether it consumed it.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomableObservableHorizontalScrollView extends ObservableHorizontalScrollView implements Zoomable {

	public ZoomableObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void scale(float scale) {
		ZoomDetectLinearLayout.scaleZoomables(this, scale);
	}

	@Override
	public boolean onTouch2ndEvent(MotionEvent event) {
		ZoomDetectLinearLayout.touch2ndZoomables(this, event);
		return super.onTouchEvent(event);
	}
}
