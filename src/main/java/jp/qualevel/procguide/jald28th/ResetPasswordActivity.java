/*
 * Collects an e-mail address, checks for a network connection and a non-empty address, and then
 * asks ConfitAccountManager to reset the password on an AsyncTask thread. A progress dialog is
 * shown while the request runs. When the request ends, the result reaches resetPasswordFinish only
 * after that dialog is gone. A true result shows a toast and closes the screen; a false result
 * shows an alert and leaves the screen open for another try. The _destroyed flag, set in
 * onDestroy, stops a late task from touching the activity after it has been torn down.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

public final class ResetPasswordActivity extends Activity {

    /**
     * Set in onDestroy and read in onPostExecute, so a task that finishes after the activity is
     * gone neither dismisses its dialog nor opens new ones.
     */
    private boolean _destroyed;

    @Override
    protected void onDestroy() {
        _destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ウィンドウのタイトル表示をOFFにする
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // レイアウトの設定
        setContentView(R.layout.reset_password);

        // パスワード再設定ボタンの処理
        final View resetPasswordButton = findViewById(R.id.reset_password_button);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });

        // Only one of the two explanatory texts is visible at a time, chosen by the participant
        // setting.
        if (AppSetting.appUseParticipant()) {
            findViewById(R.id.normal_pwsetting_info).setVisibility(View.GONE);
            findViewById(R.id.participant_pwsetting_info).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.normal_pwsetting_info).setVisibility(View.VISIBLE);
            findViewById(R.id.participant_pwsetting_info).setVisibility(View.GONE);
        }

    }

    /**
     * パスワードをリセットします。
     */
    private void resetPassword() {
        final TextView emailInput = (TextView) findViewById(R.id.email_input);

        // Trimming turns an address made only of spaces into an empty string, so validate rejects
        // it.
        String email = emailInput.getText().toString().trim();

        String errorMessage = validate(email);
        if (errorMessage != null) {
            new AlertDialog.Builder(this).setMessage(errorMessage).setPositiveButton(android.R.string.ok, null).show();
            return;
        }

        // パスワードリセットのAsyncTaskを起動
        new ResetPasswordTask().execute(email);

    }

    /**
     * バリデーションチェックを行います。
     * 
     * @return エラーがある場合はエラーメッセージ、エラーが無い場合はNULL
     */
    private String validate(String email) {
        // Connectivity is checked before the address, so with no network and an empty field only
        // the not-connected message appears.
        if (!DeviceUtils.isNetWorkConnected(this)) {
            return getString(R.string.msg_not_connected);
        }

        if (TextUtils.isEmpty(email)) {
            return getString(R.string.msg_email_input);
        }

        return null;
    }

    private void resetPasswordFinish(boolean s) {
        // Every false result is shown with the address-not-registered message, including the one
        // produced by an empty parameter list.
        if (!s) {
            // アドレスがシステムに存在しない場合
            new AlertDialog.Builder(this).setMessage(R.string.msg_address_not_regist).show();
        } else {
            // 再設定メール送信
            Toast.makeText(this, R.string.msg_resetpw_mail, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    private class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ResetPasswordActivity.this);
            progressDialog.setMessage(getString(R.string.label_transmitting));
            progressDialog.setIndeterminate(true);

            // メール送信中のダイアログ
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // With no parameter there is no address to send, so the task reports failure.
            if (params.length == 0) {
                return false;
            }
            String email = params[0];
            ConfitAccountManager accountManager;
            Boolean s;
            accountManager = new ConfitAccountManager(ResetPasswordActivity.this);

            s = accountManager.resetPassword(email);


            return s;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (_destroyed) {
                return;
            }
            // If the dialog is already closed, for example cancelled by the user, no dismiss
            // callback would fire, so the result is delivered directly.
            if (!progressDialog.isShowing()) {
                resetPasswordFinish(result);
                return;
            }
            // Otherwise the result is delivered from the dismiss listener, so the alert or toast
            // appears only after the progress dialog has gone.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resetPasswordFinish(result);
                }
            });
            progressDialog.dismiss();
        }
    };


}
