/*
 * Builds a guidance submenu from parallel resource arrays: names, URLs, HTML file names, map
 * numbers, group ids and screen titles, all indexed alike. Only entries whose group id equals the
 * intent's "intSUB_MENU_GROUPID" are shown. Each shown row gets its position among the shown rows
 * as its view id, and onClick uses that id to index _submenuList. A click opens the entry's URL if
 * it has one, either as a PDF through ShowPdfTask or in GuidanceRefineActivity. Failing that it
 * opens its HTML file, and failing both, a map activity chosen by map number.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.model.SubMenuData;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.AppSetting;

/**
 * ガイダンス画面(カテゴリ)
 */
public final class GuidanceCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

    /**
     * These ids are compared with the values in submenu_mapnos to choose which map screen to open.
     */
    private enum MapType {
        accessMap(0),
        programMap(1),
        hallMap(2),
        posterMap(3);

        private final int id;
        private MapType(int id){
            this.id = id;
        }

        public int getInt(){
            return this.id;
        }
    }
    /**
     * Holds data only for the shown entries, in display order, so an item's view id is its index
     * here.
     */
    private List<SubMenuData> _submenuList;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title and analytics screen name come from resource ids in the intent, with guidance
		// defaults when the extras are missing.
		setActionBar(getString(getIntent().getIntExtra("intSUB_MENU_TITLE_ID", R.string.dashboard_menu_guidance)),0);
        setScreenName(getString(getIntent().getIntExtra("intSUB_MENU_GASCREEN_ID", R.string.GuidanceCategoryActivity)));

		getLayoutInflater().inflate(R.layout.guidance_category, frameLayout);

		int itemIndex = 0;
		final LinearLayout container = (LinearLayout)findViewById(R.id.sub_guidance_container);
		final LayoutInflater inflater = getLayoutInflater();

		//groupIdでのみ表示する項目を決めているので、groupIdを取得
		final int groupId = getIntent().getIntExtra("intSUB_MENU_GROUPID", 0);
		_submenuList = new ArrayList<>();
		final TypedArray submenu_nameArray = getResources().obtainTypedArray(R.array.submenu_names);
		for(int i = 0; i < submenu_nameArray.length(); i++) {
			// For example, with group ids [0, 1, 0] and groupId 0, entries 0 and 2 are shown and
			// given view ids 0 and 1.
			if(getGroupId(i) != groupId)continue;

			if(itemIndex != 0) {	//一番先頭以外でセパレーターをつける
				inflater.inflate(R.layout.divider_sub_guidance, container);
			}
			addItem(inflater, container, submenu_nameArray.getResourceId(i, 0), itemIndex);
			SubMenuData data = new SubMenuData();
			data.setName(getSubmenuName(i));
            data.setScreenTitle(getScreenTitle(i));
			data.setUrl(getSubmenuURL(i));
			data.setHtmlFileName(getSubmenuHtmlFileName(i));
			data.setMapNo(getMapNo(i));
			_submenuList.add(data);

			itemIndex++;
		}
		submenu_nameArray.recycle();

        // A bottom divider closes the list after the last item, including when no entry matched.
        inflater.inflate(R.layout.divider_bottom_sub_guidance, container);
	}

	/**
	 * メインメニューでスクロールする項目を追加するメソッド
	 * @param id セパレーター追加なのでここで配列の何番目か情報をもっておく
	 */
	private void addItem(LayoutInflater inflater, LinearLayout container, int menuName, int id) {
		final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_sub_guidance, container, false);
		// onClick reads this id back to find the item's data.
		item.setId(id);
		final TextView dashboard_menuname = (TextView)item.findViewById(R.id.sub_guidance_label);
		dashboard_menuname.setText(menuName);

		container.addView(item);
	}

	/**
	 * クリックされた要素を取得
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		final SubMenuData data = _submenuList.get(id);
		
		final String subMenuURL = data.getUrl();

		//URLがある場合
		if (subMenuURL.length() > 0) {
			sendScreen(data.getScreenTitle());
			// A URL ending in ".pdf" is opened through ShowPdfTask; any other URL goes to
			// GuidanceRefineActivity.
			if(subMenuURL.endsWith(".pdf")){
				new ShowPdfTask(this, subMenuURL).showPdf();
			}
			else{
				final Intent intent = new Intent(this, GuidanceRefineActivity.class);
				intent.putExtra("strSUB_MENU_URL", subMenuURL);
				intent.putExtra("strSUB_MENU_HTMLFILE", "");
				intent.putExtra("strSUB_MENU_TITLE_ID", data.getName());
				startActivity(intent);
			}
		} else {
			final String htmlFileName = data.getHtmlFileName();
			if (htmlFileName.length() > 0) {
				final Intent intent = new Intent(this, GuidanceRefineActivity.class);

				intent.putExtra("strSUB_MENU_URL", "");
				intent.putExtra("strSUB_MENU_HTMLFILE", htmlFileName);
				intent.putExtra("strSUB_MENU_TITLE_ID", data.getName());
                sendScreen(data.getScreenTitle());
				startActivity(intent);
			} else {
				// A map number that matches none of the four MapType ids falls back to
				// SessionBoothActivity, the same screen as programMap.
				final int mapNo = data.getMapNo();
				if(mapNo == MapType.accessMap.getInt()){
					startActivity(new Intent(this, AccessMapActivity.class));
				} else if (mapNo == MapType.programMap.getInt()){
					startActivity(new Intent(this, SessionBoothActivity.class));
				} else if (mapNo == MapType.hallMap.getInt()){
					startActivity(new Intent(this, BoothActivity.class));
				} else if (mapNo == MapType.posterMap.getInt()){
					startActivity(new Intent(this, PosterMapActivity.class));
				} else {
					startActivity(new Intent(this, SessionBoothActivity.class));
				}
			}
		}
	}

    private String getSubmenuURL(int id) {
		final Resources resources = getResources();
		final TypedArray urlArray = resources.obtainTypedArray(R.array.submenu_urls);
		final int resourceId = urlArray.getResourceId(id, 0);
		urlArray.recycle();
		// An entry that is not a resource reference gives 0, and that means no URL.
		if(resourceId == 0){
			return "";
		}
		// The string resource is formatted with the server root from AppSetting as its argument.
		return resources.getString(resourceId, AppSetting.confitServerRoot());
    }

    private String getSubmenuHtmlFileName(int id) {
		final Resources resources = getResources();
		final TypedArray HtmlFileNameArray = resources.obtainTypedArray(R.array.submenu_htmlfilenames);
		final int resourceId = HtmlFileNameArray.getResourceId(id, 0);
		HtmlFileNameArray.recycle();
		if(resourceId == 0){
			return "";
		}
		return resources.getString(resourceId);
    }

    private String getSubmenuName(int id) {
		final Resources resources = getResources();
		final TypedArray nameArray = resources.obtainTypedArray(R.array.submenu_names);
		final int resourceId = nameArray.getResourceId(id, 0);
		nameArray.recycle();
		return resources.getString(resourceId);
    }

    private int getMapNo(int id) {
		final Resources resources = getResources();
		final TypedArray mapNoArray = resources.obtainTypedArray(R.array.submenu_mapnos);
		// A missing entry reads as 0, which is the accessMap id.
		final int mapNo = mapNoArray.getInt(id, 0);
		mapNoArray.recycle();
		return mapNo;
    }

    private int getGroupId(int id) {
		final Resources resources = getResources();
		final TypedArray groupidArray = resources.obtainTypedArray(R.array.submenu_groupid);
		// A missing entry reads as group 0, which is also the default group when the intent has no
		// group id.
		final int groupId = groupidArray.getInt(id, 0);
		groupidArray.recycle();
		return groupId;
    }

    private String getScreenTitle(int id) {
        final Resources resources = getResources();
        final TypedArray screentitleArray = resources.obtainTypedArray(R.array.submenu_screentitles);
        final String screenTitle = screentitleArray.getString(id);
        screentitleArray.recycle();
        return screenTitle;
    }
}
