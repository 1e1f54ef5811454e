/*
 * Roots a zoomable view tree: every touch goes through a ScaleGestureDetector before normal
 * dispatch, and a pinch sets a scale clamped to 0.5–2.0 that scaleZoomables pushes to the nearest
 * Zoomable descendants, each of which passes it further down itself. Once a second finger lands,
 * _multiTouch stays set until the next ACTION_DOWN, so interception takes the rest of that gesture
 * from the children. Single-finger touches that no child consumed reach onTouchEvent and are
 * replayed to the Zoomables through onTouch2ndEvent.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * ズーム対象ツリーの根。ピンチで倍率を決め、配下のZoomableへ伝える。
 */
public class ZoomDetectLinearLayout extends LinearLayout {
	private static final float MIN_SCALE = 0.5F;
	private static final float MAX_SCALE = 2.0F;

	private float _scale = 1.0F;
	private float _beginScale, _beginSpan;
	private boolean _multiTouch;
	private final ScaleGestureDetector _detector;

	public ZoomDetectLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				_beginScale = _scale;
				_beginSpan = span(detector);
				// A zero starting span would make onScale divide by zero, so such a gesture is
				// refused.
				return _beginSpan > 0;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale is measured from the gesture start, not step by step: from 1.0 at a
				// 200px span, 300px gives 1.5 and 500px gives 2.5, clamped to 2.0.
				setScale(_beginScale * span(detector) / _beginSpan);
				return false;
			}
		});
		// Only a two-finger pinch zooms; double-tap-and-drag scaling is turned off.
		_detector.setQuickScaleEnabled(false);
	}

	private static float span(ScaleGestureDetector detector) {
		return (float) Math.hypot(ScaleGestureDetectorCompat.getCurrentSpanX(detector),
				ScaleGestureDetectorCompat.getCurrentSpanY(detector));
	}

	public float getScale() {
		return _scale;
	}

	public void resetScale() {
		setScale(1.0F);
	}

	private void setScale(float scale) {
		_scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		scaleZoomables(this, _scale);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			_multiTouch = false;
		}
		if (ev.getPointerCount() > 1) {
			_multiTouch = true;
		}
		_detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 2本指のタッチはピンチとして子には渡さない
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return _multiTouch;
	}

	/**
	 * 子が消費しなかったタッチを、Zoomableへ2回目のイベントとして渡す
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!_multiTouch) {
			touch2ndZoomables(this, event);
		}
		return true;
	}

	/**
	 * 配下の最上位のZoomableへ倍率を伝える（Zoomableでないレイアウトは素通り）
	 */
	static void scaleZoomables(ViewGroup group, float scale) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Zoomable) {
				((Zoomable) child).scale(scale);
			} else if (child instanceof ViewGroup) {
				scaleZoomables((ViewGroup) child, scale);
			}
		}
	}

	static void touch2ndZoomables(ViewGroup group, MotionEvent event) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Zoomable) {
				((Zoomable) child).onTouch2ndEvent(event);
			} else if (child instanceof ViewGroup) {
				touch2ndZoomables((ViewGroup) child, event);
			}
		}
	}
}
