/*
 * Vertical scroll view that relays the scale to its Zoomable descendants and lets direct touches
 * pass up unconsumed; a replayed event goes to nested Zoomables first, then scrolls this view,
 * returning whether the scroll consumed it.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ZoomableScrollView extends ScrollView implements Zoomable {

	public ZoomableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void scale(float scale) {
		ZoomDetectLinearLayout.scaleZoomables(this, scale);
	}

	/**
	 * タッチイベントは処理するが消費しない
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouch2ndEvent(MotionEvent event) {
		ZoomDetectLinearLayout.touch2ndZoomables(this, event);
		return super.onTouchEvent(event);
	}
}
