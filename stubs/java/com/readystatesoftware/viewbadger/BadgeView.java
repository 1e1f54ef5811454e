// Stand-in for viewbadger's BadgeView, which no registry serves: a count label laid over the top-right
// corner of its target view (a FrameLayout target holds it; any other target is wrapped in one).
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    private final View _target;
    private final GradientDrawable _background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        _target = target;
        float density = getResources().getDisplayMetrics().density;
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setGravity(Gravity.CENTER);
        _background.setCornerRadius(8 * density);
        setBackground(_background);
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        _background.setColor(color);
    }

    public void show() {
        if (getParent() == null) {
            attach();
        }
        setVisibility(View.VISIBLE);
    }

    private void attach() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        if (_target instanceof FrameLayout) {
            ((FrameLayout) _target).addView(this, params);
            return;
        }
        // ターゲットを同じ位置・サイズの FrameLayout で包み、その右上に重ねる
        ViewGroup parent = (ViewGroup) _target.getParent();
        int index = parent.indexOfChild(_target);
        ViewGroup.LayoutParams targetParams = _target.getLayoutParams();
        parent.removeView(_target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.addView(frame, index, targetParams);
        frame.addView(_target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, params);
    }
}
