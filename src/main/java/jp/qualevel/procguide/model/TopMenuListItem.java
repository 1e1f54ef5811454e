/*
 * Describes one top-menu row: ids for its name and icon, the Intent to launch, a title flag, an
 * optional badge count and color, and an optional click listener. The three constructors differ
 * only in which of these optional values they set.
 */
package jp.qualevel.procguide.model;

import android.content.Intent;
import android.view.View;

/**
 * There are no setters, so an item's values are fixed once it is constructed.
 */
public final class TopMenuListItem  {

    /**
     * Stored and returned as an int, so getMenuName yields an id rather than text.
     */
    private int _menuName;
    private int _menuIcon;
    private Intent _menuIntent;
    private Boolean _titleFlg = true;
    /**
     * Both badge values stay 0 unless the six-argument constructor is used.
     */
    private int _badgeCount = 0;
    private int _badgeColor = 0;
    /**
     * Set only by the listener constructor and null otherwise, so callers must check it before
     * use.
     */
    private android.view.View.OnClickListener _webSyncListener;

    public TopMenuListItem(boolean titleFlg, int menuIcon, int menuName, Intent menuIntent) {

        this._titleFlg = titleFlg;
        this._menuIcon = menuIcon;
        this._menuName = menuName;
        this._menuIntent = menuIntent;
    }

    public TopMenuListItem(boolean titleFlg, int menuIcon, int menuName, Intent menuIntent, int badgeCount, int badgeColor) {

        this._titleFlg = titleFlg;
        this._menuIcon = menuIcon;
        this._menuName = menuName;
        this._menuIntent = menuIntent;
        this._badgeCount = badgeCount;
        this._badgeColor = badgeColor;
    }

    public TopMenuListItem(
            boolean titleFlg, int menuIcon, int menuName,
            Intent menuIntent, View.OnClickListener listener){
        this._titleFlg = titleFlg;
        this._menuIcon = menuIcon;
        this._menuName = menuName;
        this._menuIntent = menuIntent;
        this._webSyncListener = listener;
    }
    public int getMenuName() {

        return _menuName;
    }

    public Intent getIntent() {

        return _menuIntent;
    }

    /**
     * Returns the title flag passed in. The field's initializer of true never shows, because every
     * constructor overwrites it.
     */
    public Boolean getInitialflg() {

        return _titleFlg;
    }

    public int getImageIcon() {

        return _menuIcon;
    }

    public int getBadgeCount() {

        return _badgeCount;
    }

    public int getBadgeColor() {

        return _badgeColor;
    }

    public android.view.View.OnClickListener getWebSyncListener(){
        return _webSyncListener;
    }
}
