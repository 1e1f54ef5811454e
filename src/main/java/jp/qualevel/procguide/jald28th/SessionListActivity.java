/*
 * Shows a list of sessions. onCreate selects the sessions once, using whichever intent extras are
 * present and checking them in a fixed priority order. The rows are rebuilt on every start: date
 * separator rows go between days unless the intent named a date, and session rows get bookmark and
 * schedule flags from the user database. onStart binds ConfitSyncService and onStop unbinds it.
 * When login is used, the service gets a callback handler whose sync-finish event rebuilds the
 * rows through updateStatus. Tapping a session row opens SessionActivity with that session.
 */
package jp.qualevel.procguide.jald28th;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;

/**
 * <pre>
 * セッション一覧画面
 * </pre>
 * 
 *
 */
public final class SessionListActivity extends CommonLeftMenuActivity implements
        AdapterView.OnItemClickListener, ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

    /**
     * アダプター
     */
    private ArrayAdapter<SessionListItem> _adapter;

    /**
     * リスト
     */
    private ListView _listView;

    /**
     * 同期api
     */
    private ConfitSyncService _service = null;

    /**
     * 表示するセッション
     */
    private ArrayList<Session> _sessions;

    /**
     * バインド
     */
    private boolean _bound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.seminar_list, frameLayout);

        _adapter = new SessionListAdapter(this, new ArrayList<SessionListItem>());

        _listView = (ListView) findViewById(R.id.seminar_list);
        _listView.setScrollingCacheEnabled(false);
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(this);

        SessionDao dao = new SessionDao(this);

        Intent intent = getIntent();

        String actionBarTitle;

        // ポスター指定の場合は日付・開始時刻・場所で絞り込む
        if (intent.hasExtra("strPOSTER")
                && intent.getBooleanExtra("strPOSTER", true)) {
            // This branch needs the flag extra to be present and true. The place comes in as a
            // long id and falls back to 0 when it is absent.
            String strSession_date = intent.getStringExtra("strSESSION_DATE");
            String strSession_start_time = intent
                    .getStringExtra("strSESSION_START_TIME");
            long strSession_place = intent
                    .getLongExtra("strSESSION_PLACE", 0l);
            actionBarTitle = intent.getStringExtra("strSESSION_CATEGORY");
            _sessions = dao.listByDateAndTimeAndPlace(strSession_date,
                    strSession_start_time, strSession_place);
            // 場所コードと日付から一覧を作成
        } else if (intent.hasExtra("strSESSION_PLACECODE")
                && intent.hasExtra("strSESSION_DATE")) {

            // This branch is checked before the date-only branch. An intent with both a place code
            // and a date therefore lists that place's sessions on that day, with the place's
            // screen name as the title.
            String strSession_placecode = getIntent().getStringExtra(
                    "strSESSION_PLACECODE");
            String strSession_date = getIntent().getStringExtra(
                    "strSESSION_DATE");
            PlaceDao pdao = new PlaceDao(this);
            Place place = pdao.findByCode(strSession_placecode);
            actionBarTitle = place.getScreenPlace();
            _sessions = dao.listByDateAndPlace(strSession_date, place.getId());
            // 日付から一覧を作成
        } else if (intent.hasExtra("strSESSION_DATE")) {
            String tmpStr = intent.getStringExtra("strSESSION_DATE");
            // The date extra must be in yyyy/MM/dd form to parse. It is then reformatted by
            // DateUtils.getScreenDate for the title, and the raw string is used as the filter.
            actionBarTitle = DateUtils.getScreenDate(DateUtils.string2Date(
                    tmpStr, "yyyy/MM/dd"));
            _sessions = dao.listByDate(tmpStr);
            // ポイントから一覧を作成
        } else if (intent.hasExtra("intPOINTX")
                && intent.hasExtra("intPOINTY")) {
            int intPointX = intent.getIntExtra("intPOINTX", 0);
            int intPointY = intent.getIntExtra("intPOINTY", 0);
            actionBarTitle = intent.getStringExtra("strSESSION_PLACE");
            _sessions = dao.listByPoint(intPointX, intPointY);
            // 小区分から一覧を作成
        } else if (intent.hasExtra("strSESSION_SECTION2")) {
            actionBarTitle = intent.getStringExtra("strSESSION_SECTION2");
            // The small division name is used both as the title and as the filter key.
            _sessions = dao.listBySmallDep(actionBarTitle);
            // 場所コードから一覧を作成
        } else if (intent.hasExtra("strSESSION_PLACECODE")) {
            String tmpPlacecode = getIntent().getStringExtra(
                    "strSESSION_PLACECODE");
            PlaceDao pdao = new PlaceDao(this);
            Place place = pdao.findByCode(tmpPlacecode);
            // For example, hall "A" and place "B" give the title "A (B)".
            actionBarTitle = place.getHall() + " (" + place.getPlace() + ")";
            _sessions = dao.listByPlaceId(place.getId());
        } else if (intent.hasExtra("srtSESSION_CATEGORY_CODE")) {
            // The category code filter and the title come from two separate extras.
            String categoryCode = intent.getStringExtra("srtSESSION_CATEGORY_CODE");
            actionBarTitle = intent.getStringExtra("strSESSION_CATEGORY");
            _sessions = dao.listByCategoryCode(categoryCode);
            // 大区分から一覧を作成
        } else if (intent.hasExtra("strSESSION_SECTION1")) {
            actionBarTitle = intent.getStringExtra("strSESSION_SECTION1");
            _sessions = dao.listByLargeDep(actionBarTitle);
            // 上記以外はすべて
        } else {
            // Used when none of the recognised extras match, and lists every session.
            actionBarTitle = getString(R.string.program_list_allsession);
            _sessions = dao.list();
        }

        setActionBar(actionBarTitle, R.layout.common_window_title);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // bindService's result is stored so that onStop unbinds only after a bind was actually
        // requested.
        _bound = bindService(new Intent(this, ConfitSyncService.class), this._connection,
                Context.BIND_AUTO_CREATE);
        // The rows are built here rather than in onCreate, so returning to this screen refreshes
        // the bookmark and schedule flags.
        setAdapterItems();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The flag is cleared after unbinding, so a second onStop does not unbind again.
        if (_bound) {
            unbindService(this._connection);
            _bound = false;
        }
    }

    @Override
    public void onConfitSyncFinish(boolean isError) {
        // The rows are refreshed whether or not the sync reported an error.
        updateStatus();
    }

    // コネクション
    private ServiceConnection _connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The service is kept and given a handler only when login is used. Otherwise the
            // connection just refreshes the rows.
            if (AppSetting.appUseLogin()) {
                _service = ((ConfitSyncService.ConfitSyncBinder) service)
                        .getService();
                _service.setCallbackHandler(new ConfitSyncCallbackHandler(
                        SessionListActivity.this));
            }

            updateStatus();

            // Marks the screen bound again when the service reconnects.
            _bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            if (AppSetting.appUseLogin())
                _service.setCallbackHandler(null);
            _bound = false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Separator rows carry no session, so tapping them does nothing.
        SessionListItem item = (SessionListItem) parent
                .getItemAtPosition(position);

        //セッション選択ならば（無ければ日付）
        if (item.getSession() != null) {
            Intent intent = new Intent(SessionListActivity.this,
                    SessionActivity.class);
            intent.putExtra("SESSION", item.getSession());
            startActivity(intent);
        }
    }

    /**
     * DBへ最新データ取得
     */
    private void updateStatus() {

        setAdapterItems();
    }

    /**
     * リストデータ取得
     */
    private void setAdapterItems() {
        // Clearing first stops repeated calls from onStart or sync callbacks from duplicating
        // rows.
        _adapter.clear();

        SessionListItem item = null;

        // sepKey holds the date of the last separator added. For dates X, X, Y the rows come out
        // as separator X, X, X, separator Y, Y.
        String sepKey = "";

        for (Session session : _sessions) {

            // 日付別絞込みから選択した場合は日付無し
            if (!getIntent().hasExtra("strSESSION_DATE")) {
                // A new separator is added only when the date differs from the previous session's
                // date, so equal dates are grouped only where they sit next to each other in
                // _sessions.
                if (!sepKey.equals(session.getDate())) {
                    item = new SessionListItem();
                    item.setSepFlg(true);
                    item.setSepItem(DateUtils.getScreenDate(DateUtils.string2Date(session.getDate(),"yyyy/MM/dd")));
                    _adapter.add(item);
                    sepKey = session.getDate();
                }
            }

            item = new SessionListItem();
            item.setSession(session);

            _adapter.add(item);

        }

        // Bookmark and schedule state come from the user database, not the database that holds the
        // sessions.
        SessionStatusDao sessionStatusdao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<String> bookmarkCodeList = sessionStatusdao
                .findBookmarkCodeList(false);

        ArrayList<String> scheduleCodeList = sessionStatusdao
                .findScheduleCodeList(false);
        for (int i = 0; i < _adapter.getCount(); i++) {
            SessionListItem tmpItem = _adapter.getItem(i);

            // Separator rows have no session or code, so they get no flags.
            if (tmpItem.getSepFlg()) {
                continue;
            }

            String code = tmpItem.getSession().getCode();

            // Each flag is a linear contains lookup on the list of codes.
            tmpItem.setBookmarkFlg(bookmarkCodeList.contains(code));
            tmpItem.setScheduleFlg(scheduleCodeList.contains(code));

        }
    }
}
