/*
 * Asks ConfitSubjectManager for a subject's PDF URL, passing the stored detail_password_configured
 * value. It opens the URL with ShowPdfTask, or shows a centered error toast when none comes back.
 * CheckAbstractCertification starts this task after storing that value as "true".
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.util.GlobalPreferences;

public class GetSessionPdfUrl extends
        AsyncTask<String, Void, String> {

    private Context _context;
    private String _subjectCode;

    public GetSessionPdfUrl(Context context, String subjectCode) {

        this._context = context;
        this._subjectCode = subjectCode;
    }

    @Override
    protected String doInBackground(String... params) {

        String url = "";
        // Read on the worker thread, after CheckAbstractCertification's write, so the request
        // carries the current certification state.
        String isInputAbstractPw = GlobalPreferences.getInstance(_context).getAttribute("detail_password_configured");
        ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(_context);
        url = confitSubjectManager.getPdfUrl(_subjectCode, isInputAbstractPw);

        return url;
    }

    @Override
    protected void onPostExecute(String url) {

        // Any empty or null URL is treated as a password failure.
        if (!TextUtils.isEmpty(url)) {
            ShowPdfTask showPdfTask = new ShowPdfTask(_context, url);
            showPdfTask.showPdf();
        } else {
            // パスワード認証エラー時
            Toast toast = Toast.makeText(_context, _context.getString(R.string.msg_errorpw), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
