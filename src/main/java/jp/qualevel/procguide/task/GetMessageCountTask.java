/*
 * Background task that locks on its Context and returns null; onPostExecute does nothing with the
 * result.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;

public final class GetMessageCountTask extends
        AsyncTask<String, Void, Integer> {

    private Context _context;

    public GetMessageCountTask(Context context) {

        this._context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Locking the context orders this task with others that synchronize on the same object,
        // such as GetUserImageTask.
        synchronized (_context) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer count) {
    }

}
