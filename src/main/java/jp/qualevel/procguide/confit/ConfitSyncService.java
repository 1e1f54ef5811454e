/*
 * Android service that runs the Confit sync on a background HandlerThread. Each start command
 * posts a message, and the handler runs the sync, reports OK or error to an optional callback
 * Handler, and stops the service for that start id. When any start carried the show-result extra,
 * onDestroy shows a toast for the last result; it then quits the looper in every case. Clients
 * bind to get the instance and register the callback handler.
 */
package jp.qualevel.procguide.confit;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

public class ConfitSyncService extends Service {

    /**
     * Message codes sent to the callback handler. FINISH is sent when the result is OK, and ERROR
     * for a network error or any other failure.
     */
    public final static int MSG_SYNC_FINISH = 1;
    public final static int MSG_SYNC_ERROR = 2;

    private ServiceHandler _serviceHandler;
    private Looper _serviceLooper;

    private IBinder _binder = new ConfitSyncBinder();

    private Handler _callbackHandler;

    private SyncState _syncResult;
    /**
     * Set by any start that carries booleanSHOW_SYNC_RESULT and cleared only in onDestroy, so a
     * single such request makes the final toast appear.
     */
    private boolean _showSyncResult;

    @Override
    public void onCreate() {
        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("ConfitSyncThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        _serviceLooper = thread.getLooper();
        _serviceHandler = new ServiceHandler(_serviceLooper, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // arg1 carries startId, so the handler's stopSelf(startId) stops the service only if no
        // later start is pending.
        Message msg = _serviceHandler.obtainMessage();
        msg.arg1 = startId;
        _serviceHandler.sendMessage(msg);

        if (intent != null && intent.getBooleanExtra("booleanSHOW_SYNC_RESULT", false)) {
            _showSyncResult = true;
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public void onDestroy() {
        // The toast reflects the latest sync result. A null result, meaning no sync finished,
        // falls through to the failure message.
        if (_showSyncResult) {
            if (_syncResult == SyncState.OK) {
                Toast.makeText(this, R.string.msg_synchronous_ok, Toast.LENGTH_SHORT).show();

            } else if (_syncResult == SyncState.NetworkError) {
                Toast.makeText(this, R.string.msg_not_connected, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.msg_synchronous_ng, Toast.LENGTH_SHORT).show();
            }
        }
        _showSyncResult = false;
        _serviceLooper.quit();
    }

    public void setCallbackHandler(final Handler handler) {

        _callbackHandler = handler;
    }

    /**
     * Holds the service through a WeakReference, so a queued message does not keep a destroyed
     * service alive; a cleared reference makes the message a no-op.
     */
    private static final class ServiceHandler extends Handler {
        private final WeakReference<ConfitSyncService> _service;

        public ServiceHandler(final Looper looper, final ConfitSyncService service) {
            super(looper);
            _service = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(final Message msg) {
            ConfitSyncService service = _service.get();

            if (service == null) {
                return;
            }
            synchronized (service) {
                service._syncResult = sync(service);
            }

            // コールバック先があれば同期結果を通知する
            if (service._callbackHandler != null) {
                if (service._syncResult == SyncState.OK) {
                    service._callbackHandler.sendEmptyMessage(MSG_SYNC_FINISH);
                } else {
                    service._callbackHandler.sendEmptyMessage(MSG_SYNC_ERROR);
                }
            }

            // the job is finished.
            service.stopSelf(msg.arg1);
        }

        private SyncState sync(final ConfitSyncService service) {
            // With login disabled, OK is returned without contacting the server.
            if (!AppSetting.appUseLogin()) {
                return SyncState.OK;
            }
            if (!DeviceUtils.isNetWorkConnected(service)) {
                return SyncState.NetworkError;
            }

            return (new ConfitSyncManager(service).sync() ? SyncState.OK : SyncState.Error);
        }
    }

    private enum SyncState {
        OK,
        NetworkError,
        Error
    }

    public class ConfitSyncBinder extends Binder {
        public ConfitSyncService getService() {
            return ConfitSyncService.this;
        }
    }
}
