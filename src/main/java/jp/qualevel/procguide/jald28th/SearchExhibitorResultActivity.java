/*
 * Shows the exhibitors that match the SearchExhibitorCondition passed in the intent, each with
 * bookmark, schedule and visited flags, and opens an exhibitor's detail screen when one is tapped.
 * onCreate reads the condition and sets the analytics screen name from it. onResume reruns the
 * search each time the screen resumes. It creates the adapter and shows the hit-count toast only
 * on the first pass, then replaces the adapter's contents.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.model.SearchExhibitorCondition;

/**
 * 出展者検索結果画面
 *
 */
public final class SearchExhibitorResultActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

    private ArrayAdapter<ExhibitorListItem> _adapter;
    private ListView _listView;
    private SearchExhibitorCondition _condition;
    /**
     * Raw result of the latest search, set by search() and read by the toast in onResume.
     */
    private ArrayList<Exhibitor> _exhibitors;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.label_search_result), 0);
        getLayoutInflater().inflate(R.layout.exhibitor_list, frameLayout);

        findViewById(R.id.refine_parts).setVisibility(View.GONE);
        
        _listView = (ListView) findViewById(R.id.exhibitor_list);
        _listView.setScrollingCacheEnabled(false);
        _listView.setOnItemClickListener(this);

        // 検索条件
        _condition = (SearchExhibitorCondition) this.getIntent().getSerializableExtra("SEARCH_CONDITION");
        // The condition list fills the two placeholders of analytics_condition in order;
        // MessageFormat ignores any extra entries.
        setScreenName(getString(R.string.SearchExhibitorResultActivity) + MessageFormat.format(analytics_condition, (Object[]) _condition.getConditionList()));
    }

	/**
	 * Field initializers run before onCreate, so this pattern is already set when onCreate formats
	 * it.
	 */
	private String analytics_condition = ":en={0}"
		+ "&cn={1}"
	;

    @Override
    protected void onResume() {
        super.onResume();

		// 検索結果取得
		final ArrayList<ExhibitorListItem> items = this.search();
        // search() has already run above and set _exhibitors, which the toast reads. The adapter
        // is unset only on the first resume, so the toast shows once and not on later resumes.
        if (_listView.getAdapter() == null) {
            _adapter = new ExhibitorListAdapter(this, new ArrayList<ExhibitorListItem>());
            _listView.setAdapter(_adapter);

            // 「検索結果XX件」を表示する
            Toast.makeText(this, (_exhibitors != null && _exhibitors.size() == 0) ? getString(R.string.msg_nohit_search_exhibitor) : _exhibitors.size() + getString(R.string.msg_hitcount), Toast.LENGTH_SHORT).show();
        }
        // The contents are replaced on every resume with the results and flags just read.
        _adapter.clear();
        for (final ExhibitorListItem item : items) {
            _adapter.add(item);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final ExhibitorListItem exhibitorListItem = (ExhibitorListItem) parent.getItemAtPosition(position);
        // Rows without an exhibitor are ignored when tapped.
        if (exhibitorListItem.getExhibitor() != null) {
            // 出展者詳細に移動する
            final Intent intent = new Intent(this, ExhibitorActivity.class);
            // The same search condition is forwarded along with the tapped exhibitor.
            intent.putExtra("SEARCH_CONDITION", _condition);
            intent.putExtra("EXHIBITOR", exhibitorListItem.getExhibitor());
            startActivity(intent);
        }
    }

    private ArrayList<ExhibitorListItem> search() {

        final ArrayList<ExhibitorListItem> items = new ArrayList<ExhibitorListItem>();
        final ExhibitorDao dao = new ExhibitorDao(this);
        _exhibitors = dao.search(_condition);
        
        final ExhibitorStatusDao statusDao = new ExhibitorStatusDao(this);
        final ArrayList<String> bookmarks = statusDao.findBookmarkCodeList();
        final ArrayList<String> schedule = statusDao.findScheduleCodeList();
        final ArrayList<String> visited = statusDao.findVisitedCodeList();

        for (final Exhibitor exhibitor : _exhibitors) {
            final ExhibitorListItem exhibitorListItem = new ExhibitorListItem();
            exhibitorListItem.setExhibitor(exhibitor);
            // Each flag is a membership check of the exhibitor code against lists read once per
            // search from ExhibitorStatusDao.
            exhibitorListItem.setBookmarkFlg(bookmarks.contains(exhibitor.getCode()));
            exhibitorListItem.setScheduleFlg(schedule.contains(exhibitor.getCode()));
            exhibitorListItem.setVisitedFlg(visited.contains(exhibitor.getCode()));
            items.add(exhibitorListItem);
        }
        return items;
    }
}
