/*
 * Shows the bookmarked exhibitors in a list that is refilled from ExhibitorDao on every resume,
 * and opens the exhibitor detail screen for a tapped row. onCreate builds the view and an adapter
 * over an empty list, so the rows only appear once onResume has run after it.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorBookmarkListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * 出展者ブックマーク一覧画面
 */
public final class ExhibitorBookmarkListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Created empty in onCreate and refilled in each onResume, so it is only usable after onCreate
     * has run.
     */
    private ArrayAdapter<Exhibitor> _adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any line breaks in the menu label are stripped so the title shows on one line.
        setActionBar(getString(R.string.dashboard_menu_exhibit_bookmark).replaceAll("\n", ""), 0);
        getLayoutInflater().inflate(R.layout.exhibitor_list, frameLayout);

        // The shared exhibitor list layout has a refine area that this screen hides.
        findViewById(R.id.refine_parts).setVisibility(View.GONE);

        final ListView listView = (ListView) findViewById(R.id.exhibitor_list);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(this);
        _adapter = new ExhibitorBookmarkListAdapter(this, new ArrayList<Exhibitor>());
        listView.setAdapter(_adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 詳細画面でのブックマーク解除を反映するため毎回取得する
        _adapter.clear();
        _adapter.addAll(new ExhibitorDao(this).bookmarkList());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // 出展者詳細に移動する（前後はブックマーク一覧で移動）
        final Intent intent = new Intent(this, ExhibitorActivity.class);
        intent.putExtra("EXHIBITOR", (Exhibitor) parent.getItemAtPosition(position));
        // Tells the detail screen that the exhibitor was opened from the bookmark list.
        intent.putExtra("booleanBOOKMARK", true);
        startActivity(intent);
    }
}
