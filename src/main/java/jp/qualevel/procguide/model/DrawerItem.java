/*
 * Serializable drawer menu entry that holds a submenu title string and two int ids. All three are
 * given to the constructor and can be replaced through setters.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

public class DrawerItem implements Serializable {
	
	private String _submenuTitle;
	private int _iconId;
	private int _titleId;
	
	public DrawerItem(String submenuTitle, int iconId, int titleId) {
		this._submenuTitle = submenuTitle;
		this._iconId = iconId;
		this._titleId = titleId;
	}
	
	public String getSubmenuTitle() {
		return this._submenuTitle;
	}
	
	public void setSubmenuTitle(String title) {
		this._submenuTitle = title;
	}
	
	public int getIconId() {
		return this._iconId;
	}
	
	public void setIconId(int iconId) {
		this._iconId = iconId;
	}
	
	public int getTitleId() {
		return this._titleId;
	}
	
	public void setTitleId(int titleId) {
		this._titleId = titleId;
	}

}
