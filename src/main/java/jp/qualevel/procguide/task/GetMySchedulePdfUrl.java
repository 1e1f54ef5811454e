/*
 * Fetches the personal schedule PDF URL for a date in the background through ConfitAccountManager
 * and opens it with ShowPdfTask when one is returned.
 */
package jp.qualevel.procguide.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitAccountManager;

public class GetMySchedulePdfUrl extends
        AsyncTask<String, Void, String> {

    private Context _context;
    private String _strDate;

    public GetMySchedulePdfUrl(Context context) {

        this._context = context;
        this._strDate = "";
    }

    @Override
    protected String doInBackground(String... params) {

        String url = "";
        // A null date keeps the empty initial value, and that empty value is then passed to
        // getMySchedulePdfUrl.
        if (params[0] != null) {
            _strDate = params[0];
        }

        ConfitAccountManager confitAccountManager = new ConfitAccountManager(_context);
        url = confitAccountManager.getMySchedulePdfUrl(_strDate);

        return url;
    }

    @Override
    protected void onPostExecute(String url) {

        // An empty or null URL shows nothing and gives no message; the context must be an Activity
        // for the cast.
        if (!TextUtils.isEmpty(url)) {
            ShowPdfTask showPdfTask = new ShowPdfTask(((Activity) _context), url);
            showPdfTask.showPdf();
        }
    }
}
