/*
 * Pushes locally changed session bookmark and schedule flags to the Confit server. sendSessions
 * walks the unsynced rows from SessionStatusDao, posts each one through sendSession, marks
 * accepted rows as sent and raises the stored last-sync value. sync runs bookmarks and then
 * schedules; when either reply returns state 2, it has ConfitSyncManager update the status
 * database. The token is read once, in the constructor.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public class ConfitSessionManager {
	private enum StatusType {
		bookmark, schedule
	}

	private static final String STATE = "state";
	private static final String UPDATED_AT = "updatedAt";

	/**
	 * State values: "2" makes sync call ConfitSyncManager, "1" raises the last-sync preference,
	 * and "0" marks a failed request, a value that sendSession sets locally.
	 */
	private static final String STATE_SYNC = "2";
	private static final String STATE_SUCCESS = "1";
	private static final String STATE_ERROR = "0";


	private String _token;
	private Context _context;


	public ConfitSessionManager(Context context) {
		this._context = context;
		this._token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);

	}

	public boolean sync() {
		// Only a null token stops the sync; an empty token still reaches the requests.
		if (_token == null) {
			return false;
		}

		// Both lists are sent before either database update, so schedules are still sent when the
		// bookmark reply returned 2.
		String tmpBookmark = sendSessions(StatusType.bookmark);
		String tmpSchedule = sendSessions(StatusType.schedule);

		if (STATE_SYNC.equals(tmpBookmark)) {

			ConfitSyncManager syncManager = new ConfitSyncManager(_context);
			try {
				// 1 follows a bookmark state 2 and 2 follows a schedule state 2. A JSON error here
				// returns false before the schedule check runs.
				syncManager.updateStatusDb(1);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
		}



		if (STATE_SYNC.equals(tmpSchedule)) {

			ConfitSyncManager syncManager = new ConfitSyncManager(_context);
			try {
				syncManager.updateStatusDb(2);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
		}
		return true;
	}

	private String sendSessions(StatusType statusType) {
		SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		List<SessionStatus> notSyncList = statusType == StatusType.bookmark ? dao.bookmark_no_sync_list() : dao.schedule_no_sync_list();
		for (SessionStatus status : notSyncList) {
			SendResult result = sendSession(status, statusType);
			if (STATE_ERROR.equals(result.state)) {
				continue;
			}
			if (statusType == StatusType.bookmark) {
				// The send flag is set and saved only when the request did not fail, so a failed
				// item stays in this list and is retried on a later call.
				status.setBookmarkSendFlg(SubjectStatus.TRUE);
			} else {
				status.setScheduleSendFlg(SubjectStatus.TRUE);
			}
			dao.save(status);

			// State 1 raises the last-sync value and moves on. State 2 returns at once, leaving
			// later rows unsent until the next call. Any other state moves on with the row still
			// marked as sent.
			if (result.state.equals("1")) {
				updateLastSync(statusType, result.updatedAt);
				continue;
			} else if (result.state.equals("2")) {
				return STATE_SYNC;
			}
		}
		return STATE_SUCCESS;
	}

	private SendResult sendSession(SessionStatus status, StatusType statusType) {
		try {
			GlobalPreferences globalPreferences = GlobalPreferences.getInstance(_context);
			ConfitParameter parameters = statusType == StatusType.bookmark ? ConfitParameterBuilder.getUpdateSessionBookmarkParameter(
					_token, status, _context) : ConfitParameterBuilder.getUpdateSessionScheduleParameter(_token, status, _context);
			ConfitResult result = ConfitApi.post(parameters);

			// Only HTTP 200 yields a real result. A 404 also sets data_update_flg to "1". Every
			// other status, like a JSON error, falls through to a state "0" result whose updatedAt
			// is null.
			if (result.getResponseCode() == 200) {
				SendResult sendResult = new SendResult();
				sendResult.state = result.getData().getString(STATE);
				sendResult.updatedAt = result.getData().getString(UPDATED_AT);
				return sendResult;
			} else if (result.getResponseCode() == 404) {
				globalPreferences.setAttribute("data_update_flg", "1");
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}

		SendResult sendResult = new SendResult();
		sendResult.state = STATE_ERROR;
		return sendResult;
	}

	private void updateLastSync(StatusType statusType, String newLastSync) {
		String key = statusType == StatusType.bookmark ? "subject_bookmark_last_sync"
				: "subject_schedule_last_sync";
		GlobalPreferences globalPreferences = GlobalPreferences.getInstance(_context);
		String cachedLastSync = globalPreferences.getAttribute(key, "0");
		// Keeps the larger value: with 120 cached, a new 150 is stored, while a new 100 leaves
		// 120. A non-numeric value makes Integer.parseInt throw, and nothing here catches it.
		int cache = Integer.parseInt(cachedLastSync);
		int current = Integer.parseInt(newLastSync);
		if (current > cache) {
			globalPreferences.setAttribute(key, String.valueOf(current));
		}
	}

	/**
	 * Sends only and discards the returned state, so unlike sync it never calls ConfitSyncManager.
	 */
	public void sendSessionBookmark() {
		sendSessions(StatusType.bookmark);
	}

	public void sendSessionSchedule() {
		sendSessions(StatusType.schedule);
	}

	private static class SendResult {
		String state;
		String updatedAt;
	}

}
