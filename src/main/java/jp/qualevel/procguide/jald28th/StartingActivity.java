/*
 * Splash screen that, on every resume, prepares the databases in a background task: setDatabase on
 * DatabaseOpenHelper, then opening and closing the user database once. If any exception occurs, it
 * is reported and an error dialog is shown whose OK button closes the screen. On success, the
 * display language preference is filled in if empty, TopMenuActivity is started, and the splash
 * screen finishes.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import java.util.Locale;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * 
 * スプラッシュ処理
 * 
 */
public final class StartingActivity extends Activity {

	/**
	 * DBヘルパー
	 */
	private DatabaseOpenHelper _dbHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.starting);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new task is created on each resume because an AsyncTask instance can be executed only
		// once.
		CopyDatabaseTask copyTask = new CopyDatabaseTask();
		copyTask.execute();
	}

	/**
	 * 表示言語設定機能
	 */
	public void setDisplayLang() {
		// グローバルプリファレンスを読み込み
		GlobalPreferences gp = GlobalPreferences
				.getInstance(getApplicationContext());

		// 未設定の場合のみ端末のロケールから設定する
		if (TextUtils.isEmpty(gp.getAttribute("display_lang"))) {

			// Locale.equals compares language, country and variant, so "ja" and "ja_JP" both match
			// here, but other Japanese variants fall through to "en".
			if (Locale.getDefault().equals(Locale.JAPANESE)
					|| Locale.getDefault().equals(Locale.JAPAN)) {
				// 日本の場合　日本語設定
				gp.setAttribute("display_lang", "ja");
			} else {
				gp.setAttribute("display_lang", "en");
			}
		}
	}

	/**
	 * DB初期化タスク
	 */
	private class CopyDatabaseTask extends AsyncTask<Object, Integer, String> {

		/**
		 * This flag is set on the worker thread and read in onPostExecute on the UI thread.
		 */
		private Boolean exceptionFlg = false;

		@Override
		protected String doInBackground(Object[] dbDatas) {
			try {
				_dbHelper = new DatabaseOpenHelper(StartingActivity.this);
				_dbHelper.setDatabase();
				// Opening a readable database makes the helper create or upgrade the user
				// database, and it is closed straight away.
				new UserDatabaseOpenHelper(StartingActivity.this)
						.getReadableDatabase().close();
			} catch (Exception e) {
				CrashReport.notify(e);
				exceptionFlg = true;
			}
			return "updateStatus";
		}

		@Override
		protected void onPostExecute(String result) {

			// 想定外の例外発生時
			if (exceptionFlg) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StartingActivity.this);
				builder.setTitle(R.string.label_error_dbinit);
				builder.setMessage(R.string.msg_error_dbinit);
				builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the dialog ends the splash screen without moving to the top
						// menu.
						finish();
					}
				});
				builder.create();
				builder.show();
			} else {

				// インテントの作成
				Intent intent = new Intent(StartingActivity.this,
						TopMenuActivity.class);
				// Setting DisplayLang
				setDisplayLang();
				// インテントの呼び出し
				startActivity(intent);
				/**
				 * 現在表示されている画面遷移を終了
				 */
				finish();
			}
		}

	}
}
