/*
 * Text view that scales its margins, fixed width and height, and text size by the pinch scale,
 * always from values captured at first attach. Text shrinks no further than TEXT_SCALE_LIMIT, so
 * at scale 0.5 margins halve while 20px text becomes 14px. Direct touches are processed but not
 * consumed; the zoom root replays them through onTouch2ndEvent, which returns the TextView result.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class ZoomableTextView extends TextView implements Zoomable {
	/** この倍率未満では文字を縮小しない */
	public static final float TEXT_SCALE_LIMIT = 0.7F;

	private float _scale = 1.0F;
	private int _originHeight, _originWidth, _originMarginTop, _originMarginLeft;
	private float _originTextSize;
	private ViewGroup.LayoutParams _params;

	public ZoomableTextView(Context context, AttributeSet attrs) {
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
		if (_params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams _params2 = (ViewGroup.MarginLayoutParams) _params;
			_originMarginTop = _params2.topMargin;
			_originMarginLeft = _params2.leftMargin;
		}
		_originWidth = _params.width;
		_originHeight = _params.height;
		_originTextSize = getTextSize();
	}

	@Override
	public void scale(float scale) {
		if (scale == _scale) return;
		_scale = scale;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) params;
			params2.topMargin = (int) (_originMarginTop * scale);
			params2.leftMargin = (int) (_originMarginLeft * scale);
		}
		// match_parent / wrap_content は親・文字に従う
		if (_originWidth > 0) params.width = (int) (_originWidth * scale);
		if (_originHeight > 0) params.height = (int) (_originHeight * scale);
		setLayoutParams(params);
		// Pixel units match getTextSize, which returns pixels; a scaled-pixel unit would apply the
		// display scaling a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, _originTextSize * Math.max(scale, TEXT_SCALE_LIMIT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouch2ndEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
