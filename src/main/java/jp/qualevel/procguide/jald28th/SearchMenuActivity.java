/*
 * Shows the search menu, whose entries come from AppSetting.searchMenuList, and opens the matching
 * search screen when one is tapped. Entries are stored as resolved label text, so the click
 * handler identifies each choice by comparing that text with the same string resources.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 抽出条件入力メニュー画面
 *
 */
public final class SearchMenuActivity extends CommonLeftMenuActivity {

    /**
     * Holds the menu labels as plain strings in setting order.
     */
    private ArrayAdapter<String> _adapter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("", R.layout.search_field_in_window_title);
        getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

        _adapter = new LabelWithRightArrowAdapter(this, new ArrayList<String>());
        final ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        // 設定からメニュー項目を読み込む
        for (final int labelId : AppSetting.searchMenuList()) {
            // Resource ids are turned into text here; the order of the setting list is the
            // on-screen order.
            _adapter.add(getString(labelId));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final String label = (String) parent.getItemAtPosition(position);
                // Six labels map to six search screens, and a label matching none of them does
                // nothing when tapped. If two resources resolve to the same text, the earlier
                // branch in this chain is taken.
                if (label.equals(SearchMenuActivity.this.getString(R.string.label_search_presenter))) {
                    startActivity(new Intent(SearchMenuActivity.this, SearchByPresenterActivity.class));
                } else if (label.equals(SearchMenuActivity.this.getString(R.string.label_search_author))) {
                    startActivity(new Intent(SearchMenuActivity.this, SearchByAuthorActivity.class));
                } else if (label.equals(SearchMenuActivity.this.getString(R.string.label_search_date))) {
                    startActivity(new Intent(SearchMenuActivity.this, SearchByTimeActivity.class));
                } else if (label.equals(SearchMenuActivity.this.getString(R.string.label_search_section))) {
                    startActivity(new Intent(SearchMenuActivity.this, SearchBySectionActivity.class));
                } else if (label.equals(SearchMenuActivity.this.getString(R.string.label_search_program))) {
                    startActivity(new Intent(SearchMenuActivity.this, SearchByProgramActivity.class));
                } else if (label.equals(SearchMenuActivity.this.getString(R.string.label_search_advanced))) {
                    startActivity(new Intent(SearchMenuActivity.this, SearchActivity.class));
                }
            }
        });
    }
}
