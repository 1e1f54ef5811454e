/*
 * Checks in the background whether the logged-in user passes abstract certification, then acts on
 * the answer on the UI thread. On success it binds ConfitSyncService with the caller's connection
 * and records detail_password_configured as "true". From a SessionActivity it then starts
 * GetSessionPdfUrl for the subject. On failure from a SessionActivity it opens SubjectActivity for
 * the subject, passing along the optional message.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jald28th.SessionActivity;
import jp.qualevel.procguide.jald28th.SubjectActivity;
import jp.qualevel.procguide.util.GlobalPreferences;

public class CheckAbstractCertification extends AsyncTask<String, Void, Boolean> {

    private Context _context;
    private ServiceConnection _connection;
    private Subject _subject;
    /**
     * Set only by the four-argument constructor, and forwarded to SubjectActivity only when
     * non-empty.
     */
    private String _msg;

    public CheckAbstractCertification(Context context,
                                      ServiceConnection connection, Subject subject) {

        this._context = context;
        this._connection = connection;
        this._subject = subject;
    }

    public CheckAbstractCertification(Context context,
                                      ServiceConnection connection, Subject subject, String msg) {

        this._context = context;
        this._connection = connection;
        this._subject = subject;
        this._msg = msg;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        ConfitAccountManager confitAccountManager = new ConfitAccountManager(_context);
        // When the user is not logged in, the server check is skipped and the result stays false,
        // which leads to the failure branch.
        boolean loginFlag = confitAccountManager.isLogin();
        boolean certificationFlag = false;
        if (loginFlag) {
            ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(_context);
            certificationFlag = confitSubjectManager.checkAbstractCertification();
        }

        return certificationFlag;
    }

    @Override
    protected void onPostExecute(Boolean certificationFlag) {

        if (certificationFlag) {
            Intent intent = new Intent(_context, ConfitSyncService.class);
            // BIND_AUTO_CREATE creates the service if needed; the caller's connection receives the
            // bind callbacks.
            _context.bindService(intent, _connection, Context.BIND_AUTO_CREATE);
            // Written before GetSessionPdfUrl starts, so its background read sees "true";
            // GetSubjectPdfUrl and GetMySchedulePdfTask read the same key.
            GlobalPreferences.getInstance(_context).setAttribute(
                    "detail_password_configured", "true");
            if ((_context instanceof SessionActivity)) {
                GetSessionPdfUrl getSessionPdfUrl = new GetSessionPdfUrl(_context, _subject.getCode());
                getSessionPdfUrl.execute(new String[0]);
            }
        } else {
            // On failure, contexts other than SessionActivity get no follow-up at all.
            if (_context instanceof SessionActivity) {
                Intent subject = new Intent(_context, SubjectActivity.class);
                subject.putExtra("SUBJECT", _subject);
                if (!TextUtils.isEmpty(_msg)) {
                    subject.putExtra("strABSTRACT_AUTH_MSG_FROM_SESSION_PDF", _msg);
                }
                _context.startActivity(subject);
            }
        }
    }
}
