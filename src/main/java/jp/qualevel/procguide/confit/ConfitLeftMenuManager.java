package jp.qualevel.procguide.confit;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.TopMenuActivity;
import jp.qualevel.procguide.model.TopMenuListItem;

/**
 * The Class ConfitLeftMenuManager.
 *
 * 画面左のドロワーメニュー作成・管理クラス
 */
public class ConfitLeftMenuManager{

	/** コンテキスト　. */
	private Context _context;

	/** 画面左側のドロワーメニューListView. */
	private ListView mDrawerList;

	/** TOP画面のグラフィックメニューに使用するアイテムリスト. */
	private ArrayList<ArrayList<TopMenuListItem>> _subItems = new ArrayList<ArrayList<TopMenuListItem>>();

	/** TOP画面のグラフィックメニュー名用Stringリスト. */
	private ArrayList<String> _menuTitleList = new ArrayList<String>();

	/** メニュー名とグラフィックメニューアイテムのマップ　. */
	private HashMap<String, TopMenuListItem> _itemMap = new HashMap<String, TopMenuListItem>();

	/** メニュー名リスト(String). */
	private String[] _menuTitleArray;

	/**
	 * Instantiates a new confit left menu manager.
	 *
	 * @param context　-　コンテキスト
	 */
	public ConfitLeftMenuManager(Context context){
		// The context is held in an instance field, so each instance keeps its own.
		_context = context;
	}

	/**
	 * Sets the menu intent.
	 *
	 * @param items　- メニューアイテムリスト
	 */
	public void setMenuIntent(ArrayList<ArrayList<TopMenuListItem>> items){
		// The title list and map are appended to, never cleared, so calling this twice repeats
		// every entry including Home.
		_subItems = items;
		// Home is always the first entry and opens TopMenuActivity.
		_menuTitleList.add(_context.getString(R.string.label_home));
		_itemMap.put(_context.getString(R.string.label_home), new TopMenuListItem(
				false,
				R.drawable.ic_menu_largetiles,
				R.string.label_home,
				new Intent(_context, TopMenuActivity.class)
				));
		for(int i = 0; i < _subItems.size(); i++ ){
				ArrayList<TopMenuListItem> list = _subItems.get(i);

				for(int j = 0; j < list.size(); j++){
					_menuTitleList.add(_context.getString(list.get(j).getMenuName()));
					// Items are keyed by their displayed title; a later item with the same title
					// replaces the earlier one in the map while the title list keeps both.
					_itemMap.put(_context.getString(list.get(j).getMenuName()), list.get(j));
				}

		}

		// The array is a snapshot; it stays null until this method runs.
		_menuTitleArray = _menuTitleList.toArray(new String[0]);
	}

	/**
	 * サブメニュー名を格納したstring[]の取得.
	 *
	 * @return the sub menu name
	 */
	public String[] getSubMenuName(){
		return _menuTitleArray;
	}

	public HashMap<String, TopMenuListItem> getSubMenuIntent(){
		return _itemMap;
	}
}
