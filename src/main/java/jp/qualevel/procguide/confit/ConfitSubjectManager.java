/*
 * Sends the user's locally changed subject bookmark and schedule statuses to the CONFiT server,
 * and fetches subject materials, abstract-certificate permission and abstract PDF URLs. sync()
 * calls sendSubjects for bookmarks and then for schedules. Each call reads unsynced rows from the
 * user database, posts them one at a time through sendSubject, saves the rows as sent and moves a
 * per-kind last-sync value in GlobalPreferences forward. A "2" reply ends that loop and makes
 * sync() ask ConfitSyncManager to refresh the status database. Every server call uses the token
 * read once in the constructor.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.model.Citation;
import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.FileCabinet;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfitSubjectManager {
	private Context _context;
	/**
	 * Assigned only in the constructor, so a token stored later is not seen by this instance. A
	 * null token makes sync() return false, and a null or empty one makes the materials methods
	 * return empty results.
	 */
	private String _token;

	// CONFiTお気に入り・スケジュール用の定数
	private static final String STATE = "state";
	/**
	 * Also set locally by sendSubject for any failed call, and sendSubjects skips rows that get
	 * it.
	 */
	private static final String STATE_ERROR = "0";
	private static final String STATE_SUCCESS = "1";
	/**
	 * A reply with this state stops sendSubjects, and sync() then refreshes the status database.
	 */
	private static final String STATE_SYNC = "2";
	private static final String UPDATED_AT = "updatedAt";
	/**
	 * Chooses the DAO list, send flag, parameter builder and preference key that a send uses.
	 */
	private enum StatusType {
		bookmark, schedule
	};

	public ConfitSubjectManager(Context context) {
		_context = context;

		// Tokenの取得
		_token = GlobalPreferences.getInstance(context).getAttribute(
				"user_token", null);
	}

	/**
	 * Both kinds are sent before either refresh runs, so schedules go out even when bookmarks
	 * report "2". Returns false only with no token or when a refresh throws JSONException; failed
	 * rows do not make it false.
	 */
	public boolean sync() {
		if (_token == null) {
			return false;
		}

		String state1 = sendSubjects(StatusType.bookmark);
		String state2 = sendSubjects(StatusType.schedule);

		if (STATE_SYNC.equals(state1)) {
			// データが更新されているので同期処理を行う
			ConfitSyncManager confitSyncManager = new ConfitSyncManager(_context);
			try {
				confitSyncManager.updateStatusDb(1);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
        }
		if (STATE_SYNC.equals(state2)) {
			// データが更新されているので同期処理を行う
			ConfitSyncManager confitSyncManager = new ConfitSyncManager(_context);
			try {
				confitSyncManager.updateStatusDb(2);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
		}

		return true;
	}

	// 手帳購読・スケジュール登録（追加・削除）処理
	private String sendSubjects(StatusType target) {

		// Returns STATE_SYNC as soon as one row's reply is "2", so the remaining rows wait for a
		// later run. Otherwise it returns STATE_SUCCESS, even if every row failed.
		SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		List<SubjectStatus> ss = null;
		if (target == StatusType.bookmark) {
			ss = dao.bookmarkNoSyncList();
		} else {
			ss = dao.scheduleNoSyncList();
		}

		for (SubjectStatus s : ss) {
			SendResult result = sendSubject(s, target);

			if (STATE_ERROR.equals(result.state)) {
				continue;
			}

			// フラグの付け替え
			if (target == StatusType.bookmark) {
				// The send flag is set and saved for any reply state but STATE_ERROR, so a failed
				// row stays in this list and is sent again on a later run.
				s.setBookmarkSendFlg(SubjectStatus.TRUE);
			} else {
				s.setScheduleSendFlg(SubjectStatus.TRUE);
			}
			dao.save(s);

			// 最終更新日を更新
			if (result.state.equals(STATE_SUCCESS)) {
				updateLastSync(target, result.updatedAt);
			} else if (result.state.equals(STATE_SYNC)) {
				return STATE_SYNC;
			}
		}

		return STATE_SUCCESS;
	}

	/**
	 * 手帳購読・スケジュール登録通信処理
	 *
	 * @param status
	 * @param target
	 */
	private SendResult sendSubject(SubjectStatus status, StatusType target) {
		// Passes the stored last-sync value for the kind, or "0" if none is stored. Any
		// JSONException, any status other than 200, and a 200 reply missing "state" or "updatedAt"
		// all end in a result with state "0" and a null updatedAt.
		try {
			GlobalPreferences pref = GlobalPreferences.getInstance(_context);
			ConfitParameter parameter;
			String lastUpadteKey;

			if (target == StatusType.bookmark) {
				lastUpadteKey = "subject_bookmark_last_sync";
				String lastUpdateKey = pref.getAttribute(lastUpadteKey, "0");
				parameter = ConfitParameterBuilder.getUpdateSubjectBookmarkParameter(_token,
						status, lastUpdateKey, AppSetting.confitEventCode());
			} else {
				lastUpadteKey = "subject_schedule_last_sync";
				String lastUpdateKey = pref.getAttribute(lastUpadteKey, "0");
				parameter = ConfitParameterBuilder.getUpdateSubjectScheduleParameter(_token, status,
						lastUpdateKey, AppSetting.confitEventCode());
			}

			// リクエスト送信 + レスポンス取得
			ConfitResult result = ConfitApi.post(parameter);

			if (result.getResponseCode() == 200) {
				// ResponseCode:200

				SendResult sResult = new SendResult();
				sResult.state = result.getData().getString(STATE);
				sResult.updatedAt = result.getData().getString(UPDATED_AT);
				return sResult;
			} else {
				// On 404, data_update_flg is set to "1" in preferences; the row still counts as
				// failed.
				if (result.getResponseCode() == 404) {
					// 404の場合
					pref.setAttribute("data_update_flg", "1");
				} else {
					// サーバーからの通信は失敗のため変更なし
					result.getResponseCode();
				}
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}

		// サーバーからの通信は失敗のため変更なし
		SendResult result = new SendResult();
		result.state = STATE_ERROR;
		return result;
	}

	/**
	 * Both values must be decimal integers within int range; otherwise Integer.parseInt throws
	 * NumberFormatException, which this class does not catch.
	 */
	private void updateLastSync(StatusType target, String updatedAt) {
		// 最終更新日の更新
		String lastUpadteKey;

		if (target == StatusType.bookmark) {
			lastUpadteKey = "subject_bookmark_last_sync";
		} else {
			lastUpadteKey = "subject_schedule_last_sync";
		}

		GlobalPreferences pref = GlobalPreferences.getInstance(_context);
		int lastSync = Integer.parseInt(pref.getAttribute(lastUpadteKey, "0"));
		int updateSync = Integer.parseInt(updatedAt);

		// Only a larger value is stored, so the setting never moves back. Example: with 120
		// stored, a reply of 110 leaves 120.
		if (updateSync > lastSync) {
			pref.setAttribute(lastUpadteKey, String.valueOf(updateSync));
		}
	}

	public final SubjectMaterials getMaterials(String subjectCode) {
		return getMaterials(subjectCode, false);
	}

	/**
	 * isCacheFirst chooses between ConfitApi.postFromCacheFirst and ConfitApi.cachedPost. A null
	 * or non-200 result gives an empty SubjectMaterials. A JSONException partway through keeps the
	 * items already added and skips the rest.
	 */
	private final SubjectMaterials getMaterials(String subjectCode, boolean isCacheFirst) {
		SubjectMaterials result = new SubjectMaterials();
		if (TextUtils.isEmpty(_token)) {
			return result;
		}

		ConfitParameter param = ConfitParameterBuilder.getSubjectMaterialsParameter(_token,
				AppSetting.confitEventCode(), subjectCode);
		ConfitResult confitResult = (isCacheFirst)
				? ConfitApi.postFromCacheFirst(param, _context)
				: ConfitApi.cachedPost(param, _context);
		if (confitResult != null
				&& confitResult.getResponseCode() == 200) {

			JSONObject data = confitResult.getData();
			try {
				// 概要の取得
				result.setInfo(data.getString("info"));

				// 資料の取得
				JSONArray jsonArr = data.getJSONArray("files");
				for (int i = 0; i < jsonArr.length(); i++) {
					FileCabinet fc = new FileCabinet();
					fc.setCode(jsonArr.getJSONObject(i).getString(
							"code"));
					fc.setTitle(jsonArr.getJSONObject(i).getString("title"));
					fc.setExplanation(jsonArr.getJSONObject(i).getString(
							"explanation"));
					fc.setType(jsonArr.getJSONObject(i).getString("type"));

					result.addFileCabinet(fc);
				}

				// 参考文献の取得
				jsonArr = data.getJSONArray("citations");
				for (int i = 0; i < jsonArr.length(); i++) {
					Citation citation = new Citation();
					citation.setTitle(jsonArr.getJSONObject(i).getString(
							"title"));
					citation.setUrl(jsonArr.getJSONObject(i).getString("url"));

					result.addCitation(citation);
				}
			} catch (JSONException e) {
				Logger.error("JSONException: " + e);
			}
		}

		return result;
	}

	public final SubjectMaterials getMaterialsFromCacheFirst(String subjectCode) {
		return getMaterials(subjectCode, true);
	}

	/**
	 * Reads only through ConfitApi.getFromCache. Unlike getMaterials, it does not read a file's
	 * "type".
	 */
	public SubjectMaterials getMaterialsFromCache(String subjectCode) {
		SubjectMaterials result = new SubjectMaterials();
		if (TextUtils.isEmpty(_token)) {
			return result;
		}

		ConfitParameter param = ConfitParameterBuilder.getSubjectMaterialsParameter(_token,
				AppSetting.confitEventCode(), subjectCode);

		ConfitResult confitResult = ConfitApi.getFromCache(param, _context);

		if (confitResult != null
				&& confitResult.getResponseCode() == 200) {

			JSONObject data = confitResult.getData();
			try {
				// 概要の取得
				result.setInfo(data.getString("info"));

				// 資料の取得
				JSONArray jsonArr = data.getJSONArray("files");
				for (int i = 0; i < jsonArr.length(); i++) {
					FileCabinet fc = new FileCabinet();
					fc.setCode(jsonArr.getJSONObject(i).getString(
							"code"));
					fc.setTitle(jsonArr.getJSONObject(i).getString("title"));
					fc.setExplanation(jsonArr.getJSONObject(i).getString(
							"explanation"));

					result.addFileCabinet(fc);
				}

				// 参考文献の取得
				jsonArr = data.getJSONArray("citations");
				for (int i = 0; i < jsonArr.length(); i++) {
					Citation citation = new Citation();
					citation.setTitle(jsonArr.getJSONObject(i).getString(
							"title"));
					citation.setUrl(jsonArr.getJSONObject(i).getString("url"));

					result.addCitation(citation);
				}
			} catch (JSONException e) {
				Logger.error("JSONException: " + e);
			}
		}

		return result;
	}

	/**
	 * 抄録証明書発行の権限があるかどうかを返す
	 */
	public boolean checkAbstractCertification() {
		try {
			ConfitParameter parameter = ConfitParameterBuilder.getAbstractCertificationParameter(_token,
					AppSetting.confitEventCode());
			ConfitResult result = ConfitApi.post(parameter);

			// 200以外のときはfalse
			if (result.getResponseCode() == 200) {
				// True only for a 200 reply whose state is "1"; every other reply gives false.
				return result.getData().getString(STATE)
						.equals(STATE_SUCCESS) ? true : false;
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}

		// 例外発生時false
		return false;
	}

	/**
	 * 抄録証明書発行回数の加算をする
	 */
	public boolean updateAbstractCertification() {
		try {
			ConfitParameter parameter = ConfitParameterBuilder.getUpdateAbstractCertificationParameter(_token,
					AppSetting.confitEventCode());
			ConfitResult result = ConfitApi.post(parameter);

			// 200以外のときはfalse
			if (result.getResponseCode() == 200) {
				// This reply counts as success only when its state is the string "OK", not
				// STATE_SUCCESS.
				return result.getData().getString(STATE).equals("OK");
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}

		// 例外発生時false
		return false;
	}

	/**
	 * 選択演題の抄録PDFファイルダウンロードのリクエストを送り、PDFファイルURLを取得する
	 *
	 * @param subjectCode
	 * @param isAbstract
	 */
	public String getPdfUrl(String subjectCode, String isAbstract) {
		// Stays "" for a non-200 reply, a state other than "1", or a JSONException.
		String result = "";

		try {
			// Only a default locale equal to Locale.JAPAN (ja_JP) gives "ja"; for example, plain
			// "ja" with no country gives "en".
			String lang = (Locale.JAPAN.equals(Locale.getDefault())) ? "ja"	: "en";
			// Only the exact string "true" gives "1"; null or "TRUE" gives "0".
			String isAbstractFlg = TextUtils.equals(isAbstract, "true") ? "1" : "0";

			ConfitParameter parameter = ConfitParameterBuilder.getPdfSubjectParameter(_token,
					AppSetting.confitEventCode(), subjectCode, lang, isAbstractFlg);
			ConfitResult postResult = ConfitApi.post(parameter);

			if (postResult.getResponseCode() == 200
					&& postResult.getData().getString(STATE).equals(STATE_SUCCESS)) {
				result = postResult.getData().getString("pdfUrl");
			}
		} catch (JSONException e) {
			Logger.error("JSONException: " + e);
		}

		return result;
	}

	/**
	 * Sends without the database refresh that sync() does, and the returned state is dropped.
	 */
	public void sendSubjectBookmark() {
		sendSubjects(StatusType.bookmark);
	}

	public void sendSubjectSchedule() {
		sendSubjects(StatusType.schedule);
	}

	/**
	 * updatedAt is null whenever state is STATE_ERROR.
	 */
	private static class SendResult {
		String state;
		String updatedAt;
	}
}
