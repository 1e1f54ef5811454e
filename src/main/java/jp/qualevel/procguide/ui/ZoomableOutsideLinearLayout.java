/*
 * Zoomable LinearLayout that scales only its height and its top and left margins, leaving its
 * width to the parent's sizing rules. Base height and margins are captured on the first attach,
 * and each scale call multiplies them afresh. Below ZoomableTextView.TEXT_SCALE_LIMIT, the two
 * header ids switch to WRAP_CONTENT height instead of shrinking. After the children receive the
 * factor, the layout requests a new layout pass. Touch handling matches ZoomableLinearLayout.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.qualevel.procguide.jald28th.R;

public class ZoomableOutsideLinearLayout extends LinearLayout implements Zoomable {
	private float _scale = 1.0F;
	/**
	 * No base width is kept, so scale never changes the width param.
	 */
	private int _originHeight, _originMarginTop, _originMarginLeft;
	private ViewGroup.LayoutParams _params;
	
	public ZoomableOutsideLinearLayout(Context context) {
		super(context);
	}
	public ZoomableOutsideLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initLayoutParamas();
	}
	
	/**
	 * Captures the base values only on the first attach, so later attaches do not take the scaled
	 * params as the base.
	 */
	private void initLayoutParamas() {
		if (_params != null) {
			return;
		}
		_params = getLayoutParams();
		_originHeight = _params.height;
		if (_params instanceof MarginLayoutParams) {
			MarginLayoutParams _params2 = (MarginLayoutParams) _params;
			_originMarginTop = _params2.topMargin;
			_originMarginLeft = _params2.leftMargin;
		}
	}
	
	@Override
	public void scale(float scale) {
		// An unchanged factor returns early, with no relayout and no child walk.
		if (scale == _scale) return;
		_scale = scale;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof MarginLayoutParams) {
			MarginLayoutParams params2 = (MarginLayoutParams) params;
			params2.topMargin = (int) (_originMarginTop * scale);
			params2.leftMargin = (int) (_originMarginLeft * scale);
		}
		// A negative base height is a sizing constant, replaced by the measured height on the
		// first scale. Example: WRAP_CONTENT measured at 80 px becomes 80, giving 40 at scale 0.5.
		if (_originHeight < 0) _originHeight = getHeight();
		// Both conditions must hold. Other ids, or any factor at or above the limit, take the
		// proportional height.
		if( scale < ZoomableTextView.TEXT_SCALE_LIMIT
				&& (this.getId() == R.id.header_linear_layout || this.getId() == R.id.header_layout ) ) {
			params.height = LayoutParams.WRAP_CONTENT;
		} else {
			params.height = (int) (_originHeight * scale);
		}
		this.setLayoutParams(params);
		scaleChildren();
	}
	
	private void scaleChildren() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof Zoomable) {
				((Zoomable) child).scale(_scale);
			}
		}
		// Requests a layout pass once every Zoomable child has applied its own params.
		requestLayout();
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Only the three listed ids report the touch as consumed; the others let it pass to the
		// parent.
		super.onTouchEvent(event);
		if( this.getId() == R.id.timetable_header_item
				|| this.getId() == R.id.timetable_item_layout
				|| this.getId() == R.id.timetable_poster_layout ) {
			return true;
		}
		return false;
	}
	
	/**
	 * The three listed ids opt out and return false. Any other id forwards the event to each
	 * Zoomable child, handles it itself, and returns true.
	 */
	@Override
	public boolean onTouch2ndEvent(MotionEvent event) {
		if( this.getId() == R.id.timetable_header_item
				|| this.getId() == R.id.timetable_item_layout
				|| this.getId() == R.id.timetable_poster_layout ) {
			return false;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof Zoomable) {
				((Zoomable) child).onTouch2ndEvent(event);
			}
		}
		// 子への転送後、自身でもイベントを処理する
		super.onTouchEvent(event);
		return true;
	}
	
	@Override
	protected void onScrollChanged(int l,int t,int oldl,int oldt) {
		super.onScrollChanged(l,t,oldl,oldt);
	}

}
