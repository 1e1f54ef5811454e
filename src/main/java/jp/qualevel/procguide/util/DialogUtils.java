/*
 * Shows a password dialog for abstracts and, when the typed text equals
 * AppSetting.abstractPassword, records that in GlobalPreferences, starts the certification update
 * task for a logged-in account, and starts the task that fetches the schedule PDF URL for the
 * given date. Wrong or empty input only shows a centred toast.
 */
package jp.qualevel.procguide.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.task.GetMySchedulePdfUrl;
import jp.qualevel.procguide.task.UpdateAbstractCertification;

/**
 * ダイアログ表示のユーティリティクラスです。
 */
public final class DialogUtils {

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private DialogUtils() {
	}

	/**
	 * 抄録パスワードを入力させ、一致すればマイスケジュールPDFを表示します。
	 *
	 * @param activity アクティビティ
	 * @param date     PDFの日付（"yyyy/MM/dd"、空文字は全日程）
	 */
	public static void checkSummaryPassword(final Activity activity, final String date) {
		final EditText passwordEditText = new EditText(activity);
		// The password input type masks the typed characters.
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		new AlertDialog.Builder(activity)
				.setTitle(R.string.msg_inputpw_message)
				.setMessage(R.string.msg_inputpw)
				.setView(passwordEditText)
				.setPositiveButton(R.string.btn_authentication, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String password = passwordEditText.getText().toString();
						if (TextUtils.isEmpty(password)) {
							// The dialog has already closed when this listener runs, so the user
							// must reopen it to retry.
							showToast(activity, R.string.msg_inputpw_title);
						} else if (AppSetting.abstractPassword().equals(password)) {
							if (new ConfitAccountManager(activity).isLogin()) {
								// The certification update runs only when logged in; the
								// preference flag and PDF request follow either way.
								new UpdateAbstractCertification(activity.getApplicationContext()).execute();
							}
							// The flag is stored as the string "true" rather than a boolean value.
							GlobalPreferences.getInstance(activity).setAttribute("detail_password_configured", "true");
							new GetMySchedulePdfUrl(activity).execute(date);
						} else {
							// 「パスワードが間違っている」メッセージ
							showToast(activity, R.string.msg_errorpw);
						}
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}

	private static void showToast(final Activity activity, final int resId) {
		Toast toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
