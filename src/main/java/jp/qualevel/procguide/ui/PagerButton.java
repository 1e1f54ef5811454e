/*
 * Button whose background is built at construction from an up or down arrow icon, chosen by a
 * boolean styled attribute at index 0. The helper decodes the icon three times and composites each
 * copy over a solid fill. The results are the base color on white for the normal state, white on
 * the base color while pressed, and gray on white when disabled. All three are returned together
 * as one StateListDrawable.
 */
package jp.qualevel.procguide.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import jp.qualevel.procguide.jald28th.R;

public class PagerButton extends Button {

    @SuppressLint("NewApi")
    public PagerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.jp_qualevel_procguide_jald28th);

        int resId;
        // An absent attribute defaults to false, which selects the up icon.
        if (a.getBoolean(0, false)) {
            resId = R.drawable.icon_down;
        } else {
            resId = R.drawable.icon_up;
        }

        // setBackground exists only from Jelly Bean onward, so older versions use
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(getPreviousNextButtonBackground(resId));
        } else {
            setBackgroundDrawable(getPreviousNextButtonBackground(resId));
        }

        // The TypedArray is recycled once its value has been read, as the API requires.
        a.recycle();
    }

    private StateListDrawable getPreviousNextButtonBackground(int resId) {
        StateListDrawable drawable = new StateListDrawable();

        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.base_color),
                PorterDuff.Mode.SRC_IN));
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // The decoded bitmap is copied as a mutable ARGB_8888 bitmap so a Canvas can draw into it;
        // the original then serves only as the drawing source and is recycled.
        Bitmap recreated = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas recreatedCanvas = new Canvas(recreated);
        // Filling first and then drawing the icon with a SRC_IN filter recolors only the icon's
        // visible pixels, so the fill stays as the background around the shape.
        recreatedCanvas.drawColor(getResources().getColor(android.R.color.white));
        recreatedCanvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
        BitmapDrawable bd = new BitmapDrawable(getResources(), recreated);
        paint.setColorFilter(new PorterDuffColorFilter(
                getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN));
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap recreated2 = bitmap2.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c2 = new Canvas(recreated2);
        c2.drawColor(getResources().getColor(R.color.base_color));
        c2.drawBitmap(bitmap2, 0, 0, paint);
        bitmap2.recycle();
        BitmapDrawable bd2 = new BitmapDrawable(getResources(),
                recreated2);
        paint.setColorFilter(new PorterDuffColorFilter(Color.GRAY,
                PorterDuff.Mode.SRC_IN));
        Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap recreated3 = bitmap3.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c3 = new Canvas(recreated3);
        c3.drawColor(getResources().getColor(android.R.color.white));
        c3.drawBitmap(bitmap3, 0, 0, paint);
        bitmap3.recycle();
        BitmapDrawable bd3 = new BitmapDrawable(getResources(),
                recreated3);
        // A negative attribute means that state must be absent. The three state sets do not
        // overlap, so any combination of pressed and enabled matches exactly one entry.
        drawable.addState(new int[]{
                -android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, bd);
        drawable.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, bd2);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, bd3);

        return drawable;
    }
}
