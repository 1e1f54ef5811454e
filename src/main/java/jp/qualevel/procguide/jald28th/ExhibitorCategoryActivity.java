/*
 * Acts as two screens, chosen by the boolean extra booleanEXHIBITOR_SECTION. Without the extra it
 * shows a menu built from the string resource IDs in AppSetting. With the extra it shows the
 * sections from SectionDao. A menu tap is dispatched on the resource ID stored in the row's tag,
 * and the category entry reopens this same activity with the flag set. A section tap opens the
 * refinable exhibitor list filtered by that section's code.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.qualevel.procguide.adapter.ExhibitorCategoryListAdapter;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.util.AppSetting;

/**
 * <pre>
 * 出展者メニュー画面
 * 「分類」選択時は当画面を分類リストとして開く
 * </pre>
 */
public final class ExhibitorCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 分類リスト
		if (getIntent().getBooleanExtra("booleanEXHIBITOR_SECTION", false)) {
			setActionBar(getString(R.string.exhibitor_category), R.layout.common_window_title);
			getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

			ListView listView = (ListView) findViewById(R.id.seminar_list);
			listView.setScrollingCacheEnabled(false);
			listView.setAdapter(new ExhibitorCategoryListAdapter(this, new SectionDao(this).list()));
			listView.setOnItemClickListener(this);
			// Returning here keeps the menu layout from also being inflated into the same frame.
			return;
		}

		setActionBar(getString(R.string.dashboard_menu_exhibitormenu).replaceAll("\n", ""), 0);
		getLayoutInflater().inflate(R.layout.seminar_category, frameLayout);

		LinearLayout memuLayout = (LinearLayout) findViewById(R.id.seminar_category_menu);
		LayoutInflater li = getLayoutInflater();

		// Each ID is used both as the row's text and as its tag, so onClick picks the target
		// screen from the same value.
		List<Integer> nameIds = AppSetting.exhibitorDetailCategoryListIds();
		// For three IDs, rows 0 and 1 are each followed by the plain divider and row 2 by the
		// bottom divider.
		for (int i = 0; i < nameIds.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) li.inflate(R.layout.session_menu_item, null);
			((TextView) linearLayout.findViewById(R.id.seminar_refine_title)).setText(nameIds.get(i));
			linearLayout.setTag(nameIds.get(i));
			linearLayout.setOnClickListener(this);
			memuLayout.addView(linearLayout);

			// セパレーターを追加（最後のメニューの後は下端の区切り線）
			memuLayout.addView(li.inflate(i < nameIds.size() - 1
					? R.layout.session_menu_divider : R.layout.session_menu_bottom_divider, null));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the string resource ID set in onCreate and is unboxed here, so only rows
		// built by that loop may use this listener.
		int nameId = (Integer) v.getTag();
		Intent intent;
		// Opening this activity again with the flag set shows the section list instead of the
		// menu. Any ID not matched below falls through to the full exhibitor list.
		if (nameId == R.string.exhibitor_category) {
			intent = new Intent(this, ExhibitorCategoryActivity.class);
			intent.putExtra("booleanEXHIBITOR_SECTION", true);
		} else if (nameId == R.string.exhibitor_eachzone) {
			intent = new Intent(this, ExhibitorZoneListActivity.class);
		} else if (nameId == R.string.dashboard_menu_boothsearch) {
			intent = new Intent(this, SearchExhibitorActivity.class);
		} else if (nameId == R.string.dashboard_menu_exhibitor_map) {
			intent = new Intent(this, BoothActivity.class);
		} else {
			// 全出展者
			intent = new Intent(this, ExhibitorTabRefineActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Section section = (Section) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, ExhibitorTabRefineActivity.class);
		// The refine screen receives only the section code, not the Section object.
		intent.putExtra("strEXHIBITOR_SECTION", section.getCode());
		startActivity(intent);
	}
}
