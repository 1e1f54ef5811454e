/*
 * Shows a blocking progress dialog, refreshes status data through ConfitSyncManager, and then
 * decides whether the abstract password is still needed before the schedule PDF is fetched.
 * doInBackground returns true only when certification applies, no earlier success is recorded, and
 * either the user isn't logged in or the server check fails. onPostExecute then opens the password
 * dialog; otherwise it hands the date to GetMySchedulePdfUrl.
 */
package jp.qualevel.procguide.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DialogUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public class GetMySchedulePdfTask extends
        AsyncTask<String, Void, Boolean> {

    private Context _context;
    private ProgressDialog _progressDialog;
    private String _strDate;

    public GetMySchedulePdfTask(Context context) {

        this._context = context;
        this._strDate = "";
    }

    @Override
    protected void onPreExecute() {

        // The context is cast to Activity, so it must be one. A non-cancelable dialog stays up
        // until onPostExecute dismisses it.
        _progressDialog = new ProgressDialog((Activity) _context);
        _progressDialog.setMessage(((Activity) _context).getString(R.string.label_synchronous));
        _progressDialog.setIndeterminate(true);
        _progressDialog.setCancelable(false);
        _progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // execute must be given at least one param; a null first param leaves _strDate at its
        // initial empty value.
        if (params[0] != null) {
            _strDate = params[0];
        }

        ConfitSyncManager sm = new ConfitSyncManager(_context);
        try {
            // A JSONException returns false, which still goes on to fetch the PDF URL rather than
            // open the password dialog.
            sm.updateStatusDb(2, 2);
        } catch (JSONException e) {
            Logger.error("ERROR: " + e);
            return false;
        }

        if (!AppSetting.appUseParticipant() && AppSetting.appAbstractCertification()) {
            boolean certificationFlag = false;
            // A stored "true" means an earlier check passed, so the server is not asked again.
            if (TextUtils.equals(GlobalPreferences.getInstance(_context).getAttribute("detail_password_configured"), "true")) {
                // 認証済においては再認証しない
                return false;
            } else {
                ConfitAccountManager confitAccountManager = new ConfitAccountManager(_context);
                boolean loginFlag = confitAccountManager.isLogin();
                if (loginFlag) {
                    ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(_context);
                    certificationFlag = confitSubjectManager.checkAbstractCertification();
                }

                if (certificationFlag) {
                    // 抄録認証成功
                    GlobalPreferences.getInstance(_context).setAttribute("detail_password_configured", "true");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }

        // The result means the password is still needed. For example, with certification on, the
        // key unset and the check false, the result is true and the dialog opens with _strDate.
        boolean isFirstSync = result;

        if (isFirstSync) {
            DialogUtils.checkSummaryPassword(((Activity) _context), _strDate);
        } else {
            GetMySchedulePdfUrl getMySchedulePdfUrl = new GetMySchedulePdfUrl(_context);
            getMySchedulePdfUrl.execute(new String[]{_strDate});
        }
    }
}
