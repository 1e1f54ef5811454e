/*
 * On each start command, registers the device for push. RegisterTask gets an InstanceID token and
 * its endpoint on a background thread, stores both in SharedPreferences and GlobalPreferences, and
 * then sends the endpoint through ConfitAccountManager. The service accepts no binding and returns
 * START_STICKY.
 */
package jp.qualevel.procguide.jald28th.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.iid.InstanceID;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Push News 受信サービス
 * 起動時に端末を登録し、エンドポイントをサーバへ通知する（停止は SettingActivity の NotificationStopTask）
 */
public class MessageReceivingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new RegisterTask().execute();
		// START_STICKY asks the system to recreate the service after it is killed, and that runs
		// registration again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	/**
	 * トークン・エンドポイントの保存と通知（失敗時は ConfitAccountManager がキューに保存）
	 */
	private class RegisterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Context context = getApplicationContext();
			InstanceID instanceID = InstanceID.getInstance(context);
			String token = instanceID.getToken();

			SharedPreferences.Editor editor = context.getSharedPreferences(
					"com.google.android.c2dm", Context.MODE_PRIVATE).edit();
			editor.putString("gcm_token_key", token);
			// commit writes synchronously, which happens here on the background thread.
			editor.commit();

			GlobalPreferences gp = GlobalPreferences.getInstance(context);
			gp.setAttribute("gcm_token_key", token);
			gp.setAttribute("gcm_EndpointArn", instanceID.getEndpoint(token));
			gp.setAttribute("endpointArn_flg", "1");

			// エンドポイントは生成時に読まれるため、保存後に生成する
			new ConfitAccountManager(context).UpdateEndoindARN("1");
			return null;
		}
	}
}
