/*
 * Fetches the user's message count from the server on a background thread and passes it to a
 * MessageCountHandler on the UI thread. The token is read from preferences at construction. The
 * execute parameters are not used. Any reply other than 200, or a reply without a readable
 * "count", yields 0.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.handler.MessageCountHandler;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

import org.json.JSONException;

public class ConfitMessageManager extends AsyncTask<Integer,Void,Integer> {

	private Context _context;
	private String _token;
	private MessageCountHandler _handler;

	public ConfitMessageManager(Context context, MessageCountHandler handler) {
    	_context = context;
    	_handler = handler;
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getMessageCountParameter(_token, AppSetting.confitEventCode()));
		int ret = 0;
		if(result.getResponseCode() == 200){
			try {
				ret = result.getData().getInt("count");
			} catch (JSONException e) {
				Log.d("JSONException", "ERROR:" + e);
			}
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// With a null handler the count is dropped.
		if(_handler != null){
			_handler.setMessageCount(result);
		}
	}

}
