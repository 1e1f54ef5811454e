/*
 * Relative layout that resizes its margins and fixed dimensions by the pinch scale and passes the
 * scale on, always computing from values captured at first attach so repeated zooms never
 * compound. Direct touches are processed but not consumed, so they bubble up to the zoom root,
 * which replays them through onTouch2ndEvent.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ZoomableRelativeLayout extends RelativeLayout implements Zoomable {
	private float _scale = 1.0F;
	private int _originWidth, _originHeight, _originMarginTop, _originMarginLeft;
	private ViewGroup.LayoutParams _params;

	public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initLayoutParamas();
	}

	private void initLayoutParamas() {
		// Capturing only once keeps a reattach from recording already scaled values as originals.
		if (_params != null) {
			return;
		}
		_params = getLayoutParams();
		_originWidth = _params.width;
		_originHeight = _params.height;
		if (_params instanceof MarginLayoutParams) {
			MarginLayoutParams _params2 = (MarginLayoutParams) _params;
			_originMarginTop = _params2.topMargin;
			_originMarginLeft = _params2.leftMargin;
		}
	}

	@Override
	public void scale(float scale) {
		// An unchanged scale returns early, so no relayout is requested.
		if (scale == _scale) return;
		_scale = scale;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof MarginLayoutParams) {
			MarginLayoutParams params2 = (MarginLayoutParams) params;
			// A 16px top margin becomes 24px at 1.5 and returns to 16px at 1.0.
			params2.topMargin = (int) (_originMarginTop * scale);
			params2.leftMargin = (int) (_originMarginLeft * scale);
		}
		// wrap_contentは子の位置・大きさに従う（子は作り直されるため固定しない）
		if (_originWidth > 0) params.width = (int) (_originWidth * scale);
		if (_originHeight > 0) params.height = (int) (_originHeight * scale);
		setLayoutParams(params);
		ZoomDetectLinearLayout.scaleZoomables(this, scale);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		super.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouch2ndEvent(MotionEvent event) {
		ZoomDetectLinearLayout.touch2ndZoomables(this, event);
		// 子への転送後、自身でもイベントを処理する
		super.onTouchEvent(event);
		return true;
	}
}
