/*
 * Horizontal scroll view that forwards each scroll-position change to at most one
 * HorizontalScrollViewListener. The setter replaces any earlier listener, and passing null stops
 * the notifications.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {
    private HorizontalScrollViewListener _hScrollViewListener = null;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(
            Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalScrollViewListener(HorizontalScrollViewListener hScrollViewListener) {
        _hScrollViewListener = hScrollViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base class still scrolls, but the event is reported as unconsumed, so the parent
        // view's own touch handling also receives it.
        super.onTouchEvent(ev);
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The base call comes first so the view's scroll state is already updated; until a
        // listener is set, changes are simply not reported.
        if (_hScrollViewListener != null) {
            _hScrollViewListener.onHorizontalScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
