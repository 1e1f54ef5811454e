/*
 * Lists the user's notes in two tabs, one per note target, each backed by a NoteListFragment. The
 * static _tabId follows the selected tab and is used to look up its fragment's list. Share and
 * select-all both work through that list's adapter and its per-row cboxChecked flags. Share turns
 * the checked notes into one plain-text message through createShareNote and hands it to a chooser.
 * Select-all toggles every flag and its checkbox.
 */
package jp.qualevel.procguide.jald28th;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jald28th.tab.NoteListFragment;
import jp.qualevel.procguide.util.AppSetting;

public class NoteTabActivity extends CommonLeftMenuActivity implements TabHost.OnTabChangeListener {
	/**
	 * Tab host of this activity instance; it is assigned on each onCreate.
	 */
	private FragmentTabHost tabHost;

	// //////////////////
	private final static String TAB_1 = "TAB_1";
	private final static String TAB_2 = "TAB_2";
	// //////////////////

	// tab状態取得用
	private static String _tabId;

	// 定数
	private final static int LEFT = -1;
	private final static int CENTER = 0;
	private final static int RIGHT = 1;

	private ArrayList<Boolean> _cboxChecked;
	private ListView _noteList;
	private NoteListFragment.NoteListAdapter _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_note), R.layout.note_tab_window_title);

		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

		// TabHostのインスタンスを取得
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);

		// Tabを作成して、Fragmentを追加する

		// セッション
		Bundle bundle_session = new Bundle();
		// Each tab's argument tells its NoteListFragment which kind of note to list.
		bundle_session.putInt("intNOTE_TARGET", Note.SEMINAR_TARGET);
		setupTab(bundle_session, TAB_1, getString(R.string.program_session), LEFT);

		// 講演
		Bundle bundle_subject = new Bundle();
		bundle_subject.putInt("intNOTE_TARGET", Note.SUBJECT_TARGET);
		setupTab(bundle_subject, TAB_2, getString(R.string.program_session_subject), RIGHT);

		tabHost.setOnTabChangedListener(this);

		/** Defining Tab Layout */
		// タブのレイアウトを設定
		TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
		ViewGroup.LayoutParams parms = tw.getLayoutParams();
		Resources r = getResources();

		// Sizeを変更
		parms.height = r.getDimensionPixelSize(R.dimen.tab_btn_height);
		parms.width = ViewGroup.LayoutParams.MATCH_PARENT;

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) parms;
		// Margin設定
		mlp.setMargins(12, 12, 12, 12);

		tw.setLayoutParams(mlp);
		tw.setDividerDrawable(null);

		// 初期表示Tabの設定
		// mode 0:セッション 2:講演（初期値）
		int mode = getIntent().getIntExtra("intNOTE_TARGET", Note.SUBJECT_TARGET);

		if (mode == 0) {
			// セッションの場合
			tabHost.setCurrentTab(0);
			_tabId = TAB_1;
		} else {
			// それ以外の場合
			tabHost.setCurrentTab(1);
			_tabId = TAB_2;
		}
	}

	/**
	 * The tab host builds the tab's fragment itself from NoteListFragment.class and the extras.
	 * The tag also becomes that fragment's tag.
	 */
	private void setupTab(Bundle extras, final String tag, final String tabLabel, int align) {
		NoteListFragment fragment = new NoteListFragment();
		fragment.setArguments(extras);

		View tabview = createTabView(tabHost.getContext(), tabLabel, align);
		TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview);

		tabHost.addTab(setContent, NoteListFragment.class, extras);

	}

	/**
	 * create tab view
	 * 
	 * @param context
	 *            context
	 * @param text
	 *            tab label
	 * @return view layout
	 */
	private static View createTabView(final Context context, final String text, int align) {
		// Example: LEFT (-1) is neither CENTER nor positive, so it gets the left background; RIGHT
		// (1) gets the right one.
		View view = null;
		if (align == CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		} else {
			if (align > 0) {
				view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
			}
		}

		Button tab = (Button) view.findViewById(R.id.tabBar);
		tab.setText(text);
		return view;
	}

	// ================================================================================
	// Event Listener
	// ================================================================================
	public void onShareBtnClick() {
		// Collects the visible tab's checked notes in list order into one message. With none
		// checked it shows an alert and shares nothing.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		FragmentManager manager = getSupportFragmentManager();
		View view = manager.findFragmentByTag(_tabId).getView();

		_noteList = (ListView) view.findViewById(R.id.note_list);
		_noteList = (ListView) view.findViewById(R.id.note_list);
		_adapter = (NoteListFragment.NoteListAdapter) _noteList.getAdapter();
		// One flag per adapter position, so index i matches getItem(i).
		_cboxChecked = _adapter.cboxChecked;

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < _adapter.getCount(); i++) {

			Note note = _adapter.getItem(i);
			if (_cboxChecked.get(i)) {
				sb.append(createShareNote(note));
			}
		}

		if (sb.toString().isEmpty()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_note_unselected));
			dialog.setPositiveButton(R.string.btn_ok, null);
			dialog.show();
		} else {
			// The hashtag is appended after the last note's trailing blank line.
			shareIntent.putExtra(Intent.EXTRA_TEXT, sb.append(AppSetting.twitterHashtag()).toString());
			startActivity(Intent.createChooser(shareIntent, getString(R.string.label_sharenote)));
		}
	}

	public String createShareNote(Note note) {
		// Each note becomes an optional code line, then the title with markup removed by
		// Html.fromHtml, the note text and a blank line. Notes of any other target give an empty
		// string.
		StringBuilder sb = new StringBuilder();

		// 0：セッション, 2:講演
		if (note.getTarget() == Note.SEMINAR_TARGET) {
			SessionDao sessionDao = new SessionDao(this);
			Session session = sessionDao.findByCode(note.getTargetCode());

			// The display code is preferred; when it is empty, the internal code is used instead.
			if (AppSetting.sessionIdDisplay()) {
				if (!TextUtils.isEmpty(session.getDisplayCode())) {
					sb.append(session.getDisplayCode()).append("\n");
				} else {
					sb.append(session.getCode()).append("\n");
				}
			}

			sb.append(Html.fromHtml(session.getTitle())).append("\n");
			sb.append(note.getDetail()).append("\n\n");
		} else if (note.getTarget() == Note.SUBJECT_TARGET) {
			SubjectDao subjectDao = new SubjectDao(this);
			Subject subject = subjectDao.findByCode(note.getTargetCode());

			if (AppSetting.subjectIdDisplay()) {
				if (!TextUtils.isEmpty(subject.getDisplayCode())) {
					sb.append(subject.getDisplayCode()).append("\n");
				} else {
					sb.append(subject.getCode()).append("\n");
				}
			}

			sb.append(Html.fromHtml(subject.getTitle())).append("\n");
			sb.append(note.getDetail()).append("\n\n");
		}

		return sb.toString();
	}

	/** 全て選択 */
	public void onSelectAllClick(View v) {
		// Noteの再取得
		FragmentManager manager = getSupportFragmentManager();
		View view = manager.findFragmentByTag(_tabId).getView();

		_noteList = (ListView) view.findViewById(R.id.note_list);
		_adapter = (NoteListFragment.NoteListAdapter) _noteList.getAdapter();

		boolean islistNoDetail;
		// Works as a toggle: if nothing is checked, every note becomes checked; otherwise all are
		// cleared, so 2 of 5 checked clears all 5.
		if (!_adapter.cboxChecked.contains(true)) {
			islistNoDetail = true;
		} else {
			islistNoDetail = false;
		}

		CheckBox checkBox;
		for (int i = 0; i < _adapter.getCount(); i++) {
			// チェックボックスの取得
			checkBox = (CheckBox) view.findViewWithTag("chkNote" + i);

			if (islistNoDetail) {
				// Only rows on screen have a checkbox view, so missing ones are skipped while the
				// flag is still set for every row.
				if (checkBox != null) {
					checkBox.setChecked(true);
				}
				_adapter.cboxChecked.set(i, true);
			} else {
				if (checkBox != null) {
					checkBox.setChecked(false);
				}
				_adapter.cboxChecked.set(i, false);
			}

		}

		// ボタンテキストの変更
		Button selectAll = (Button) v.findViewById(R.id.selectAllNotes);
		// The label then offers the opposite action. With an empty list nothing gets checked, and
		// the label stays at select all.
		if (_adapter.cboxChecked.contains(true)) {
			selectAll.setText(getString(R.string.label_allunselectnote));
		} else {
			selectAll.setText(getString(R.string.label_allselectnote));
		}
	}

	// ================================================================================

	// ------------------------------------
	// タブリッスナ
	// ------------------------------------
	@Override
	public void onTabChanged(String tabId) {
		// Keeps _tabId in step so share and select-all act on the tab the user sees.
		_tabId = tabId;
	}

	// ------------------
	// オプションメニュー
	// ------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_note, menu);

		// ツールバーのアイコン色を変更
		setToolbarIconColor(menu, R.id.share_btn);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 動作
		switch (item.getItemId()) {
		case R.id.share_btn:
			onShareBtnClick();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
