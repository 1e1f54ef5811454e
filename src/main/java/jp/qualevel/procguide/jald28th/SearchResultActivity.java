/*
 * Shows the subjects that match a search as a list, grouped under one header row per session.
 * onCreate either builds a SearchCondition from a free-keyword search intent or reads one from the
 * intent extras. It then picks the action-bar title and the analytics screen name from how the
 * screen was reached: a search intent, a previous-screen name, a keyword extra, or none of these.
 * Each onResume runs a SearchTask, which queries SubjectDao off the UI thread, flags bookmarked
 * and scheduled subjects, and fills the ListView. The task also keeps a comma-joined string of the
 * result subject IDs, which onItemClick passes to SubjectActivity together with the tapped
 * subject.
 */
package jp.qualevel.procguide.jald28th;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 検索結果一覧
 */
public final class SearchResultActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

    /** セミナー一覧表示用の View */
    private ListView _listView;

    /** 検索条件 */
    private SearchCondition _condition;

    /** ListView のアダプタ */
    private ArrayAdapter<SessionDetailItem> _adapter;

    /** 検索結果のタイトル */
    private String _title;

    /** 検索結果のセミナーリスト */
    private ArrayList<SessionDetailItem> _seminarDetails;

    /** Google Analyticsにセットするセミナー一覧表示画面情報 */
    private static final String ANALYTICS_CONDITION =
        ":tt={0}&au={1}&cp={2}&af={3}&tm={4}&c1={5}&c2={6}&pt={7}&ab={8}";

    /** 検索結果の科目IDをカンマ区切りにした文字列 */
    private String _subjectIdsString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //コンテントに要素を追加
        getLayoutInflater().inflate(R.layout.seminar_list, this.frameLayout);

        _listView = (ListView)findViewById(R.id.seminar_list);
        _listView.setScrollingCacheEnabled(false);
        // Taps on both header rows and subject rows arrive at this activity's onItemClick.
        _listView.setOnItemClickListener(this);

        // フリーキーワード検索の場合
        if(Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            // The one query string is copied into every searchable field of the condition below.
            String query = getIntent().getStringExtra(SearchManager.QUERY);

            _condition = new SearchCondition();
            // With OR joining, a row matches when any one of the fifteen fields set below contains
            // the query; for example, a subject whose author alone matches the query is still a
            // hit.
            _condition.setJoinWithAnd(false); // フリーキーワード検索ではorで検索
            _condition.setSeminarDetailId(query); // 科目ID
            _condition.setSeminarTitle(query); // セミナー名
            _condition.setSeminarSubTitle(query); // サブタイトル
            _condition.setPresenter(query); // 登壇者
            _condition.setSemiarDetailTitle(query); // 科目名
            _condition.setSeminarDetailSubTitle(query); // 科目サブタイトル
            _condition.setAuthor(query); // 著者
            _condition.setAffiliation(query); // 所属
            _condition.setKeyword(query); // キーワード
            _condition.setSummary(query); // 概要
            _condition.setSeminarListOther(query); // セミナー一覧　その他
            _condition.setSeminarOther(query); // セミナー その他
            _condition.setSeminarDetailOther(query); // 科目 その他
            _condition.setSeminarDetailOutline(query); // 科目解説（概要）
            _condition.setSearchText(query); // 全文
        }
        // フリーキーワード以外のセミナー一覧によるインテントの場合
        else {
            // 検索条件をインテントから取得
            _condition = (SearchCondition)getIntent().getSerializableExtra("SEARCH_CONDITION");
        }

        // フリーキーワード検索の場合
        if(Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            //フリーキーワードを取得
            _title = getIntent().getStringExtra(SearchManager.QUERY);
            //Google Analyticsにセットするセミナー情報を追加
            setScreenName(getString(R.string.SearchResultActivity_SearchByKeyword_result)
                    + ":kw=" + _title);
        }
        // フリーキーワード以外のセミナー一覧によるインテントの場合
        else if (getIntent().hasExtra("strPREVIOUS_SCREEN")) {

            // The caller's simple class name chooses the title. If it matches none of the three
            // screens below, _title and the screen name are left unset here.
            String fromClssSimpleName =
                    getIntent().getStringExtra("strPREVIOUS_SCREEN");

            if(fromClssSimpleName.equals(SearchByTimeActivity.class.getSimpleName())) {
                // The condition's date string is parsed with the pattern yyyy/MM/dd and
                // reformatted for display, then followed by the start time and a trailing "~" to
                // show an open-ended time range.
                _title = DateUtils.getScreenDate(
                        DateUtils.string2Date(_condition.getDate(), "yyyy/MM/dd"))
                        + " " + _condition.getStartTime() +" ~ ";
                //Google Analyticsにセットするセミナー情報を追加
                setScreenName(getString(R.string.SearchResultActivity_SearchByTime_result)
                        + ":dt=" + _condition.getDate()
                        + "&st=" + _condition.getStartTime());
            }
            else if(fromClssSimpleName.equals(SearchBySectionActivity.class.getSimpleName())) {
                _title = _condition.getSmallSection();
                //Google Analyticsにセットするセミナー情報を追加
                setScreenName(getString(R.string.SearchResultActivity_SearchBySection_result)
                        + ":c2=" + _condition.getSmallSection());
            }
            else if(fromClssSimpleName.equals(SearchByProgramActivity.class.getSimpleName())) {
                // The program search passes its category label as a separate extra; that label is
                // not taken from the condition.
                _title = getIntent().getStringExtra("strSESSION_CATEGORY");
                //Google Analyticsにセットするセミナー情報を追加
                setScreenName(getString(R.string.SearchResultActivity_SearchByProgram_result)
                        + ":pt=" + _title);
            }
        }
        // キーワード検索からの遷移時の場合
        else if (getIntent().hasExtra("strSEARCH_KEYWORD")) {
            // The title is the keyword label resource followed directly by the condition's
            // keyword, with no separator.
            _title = getString(R.string.program_subject_keyword) + _condition.getKeyword();
            //Google Analyticsにセットするセミナー情報を追加
            setScreenName(getString(R.string.SearchResultActivity_KeywordSession_result)
                    + " " + _condition.getKeyword());
        }
        // その他の場合
        else {
            //セミナー情報を取得
            String[] params = _condition.getStringList();
            // Analytics画面名を設定
            _title = "";
            // getStringList supplies the values for placeholders {0} to {8} of
            // ANALYTICS_CONDITION. The Object[] cast makes the array the varargs list rather than
            // a single argument. MessageFormat leaves any placeholder without a matching value as
            // literal "{n}" text.
            setScreenName(getString(R.string.SearchResultActivity)
                    + MessageFormat.format(ANALYTICS_CONDITION, (Object[]) params));
        }

        //アクションバーのタイトルを設定
        setActionBar(_title, R.layout.common_window_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created on every resume, because an AsyncTask instance can run only once.
        // This also re-reads the bookmark and schedule flags after returning from another screen.
        new SearchTask().execute();
    }

    /**
     * リストアイテムをタップしたときの処理
     *
     */
    public void onItemClick(AdapterView<?> arg0, View list, int position, long id) {
        // Header rows carry a session but no subject item; subject rows carry both.
        SessionDetailItem value = (SessionDetailItem) arg0.getItemAtPosition(position);

        //セミナー単位のヘッダが押された場合
        if( (value.getSubjectItem() == null)
                || (value.getSubjectItem().getSeminarDetail() == null) ) {
            // A tap on a session header is ignored.
            ;
        }
        //科目情報が押された場合
        else {
            Subject seminarDetail = value.getSubjectItem().getSeminarDetail();

            //科目情報詳細画面へ遷移
            Intent subjectActivity = new Intent(this, SubjectActivity.class);
            // The IDs of all current results travel with the tapped subject.
            subjectActivity.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
            subjectActivity.putExtra("SUBJECT", seminarDetail);
            startActivity(subjectActivity);
        }
    }

    /**
     * 検索処理を行う
     *
     */
	private class SearchTask extends AsyncTask<Object, Integer, String> {
		
		private ProgressDialog progressDialog = null;
		/**
		 * Each task builds its own list, so a new run never sees rows from an earlier run.
		 */
		private ArrayList<SessionDetailItem> results = new ArrayList<SessionDetailItem>();

		@Override
		protected void onPreExecute() {
			// The dialog is opened here on the UI thread and dismissed in onPostExecute.
			progressDialog = new ProgressDialog(SearchResultActivity.this);
	        progressDialog.setMessage(getString(R.string.label_searching));
	        progressDialog.setIndeterminate(true);
	        progressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			SubjectDao dao = new SubjectDao(SearchResultActivity.this);

            // This activity field is written on the background thread and read in onPostExecute,
            // which runs only after this method returns.
            _seminarDetails = dao.search(_condition);

            // ブックマーク・スケジュール登録済み科目のコードリストを取得
            SubjectStatusDao dao2 = new SubjectStatusDao(
            		getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
            // Both lists hold subject codes; each result row is flagged below by looking up its
            // code in these lists.
            ArrayList<String> bookmarkCodeList = dao2.findBookmarkCodeList(false);
            ArrayList<String> scheduleCodeList = dao2.findScheduleCodeList(false);

            StringBuilder ids = new StringBuilder();
            _subjectIdsString = null;

            // Starting at -1 makes the first row always get a header, as long as no session has
            // the ID -1.
            long previousSessionId = -1;
            // ListViewに表示させる検索結果を追加する
            for (SessionDetailItem sDetail : _seminarDetails) {
                // Rows are assumed to arrive grouped by session, and a header is inserted whenever
                // the session ID changes. Sessions 5, 5, 7 give header 5, row, row, header 7, row,
                // which is five entries. A session whose rows are not adjacent would get a second
                // header.
                if(previousSessionId != sDetail.getSession().getId()) {

                	// セミナーヘッダー
                    SessionDetailItem session0 = new SessionDetailItem();
                    session0.setSession(sDetail.getSession());
                    session0.setPlace(sDetail.getPlace());
                    // The switch flag marks this entry as a header. It has no subject item, which
                    // is why onItemClick skips it.
                    session0.setSwichFlg(true);
                    results.add(session0);

                    previousSessionId = sDetail.getSession().getId();
                }

                // Every result row becomes a separate list entry that copies its session and place
                // and wraps the subject with its two flags.
                SessionDetailItem session = new SessionDetailItem();
                session.setSession(sDetail.getSession());
                session.setPlace(sDetail.getPlace());

                //セミナーの科目情報を表示リストに追加
                SubjectListItem item = new SubjectListItem();
                item.setSeminarDetail(sDetail.getSubject());
                item.setBookmarkFlg(bookmarkCodeList.contains(
                		sDetail.getSubject().getCode()));
                item.setScheduleFlg(scheduleCodeList.contains(
                		sDetail.getSubject().getCode()));
                session.setSubjectItem(item);
                
                results.add(session);

                //科目ID文字列生成
                ids.append(",");
                // Each ID is written after a leading comma, so IDs 3 and 8 produce ",3,8".
                ids.append(sDetail.getSubject().getId());
            }
            //科目ID文字列が生成されていたら、先頭のカンマを除いて保持する
            if(ids.length() > 0) {
                // Dropping the first character turns ",3,8" into "3,8". With no results the field
                // stays null.
                _subjectIdsString = ids.substring(1);
            }
            
			// The return value is unused; the results travel through fields instead.
			return null;
		}

		protected void onPostExecute(String result) {
			progressDialog.dismiss();

			String title = "";

			// With zero hits the toast text is the no-hit message. The action bar shows the result
			// label, the count 0 and the original title.
			if (_seminarDetails != null && _seminarDetails.size() == 0) {
				title = getString(R.string.msg_nohit_search_session);
				setActionBar(
		    		getString(R.string.label_search_result) 
		    				+ ":"
		    				+ _seminarDetails.size() 
		    				+ getString(jp.qualevel.procguide.jald28th.R.string.label_number)
		    		+ " " + _title, 
			        0);
			} else {
				// The toast text is the count followed by the hit-count message, for example "12"
				// plus that message.
				title = _seminarDetails.size() + getString(R.string.msg_hitcount);
				setActionBar(
		    		getString(R.string.label_search_result) 
		    				+ ":"
		    				+ _seminarDetails.size() 
		    				+ getString(jp.qualevel.procguide.jald28th.R.string.label_number)
		    		+ " " + _title, 
			        0);
			}
			
			// ListViewにセミナーの複数リスト情報を設定する
            if (_listView.getAdapter() == null) {
                // The adapter is created only on the first run, and the hit toast is shown only
                // then.
                _adapter = new SubjectListAdapter(getApplicationContext(), results);
                _listView.setAdapter(_adapter);
                Toast.makeText(SearchResultActivity.this, 
                		title, 
                		Toast.LENGTH_SHORT).show();
            }
            else {
                // Later runs, such as after returning to this screen, replace the adapter's
                // contents in place and show no toast.
                _adapter.clear();
                for (SessionDetailItem sDetail : results) {
                    _adapter.add(sDetail);
                }
                _adapter.notifyDataSetChanged();
            }
		}
	}

}
