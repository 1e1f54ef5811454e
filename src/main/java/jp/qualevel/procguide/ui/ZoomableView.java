/*
 * Leaf view that scales its width, height and top and left margins by a zoom factor. The base
 * values are captured on the first attach to a window. With no children, the factor stops here.
 * Ordinary touches are never claimed, and the second touch path returns whatever View's own touch
 * handling reports.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.qualevel.procguide.jald28th.R;

public class ZoomableView extends View implements Zoomable {
	private float _scale = 1.0F;
	/**
	 * Base sizes and margins read once from the layout params; each scale call multiplies these,
	 * not the current values.
	 */
	private int _originHeight, _originWidth, _originMarginTop, _originMarginLeft;
	private ViewGroup.LayoutParams _params;
	
	public ZoomableView(Context context) {
		super(context);
	}
	
	public ZoomableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initLayoutParamas();
	}
	
	/**
	 * The non-null check keeps the first captured values across reattaches.
	 */
	private void initLayoutParamas() {
		if (_params != null) {
			return;
		}
		_params = getLayoutParams();
		if (_params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams _params2 = (ViewGroup.MarginLayoutParams) _params;
			_originMarginTop = _params2.topMargin;
			_originMarginLeft = _params2.leftMargin;
		}
		_originWidth = _params.width;
		_originHeight = _params.height;
	}
	
	@Override
	public void scale(float scale) {
		// An unchanged factor skips the relayout.
		if (scale == _scale) return;
		_scale = scale;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) params;
			params2.topMargin = (int) (_originMarginTop * scale);
			params2.leftMargin = (int) (_originMarginLeft * scale);
		}
		
		params.width = (int) (_originWidth * scale);
		params.height = (int) (_originHeight * scale);
		// Below the limit, the two sidebar ids keep a width of base times the limit instead of
		// shrinking further; their height still follows the factor.
		if( scale < ZoomableTextView.TEXT_SCALE_LIMIT
				&& (this.getId() == R.id.timetable_sidebar_lower || this.getId() == R.id.timetable_sidebar_upper ) ) {
			params.width = (int) (_originWidth * ZoomableTextView.TEXT_SCALE_LIMIT);
		}
		setLayoutParams(params);
	}
	
    /**
     * View's handling still runs, but returning false lets the touch continue to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            return false;
    }
       
    /**
     * Consumes the second-path event only when View's own handling does, for example when the view
     * is clickable.
     */
    @Override
    public boolean onTouch2ndEvent(MotionEvent event) {
            return super.onTouchEvent(event);
    }
}
