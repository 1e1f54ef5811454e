/*
 * Lists the saved notes for one kind of target (session, exhibitor or subject), chosen by the
 * "intNOTE_TARGET" argument. Each row shows the target's title and the note text, with a checkbox.
 * Tapping a row opens a dialog titled with the target's name that offers edit, delete, detail and
 * share. Each of these looks the target up through its DAO by the note's target code, then starts
 * the matching activity or a share chooser. The inner adapter keeps a checked flag per row and
 * switches the label of the host activity's select-all button. Deleting a note restarts
 * NoteTabActivity instead of refreshing the list in place.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.ExhibitorActivity;
import jp.qualevel.procguide.jald28th.NoteActivity;
import jp.qualevel.procguide.jald28th.NoteTabActivity;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.SessionActivity;
import jp.qualevel.procguide.jald28th.SubjectActivity;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

public final class NoteListFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Sent as the "intCONDITION" extra when an exhibitor is opened from a note.
	 */
	private static final int NOTE_FLG = 3;
	private ListView _noteList;
	/**
	 * The inflated root is kept so that onResume can find the empty view in it.
	 */
	private View _view;
	private ArrayAdapter<Note> _adapter;
	/**
	 * Each instance of the fragment keeps its own value. onStart resets it, so a
	 * new adapter is always built when the fragment becomes visible.
	 */
	private int _prevTarget = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		_view = inflater.inflate(R.layout.note_list, container, false);
		_noteList = (ListView) _view.findViewById(R.id.note_list);
		_noteList.setOnItemClickListener(this);
		return _view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Falls back to the subject target when the argument is absent.
		int target = getArguments().getInt("intNOTE_TARGET", Note.SUBJECT_TARGET);
		// The notes are queried on every resume, but they are used only when a new adapter is
		// built below.
		ArrayList<Note> targets = new NoteDao(getActivity()).listSortByTarget(target);

		// Since onStart resets _prevTarget, this comparison only skips a rebuild on a resume that
		// had no onStart before it; in that case the old adapter and its checkbox state are kept.
		if (_prevTarget != target) {
			_adapter = new NoteListAdapter(getActivity(), targets);
			// A new adapter starts with every box unchecked, so the host activity's select-all
			// button is reset to match.
			Button selectAll = (Button) getActivity().findViewById(R.id.selectAllNotes);
			selectAll.setText(getString(R.string.label_allselectnote));
		}
		_noteList.setScrollingCacheEnabled(false);
		_noteList.setAdapter(_adapter);
		// The ListView shows this view whenever the adapter has no notes.
		_noteList.setEmptyView(_view.findViewById(android.R.id.empty));
		_prevTarget = target;
	}

	@Override
	public void onStart() {
		super.onStart();
		_prevTarget = -1;
	}

	/**
	 * Asks for confirmation first. OK deletes the note, reopens NoteTabActivity on the deleted
	 * note's target tab and finishes the current activity, so the list is rebuilt from scratch;
	 * Cancel only closes the dialog.
	 */
	private void deleteNote(final Note note) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.label_confirm));
		builder.setMessage(getString(R.string.msg_confirmdelete));
		builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new NoteDao(getActivity()).delete(note);
				// 画面リロード
				Intent intent = new Intent(getActivity(), NoteTabActivity.class);
				intent.putExtra("intNOTE_TARGET", note.getTarget());
				NoteListFragment.this.startActivity(intent);
				getActivity().finish();
			}
		});
		builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.show();
	}

	/**
	 * Adds just one of the SESSION, EXHIBITOR or SUBJECT extras, chosen by the note's target; any
	 * other target value opens NoteActivity with none of them.
	 */
	private void moveToEdit(final Note note) {
		Intent intent = new Intent(getActivity(), NoteActivity.class);
		if (note.getTarget() == Note.SEMINAR_TARGET) { // Session
			SessionDao sessionDao = new SessionDao(getActivity());
			intent.putExtra("SESSION", sessionDao.findByCode(note.getTargetCode()));
		} else if (note.getTarget() == Note.EXHIBITOR_TARGET) { // Exhibitor
			ExhibitorDao exhibitorDao = new ExhibitorDao(getActivity());
			intent.putExtra("EXHIBITOR", exhibitorDao.findByCode(note.getTargetCode()));
		} else if (note.getTarget() == Note.SUBJECT_TARGET) { // Subject
			SubjectDao subjectDao = new SubjectDao(getActivity());
			intent.putExtra("SUBJECT", subjectDao.findByCode(note.getTargetCode()));
		}
		startActivity(intent);
	}

	/**
	 * Opens the detail screen that fits the note's target; for a target value outside the three
	 * handled here, nothing is started.
	 */
	private void moveToDetail(final Note note) {
		if (note.getTarget() == Note.SEMINAR_TARGET) {
			// セッション画面へ
			Intent intent = new Intent(getActivity(), SessionActivity.class);
			SessionDao sessionDao = new SessionDao(getActivity());
			Session session = sessionDao.findByCode(note.getTargetCode());
			intent.putExtra("SESSION", session);
			startActivity(intent);
		} else if (note.getTarget() == Note.EXHIBITOR_TARGET) {
			// 出展社画面へ
			Intent intent = new Intent(getActivity(), ExhibitorActivity.class);
			ExhibitorDao exhibitorDao = new ExhibitorDao(getActivity());
			Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());
			intent.putExtra("EXHIBITOR", exhibitor);
			intent.putExtra("intCONDITION", NOTE_FLG);
			startActivity(intent);
		} else if (note.getTarget() == Note.SUBJECT_TARGET) {
			// 講演/演題画面へ
			Intent intent = new Intent(getActivity(), SubjectActivity.class);
			SubjectDao exhibitorDao = new SubjectDao(getActivity());
			Subject subject = exhibitorDao.findByCode(note.getTargetCode());
			intent.putExtra("SUBJECT", subject);
			// Tells SubjectActivity that it was opened from the note list.
			intent.putExtra("strPREVIOUS_SCREEN", "NOTE");
			startActivity(intent);
		}
	}

	/**
	 * Builds the plain text to share. For a session or subject it is the display code (or the
	 * plain code when the display code is empty), but only if the AppSetting flag is on, then the
	 * title, the note, a blank line and the hashtag. For an exhibitor it is the app name, " / ",
	 * the exhibitor name, a blank line, the note, a space and the hashtag.
	 */
	private void shareNote(final Note note) {
		StringBuilder builder = new StringBuilder();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		if (note.getTarget() == Note.SEMINAR_TARGET) { // Session
			SessionDao sessionDao = new SessionDao(getActivity());
			Session session = sessionDao.findByCode(note.getTargetCode());
			if (AppSetting.sessionIdDisplay()) {
				if (!TextUtils.isEmpty(session.getDisplayCode())) {
					builder.append(session.getDisplayCode());
					builder.append("\n");
				} else {
					builder.append(session.getCode());
					builder.append("\n");
				}
			}
			// Html.fromHtml turns the title markup into styled text; appending that to the
			// StringBuilder keeps only its characters, so the tags are stripped.
			builder.append(Html.fromHtml(session.getTitle()));
			builder.append("\n");
			builder.append(note.getDetail());
			builder.append("\n\n");
			builder.append(AppSetting.twitterHashtag());
		} else if (note.getTarget() == Note.EXHIBITOR_TARGET) { // Exhibitor
			ExhibitorDao exhibitorDao = new ExhibitorDao(getActivity());
			Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());
			builder.append(getString(R.string.app_full_name));
			builder.append(" / ");
			builder.append(Html.fromHtml(exhibitor.getName()));
			builder.append("\n\n");
			builder.append(note.getDetail());
			builder.append(" ");
			builder.append(AppSetting.twitterHashtag());
		} else if (note.getTarget() == Note.SUBJECT_TARGET) { // Subject
			SubjectDao subjectDao = new SubjectDao(getActivity());
			Subject subject = subjectDao.findByCode(note.getTargetCode());
			if (AppSetting.subjectIdDisplay()) {
				if (!TextUtils.isEmpty(subject.getDisplayCode())) {
					builder.append(subject.getDisplayCode());
					builder.append("\n");
				} else {
					builder.append(subject.getCode());
					builder.append("\n");
				}
			}
			builder.append(Html.fromHtml(subject.getTitle()));
			builder.append("\n");
			builder.append(note.getDetail());
			builder.append("\n\n");
			builder.append(AppSetting.twitterHashtag());
		}
		intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
		// The chooser lets the user pick the receiving app on each share.
		startActivity(Intent.createChooser(intent, getString(R.string.label_sharenote)));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Note note = (Note) parent.getItemAtPosition(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Exhibitor
		if (note.getTarget() == Note.EXHIBITOR_TARGET) {
			ExhibitorDao exhibitorDao = new ExhibitorDao(getActivity());
			// The dialog title comes from a fresh DAO lookup by the note's target code.
			builder.setTitle(Html.fromHtml(exhibitorDao.findByCode(note.getTargetCode()).getName()));
		} else if (note.getTarget() == Note.SEMINAR_TARGET) { // Session
			SessionDao sessionDao = new SessionDao(getActivity());
			builder.setTitle(Html.fromHtml(sessionDao.findByCode(note.getTargetCode()).getTitle()));
		} else if (note.getTarget() == Note.SUBJECT_TARGET) { // Subject
			SubjectDao subjectDao = new SubjectDao(getActivity());
			builder.setTitle(Html.fromHtml(subjectDao.findByCode(note.getTargetCode()).getTitle()));
		}

	    // The dialog rows come from the same string array that the listener reads below.
	    builder.setItems(R.array.note_list_dialog, new DialogInterface.OnClickListener() {
	    	// The listener compares the chosen row's text with the string resources instead of
	    	// using its index, so the array order does not decide the action; a row that matches
	    	// none of the labels does nothing.
	    	final String[] items = getResources().getStringArray(R.array.note_list_dialog);
			public void onClick(DialogInterface dialog, int which) {
				// 注釈編集
				if (items[which].equals(getString(R.string.label_editnote))) {
					moveToEdit(note);
				}
				// 注釈削除
				else if (items[which].equals(getString(R.string.label_deletenote))) {
					deleteNote(note);
				}
				// 詳細
				else if (items[which].equals(getString(R.string.label_detail))) {
					moveToDetail(note);
				}
				// シェア
				else if (items[which].equals(getString(R.string.label_sharenote))) {
					shareNote(note);
				}
			}
	    });
	    builder.show();
	}

	public void onNoteBtnClick(View v) {
		Intent intent = new Intent(getActivity(), NoteActivity.class);
		// The new note's code is "NOTE_" plus the current time in milliseconds, so each press
		// makes a distinct code unless two presses fall in the same millisecond.
		intent.putExtra("strNOTARGETCODE", "NOTE_"+System.currentTimeMillis());
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}
	/**
	 * Binds notes to rows and keeps the checked state per position in cboxChecked, because
	 * checkbox views are reused across rows.
	 */
	public final class NoteListAdapter extends ArrayAdapter<Note> {

		private LayoutInflater inflater;
		private ArrayList<Note> items;
		/**
		 * Has one entry per note, indexed by list position.
		 */
		public ArrayList<Boolean> cboxChecked = new ArrayList<Boolean>();
		/**
		 * Used as a tag prefix, so the checkbox at position 3 is tagged "chkNote3".
		 */
		public final String cboxTag = "chkNote";

		public NoteListAdapter(Context context, ArrayList<Note> items) {
			super(context, 0, items);
			this.items = items;
			// Fills one false per note, so every row starts unchecked.
			if (cboxChecked.size() == 0) {
				for (int i = 0; i < items.size(); i++) {
					cboxChecked.add(false);
				}
			}
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.note_item, null);
			}
			Note note = items.get(position);

			TextView targetTitle = (TextView) convertView
					.findViewById(R.id.target_title);

			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.note_check);
			checkBox.setTag(cboxTag + position);
			// A new listener is attached on each bind and captures this position, so a reused
			// checkbox writes to the slot of the row it now shows.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					cboxChecked.set(position, isChecked);
					Button selectAllButton = (Button) getActivity().findViewById(R.id.selectAllNotes);
					// Checking any box changes the button to the unselect-all label; unchecking
					// the last checked box changes it back.
					if (isChecked) {
						if (selectAllButton.getText().equals(
								getString(R.string.label_allselectnote))) {
							selectAllButton
							.setText(getString(R.string.label_allunselectnote));
						}
					} else {
						if (!cboxChecked.contains(true))
							selectAllButton
							.setText(getString(R.string.label_allselectnote));
					}
				}
			});

			if (note.getTarget() == Note.EXHIBITOR_TARGET) { // exhibitor
				ExhibitorDao exhibitor = new ExhibitorDao(getActivity());
				targetTitle.setText(Html.fromHtml(exhibitor.findByCode(
						note.getTargetCode()).getName()));
			} else if (note.getTarget() == Note.SEMINAR_TARGET) { // session
				StringBuilder targetTitleBuilder = new StringBuilder();
				SessionDao session = new SessionDao(getActivity());
				Session item = session.findByCode(note.getTargetCode());
				// A withdrawn session gets a red withdrawn label in front of its title, and its
				// arrow is hidden.
				if (item.getWithdrawFlg() == 1) {
					targetTitleBuilder.append("<FONT COLOR=\"");
					targetTitleBuilder.append(getContext().getResources()
							.getColor(R.color.red));
					targetTitleBuilder.append("\">");
					targetTitleBuilder.append(getContext().getString(
							R.string.dashboard_menu_withdraw));
					targetTitleBuilder.append("</FONT>");
					// Visibility is set in both branches because a reused row may still carry the
					// state of an earlier row.
					convertView.findViewById(R.id.next_arrow_image)
					.setVisibility(View.INVISIBLE);
				} else {
					convertView.findViewById(R.id.next_arrow_image)
					.setVisibility(View.VISIBLE);
				}
				targetTitleBuilder.append(item.getTitle());
				targetTitleBuilder.append("\n");
				if (!TextUtils.isEmpty(item.getSubTitle())) {
					targetTitleBuilder.append(item.getSubTitle());
					targetTitleBuilder.append("\n");
				}
				// The result is placed between the start and end times, giving text such as "[date
				// start - end]".
				String time = LocaleFilter.langFilter(Locale.getDefault(),
						" " + DateUtils.getTimeBetweenMark() + " ", " - ",
						item.getDisplayLang());
				targetTitleBuilder.append("[");
				targetTitleBuilder.append(item.getDate());
				targetTitleBuilder.append(" ");
				targetTitleBuilder.append(item.getStartTime());
				targetTitleBuilder.append(time);
				targetTitleBuilder.append(item.getEndTime());
				targetTitleBuilder.append("]");
				targetTitle.setText(Html.fromHtml(targetTitleBuilder
						.toString()));
			} else if (note.getTarget() == Note.SUBJECT_TARGET) { // subject
				StringBuilder targetTitleBuilder = new StringBuilder();
				SubjectDao subjectDao = new SubjectDao(getContext());
				Subject subject = subjectDao.findByCode(note.getTargetCode());
				SessionDao sessionDao = new SessionDao(getContext());
				// The date and times of a subject come from the session it belongs to, which is
				// found by session id.
				Session session = sessionDao.findById(subject.getSessionId());

				if (subject.getWithdrawFlg() == 1) {
					targetTitleBuilder.append("<FONT COLOR=\"");
					targetTitleBuilder.append(getContext().getResources()
							.getColor(R.color.red));
					targetTitleBuilder.append("\">");
					targetTitleBuilder.append(getContext().getString(
							R.string.dashboard_menu_withdraw));
					targetTitleBuilder.append("</FONT>");
					convertView.findViewById(R.id.next_arrow_image)
					.setVisibility(View.INVISIBLE);
				} else {
					convertView.findViewById(R.id.next_arrow_image)
					.setVisibility(View.VISIBLE);
				}
				targetTitleBuilder.append(subject.getTitle());
				targetTitleBuilder.append("\n");
				if (!TextUtils.isEmpty(subject.getSubtitle())) {
					targetTitleBuilder.append(subject.getSubtitle());
					targetTitleBuilder.append("\n");
				}
				String time = LocaleFilter.langFilter(Locale.getDefault(),
						" " + DateUtils.getTimeBetweenMark() + " ", " - ",
						session.getDisplayLang());
				targetTitleBuilder.append("[");
				// 日時は所属するセッションのものを表示
				targetTitleBuilder.append(session.getDate());
				targetTitleBuilder.append(" ");
				targetTitleBuilder.append(session.getStartTime());
				targetTitleBuilder.append(time);
				targetTitleBuilder.append(session.getEndTime());
				targetTitleBuilder.append("]");
				targetTitle.setText(Html.fromHtml(targetTitleBuilder
						.toString()));

			}

			TextView noteDetail = (TextView) convertView.findViewById(R.id.note_detail);
			noteDetail.setText(note.getDetail());
			// This is applied after the listener is attached, so restoring the stored state can
			// fire the listener; it then writes the same value back and updates the button label.
			checkBox.setChecked(cboxChecked.get(position));
			return convertView;
		}

		/**
		 * Rows whose session or subject has been withdrawn cannot be selected. Exhibitor rows, and
		 * any other target, are always enabled. Each call runs a DAO lookup.
		 */
		@Override
		public boolean isEnabled(int position) {
			// 取り下げ済みのセッション・演題は選択不可
			if (((Note) getItem(position)).getTarget() == Note.SEMINAR_TARGET) {
				SessionDao session = new SessionDao(getContext());
				Session item = session.findByCode(((Note) getItem(position))
						.getTargetCode());
				if (item.getWithdrawFlg() == 0) {
					return true;
				}
				return false;
			} else if (((Note) getItem(position)).getTarget() == Note.SUBJECT_TARGET) {
				SubjectDao subjectDao = new SubjectDao(getContext());
				Subject item = subjectDao.findByCode(((Note) getItem(position))
						.getTargetCode());
				if (item.getWithdrawFlg() == 0) {
					return true;
				}
				return false;
			}
			return true;
		}

	}

}
