/*
 * Horizontal scroll view that relays the zoom scale to its Zoomable descendants but ignores
 * replayed touches, so it scrolls only from touches it receives directly.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ZoomableHorizontalScrollView extends HorizontalScrollView implements Zoomable {

	public ZoomableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void scale(float scale) {
		ZoomDetectLinearLayout.scaleZoomables(this, scale);
	}

	/**
	 * ヘッダーは本体のスクロールに追従させるため、自身ではスクロールしない
	 */
	@Override
	public boolean onTouch2ndEvent(MotionEvent event) {
		return false;
	}
}
