/*
 * Resizes a LinearLayout and its top and left margins by a zoom factor, and passes the factor on
 * to its Zoomable children. The first attach to a window records the base width, height and
 * margins from the layout params. Each later scale call multiplies those base values again rather
 * than the current ones. Below ZoomableTextView.TEXT_SCALE_LIMIT, some layouts chosen by view id
 * keep a floor size or switch to wrap or match sizing. Touch handling also branches on id: three
 * timetable layouts consume ordinary touches but opt out of the second touch path, which the
 * others forward to their children.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.qualevel.procguide.jald28th.R;

public class ZoomableLinearLayout extends LinearLayout implements Zoomable {
	/**
	 * Last factor applied; it starts at 1.0, so a first call with 1.0 does nothing.
	 */
	private float _scale = 1.0F;
	/**
	 * Base sizes captured once. A negative width or height is a MATCH_PARENT or WRAP_CONTENT
	 * constant and is replaced by the measured size on the first scale.
	 */
	private int _originWidth, _originHeight, _originMarginTop, _originMarginLeft;
	private ViewGroup.LayoutParams _params;
	
	public ZoomableLinearLayout(Context context) {
		super(context);
	}
	public ZoomableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initLayoutParamas();
	}
	
	/**
	 * Runs only once, because a non-null _params marks the base values as captured. Without this,
	 * reattaching would read the already scaled params as the base.
	 */
	private void initLayoutParamas() {
		if (_params != null) {
			return;
		}
		_params = this.getLayoutParams();
		_originWidth = _params.width;
		_originHeight = _params.height;
		// Margins stay 0 when the parent's params carry none.
		if (_params instanceof MarginLayoutParams) {
			MarginLayoutParams _params2 = (MarginLayoutParams) _params;
			_originMarginTop = _params2.topMargin;
			_originMarginLeft = _params2.leftMargin;
		}
	}
	
	@Override
	public void scale(float scale) {
		// Exact float comparison; an unchanged factor skips both relayout and the walk over the
		// children.
		if (scale == _scale) return;
		_scale = scale;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof MarginLayoutParams) {
			MarginLayoutParams params2 = (MarginLayoutParams) params;
			params2.topMargin = (int) (_originMarginTop * scale);
			params2.leftMargin = (int) (_originMarginLeft * scale);
		}
		// Measured sizes are only known after layout; before that getWidth and getHeight return 0.
		// Example: a WRAP_CONTENT base measured at 300 px becomes 300, so scale 0.5 gives 150.
		if (_originWidth < 0) _originWidth = getWidth();
		if (_originHeight < 0) _originHeight = getHeight();
		// The cast truncates: a base of 101 at scale 0.5 gives 50.
		params.width = (int) (_originWidth * scale);
		params.height = (int) (_originHeight * scale);

		// Below the limit, the listed ids override the proportional size. They either use sizing
		// constants or hold a floor of base times the limit, which is the size they would have at
		// the limit itself.
		if (scale < ZoomableTextView.TEXT_SCALE_LIMIT) {

			if (this.getId() == R.id.icons_and_title) {
				params.height = LayoutParams.WRAP_CONTENT;
				params.width = LayoutParams.WRAP_CONTENT;
			} else if (this.getId() == R.id.timetable_header_layout) {
						params.height = (int) (_originHeight * ZoomableTextView.TEXT_SCALE_LIMIT);
			} else if( this.getId() == R.id.timetable_header_item ) {
				params.height = LayoutParams.MATCH_PARENT;
				params.width = LayoutParams.WRAP_CONTENT;
			} else if( this.getId() == R.id.header_linear_layout_sidebar ) {
				params.height = LayoutParams.MATCH_PARENT;
				params.width = (int) (_originWidth * ZoomableTextView.TEXT_SCALE_LIMIT);
			} else if( this.getId() == R.id.timetable_sidebar_layout ) {
				params.width 
					= (int) (_originWidth * ZoomableTextView.TEXT_SCALE_LIMIT);
			} else if( this.getId() == R.id.timetable_sidebar1_text
						|| this.getId() == R.id.timetable_sidebar2_text
						|| this.getId() == R.id.timetable_sidebar3_text ) {
				params.width = LayoutParams.MATCH_PARENT;
			}
		}
		// Children are scaled after this layout's own params are set, so they read the new _scale.
		this.setLayoutParams(params);
		scaleChildren();
	}
	
	/**
	 * Only direct children that implement Zoomable get the factor. Nested layouts of these classes
	 * repeat the same walk for their own children.
	 */
	private void scaleChildren() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof Zoomable) {
				((Zoomable) child).scale(_scale);
			}
		}
	}
	
	/**
	 * The super call runs for every touch, but only the three listed ids report it as consumed.
	 * The others return false, so the event goes on to the parent.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		super.onTouchEvent(event);
		if( this.getId() == R.id.timetable_header_item
				|| this.getId() == R.id.timetable_item_layout
				|| this.getId() == R.id.timetable_poster_layout ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Second touch path. The three ids that consume ordinary touches return false here. Every
	 * other layout first forwards the event to each Zoomable child, then handles it itself and
	 * returns true.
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
