/*
 * Lists event dates, each followed by its start times, and when a time row is tapped it opens the
 * search results screen filtered to that date and start time. onCreate builds the whole list once:
 * for every date from SessionDao it adds a header entry, then one entry per start time found for
 * that date.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionStartTimeListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;

/**
 * 日付＆開始時刻リスト画面
 */
public final class SearchByTimeActivity extends CommonLeftMenuActivity {

    /**
     * One list row: a date header when _startTime is null, otherwise a selectable date and start
     * time pair.
     */
    public static class DateAndStartTime {
        public String _date;
        public String _startTime;

        DateAndStartTime(final String date, final String startTime) {
            this._date = date;
            this._startTime = startTime;
        }
    }

    private ArrayAdapter<DateAndStartTime> _adapter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(getString(R.string.label_search_date), 0);
        getLayoutInflater().inflate(R.layout.seminar_section_list, frameLayout);

        _adapter = new SessionStartTimeListAdapter(this, new ArrayList<DateAndStartTime>());
        final ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        final SessionDao dao = new SessionDao(getApplicationContext());
        for (final String date : dao.uniqueDates()) {
            // A null start time marks this entry as the date's header row.
            final DateAndStartTime dateAndStartTime = new DateAndStartTime(date, null);
            _adapter.add(dateAndStartTime);
            // Start times are queried per date, so two dates with three times each yield eight
            // rows: two headers and six time rows.
            for (final String startTime : dao.uniqueStartTimes(date)) {
                final DateAndStartTime dateAndStartTime2 = new DateAndStartTime(date, startTime);
                _adapter.add(dateAndStartTime2);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final DateAndStartTime dateAndStartTime = (DateAndStartTime) parent.getItemAtPosition(position);
                // Header rows have a null start time and are ignored when tapped.
                if (dateAndStartTime._startTime != null) {
                    // セミナー一覧に移動する
                    final Intent intent = new Intent(SearchByTimeActivity.this, SearchResultActivity.class);
                    final SearchCondition condition = new SearchCondition();
                    // Both date and start time go into the condition; this class's simple name is
                    // also sent under strPREVIOUS_SCREEN.
                    condition.setDate(dateAndStartTime._date);
                    condition.setStartTime(dateAndStartTime._startTime);
                    intent.putExtra("SEARCH_CONDITION", condition);
                    intent.putExtra("strPREVIOUS_SCREEN", SearchByTimeActivity.class.getSimpleName());
                    startActivity(intent);
                }
            }
        });
    }
}
