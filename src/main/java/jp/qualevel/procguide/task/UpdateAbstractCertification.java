/*
 * Runs ConfitSubjectManager's updateAbstractCertification on a background thread and returns its
 * boolean result; the stored context is used only to build the manager.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;

import jp.qualevel.procguide.confit.ConfitSubjectManager;

public class UpdateAbstractCertification extends
		AsyncTask<String, Void, Boolean> {
	private Context _context;

	public UpdateAbstractCertification(Context context) {
		_context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return new ConfitSubjectManager(_context).updateAbstractCertification();
	}


}
