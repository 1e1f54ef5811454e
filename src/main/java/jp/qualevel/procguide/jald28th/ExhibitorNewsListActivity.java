/*
 * Pages through exhibitor news from a ConfitExhibitorNewsManager into a list, with a footer button
 * for the next page and a handler for reloading. Each fetch runs in GetNewsTask, which keeps
 * _isUpdate set while it runs so that both button handlers ignore taps. A reload clears the
 * adapter before adding items, while next appends them. After each non-empty fetch and on every
 * resume, read IDs from NewsInfoDao are copied onto the items. Tapping an item opens NewsActivity
 * with a copy of the list and the item's position.
 */
package jp.qualevel.procguide.jald28th;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorNewsListAdapter;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展者お知らせ一覧画面（NewsListActivity と同じページ送り）
 */
public final class ExhibitorNewsListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * Passed to GetNewsTask to choose between the manager's reload and next. They are boxed, so
	 * they are compared with equals.
	 */
	private static final Integer RELOAD = 0;
	private static final Integer NEXT = 1;

	/**
	 * Removed when a fetch returns nothing or reaches the last page, and added back when more
	 * pages follow.
	 */
	private LinearLayout _footerView;

	private ConfitExhibitorNewsManager _newsManager;
	/**
	 * Backing list of the adapter. setNewsInfo and onItemClick read it directly, so it holds the
	 * same items the adapter shows.
	 */
	private ArrayList<News> _news;
	private ArrayAdapter<News> _adapter;

	/**
	 * True from onPreExecute to the end of onPostExecute, and checked so that a second fetch is
	 * not started meanwhile.
	 */
	private boolean _isUpdate = false;

	private ListView _listView;
	/**
	 * Dialog of the latest task, kept so onDestroy can dismiss it if it is still showing.
	 */
	private ProgressDialog _progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_boothnews), 0);

		getLayoutInflater().inflate(R.layout.news_info_list, frameLayout);
		_listView = (ListView) findViewById(R.id.news_info_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setOnItemClickListener(this);
		_listView.setEmptyView(findViewById(android.R.id.empty));

		_footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.news_info_list_footer, null);
		// The footer is added before setAdapter, which older ListView versions require.
		_listView.addFooterView(_footerView);

		_news = new ArrayList<News>();
		_adapter = new ExhibitorNewsListAdapter(this, _news);
		_listView.setAdapter(_adapter);

		_newsManager = new ConfitExhibitorNewsManager();
		_newsManager.setConference(AppSetting.confitEventCode());

		_footerView.findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_isUpdate) return;

				new GetNewsTask().execute(NEXT);
			}

		});

		// The first page loads right away. The setNewsInfo call in onResume may run before this
		// fetch finishes and then finds an empty list.
		new GetNewsTask().execute(RELOAD);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the stored read flags each time the screen returns to the front.
		setNewsInfo();
	}

	@Override
	protected void onDestroy() {
		if (_progressDialog != null && _progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Reloads from the first page unless a fetch is already running.
	 */
	public void onUpdateBtnClick(View v) {
		if (_isUpdate) return;

		new GetNewsTask().execute(RELOAD);
	}

	public void onChangeDivisionBtnClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		News news = (News) parent.getItemAtPosition(position);
		// getItemAtPosition returns null for the footer row, because the footer was added without
		// data, so this check skips it.
		if (news != null) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("EXHIBITOR", true);
			intent.putExtra("NEWSINFO", news);
			intent.putExtra("intPOSITION", position);
			// Index of the last news item. The adapter's count does not include the footer.
			intent.putExtra("intLAST_POSITION", _adapter.getCount() - 1);
			// A copy is sent, so the extra is not the live list that the adapter changes.
			intent.putExtra("strNEWS_LIST", new ArrayList<News>(_news));
			startActivity(intent);

			// Already Read
			news.setAlreadyRead(1);
			// This marks only the item in memory. setNewsInfo later reapplies the flags from
			// NewsInfoDao.
			_adapter.notifyDataSetChanged();
		}
	}

	// ================================================================================
	// For Conference-IT ExhibitorNewsManager
	// ================================================================================
	private class GetNewsTask extends AsyncTask<Integer, Void, ArrayList<News>> {
		/**
		 * Each task has its own dialog. The _progressDialog field also points to it so onDestroy
		 * can reach it.
		 */
		private ProgressDialog progressDialog = null;
		private Integer action = null;

		@Override
		protected void onPreExecute() {
			_isUpdate = true;
			progressDialog = new ProgressDialog(ExhibitorNewsListActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			_progressDialog = progressDialog;
		}

		@Override
		protected ArrayList<News> doInBackground(Integer... params) {
			// Stored so onPostExecute can tell a reload from a next.
			action = params[0];
			// reload and next report success. On false the task yields null.
			boolean result = action.equals(RELOAD) ? _newsManager.reload() : _newsManager.next();
			return result ? _newsManager.getNewsList() : null;
		}

		@Override
		protected void onPostExecute(ArrayList<News> newsInfos) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// For a failed or empty fetch only the footer is removed, so a failed reload keeps the
			// items already shown.
			if (newsInfos == null || newsInfos.size() == 0) {
				// Remove FooterView
				_listView.removeFooterView(_footerView);

			} else {
				// A reload clears the items first. A next adds the returned items after the
				// existing ones.
				if (action.equals(RELOAD)) {
					_adapter.clear();
				}

				for (News news : newsInfos) {
					_adapter.add(news);
				}

				if (_newsManager.isEndPage()) {
					// Remove FooterView
					_listView.removeFooterView(_footerView);

				} else if (_listView.getFooterViewsCount() == 0) {
					// Add FooterView
					_listView.addFooterView(_footerView);
				}

				// Display Already Read
				setNewsInfo();
			}

			_adapter.notifyDataSetChanged();
			_isUpdate = false;
		}
	}

	// ================================================================================
	// Display Already Read（出展者お知らせは type 1）
	// ================================================================================
	private void setNewsInfo() {
		ArrayList<String> alreadyReadList = new NewsInfoDao(this).getAlreadyReadList(1);

		// With no read IDs nothing changes. This method only ever sets the flag to 1, so items
		// already marked stay marked.
		if (alreadyReadList == null || alreadyReadList.isEmpty()) return;

		for (News news : _news) {
			// Items are matched to read entries by their id string.
			if (alreadyReadList.contains(news.getId())) {
				news.setAlreadyRead(1);
			}
		}
		_adapter.notifyDataSetChanged();
	}
}
