/*
 * Delivers sync-finished messages, on the Looper of the thread that built this Handler, to a
 * listener held only through a weak reference, so the handler does not keep it alive. Once the
 * listener is collected, messages are dropped. Other what codes go to Handler's default handling.
 */
package jp.qualevel.procguide.confit;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ConfitSyncCallbackHandler extends Handler {
	public interface OnConfitSyncFinishListener {
		public void onConfitSyncFinish(boolean success);
	}
	
	private WeakReference<OnConfitSyncFinishListener> _client;
	
	public ConfitSyncCallbackHandler(OnConfitSyncFinishListener listener) {
		super();
		_client = new WeakReference<OnConfitSyncFinishListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		// 1: 同期成功, 2: 同期失敗
		case 1:
			callback(true);
			break;
		case 2:
			callback(false);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	private void callback(boolean result) {
		OnConfitSyncFinishListener client = _client.get();
        if (client == null) return;
        
        client.onConfitSyncFinish(result);
	}
}
