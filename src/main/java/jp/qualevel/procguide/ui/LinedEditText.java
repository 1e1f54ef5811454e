/*
 * Draws a gray one-pixel stroke rule under each text line of an EditText, then draws the text over
 * the rules through the normal EditText drawing.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
    private Rect _rect;
    private Paint _paint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        _rect = new Rect();
        _paint = new Paint();
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setColor(Color.GRAY);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        // Reuses the Rect and Paint built once in the constructor, so drawing allocates nothing
        // per frame.
        Rect r = _rect;
        Paint paint = _paint;

        for (int i = 0; i < count; i++) {
            // getLineBounds fills r with the line's box and returns its baseline, and the rule
            // sits one pixel below it; for example, baseline 40 draws the rule at y 41.
            int baseline = getLineBounds(i, r);

            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
        }

        // Calling super last puts the text on top of the rules.
        super.onDraw(canvas);
    }
}
