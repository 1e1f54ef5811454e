/*
 * Image view that resizes its layout params by a scale factor, relative to the size it had when
 * first attached to a window. initLayoutParamas records that original width and height, so scale
 * should run only after the view is attached. The nowbar separator id also scales its top margin
 * and keeps its original size below 1.0. The vertical separator id is pinned to a minimum width
 * below 1.0 and hidden between 1.0 and 2.0 exclusive. Touches run the base handling but are
 * reported as consumed only when delivered through onTouch2ndEvent.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.qualevel.procguide.jald28th.R;

public class ZoomableImageView extends ImageView implements Zoomable {
	private ViewGroup.LayoutParams _params;
	private int _originWidth;
	private int _originHeight;
	
	private float _scale = 1.0f;
	private final float DEFAULT_SCALE = 1.0f;
	private final float MAX_SCALE = 2.0f;

	private int _originNowBarTopMargin = -1;

	/** 縦線を表示する最低幅 */
	private int _verticalSeparatorMinWidth = 1;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomableImageView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		initLayoutParamas();
	}
    
    private void initLayoutParamas() {
    	// The guard keeps the first recorded size as the base, so later scaled params are never
    	// taken as the original.
    	if (_params != null) {
    		return;
    	}
        _params = getLayoutParams();
        _originWidth = _params.width;
        _originHeight = _params.height;
    }

	@Override
	public void scale(float scale) {
		// 原寸値の取得
		if (getId() == R.id.nowbar_separator && _originNowBarTopMargin < 0) {
			// The original top margin is captured on the first call, before any scaling; the value
			// -1 marks it as not yet captured.
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) getLayoutParams();
			_originNowBarTopMargin = p.topMargin;
		}
		
		if (scale == _scale) {
			// 変更ないので何もせず
			return;
		}
		
		_scale = scale;
		ViewGroup.LayoutParams params = getLayoutParams();
		
		// A non-positive width, such as MATCH_PARENT or WRAP_CONTENT, is left unchanged. A
		// positive width scales directly; for example, an original width of 100 at scale 1.5
		// becomes 150.
		if (_originWidth > 0) {
			params.width = (int) (_originWidth * scale);
		}
		params.height = (int) (_originHeight * scale);
		
		if (getId() == R.id.nowbar_separator) {
			if (scale < 1.0f) {
				// 原寸未満にはさせない
				params.width = _originWidth;
				params.height = _originHeight;
			}
			
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) getLayoutParams();
			p.setMargins(0, (int)(_originNowBarTopMargin * scale), 0, 0);
		}
		
		// Below 1.0 the separator stays visible at the minimum width. Between 1.0 and 2.0
		// exclusive it is hidden. At exactly 2.0 or above it is shown again.
		if (scale < 1.0f && getId() == R.id.vertical_separator) {
			params.width = _verticalSeparatorMinWidth;
			setVisibility(View.VISIBLE);
		} else if (DEFAULT_SCALE < scale && scale < MAX_SCALE && getId() == R.id.vertical_separator) {
			setVisibility(View.INVISIBLE);
		} else if (getId() == R.id.vertical_separator) {
			setVisibility(View.VISIBLE);
		}
		
		setLayoutParams(params);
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
		return super.onTouchEvent(event);
	}
}
