/*
 * Edits the note attached to one session, exhibitor or subject, chosen by whichever extra the
 * intent carries. An existing note is loaded through NoteDao into the editor. Save writes the text
 * back under the same target and code, and then the activity closes.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.util.Logger;

public final class NoteActivity extends CommonLeftMenuActivity implements View.OnClickListener {

	/**
	 * 0 for a session, 1 for an exhibitor, 2 for a subject; together with _targetCode it keys the
	 * stored note.
	 */
	private int _target;
	private String _targetCode;
	private EditText _noteText;

	private Note _note;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.note, frameLayout);

		_noteText = (EditText) findViewById(R.id.note_detail);

		findViewById(R.id.note_save).setOnClickListener(this);
		findViewById(R.id.note_cancel).setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("SESSION")) {
				Session session = (Session) intent.getSerializableExtra("SESSION");
				setTitle(Html.fromHtml(session.getTitle()));
				_target = 0;
				_targetCode = session.getCode();
			} else if (intent.hasExtra("EXHIBITOR")) {
				Exhibitor exhibitor = (Exhibitor) intent.getSerializableExtra("EXHIBITOR");
				setTitle(exhibitor.getName());
				_target = 1;
				_targetCode = exhibitor.getCode();
			} else if (intent.hasExtra("SUBJECT")) {
				Subject subject = (Subject) intent.getSerializableExtra("SUBJECT");
				setTitle(Html.fromHtml(subject.getTitle()));
				_target = 2;
				_targetCode = subject.getCode();
			} else {
				Logger.error("ERROR: no note");
				finish();
			}

			// Pre-fills the editor when a note already exists for this target and code.
			_note = (new NoteDao(this)).findByTargetCode(_target, _targetCode);
			if (_note != null) {
				_noteText.setText(_note.getDetail());
			}
		}
	}

	// ================================================================================
	// Event Listener
	// ================================================================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_save:
			String message = getString(R.string.msg_savenote);
			_note = new Note();

			NoteDao noteDao = new NoteDao(this);
			// The lookup means a later save for the same target reuses the stored note and only
			// replaces its detail. It does not build a fresh Note.
			if (noteDao.findByTargetCode(_target, _targetCode) == null) {
				_note.setTarget(_target);
				_note.setTargetCode(_targetCode);
				_note.setDetail(_noteText.getText().toString());
			} else {
				_note = noteDao.findByTargetCode(_target, _targetCode);
				_note.setDetail(_noteText.getText().toString());

			}
			noteDao.save(_note);

			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			finish();
			break;
		// Cancel closes without writing, so any stored note is left unchanged.
		case R.id.note_cancel:
			finish();
			break;
		}
	}
	// ================================================================================

}
