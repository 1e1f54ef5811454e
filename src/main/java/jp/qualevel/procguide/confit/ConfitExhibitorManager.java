/*
 * Pushes exhibitor bookmark changes that are not yet synced to the server, one record at a time,
 * using the user token read from preferences at construction. sync() sends the pending list, and
 * when the server answers with the sync state it has ConfitSyncManager refresh the exhibitor
 * status database. Each post carries the last-sync timestamp stored in preferences, and each
 * successful reply moves that timestamp forward only when it is newer. A 404 reply sets the data
 * update flag, and a 401 reply clears the stored token.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/** 出展エリアお気に入り同期制御クラス */
public final class ConfitExhibitorManager {

	/**
	 * Keys read from the JSON data of a 200 response.
	 */
	private static final String STATE = "state";
	private static final String UPDATED_AT = "updatedAt";

	/**
	 * State codes in the server reply; "2" makes sync() refresh the exhibitor status database.
	 */
	private static final String STATE_ERROR = "0";
	private static final String STATE_SUCCESS = "1";
	private static final String STATE_SYNC = "2";

	private Context _context;
	private String _token;

	/**
	　* コンストラクタ
	　*
	　* @param context コンテキスト
	　*/
	public ConfitExhibitorManager(Context context){
		_context = context;
		// Read once here, so a token cleared later by a 401 reply does not change this instance's
		// copy.
		_token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
	}

	/**
	　* 同期処理
	　*
	　* @return 処理結果フラグ(true：成功、false：失敗)
	　*/
	public boolean sync() {
		// Without a token nothing is sent and sync reports failure.
		if(_token == null){
			return false;
		}
		String state = sendExhibitors();
		// sendExhibitors only returns the success or sync state, so a failed post still ends in
		// true here.
		if(STATE_SYNC.equals(state)){
			ConfitSyncManager sync = new ConfitSyncManager(this._context);
			try {
				int updatetype = 1;
				sync.updateExhibitorStatusDb(updatetype);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
		}
		return true;
	}

	/**
	　* お気に入り登録／解除内容をサーバーに送信
	　* @return 処理結果
	　*/
	private String sendExhibitors(){
		// Stays success unless a record gets the sync state, which stops the loop. Example:
		// records A, B and C; A succeeds with updatedAt "120", B gets "2", and C stays unsent
		// until the next call.
		String ret = STATE_SUCCESS;
		ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		List<ExhibitorStatus> list = dao.getNoSyncBookmarkList();
		for (ExhibitorStatus exhibitor : list) {
			SendResult result = sendExhibitor(exhibitor);
			// A record is marked as sent unless the post ends in the error state, so a failed post
			// is retried on the next sync.
			if(!result.state.equals(STATE_ERROR)){
				exhibitor.setBookmarkSendFlg(ExhibitorStatus.TRUE);
				dao.save(exhibitor);
			}
			if(result.state.equals(STATE_SUCCESS)){
				updateLastSync(result.updatedAt);
			}else if(result.state.equals(STATE_SYNC)){
				ret = STATE_SYNC;
				break;
			}
		}
		return ret;
	}

	/**
	 * お気に入り登録／解除をサーバーに送信
	 * @param status 送信内容
	 * @return 送信結果
	 */
	private SendResult sendExhibitor(ExhibitorStatus status){
		try {
			GlobalPreferences pref = GlobalPreferences.getInstance(_context);
			// "0" is used when no sync time has been stored yet.
			String lastSyncStr = pref.getAttribute("exhibitor_bookmark_last_sync", "0");
			ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUpdateExhibitorBookmarkParameter(_token, status, lastSyncStr, AppSetting.confitEventCode()));
			if(result.getResponseCode() == 200){
				SendResult ret = new SendResult();
				ret.state = result.getData().getString(STATE);
				ret.updatedAt = result.getData().getString(UPDATED_AT);
				return ret;
			}else if(result.getResponseCode() == 404){
				// Both 404 and 401 fall through to the error result below, so the record stays
				// unsent.
				pref.setAttribute("data_update_flg", "1");
			}else if(result.getResponseCode() == 401){
				pref.setAttribute("user_token", null);
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		// Reached for any code other than 200, 404 or 401, and after a JSON parse failure.
		SendResult ret = new SendResult();
		ret.state = STATE_ERROR;
		return ret;
	}

	private static class SendResult {
		String state;
		String updatedAt;
	}

	/** 最終お気に入り送信日時を更新 */
	private void updateLastSync(String updateAt){
		GlobalPreferences pref = GlobalPreferences.getInstance(_context);
		// Example: stored "100" and updateAt "150" store "150", while updateAt "90" keeps "100".
		int lastSyncInt = Integer.parseInt(pref.getAttribute("exhibitor_bookmark_last_sync", "0"));
		int updateAtInt = Integer.parseInt(updateAt);
		if(updateAtInt > lastSyncInt){
			pref.setAttribute("exhibitor_bookmark_last_sync", String.valueOf(updateAtInt));
		}
	}

	/** お気に入りの同期 */
	public void sendExhibitorBookmark(){
		// Unlike sync(), this skips the token check and the database refresh on the sync state.
		sendExhibitors();
	}

}
