/*
 * Image view that takes the width offered by its parent and derives its height from the drawable's
 * aspect ratio.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaledImageView extends ImageView {
    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        Drawable d = getDrawable();

        // The height is the width times intrinsic height over intrinsic width, rounded up. For
        // example, a 200-wide, 100-tall drawable offered a width of 450 measures 451 by 225.
        setMeasuredDimension(width + 1, (int) Math.ceil(
                ((double) (d.getIntrinsicHeight() * width) / d.getIntrinsicWidth())));
    }
}
