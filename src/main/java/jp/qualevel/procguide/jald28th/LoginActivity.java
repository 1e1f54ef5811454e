/*
 * Login screen with two modes chosen by AppSetting.appUseParticipant(): participant mode hides the
 * social and account-creation buttons and may offer a member web login, and the other mode wires
 * them up. A login from the button or the keyboard's Go action validates the fields, hides the
 * keyboard and runs LoginTask. LoginTask calls the matching login API in the background, and on
 * success fills local status data, the calendar, scheduled session materials and exhibitor status.
 * loginFinish then starts the sync service and closes the screen, or shows a failure dialog.
 * onResume closes the screen whenever the account manager reports a logged-in state.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.task.UpdateAbstractCertification;
import jp.qualevel.procguide.ui.SizeChangeListeningLinearLayout;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public final class LoginActivity extends CommonLeftMenuActivity implements
		View.OnClickListener {
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(AppSetting.appUseParticipant()){
			setActionBar(getString(R.string.dashboard_menu_weblogin), 0);
		}else{
			setActionBar(getString(R.string.label_login), 0);
		}
		getLayoutInflater().inflate(R.layout.login, frameLayout);

		// Edit Text Confarmation
		EditText email = (EditText) findViewById(R.id.email_input);

		// Click Event of Buttons
		Button loginBtn = (Button) findViewById(R.id.login_button);
		loginBtn.setOnClickListener(this);
		// The terms button appears only when the terms URL resource is non-empty; otherwise it is
		// hidden and gets no listener.
		if(!TextUtils.isEmpty(getString(R.string.app_terms_url))){
			findViewById(R.id.terms_button).setOnClickListener(this);
		}else{
			findViewById(R.id.terms_button).setVisibility(View.GONE);
		}
		findViewById(R.id.foreget_password_button).setOnClickListener(this);
		
		//参加者アカウントによりログイン画面の違いを吸収する
		if(AppSetting.appUseParticipant()){
			Button facebookLogin = (Button) findViewById(R.id.facebook_login_button);
			Button createAccount = (Button) findViewById(R.id.create_account_button);
			facebookLogin.setVisibility(View.GONE);
			createAccount.setVisibility(View.GONE);
			
			//メンバーログインが有効な場合のみ表示
			if(AppSetting.appUseMemberLogin()){
				Button memberLogin = (Button) findViewById(R.id.member_login_button);
				memberLogin.setVisibility(View.VISIBLE);
				memberLogin.setOnClickListener(this);
				findViewById(R.id.member_login_line).setVisibility(View.VISIBLE);
				findViewById(R.id.member_login_info).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.participant_logininfo).setVisibility(View.VISIBLE);
			findViewById(R.id.participant_loginmsg).setVisibility(View.VISIBLE);
			findViewById(R.id.unregisterd_account).setVisibility(View.GONE);
			
			loginBtn.setText(R.string.label_participant_login);
			
			TextView resetPasswordInfo = (TextView) findViewById(R.id.resetpassword_info);
			resetPasswordInfo.setText(R.string.msg_resetpassword_info);
			email.setHint(getText(R.string.label_participant_loginid));
		} else {
			findViewById(R.id.facebook_login_button).setOnClickListener(this);
			findViewById(R.id.create_account_button).setOnClickListener(this);
			TextView resetPasswordInfo = (TextView) findViewById(R.id.resetpassword_info);
			resetPasswordInfo.setText(R.string.label_forgetpassword);
		}

		// The prompt toast needs only the presence of the "strLOGIN_OPARATION" extra, not its
		// value, and is never shown in participant mode.
		if(getIntent().hasExtra("strLOGIN_OPARATION") && !AppSetting.appUseParticipant()){
			Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.msg_prompt_login), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, -200);
			toast.show();
		}

		// "Cancel" button
		findViewById(R.id.cancel_button).setOnClickListener(this);

		EditText password = (EditText) findViewById(R.id.password_input);
		// The Go key runs the same login as the button; true is returned only for Go, so other
		// editor actions keep their default handling.
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean isGo = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					isGo = true;
					login();
				}
				return isGo;
			}
		});

		SizeChangeListeningLinearLayout changeLayout = (SizeChangeListeningLinearLayout) findViewById(R.id.all_content);
		changeLayout
				.setOnSizeChangedListener(new SizeChangeListeningLinearLayout.OnSizeChagedListener() {
					@Override
					public void onSizeChanged(int w, int h, int oldw, int oldh) {

						// When either field has focus and the layout gets shorter (oldh > h), the
						// bottom menu is moved from the outer layout into the inner login content.
						if ((findViewById(R.id.email_input).hasFocus() || findViewById(
								R.id.password_input).hasFocus())
								&& oldh > h) {
							// The move is posted so the view tree is not changed inside the
							// size-change callback itself.
							findViewById(R.id.all_content).post(new Runnable() {
										@Override
										public void run() {
											ViewGroup bottomMenu = (ViewGroup) findViewById(R.id.bottom_menu);
											ViewGroup allContent = (ViewGroup) findViewById(R.id.all_content);
											allContent.removeViewInLayout(bottomMenu);
											ViewGroup contentInner = (ViewGroup) findViewById(R.id.login_content_inner);
											contentInner.addView(bottomMenu);
											findViewById(R.id.login_content).requestLayout();
										}
									});
							((SizeChangeListeningLinearLayout) findViewById(R.id.all_content)).removeOnSizeChangedListener();
						}
					}
				});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Checked on every resume, so the screen closes itself once a login is recorded, including
		// one made on another screen.
		ConfitAccountManager mgr = new ConfitAccountManager(this);
		if (mgr.isLogin()) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		// Cancel button
		if (v.getId() == R.id.cancel_button) {
			finish();
			return;
		}
		// Every other button needs a connection, even those that only open another screen.
		if (!DeviceUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, getString(R.string.msg_not_connected),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = null;
		// WebLoginActivity receives intLOGIN_TYPE 1 from the social button, 0 from account
		// creation and 2 from member login.
		switch (v.getId()) {
		case R.id.facebook_login_button:
			startActivity(new Intent(this, WebLoginActivity.class)
					.putExtra("intLOGIN_TYPE", 1));
			break;
		case R.id.create_account_button:
			startActivity(new Intent(this, WebLoginActivity.class).putExtra(
					"intLOGIN_TYPE", 0));
			break;
		case R.id.foreget_password_button:
			intent = new Intent(this, ResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_button:
			login();
			break;
		case R.id.terms_button:
			// The terms URL resource is a format string filled in with the server root.
			String terms_url = getString(R.string.app_terms_url, AppSetting.confitServerRoot());
			Uri uri = Uri.parse(terms_url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			sendScreen(getString(R.string.TermsIntent));		
			break;
		case R.id.member_login_button:
			startActivity(new Intent(this, WebLoginActivity.class).putExtra(
					"intLOGIN_TYPE", 2));
			break;
		}		
	}
	
	//ログイン処理の共通化
	private void login(){
		EditText login_id, password;

		login_id = (EditText) findViewById(R.id.email_input);
		password = (EditText) findViewById(R.id.password_input);

		String email_cnvt = login_id.getText().toString();
		String pass_cnvt = password.getText().toString();

		// validate returns null when the input may be sent; any message is shown in a dialog and
		// no task starts.
		String validation = validate(email_cnvt, pass_cnvt);

		// Validation check
		if (validation != null) {
			new AlertDialog.Builder(this)
					.setMessage(validation)
					.setPositiveButton(android.R.string.ok, null).show();
			return;
		}
		// Hide input keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		if (imm != null && currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		// The credentials are read on the UI thread and carried to the background task in a
		// LoginInfo.
		new LoginTask().execute(new LoginInfo(email_cnvt, pass_cnvt));
	}
	
	private void loginFinish(boolean logined){
		if (logined) {
			// In non-participant mode the certification update runs only when the stored
			// "detail_password_configured" value is exactly "true".
			if (!AppSetting.appUseParticipant()) {
				GlobalPreferences   preferences     = GlobalPreferences.getInstance(this);
				String              useDetailPasswd = preferences.getAttribute("detail_password_configured");
        		if (TextUtils.equals(useDetailPasswd, "true")) {
        			new UpdateAbstractCertification(getApplicationContext()).execute();
        		}
        	}
			startService(new Intent(LoginActivity.this, ConfitSyncService.class));
			finish();
		} else {
			// On failure the screen stays open so the user can retry.
			new AlertDialog.Builder(LoginActivity.this)
					.setMessage(R.string.msg_failed_login)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/**
	 * Returns the connection message alone when offline, otherwise joins the missing-field
	 * messages. E.g. both fields empty gives the login-id or email message, a newline and the
	 * password message; only the password empty gives "\n" plus its message, trimmed to that
	 * message; neither empty returns null.
	 */
	private String validate(String email, String pass) {

		StringBuilder builder = new StringBuilder();
		boolean hasError = false;

		if (!DeviceUtils.isNetWorkConnected(this)) {
			return getString(R.string.msg_not_connected);
		}
		if (TextUtils.isEmpty(email)) {
			hasError = true;
			if(AppSetting.appUseParticipant()){
				builder.append(getString(R.string.msg_loginid_input));
			}else{
				builder.append(getString(R.string.msg_email_input));
			}			
		}
		builder.append("\n");
		if (TextUtils.isEmpty(pass)) {
			hasError = true;
			builder.append(getString(R.string.msg_inputpw_title));
		}
		return hasError ? builder.toString().trim() : null;
	}

	private static class LoginInfo {
		final String email;
		final String password;

		LoginInfo(String email, String password) {
			this.email = email;
			this.password = password;
		}
	}

	/**
	 * Runs the network login and the first sync off the UI thread behind a progress dialog, then
	 * passes the result to loginFinish on the UI thread.
	 */
	private class LoginTask extends AsyncTask<LoginInfo, Void, Boolean> {

		private ProgressDialog progressDialog;

		protected void onPreExecute() {

			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setMessage(getString(R.string.label_transmitting));
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected Boolean doInBackground(LoginInfo...info) {
			// Called without a LoginInfo, the task reports failure and the failed-login dialog
			// appears.
			if (info.length == 0) {
				return false;
			}
			LoginInfo arg = info[0];
			ConfitAccountManager confitManager = new ConfitAccountManager(
					LoginActivity.this);

			boolean success = false;
			//参加者アカウントとメンバーアカウントでログインAPIを変える
			if(AppSetting.appUseParticipant()){
				success = confitManager.particLogin(arg.email, arg.password);
			}else{
				success = confitManager.login(arg.email, arg.password);			
			}
			//ログイン時にエンドポイントの状態を初期化
			confitManager.UpdateEndoindARN("1");
			
			if (success) {
				// 同期処理
				ConfitSyncManager manager = new ConfitSyncManager(
						getApplicationContext());
				try {
					
					// updateStatusDb(1) runs only when the like button is enabled;
					// updateStatusDb(2) runs on every successful login.
					if(AppSetting.showLikeButton()){
						manager.updateStatusDb(1);
					}
					manager.updateStatusDb(2);
					manager.syncCalendar();					
					SubjectStatusDao statusDao = new SubjectStatusDao(LoginActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
					//スケジュール済みのセッションの資料を取得
					List<SubjectStatus> subjectList = statusDao.scheduleList();
					// Materials are fetched only for rows whose schedule flag equals
					// SubjectStatus.TRUE, with a new ConfitSubjectManager for each such row.
					for(SubjectStatus subject : subjectList){
						if (subject.getScheduleFlg() == SubjectStatus.TRUE) {							
							ConfitSubjectManager materialsMgr = new ConfitSubjectManager(	LoginActivity.this);			
							materialsMgr
								.getMaterialsFromCacheFirst(subject.getSubjectCode());
						}
					}
					//スケジュール済みのブースの情報をローカルに持つ
					manager.updateExhibitorStatusDb(1);
						
				} catch (JSONException e) {
					// A JSONException anywhere in the sync turns a successful login call into a
					// failure, so the user sees the failed-login dialog.
					CrashReport.notify(e);
					Logger.error("ERROR: " +e);
					success = false;
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			loginFinish(success);
		}
	}
}
