/*
 * Shows sessions grouped under separator rows, and when a session row is tapped it opens the
 * search results screen filtered to that session's small section. onCreate fills the adapter once
 * from SessionDao.uniqueSmallDeps. It adds a separator item each time getSection1 changes from the
 * row before, so the order the DAO returns decides how rows group.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionSection2ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionListItem;

/**
 * セクション分類リスト画面
 */
public final class SearchBySectionActivity extends CommonLeftMenuActivity {

    /**
     * Holds both separator items and session items; only session items carry a Session.
     */
    private ArrayAdapter<SessionListItem> _adapter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(getString(R.string.label_search_section), 0);
        getLayoutInflater().inflate(R.layout.seminar_section_list, frameLayout);

        _adapter = new SessionSection2ListAdapter(this, new ArrayList<SessionListItem>());
        final ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        final SessionDao dao = new SessionDao(getApplicationContext());
        // 大分類が変わるたびに区切り行を追加する
        String section2 = "";
        // A separator is added only when getSection1 differs from the previous row's, so rows
        // group together only if the DAO returns them next to each other; e.g. section1 values A,
        // A, B, A give separators before the first, third and fourth sessions.
        for (final Session session : dao.uniqueSmallDeps()) {
            if (!section2.equals(session.getSection1())) {
                final SessionListItem item = new SessionListItem();
                item.setSepFlg(true);
                item.setSepItem(session.getSection1());
                _adapter.add(item);
                // The local is named section2 but tracks getSection1, the value the next
                // comparison uses.
                section2 = session.getSection1();
            }
            final SessionListItem sessionListItem = new SessionListItem();
            sessionListItem.setSession(session);
            _adapter.add(sessionListItem);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final SessionListItem dateAndStartTime = (SessionListItem) parent.getItemAtPosition(position);
                // Separator rows have no Session, so tapping them does nothing.
                if (dateAndStartTime.getSession() != null) {
                    // セミナー一覧に移動する
                    final Intent intent = new Intent(SearchBySectionActivity.this, SearchResultActivity.class);
                    final SearchCondition condition = new SearchCondition();
                    // Only the tapped session's getSection2 is used as the filter. The condition
                    // goes under SEARCH_CONDITION, and this class's simple name goes under
                    // strPREVIOUS_SCREEN.
                    condition.setSmallSection(dateAndStartTime.getSession().getSection2());
                    intent.putExtra("SEARCH_CONDITION", condition);
                    intent.putExtra("strPREVIOUS_SCREEN", SearchBySectionActivity.class.getSimpleName());
                    startActivity(intent);
                }
            }
        });
    }
}
