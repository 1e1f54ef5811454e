/*
 * Pairs a user's name with a drawable image, both fixed at construction and exposed only through
 * getters.
 */
package jp.qualevel.procguide.confit.model;

import android.graphics.drawable.Drawable;

/**
 * ConfitUserInfo
 */
public final class ConfitUserInfo {

    private String _name;

    private Drawable _image;

    /**
     * コンストラクタ
     */
    public ConfitUserInfo(final String name, final Drawable image) {
        _name = name;
        _image = image;
    }

    /**
     * @return the name
     */
    public String getName() {
        return _name;
    }

    /**
     * @return the image
     */
    public Drawable getImage() {
        return _image;
    }
}
