/*
 * Builds a menu of session categories from the string resource ids in
 * AppSetting.sessionCategoryMenuListIds(), adding one row plus one divider per id to the left-menu
 * base layout. Each row keeps its resource id as its tag. Tapping a row opens
 * SessionTabRefineActivity with the row's label as "strREFINETYPE", but the all-sessions entry
 * opens SessionListActivity directly.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.qualevel.procguide.util.AppSetting;

/**
 * <pre>
 * セッションカテゴリー選択画面
 * </pre>
 *
 */
public final class SessionCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String actionBarTitle = getString(R.string.dashboard_menu_sessionlist);
		// Zero is passed here, while the other screens pass R.layout.common_window_title.
		int titleLayoutId = 0;

		setActionBar(actionBarTitle, titleLayoutId);


		getLayoutInflater().inflate(R.layout.seminar_category, frameLayout);

		LinearLayout memuLayout = (LinearLayout) findViewById(R.id.seminar_category_menu);

		LayoutInflater li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < AppSetting.sessionCategoryMenuListIds().size(); i++) {
			addMenu(memuLayout, li, AppSetting.sessionCategoryMenuListIds().get(i));

			// セパレーターを追加
			// 最後のメニューの後は下端の区切り線なので、それぞれ別のレイアウトを適用。
			if (i < AppSetting.sessionCategoryMenuListIds().size() - 1) {
				// With three ids, rows 0 and 1 get session_menu_divider and row 2 gets
				// session_menu_bottom_divider. A single id gets only the bottom divider.
				memuLayout
						.addView(li.inflate(R.layout.session_menu_divider, null));
			} else {
				memuLayout.addView(li.inflate(R.layout.session_menu_bottom_divider,
						null));
			}
		}
	}

	/**
	 * メニュー項目を追加する
	 */
	private LinearLayout addMenu(LinearLayout memuLayout, LayoutInflater li,
			int nameId) {

		LinearLayout linearLayout = (LinearLayout) li.inflate(
				R.layout.session_menu_item, null);
		memuLayout.addView(linearLayout);

		TextView text = (TextView) linearLayout
				.findViewById(R.id.seminar_refine_title);
		text.setText(nameId);

		// The tag keeps the resource id so onClick can resolve the label and also compare it with
		// program_list_allsession.
		linearLayout.setTag(nameId);
		linearLayout.setOnClickListener(this);

		return linearLayout;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(SessionCategoryActivity.this,
		        SessionTabRefineActivity.class);
		
		// A view with no tag sends an empty refine type to the tab screen.
		String strRefine = "";
		
		if(v.getTag() != null){
		    Integer tagPram = (Integer)v.getTag();
		    strRefine = getString(tagPram);
		    
		    // The Integer is unboxed here, so ids are compared by value.
		    if (tagPram == R.string.program_list_allsession){
		        
		        intent = new Intent(SessionCategoryActivity.this,
	                SessionListActivity.class);
		        
		    }
		}
		
		intent.putExtra("strREFINETYPE", strRefine);
		startActivity(intent);
	}
}
