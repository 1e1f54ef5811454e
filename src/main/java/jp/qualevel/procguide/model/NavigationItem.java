/*
 * Drawer list row with a public title and int icon, both set in the constructor.
 */
package jp.qualevel.procguide.model;

/*
 * ナビゲーション・ドロワー・リストの行オブジェクトです
 */
public final class NavigationItem {

	public int mIcon;
	public String mTitle;

	// コンストラクタ
	public NavigationItem(String title, int icon) {
		this.mTitle = title;
		this.mIcon = icon;
	}
	
}
