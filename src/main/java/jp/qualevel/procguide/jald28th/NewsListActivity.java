/*
 * Shows an event's news list in pages, fetched through ConfitNewsManager by the GetNewsTask
 * background task. onCreate starts a reload, and the footer's next button starts an append. The
 * _isUpdate flag blocks a second load while one is running. After each load and on each resume,
 * setNewsInfo marks items whose ids the NewsInfoDao has stored as read. Tapping an item opens
 * NewsActivity with that item, its position and a copy of the loaded list.
 */
package jp.qualevel.procguide.jald28th;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.NewsListAdapter;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;

public final class NewsListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * Action codes passed as the task's single parameter. doInBackground compares them with
	 * equals, so boxed Integer identity does not matter.
	 */
	private static final Integer RELOAD = 0;
	private static final Integer NEXT = 1;

	private LinearLayout _footerView;

	private ConfitNewsManager _newsManager;
	private ArrayList<News> _news;
	private ArrayAdapter<News> _adapter;

	/**
	 * Set in a task's onPreExecute and cleared in its onPostExecute. Both load triggers return
	 * early while it is true, so only one load runs at a time.
	 */
	private boolean _isUpdate = false;
	private ImageButton _nextButton;

	private ListView _listView;
	private ArrayList<String> _alreadyReadList;
	/**
	 * Holds the latest task's dialog so onDestroy can dismiss it if the activity closes during a
	 * load.
	 */
	private ProgressDialog _progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_organizernews), 0);

		getLayoutInflater().inflate(R.layout.news_info_list, frameLayout);
		_listView = (ListView) findViewById(R.id.news_info_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setOnItemClickListener(this);
		_listView.setEmptyView(findViewById(android.R.id.empty));

		_footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.news_info_list_footer, null);
		_listView.addFooterView(_footerView);

		_news = new ArrayList<News>();
		_adapter = new NewsListAdapter(this, _news);
		_listView.setAdapter(_adapter);

		// The event code extra selects which event's news the manager fetches.
		if (getIntent().hasExtra("EVENT_CODE")) {
			this._newsManager = new ConfitNewsManager();
			this._newsManager.setEventCode(getIntent().getStringExtra("EVENT_CODE"));
		}

		_nextButton = (ImageButton) _footerView.findViewById(R.id.next_button);
		_nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_isUpdate) return;

				new GetNewsTask().execute(NEXT);
			}

		});

		// The first load replaces the list; the footer's next button appends further pages.
		new GetNewsTask().execute(RELOAD);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The stored read list is re-read on every resume, so read marks saved since the last load
		// show when the user returns.
		setNewsInfo();
	}

	@Override
	protected void onDestroy() {
		if (_progressDialog != null && _progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
		super.onDestroy();
	}

	// ================================================================================
	// Event Listener
	// ================================================================================
	public void onUpdateBtnClick(View v) {
		if (_isUpdate) return;

		new GetNewsTask().execute(RELOAD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer was added without data, so tapping the next-page row returns null here and is
		// ignored.
		News news = (News) parent.getItemAtPosition(position);
		if (news != null) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("NEWSINFO", news);
			intent.putExtra("intPOSITION", position);
			// The adapter's count excludes the footer, so with 20 loaded items the last position
			// passed is 19.
			intent.putExtra("intLAST_POSITION", _adapter.getCount() - 1);

			ArrayList<News> newsList = new ArrayList<News>(_adapter.getCount());
			for(int i=0; i<_adapter.getCount(); i++) {
				newsList.add(_adapter.getItem(i));
			}
			intent.putExtra("strNEWS_LIST", newsList);
			startActivity(intent);

			// Already Read
			news.setAlreadyRead(1);
			// Only the in-memory flag changes here; the refresh redraws the row as read.
			_adapter.notifyDataSetChanged();
		}
	}
	// ================================================================================

	// ================================================================================
	// For Conference-IT NewsManager
	// ================================================================================
	private class GetNewsTask extends AsyncTask<Integer, Void, ArrayList<News>> {
		private ProgressDialog progressDialog = null;
		/**
		 * Recorded in doInBackground and read in onPostExecute to choose between replacing and
		 * appending.
		 */
		private Integer action = null;

		@Override
		protected void onPreExecute() {
			_isUpdate = true;
			progressDialog = new ProgressDialog(NewsListActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			_progressDialog = progressDialog;
		}

		@Override
		protected ArrayList<News> doInBackground(Integer... params) {
			// When reload or next returns false, the task yields null, which onPostExecute treats
			// like an empty page.
			if(params[0].equals(RELOAD)) {
				action = RELOAD;
				if (_newsManager.reload()) {
					return _newsManager.getNewsList();
				} else {
					return null;
				}
			} else {
				action = NEXT;
				if (_newsManager.next()) {
					return _newsManager.getNewsList();
				} else {
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(ArrayList<News> newsInfos) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// A null or empty result only drops the footer, so a failed reload leaves the items
			// already shown in place.
			if (newsInfos == null || newsInfos.size() == 0) {
				// Remove FooterView
				_listView.removeFooterView(_footerView);

			} else {
				// Example: a reload returning 10 items clears the list and shows 10; a following
				// next returning 10 more appends them for 20.
				if (action.equals(RELOAD)) {
					_adapter.clear();
				}

				for (News news : newsInfos) {
					_adapter.add(news);
				}

				if (_newsManager.isEndPage()) {
					// Remove FooterView
					_listView.removeFooterView(_footerView);

				} else {
					// After an earlier removal, a reload puts the footer back when more pages
					// exist. The count check avoids adding it twice.
					if (_listView.getFooterViewsCount() == 0) {
						// Add FooterView
						_listView.addFooterView(_footerView);
					}
				}

				// Display Already Read
				setNewsInfo();
			}

			_adapter.notifyDataSetChanged();
			// Clearing the flag re-enables the update and next buttons.
			_isUpdate = false;
		}
	}
	// ================================================================================

	// ================================================================================
	// Display Already Read
	// ================================================================================
	private void setNewsInfo() {
		// Marks each loaded item whose id is in the stored read list. It never unmarks an item,
		// and it returns early when either list is empty.
		NewsInfoDao newsInfoDao = new NewsInfoDao(this);
		_alreadyReadList = newsInfoDao.getAlreadyReadList();

		if (_alreadyReadList == null || _alreadyReadList.isEmpty()) return;

		if (_news == null || _news.isEmpty()) return;

		for(News news : _news) {
			if (_alreadyReadList.indexOf(news.getId()) >= 0) {
				news.setAlreadyRead(1);
			}
		}
		_adapter.notifyDataSetChanged();
	}
	// ================================================================================

	public void onChangeDivisionBtnClick(View view) {
	}

}
