/*
 * Shows the notes whose target is an exhibitor as a list with a checkbox per row, and from it lets
 * the user edit, delete, open the exhibitor or share one note, or share every checked note from
 * the toolbar. onResume reloads the notes from NoteDao each time and builds a NoteListAdapter. The
 * rows read and write the activity's _cboxChecked flags by position, and onShareBtnClick and
 * onSelectAllClick read the same flags. Two places keep the select-all button's label in step with
 * those flags: each row checkbox's listener and onSelectAllClick. Deleting a note restarts the
 * activity rather than refreshing the adapter.
 */
package jp.qualevel.procguide.jald28th;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展社メモ一覧画面
 */
public final class ExhibitorNoteListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * One flag per list row, indexed by adapter position; it outlives adapter rebuilds in
	 * onResume and is extended whenever a rebuilt adapter has more rows.
	 */
	private ArrayList<Boolean> _cboxChecked;
	private ArrayAdapter<Note> _adapter;
	private ListView _noteList;
	/**
	 * Each checkbox is tagged with this prefix plus its row position, for example "chkNote3" for
	 * row 3, so onSelectAllClick can reach visible rows with findViewWithTag.
	 */
	public final String cboxTag;

	public ExhibitorNoteListActivity() {
		this._cboxChecked = new ArrayList<>();
		this.cboxTag = "chkNote";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(getString(R.string.dashboard_menu_exhibitor_note),
				R.layout.note_tab_window_title);
		getLayoutInflater().inflate(R.layout.exhibitor_note_list, frameLayout);
		_noteList = (ListView) findViewById(R.id.note_list);
		// A row tap goes to onItemClick, which opens the per-note action dialog.
		_noteList.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is rebuilt on every resume, so it shows notes that were changed while another
		// screen was in front.
		final ArrayList<Note> items = new NoteDao(this).listSortByTarget(Note.EXHIBITOR_TARGET);
		_adapter = new NoteListAdapter(this, items);
		_noteList.setScrollingCacheEnabled(false);
		_noteList.setAdapter(_adapter);
	    // The android.R.id.empty view is shown in place of the list when there are no notes.
	    _noteList.setEmptyView(findViewById(android.R.id.empty));
	}

	public final class NoteListAdapter extends ArrayAdapter<Note> {

		private ArrayList<Note> items;
		private LayoutInflater inflater;

		public NoteListAdapter(final Context context, final ArrayList<Note> items) {
			super(context, 0, items);
			this.items = items;

			// Flags are added for any rows beyond the current size, so every position has one.
			while(_cboxChecked.size() < items.size()){
				_cboxChecked.add(false);
			}

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Row views are recycled, so every setting below is applied again on each bind for the
			// current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.note_item, null);
			}

			final CheckBox cbox = (CheckBox) convertView
					.findViewById(R.id.note_check);
            // The tag is reset on each bind because a recycled view may still carry another
            // position's tag.
            cbox.setTag(cboxTag + position);
			// The listener is replaced before setChecked runs further down. As a result, restoring
			// the state of a recycled checkbox writes only to this position's flag, never to the
			// flag of the row the view showed before.
			cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					_cboxChecked.set(position, isChecked);

					final Button selectAllButton = (Button) findViewById(R.id.selectAllNotes);
					// Checking any box switches the label to "unselect all". Unchecking switches
					// it back only once no flag is true.
					if(isChecked){
						if(selectAllButton.getText().equals(getString(R.string.label_allselectnote))){
							selectAllButton.setText(getString(R.string.label_allunselectnote));
						}
					} else{
						if(!_cboxChecked.contains(true)){
							selectAllButton.setText(getString(R.string.label_allselectnote));
						}
					}
				}
			});

			final Note note = items.get(position);
			final TextView targetTitle = (TextView) convertView
					.findViewById(R.id.target_title);
			// The row title is the name of the exhibitor looked up by the note's target code,
			// parsed as HTML.
			targetTitle.setText(Html.fromHtml(new ExhibitorDao(ExhibitorNoteListActivity.this).findByCode(
							note.getTargetCode()).getName()));
			final TextView noteText = (TextView) convertView
					.findViewById(R.id.note_detail);
			noteText.setText(note.getDetail());

            // Restores the stored state; this can fire the listener above, which writes the same
            // value back.
            cbox.setChecked(_cboxChecked.get(position));

			return convertView;
		}
	}

	  /**
	   * Asks for confirmation first. OK deletes the note and restarts this screen with the note's
	   * target in "intNOTE_TARGET"; Cancel does nothing.
	   */
	  private void deleteNote(final Note note) {
          final AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(getString(R.string.label_confirm));
          builder.setMessage(getString(R.string.msg_confirmdelete));
          builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
          	@Override
          	public void onClick(DialogInterface arg0, int arg1) {
          		new NoteDao(ExhibitorNoteListActivity.this).delete(note);
      			// この画面を一旦消してからStartしなおし
      			Intent intent = new Intent(ExhibitorNoteListActivity.this, ExhibitorNoteListActivity.class);
      			intent.putExtra("intNOTE_TARGET",note.getTarget());
      			ExhibitorNoteListActivity.this.startActivity(intent);
      			// Finishing the current instance stops it from staying on the back stack under the
      			// new one.
      			finish();
          	}
          });
          builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
          	@Override
          	public void onClick(DialogInterface arg0, int arg1) {
          	}
          });
          builder.show();
	  }

	  //編集画面へ遷移
	  private void moveToEdit(final Note note){
			Intent intent = new Intent(this, NoteActivity.class);
			// NoteActivity receives the exhibitor object found by the note's target code, not the
			// note itself.
			intent.putExtra("EXHIBITOR", new ExhibitorDao(this).findByCode(note.getTargetCode()));
			startActivity(intent);
	  }

	  //出展社詳細画面へ遷移
	  private void moveToDetail(final Note note){
			Intent intent = new Intent(this, ExhibitorActivity.class);
			intent.putExtra("EXHIBITOR", new ExhibitorDao(this).findByCode(note.getTargetCode()));
			intent.putExtra("intCONDITION", 3);
			intent.putExtra("strPREVIOUS_SCREEN", "NOTE");
			startActivity(intent);
	  }
	  //メモの共有
	  private void shareNote(final Note note){
		   // Sends plain text of the form name, newline, detail, blank line, hashtag, through the
		   // system chooser. This is the same layout createShareNote builds, with the hashtag
		   // added.
		   Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		   shareIntent.setType("text/plain");

		   String sendText = "";
		   final String twitterHashtag = AppSetting.twitterHashtag();

			//タイトル
			sendText += Html.fromHtml(new ExhibitorDao(this).findByCode(note.getTargetCode()).getName());
			sendText += "\n";
			//本文
			sendText += note.getDetail();
			sendText += "\n\n";

           //ハッシュタグ付加
           sendText += twitterHashtag;
		   shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,sendText);
		   startActivity(Intent.createChooser(shareIntent, getString(R.string.label_sharenote)));
	  }

	@Override
	public void onItemClick(AdapterView<?> listview, View arg1, int position, long arg3) {
		// The dialog is titled with the exhibitor's name. A chosen option is matched by its label
		// text rather than by its index, so the order of entries in note_list_dialog does not
		// matter. A label that matches none of the four does nothing.
		final Note note = (Note)listview.getItemAtPosition(position);
	  	//ダイアログ表示
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(Html.fromHtml(new ExhibitorDao(this).findByCode(note.getTargetCode()).getName()));
        builder.setItems(R.array.note_list_dialog, new DialogInterface.OnClickListener() {
               String[] items = getResources().getStringArray(R.array.note_list_dialog);
               public void onClick(DialogInterface dialogInterface, int which) {
            	   if(items[which].equals(getString(R.string.label_editnote))){
	            		   moveToEdit(note);
	            	   } else if(items[which].equals(getString(R.string.label_deletenote))) {
	            		   deleteNote(note);
	            	   } else if(items[which].equals(getString(R.string.label_detail))) {
	            		   moveToDetail(note);
	            	   } else if(items[which].equals(getString(R.string.label_sharenote))) {
	            		   shareNote(note);
	            	   }
               }
        });
        builder.show();
	}

  	/**
  	 * + ボタン押下時呼び出し
  	 * (+ボタン：メモ新規登録)
  	 * @param v
  	 */
  	public void onNoteBtnClick(View v) {
  		Intent intent = new Intent(this, NoteActivity.class);
  		// The target code is "NOTE_" followed by the current epoch milliseconds, so separate
  		// presses get distinct codes unless two fall in the same millisecond.
  		final String noteTargetCode = "NOTE_" + System.currentTimeMillis();
  		intent.putExtra("strNOTARGETCODE", noteTargetCode);
  		intent.setAction(Intent.ACTION_VIEW);
  		startActivity(intent);
  	}

	/**
	 * 共有ボタン押下時
	 */
	public void onShareBtnClick(){
		// Builds one text from every checked row in adapter order and appends the hashtag once at
		// the end. With notes A and B checked, the text is "A name\nA detail\n\nB name\nB
		// detail\n\n" plus the hashtag.
		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		   shareIntent.setType("text/plain");
		   String sendText = "";

		   final String twitterHashtag = AppSetting.twitterHashtag();

		   //共有するテキストの作成、検索結果一覧のチェックが入っているものだけ
			for(int i = 0; i < _adapter.getCount(); i++){
				final Note note = _adapter.getItem(i);
				final String itemDetail = note.getDetail();
				if(_cboxChecked.get(i)){
					sendText += createShareNote(note);
				}
			}

			//共有するメモがなければ
			if(sendText.isEmpty()){
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.msg_note_unselected));
				builder.setPositiveButton(R.string.btn_ok, null);
				builder.show();
			}
			//共有するメモがあれば
			else{
                sendText += twitterHashtag;
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sendText);
				startActivity(Intent.createChooser(shareIntent, getString(R.string.label_sharenote)));
			}
	}

	//share用のテキストを作成
		public String createShareNote(Note note){
			String sendText = "";

			//出展社名
			sendText += Html.fromHtml(new ExhibitorDao(this).findByCode(note.getTargetCode()).getName());
			sendText += "\n";
			//メモ
			sendText += note.getDetail();
			sendText += "\n\n";
			return sendText;
		}

	/**
	 * It checks every row if no flag is set; if even one is set, it clears them all. For example,
	 * with 5 rows and only row 2 checked, a press clears row 2 rather than checking the other
	 * four.
	 */
	public void onSelectAllClick(View view) {
		boolean selectAll = false;
		//全選択していいか判断
		if(!_cboxChecked.contains(true)){
			selectAll = true;
		}

		//全チェックを切り替え
		for(int i = 0; i < _adapter.getCount(); i++){
			// Only on-screen rows have a checkbox to find. For the others this is null, so only
			// the flag changes, and getView applies it when the row is next bound.
			final CheckBox cbox = (CheckBox)_noteList.findViewWithTag(cboxTag + i);
			if(selectAll){
				if(cbox != null)cbox.setChecked(true);
				_cboxChecked.set(i, true);
			}
			else {
				if(cbox != null)cbox.setChecked(false);
				_cboxChecked.set(i, false);
			}
		}
		//ボタンの表示切替
		final Button selectAllBtn = (Button) view.findViewById(R.id.selectAllNotes);
		// The label is set from the final flags, after the checkbox listeners have already changed
		// it row by row.
		if(_cboxChecked.contains(true)){
			selectAllBtn.setText(getString(R.string.label_allunselectnote));
		}
		else {
			selectAllBtn.setText(getString(R.string.label_allselectnote));
		}
	}

	/**
	 * アクションバーに共有ボタンを追加
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the share button to the toolbar and tints its icon.
		getMenuInflater().inflate(R.menu.menu_note, menu);
		setToolbarIconColor(menu, R.id.share_btn);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The share button shares the checked notes; any other item goes to the parent class.
		case R.id.share_btn: // メモを共有
			onShareBtnClick();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
