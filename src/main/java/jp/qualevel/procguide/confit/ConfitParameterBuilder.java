/*
 * Builds the request objects for Confit server calls: each static builder creates a new
 * ConfitParameter, sets an action name and puts form fields under the key strings held in the
 * constants below. The builders share no state. The two session update builders are the exception:
 * they read their lastSync value from GlobalPreferences, which ConfitSessionManager raises after
 * each accepted update. The managers in this package pass the built parameters to ConfitApi.post.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

public final class ConfitParameterBuilder {
	/**
	 * LOGIN, PARTICIPANT_LOGIN, RESET_PASSWORD, USER_DATA, BOOKMARK_LIST and SCHEDULE_LIST are
	 * action names given to setAction. The other constants in this first block are field keys or
	 * field values.
	 */
	private static final String LOGIN = "login";
	private static final String PARTICIPANT_LOGIN = "participant_login";
	private static final String RESET_PASSWORD = "forgotpw";
	private static final String USER_DATA = "user_data";
	private static final String USER_TOKEN = "token";
	private static final String EMAIL = "email";
	private static final String LOGIN_NAME = "loginName";
	private static final String PASSWORD = "password";
	private static final String BOOKMARK_LIST = "bk_list";
	/**
	 * These are the values sent under the state key: "1" adds an item and "0" removes it. The
	 * schedule pair below uses the same two strings.
	 */
	private static final String BOOKMARK_ADD = "1";
	private static final String BOOKMARK_REMOVE = "0";
	private static final String SCHEDULE_LIST = "entry_list";
	private static final String SCHEDULE_ADD = "1";
	private static final String SCHEDULE_REMOVE = "0";
	/**
	 * EVENT_CODE, SUBJECT_CODE and SUBJECT_MATERIAL are public, so code outside this class can
	 * reuse the same key and action strings.
	 */
	public static final String EVENT_CODE = "eventCode";
	private static final String SESSION_CODE = "sessionCode";
	public static final String SUBJECT_CODE = "subjectCode";
	private static final String STATE = "state";
	private static final String LAST_SYNC = "lastSync";
	private static final String EXHIBITOR_CODE = "exhibitorCode";
	private static final String COMMENT_ID = "commentID";
	private static final String DATE = "date";
	/**
	 * There are two locale keys. strLocale is used by password reset, exhibitor matching and both
	 * PDF builders, while the user data request sends its locale under the locale key instead.
	 */
	private static final String LOCALE = "strLocale";
	private static final String AUTHENTICATION = "authentication";

	/**
	 * From here down, each constant is an action name, except USER_LOCALE, MESSAGE, ENDPOINT and
	 * ENABLEFLG, which are field keys.
	 */
	private static final String USER_LOCALE = "locale";
	private static final String MESSAGE = "message";
	private static final String UPDATE_SUBJECT_BOOKMARK = "update_subject_bookmark";
	private static final String UPDATE_SUBJECT_SCHEDULE = "update_subject_entry";
	private static final String UPDATE_ALL_SUBJECT_BOOKMARK = "update_all_subject_bookmark";
	private static final String UPDATE_ALL_SUBJECT_SCHEDULE = "update_all_subject_entry";
	private static final String UPDATE_EXHIBITOR_BOOKMARK = "update_exhibitor_bookmark";
	private static final String POST_SUBJECT_COMMENT = "post_subject_comment";
	private static final String POST_DELETE_SUBJECT_COMMENT = "delete_subject_comment";
	public static final String SUBJECT_MATERIAL = "subject_materials";
	private static final String EXHIBITOR_BOOKMARK_LIST = "exhibitor_bookmarks";
	private static final String EXHIBITOR_MATCHING_FLG = "exhibitor_matching";
	private static final String PROFILE_EXIST = "profile_exist";
	private static final String AUTHOR_SCHEDULE = "author";
	private static final String MESSAGE_COUNT = "not_read_message_count";
	private static final String ENDPOINT = "endPoint";
	private static final String ENABLEFLG = "enableFlg";
	private static final String IS_SUMMARY_AUTH = "is_summary_auth";
	private static final String UPDATE_SUMMARY_AUTH = "update_summary_auth";
	private static final String PDF_SUBJECT = "pdf_subject";
	private static final String PDF_MYSCHEDULE = "pdf_myschedule";
	private static final String PUB_PDF_SUBJECT = "pub_pdf_subject";
	private static final String MEMBER_SYSTEM_AUTH = "member_system_auth";

	private static final String UPDATE_USER_ENDPOINT = "update_user_endpoint";

	/**
	 * The constructor is private, so the class is only used through its static builders.
	 */
	private ConfitParameterBuilder() {
	}

	/**
	 * Sends a session-wide bookmark change under update_all_subject_bookmark, keyed by the
	 * session's seminar code. The state is "1" only when the bookmark flag equals
	 * SessionStatus.TRUE; any other value, including null, sends "0". lastSync is read from the
	 * subject_bookmark_last_sync preference and is "0" when nothing is stored yet. The event code
	 * comes from AppSetting, not from a parameter.
	 */
	public static ConfitParameter getUpdateSessionBookmarkParameter(String userToken, SessionStatus status, Context context) {
		String state = SessionStatus.TRUE.equals(status.getBookmarkFlg()) ? BOOKMARK_ADD : BOOKMARK_REMOVE;
		String lastSync = GlobalPreferences.getInstance(context).getAttribute("subject_bookmark_last_sync", "0");
		ConfitParameter result = new ConfitParameter();
		result.setAction(UPDATE_ALL_SUBJECT_BOOKMARK);
		result.put(USER_TOKEN, userToken)
				.put(SESSION_CODE, status.getSeminarCode())
				.put(EVENT_CODE, AppSetting.confitEventCode())
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return result;
	}

	/**
	 * Per-subject counterpart of the session bookmark builder. Here the caller supplies lastSync
	 * and the event code, and the state is "1" for SubjectStatus.TRUE and "0" for anything else.
	 */
	public static ConfitParameter getUpdateSubjectBookmarkParameter(String userToken, SubjectStatus status, String lastSync, String eventCode) {
		String state = SubjectStatus.TRUE.equals(status.getBookmarkFlg()) ? BOOKMARK_ADD : BOOKMARK_REMOVE;
		ConfitParameter result = new ConfitParameter();
		result.setAction(UPDATE_SUBJECT_BOOKMARK);
		result.put(USER_TOKEN, userToken)
				.put(SUBJECT_CODE, status.getSubjectCode())
				.put(EVENT_CODE, eventCode)
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return result;
	}

	/**
	 * Read-only request: it sends only the token and event code, with no state or lastSync.
	 */
	public static ConfitParameter getBookmarkListParameter(String userToken, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(BOOKMARK_LIST);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode);
		return result;
	}

	/**
	 * Schedule counterpart of the session bookmark builder, with the same fields and defaults. The
	 * state follows the schedule flag, and lastSync comes from subject_schedule_last_sync.
	 */
	public static ConfitParameter getUpdateSessionScheduleParameter(String userToken, SessionStatus status, Context context) {
		String state = SessionStatus.TRUE.equals(status.getScheduleFlg()) ? SCHEDULE_ADD : SCHEDULE_REMOVE;
		String lastSync = GlobalPreferences.getInstance(context).getAttribute("subject_schedule_last_sync", "0");
		ConfitParameter result = new ConfitParameter();
		result.setAction(UPDATE_ALL_SUBJECT_SCHEDULE);
		result.put(USER_TOKEN, userToken)
				.put(SESSION_CODE, status.getSeminarCode())
				.put(EVENT_CODE, AppSetting.confitEventCode())
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return result;
	}

	/**
	 * Same shape as the subject bookmark builder, but driven by the schedule flag and sent under
	 * update_subject_entry.
	 */
	public static ConfitParameter getUpdateSubjectScheduleParameter(String userToken, SubjectStatus status, String lastSync, String eventCode) {
		String state = SubjectStatus.TRUE.equals(status.getScheduleFlg()) ? SCHEDULE_ADD : SCHEDULE_REMOVE;
		ConfitParameter result = new ConfitParameter();
		result.setAction(UPDATE_SUBJECT_SCHEDULE);
		result.put(USER_TOKEN, userToken)
				.put(SUBJECT_CODE, status.getSubjectCode())
				.put(EVENT_CODE, eventCode)
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return result;
	}

	/**
	 * Sends the same two fields as the bookmark list request; only the action differs.
	 */
	public static ConfitParameter getScheduleListParameter(String userToken, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(SCHEDULE_LIST);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode);
		return result;
	}

	public static ConfitParameter getExhibitorBookmarkListParameter(String userToken, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(EXHIBITOR_BOOKMARK_LIST);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode);
		return result;
	}

	/**
	 * Besides the token and event code, sends the exhibitor code and a locale under strLocale.
	 * ConfitSocialManager.getMatchingFlg reads the matchinglist array from the reply.
	 */
	public static ConfitParameter getExhibitorMatchingFlgParameter(String userToken, String eventCode, String exhibitorCode, String strLocale) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(EXHIBITOR_MATCHING_FLG);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode)
				.put(EXHIBITOR_CODE, exhibitorCode)
				.put(LOCALE, strLocale);
		return result;
	}

	/**
	 * Sends no token; the email goes under the email key.
	 */
	public static ConfitParameter getLoginParameter(String email, String password, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(LOGIN);
		result.put(EMAIL, email)
				.put(PASSWORD, password)
				.put(EVENT_CODE, eventCode);
		return result;
	}

	/**
	 * Takes the same inputs as getLoginParameter, but the email argument is sent under loginName
	 * and the action is participant_login.
	 */
	public static ConfitParameter getParticLoginParameter(String email, String password, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(PARTICIPANT_LOGIN);
		result.put(LOGIN_NAME, email)
				.put(PASSWORD, password)
				.put(EVENT_CODE, eventCode);
		return result;
	}

	/**
	 * Puts no fields. The session key is appended to the action path, so the key abc gives the
	 * action member_system_auth/abc.
	 */
	public static ConfitParameter getMemberSystemAuthParameter(String sessionKey) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(MEMBER_SYSTEM_AUTH + "/" + sessionKey);
		return result;
	}

	/**
	 * Sends no token, and puts the locale under strLocale rather than the locale key that
	 * getUserDataParameter uses.
	 */
	public static ConfitParameter getResetPasswordParameter(String email, String locale, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(RESET_PASSWORD);
		result.put(EMAIL, email)
				.put(EVENT_CODE, eventCode)
				.put(LOCALE, locale);
		return result;
	}

	public static ConfitParameter getUserDataParameter(String userToken, String eventCode, String locale) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(USER_DATA);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode)
				.put(USER_LOCALE, locale);
		return result;
	}

	/**
	 * Note the parameter order: the subject code and message come before the event code, unlike
	 * most builders here.
	 */
	public static ConfitParameter getPostSubjectCommentParameter(String userToken, String subjectCode, String message, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(POST_SUBJECT_COMMENT);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode)
				.put(SUBJECT_CODE, subjectCode)
				.put(MESSAGE, message);
		return result;
	}

	/**
	 * The state is "1" only when the exhibitor's bookmark flag equals SubjectStatus.TRUE, and "0"
	 * otherwise.
	 */
	public static ConfitParameter getUpdateExhibitorBookmarkParameter(String userToken, ExhibitorStatus status, String lastSync, String eventCode) {
		String state = SubjectStatus.TRUE.equals(status.getBookmarkFlg()) ? BOOKMARK_ADD : BOOKMARK_REMOVE;
		ConfitParameter result = new ConfitParameter();
		result.setAction(UPDATE_EXHIBITOR_BOOKMARK);
		result.put(USER_TOKEN, userToken)
				.put(EXHIBITOR_CODE, status.getExhibitorCode())
				.put(EVENT_CODE, eventCode)
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return result;
	}

	/**
	 * Identifies the comment only by its ID, plus the token and event code.
	 * ConfitSocialManager.deleteSubjectComment treats a reply state of "1" as success.
	 */
	public static ConfitParameter getPostDeleteSubjectCommentParameter(String userToken, String eventCode, String commentID) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(POST_DELETE_SUBJECT_COMMENT);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode)
				.put(COMMENT_ID, commentID);
		return result;
	}

	public static ConfitParameter getSubjectMaterialsParameter(String userToken, String eventCode, String subjectCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(SUBJECT_MATERIAL);
		result.put(USER_TOKEN, userToken);
		result.put(EVENT_CODE, eventCode);
		result.put(SUBJECT_CODE, subjectCode);
		return result;
	}

	/**
	 * The userCode key is a literal here, not a constant. ConfitProfileManager reads state and
	 * profileUrl from the reply.
	 */
	public static ConfitParameter getProfileExistParameter(String userToken, String eventCode, String userCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(PROFILE_EXIST);
		result.put(USER_TOKEN, userToken);
		result.put(EVENT_CODE, eventCode);
		result.put("userCode", userCode);
		return result;
	}

	/**
	 * ユーザの著者スケジュール取得用のパラメータを生成する。
	 *
	 * @param userToken ユーザトークン
	 * @param eventCode イベントコード
	 */
	public static ConfitParameter getUserAuthorScheduleParameter(String userToken, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(AUTHOR_SCHEDULE);
		result.put(USER_TOKEN, userToken);
		result.put(EVENT_CODE, eventCode);
		return result;
	}

	public static ConfitParameter getMessageCountParameter(String userToken, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(MESSAGE_COUNT);
		result.put(USER_TOKEN, userToken);
		result.put(EVENT_CODE, eventCode);
		return result;
	}

	/**
	 * enableFlg is passed through as the caller's string without conversion, and the endpoint is
	 * sent under endPoint.
	 */
	public static ConfitParameter getUpdateEndpointParameter(String userToken, String endpoint, String eventCode, String enableFlg) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(UPDATE_USER_ENDPOINT);
		result.put(USER_TOKEN, userToken)
				.put(ENDPOINT, endpoint)
				.put(EVENT_CODE, eventCode)
				.put(ENABLEFLG, enableFlg);
		return result;
	}

	/**
	 * This builder and the next send identical fields and differ only in action: is_summary_auth
	 * versus update_summary_auth.
	 */
	public static ConfitParameter getAbstractCertificationParameter(String userToken, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(IS_SUMMARY_AUTH);
		result.put(USER_TOKEN, userToken);
		result.put(EVENT_CODE, eventCode);
		return result;
	}

	public static ConfitParameter getUpdateAbstractCertificationParameter(String userToken, String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(UPDATE_SUMMARY_AUTH);
		result.put(USER_TOKEN, userToken);
		result.put(EVENT_CODE, eventCode);
		return result;
	}

	/**
	 * The only builder that sends an authentication field. The auth string is passed through
	 * unchanged, next to the locale under strLocale.
	 */
	public static ConfitParameter getPdfSubjectParameter(String userToken, String eventCode, String subjectCode, String locale, String auth) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(PDF_SUBJECT);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode)
				.put(SUBJECT_CODE, subjectCode)
				.put(LOCALE, locale)
				.put(AUTHENTICATION, auth);
		return result;
	}

	/**
	 * The date is sent exactly as given; no format is checked here.
	 */
	public static ConfitParameter getMySchedulePdfParameter(String userToken, String eventCode, String date, String locale) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(PDF_MYSCHEDULE);
		result.put(USER_TOKEN, userToken)
				.put(EVENT_CODE, eventCode)
				.put(DATE, date)
				.put(LOCALE, locale);
		return result;
	}

	/**
	 * Sends no user token, only the event code.
	 */
	public static ConfitParameter getPubPdfSubjectParameter(String eventCode) {
		ConfitParameter result = new ConfitParameter();
		result.setAction(PUB_PDF_SUBJECT);
		result.put(EVENT_CODE, eventCode);
		return result;
	}
}
