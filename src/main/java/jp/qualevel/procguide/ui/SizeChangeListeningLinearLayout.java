/*
 * LinearLayout that reports each size change to a single optional listener after the base class
 * has handled it. Setting a listener replaces the previous one, and remove clears it.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SizeChangeListeningLinearLayout extends LinearLayout {

    private OnSizeChagedListener mListener;

    public SizeChangeListeningLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChagedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != mListener) {
            mListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void removeOnSizeChangedListener() {
        mListener = null;
    }

    /**
     * Receives the new and previous width and height in pixels; the old values are 0 on the first
     * layout.
     */
    public interface OnSizeChagedListener {
        public void onSizeChanged(int newSizeW, int newSizeH,
                                  int oldSizeW, int oldSizeH);
    }
}
