/*
 * Pulls the user's bookmark, schedule and exhibitor-bookmark lists from the Confit server and
 * merges them into the local status tables, and mirrors the local schedule into the device
 * calendar. sync checks the network, then runs the session, subject and exhibitor managers in that
 * order, stopping at the first failure. updateStatusDb and updateExhibitorStatusDb fetch a list
 * through getConfitData and write each remote state into a status row when the stored timestamp is
 * not newer, or always under OVERRIDE_ALL. They then record the newest remote timestamp in
 * preferences through updateLastSync. syncCalendar deletes every event recorded under a cal_event_
 * property and re-creates one event per scheduled subject or session.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfitSyncManager {
    /**
     * Override modes for updateStatusDb. NORMAL keeps a local status whose updated-at is newer
     * than the remote item's. OVERRIDE_ALL writes every remote state regardless of timestamps.
     */
    public final static int NORMAL = 1;
    public final static int OVERRIDE_ALL = 2;

    /**
     * List types for updateStatusDb and getConfitData. updateStatusDb treats any type other than
     * BOOKMARK as schedule. getConfitData sends the schedule request for anything other than
     * BOOKMARK and EXHIBITOR_BOOKMARK.
     */
    public final static int BOOKMARK = 1;
    public final static int SCHEDULE = 2;
    public final static int EXHIBITOR_BOOKMARK = 3;

    /**
     * JSON keys in the server response: the list names and, per item, its code, state and integer
     * updatedAt.
     */
    private final static String SESSIONS = "sessions";
    private final static String SUBJECTS = "subjects";
    private final static String EXHIBITORS = "exhibitors";
    private final static String CODE = "code";
    private final static String STATE = "state";
    private final static String UPDATED_AT = "updatedAt";

    private Context _context;

    public ConfitSyncManager(final Context context) {
        _context = context;
    }

    /**
     * セッション・サブジェクト・出展者をSyncする
     *
     * @return 失敗時falseを返す。
     */
    boolean sync() {
        // Without a network no server call is made, and the caller gets the same false as for a
        // failed step.
        if (!DeviceUtils.isNetWorkConnected(_context)) {
            return false;
        }

        // Sessions and their subjects are synced before exhibitors; a false here skips the
        // exhibitor sync entirely.
        if (!syncSessions()) {
            return false;
        }
        if (!syncExhibitors()) {
            return false;
        }

        return true;
    }

    /*------------------------------------------------------------------------*/

    private boolean syncSessions() {

        // Subject sync runs only after session sync returns true; either failure makes the whole
        // method return false.
        if (!(new ConfitSessionManager(_context).sync())) {
            return false;
        }

        if (!(new ConfitSubjectManager(_context).sync())) {
            return false;
        }

        return true;
    }

    private boolean syncExhibitors() {
        if (!(new ConfitExhibitorManager(_context).sync())) {
            return false;
        }

        return true;
    }

    public void updateStatusDb(final int type) throws JSONException {
        // Applies NORMAL, so local entries with a newer timestamp than the server's are kept.
        updateStatusDb(type, NORMAL);
    }

    /**
     * Merges one remote list into session_status and subject_status. It finds the newest updatedAt
     * among subjects and among sessions, then writes each session item and each subject item whose
     * remote timestamp wins. Next it recomputes the session-level flag of every session touched by
     * a subject write, and finally it stores the newest subject timestamp. Every written row gets
     * its send flag set to TRUE, the batch-wide newest timestamp rather than the item's own, and
     * the same wall-clock lastSave.
     */
    public void updateStatusDb(final int type, final int overrideFlag) throws JSONException {
        Logger.debug("===================");
        Logger.debug("updateStatusDb");
        Logger.debug("===================");


        /* ワークエリア */
        final JSONObject data = getConfitData(type);

        // getJSONArray throws JSONException when a key is missing. A response lacking either list
        // therefore aborts the update before anything is written.
        final JSONArray subjects = data.getJSONArray(SUBJECTS);
        final JSONArray sessions = data.getJSONArray(SESSIONS);

        if (subjects == null || sessions == null) {
            return;
        }

        // This is the maximum updatedAt across subjects, starting from 0. For example, items with
        // 120 and 95 give 120, and an empty list leaves 0.
        int subjectTimestamp = 0;

        /*-subjectのタイムスタンプセット start-----------------------------------*/

        for (int i = 0; i < subjects.length(); ++i) {
            final JSONObject subject = subjects.getJSONObject(i);
            final int timestamp = subject.getInt(UPDATED_AT);
            if (subjectTimestamp < timestamp) {
                subjectTimestamp = timestamp;
            }
        }
        // Used as the updated-at of every subject row written below, so all rows from one pull
        // share one timestamp.
        final String subjectTimestampStr = String.valueOf(subjectTimestamp);

        /*-subjectのタイムスタンプセット end-------------------------------------*/

        int sessionTimestamp = 0;

        /*-sessionのタイムスタンプセット start----------------------------------*/

        for (int i = 0; i < sessions.length(); ++i) {
            final JSONObject session = sessions.getJSONObject(i);
            final int timestamp = session.getInt(UPDATED_AT);
            if (sessionTimestamp < timestamp) {
                sessionTimestamp = timestamp;
            }
        }
        // The session maximum, used as the updated-at for every session row written in the next
        // loop.
        final String sessionTimestampStr = String.valueOf(sessionTimestamp);

        /*-sessionのタイムスタンプセット end-------------------------------------*/

        // 同期用タイムスタンプセット
        final String lastSave = String.valueOf(new Date().getTime());

        /*-session_status start----------------------------------------------*/

        final SessionDao sessionDao = new SessionDao(_context);
        // The status DAOs are opened on ConfitDb explicitly. The status row is looked up by code
        // but only used if the session itself exists locally.
        final SessionStatusDao sessionStatusDao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);

        /* セッションをループし、お気に入りを設定する */
        for (int i = 0; i < sessions.length(); ++i) {

            /* セッション */
            final JSONObject sessionItem = sessions.getJSONObject(i);
            /* セッションコード */
            final String code = sessionItem.getString(CODE);

            /* DBに保存されているデータ取得 */
            SessionStatus sessionStatus = sessionStatusDao.find_by_code(code);

            /* 存在チェック */
            Session session = sessionDao.findByCode(code);
            // Remote codes with no local session are skipped, so no status row is created for
            // them.
            if (session == null) {
                continue;
            }

            /* 存在しないものはインサートする */
            if (sessionStatus == null) {
                // A row for a session that has no status yet; it is persisted only if the
                // timestamp test below lets save run.
                sessionStatus = new SessionStatus();
                sessionStatus.setSeminarCode(code);
            }
            /* Bookmarkの場合 */
            if (type == BOOKMARK) {
                /* タイムスタンプチェック統合権が無い場合は、データを上書きしない */
                if (sessionStatus.getBookmarkUpdatedAtInt() <= sessionItem.getInt(UPDATED_AT)
                        || overrideFlag == OVERRIDE_ALL) {
                    // The remote value wins when the stored updated-at is less than or equal to
                    // the item's. For example, stored 100 and remote 120 overwrites, and equal
                    // values also overwrite. Stored 130 and remote 120 keeps the local flag unless
                    // OVERRIDE_ALL is set.
                    sessionStatus.setBookmarkFlg(sessionItem.getInt(STATE));
                    sessionStatus.setBookmarkUpdatedAt(sessionTimestampStr);
                    sessionStatus.setBookmarkSendFlg(SessionStatus.TRUE);
                    sessionStatus.setBookmarkLastSave(lastSave);
                    sessionStatusDao.save(sessionStatus);
                }
            } else {
                /* タイムスタンプチェック統合権が無い場合は、データを上書きしない */
                if (sessionStatus.getScheduleUpdatedAtInt() <= sessionItem.getInt(UPDATED_AT)
                        || overrideFlag == OVERRIDE_ALL) {
                    // This branch handles every type other than BOOKMARK and writes the schedule
                    // columns under the same timestamp rule.
                    sessionStatus.setScheduleFlg(sessionItem.getInt(STATE));
                    sessionStatus.setScheduleUpdatedAt(sessionTimestampStr);
                    sessionStatus.setScheduleSendFlg(SessionStatus.TRUE);
                    sessionStatus.setScheduleLastSave(lastSave);
                    sessionStatusDao.save(sessionStatus);
                }
            }
        }

        /*-session_status end------------------------------------------------*/

        /*-subject_status start----------------------------------------------*/

        final SubjectDao subjectDao = new SubjectDao(_context);
        // sessionCodes, below, collects the parent session code of every subject whose status is
        // written. Because it is a set, each session is re-evaluated only once after the loop.
        final SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);

        /* SubjectStatusを変更したときのみSessionのコードをセット */
        final HashSet<String> sessionCodes = new HashSet<>();

        /* subjectのループ */
        for (int i = 0; i < subjects.length(); ++i) {
            /* サブジェクト */
            final JSONObject subjectItem = subjects.getJSONObject(i);
            /* サブジェクトコード */
            final String code = subjectItem.getString(CODE);

            /* DBに保存されているデータ取得 */
            SubjectStatus subjectStatus = subjectStatusDao.findByCode(code);

            /* 存在チェック */
            final Subject subject = subjectDao.findByCode(code);
            // Subject codes unknown locally are skipped before any status row is created.
            if (subject == null) {
                continue;
            }

            /* 存在しないものはインサートする */
            if (subjectStatus == null) {
                // A new subject status takes its parent session's code from the session found
                // through the subject's session id, not from the JSON.
                final Session session = sessionDao.findById(subject.getSessionId());
                subjectStatus = new SubjectStatus();
                subjectStatus.setSessionCode(session.getCode());
                subjectStatus.setSubjectCode(code);
            }

            /* Bookmarkの場合 */
            if (type == BOOKMARK) {
                /* タイムスタンプチェック統合権が無い場合は、データを上書きしない */
                if (subjectStatus.getBookmarkUpdatedAtInt() <= subjectItem.getInt(UPDATED_AT)
                        || overrideFlag == OVERRIDE_ALL) {
                    // The parent session is queued so that its aggregate bookmark flag is
                    // recomputed after the loop.
                    sessionCodes.add(subjectStatus.getSessionCode());
                    subjectStatus.setBookmarkFlg(subjectItem.getInt(STATE));
                    subjectStatus.setBookmarkUpdatedAt(subjectTimestampStr);
                    subjectStatus.setBookmarkSendFlg(SubjectStatus.TRUE);
                    subjectStatus.setBookmarkLastSave(lastSave);
                    subjectStatusDao.save(subjectStatus);
                }
            } else {
                /* タイムスタンプチェック統合権が無い場合は、データを上書きしない */
                if (subjectStatus.getScheduleUpdatedAtInt() <= subjectItem.getInt(UPDATED_AT)
                        || overrideFlag == OVERRIDE_ALL) {
                    /* Session更新対象に追加 */
                    sessionCodes.add(subjectStatus.getSessionCode());
                    // The parent session was queued just above, so its schedule flag is recomputed
                    // after the loop.
                    subjectStatus.setScheduleFlg(subjectItem.getInt(STATE));
                    subjectStatus.setScheduleUpdatedAt(subjectTimestampStr);
                    subjectStatus.setScheduleSendFlg(SubjectStatus.TRUE);
                    subjectStatus.setScheduleLastSave(lastSave);
                    subjectStatusDao.save(subjectStatus);
                }
            }
        }

        /*- Subjectを更新したときのみSessionを更新する -*/
        for (String sessionCodeItem : sessionCodes) {
            // For each touched session, the DAO derives the flag from its subjects, and the flag
            // is saved only when it differs from the stored one. The subject batch timestamp is
            // used as updated-at because the change came from subjects.
            final Session session = sessionDao.findByCode(sessionCodeItem);
            if (session == null) {
                continue;
            }
            // Returns a row even when the session has no status yet, so the comparison below
            // always has a target.
            SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(session.getCode());
            if (type == BOOKMARK) {
                Integer updateBookmarkFlg = subjectStatusDao.getSessionBookmark(sessionCodeItem);
                /* もし値が違えば更新する */
                if (!updateBookmarkFlg.equals(sessionStatus.getBookmarkFlg())) {
                    sessionStatus.setBookmarkFlg(updateBookmarkFlg);
                    sessionStatus.setBookmarkUpdatedAt(subjectTimestampStr);
                    sessionStatus.setBookmarkSendFlg(SessionStatus.TRUE);
                    sessionStatus.setBookmarkLastSave(lastSave);
                    sessionStatusDao.save(sessionStatus);
                }
            } else {
                Integer updateScheduleFlg = subjectStatusDao.getSessionSchedule(sessionCodeItem);
                /* もし値が違えば更新する */
                if (!updateScheduleFlg.equals(sessionStatus.getScheduleFlg())) {
                    sessionStatus.setScheduleFlg(updateScheduleFlg);
                    sessionStatus.setScheduleUpdatedAt(subjectTimestampStr);
                    sessionStatus.setScheduleSendFlg(SessionStatus.TRUE);
                    sessionStatus.setScheduleLastSave(lastSave);
                    sessionStatusDao.save(sessionStatus);
                }

            }
        }

        /*-subject_status end------------------------------------------------*/


        /*-confの更新-------------------------------------------------------*/

        if (type == BOOKMARK) {
            // Only the subject timestamp is recorded, and updateLastSync keeps the larger of the
            // stored and new values. Types other than BOOKMARK and SCHEDULE record nothing.
            updateLastSync("subject_bookmark_last_sync", subjectTimestampStr);
        } else if (type == SCHEDULE) {
            updateLastSync("subject_schedule_last_sync", subjectTimestampStr);
        }

        /*-confの更新-------------------------------------------------------*/


    }

    /**
     * Exhibitor version of updateStatusDb. It fetches the exhibitor bookmark list and takes its
     * newest updatedAt as the batch timestamp. It writes each known exhibitor's state when the
     * stored bookmark timestamp is not newer, or under OVERRIDE_ALL, and records the batch
     * timestamp under exhibitor_bookmark_last_sync. There is no schedule branch and no parent
     * aggregation.
     */
    public void updateExhibitorStatusDb(final int overrideFlag) throws JSONException {
        Logger.debug("===================");
        Logger.debug("updateExhibitorStatusDb");
        Logger.debug("===================");


        /* ワークエリア */
        final JSONObject data = getConfitData(EXHIBITOR_BOOKMARK);

        // A response without the exhibitors key makes getJSONArray throw JSONException before
        // anything is written.
        final JSONArray exhibitors = data.getJSONArray(EXHIBITORS);

        if (exhibitors == null) {
            return;
        }

        // The batch timestamp is the maximum item updatedAt. An empty list leaves 0, and
        // updateLastSync then keeps any stored value that is not negative.
        int timestamp = 0;

        /*-タイムスタンプ start----------------------------------------------*/

        for (int i = 0; i < exhibitors.length(); ++i) {
            final JSONObject exhibitorItem = exhibitors.getJSONObject(i);
            final int tmpTimestamp = exhibitorItem.getInt(UPDATED_AT);
            if (timestamp < tmpTimestamp) {
                timestamp = tmpTimestamp;
            }
        }
        final String timestampStr = String.valueOf(timestamp);

        /*-タイムスタンプ end------------------------------------------------*/

        // 同期用タイムスタンプセット
        final String lastSave = String.valueOf(new Date().getTime());

        /*-exhibitor_status start--------------------------------------------*/

        final ExhibitorDao exhibitorDao = new ExhibitorDao(_context);
        final ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(_context,
                ConfitDatabaseOpenHelper.DbType.ConfitDb);

        /* 取得したデータを保存する */
        for (int i = 0; i < exhibitors.length(); ++i) {

            /* 出展者 */
            final JSONObject exhibitorItem = exhibitors.getJSONObject(i);
            /* 出展者コード */
            final String code = exhibitorItem.getString(CODE);

            /* DBに保存されているデータ取得 */
            ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(code);

            /* 存在チェック */
            if (exhibitorDao.findByCode(code) == null) {
                // Exhibitors missing from the local data get no status row.
                continue;
            }

            /* 存在しないものはインサートする */
            if (exhibitorStatus == null) {
                exhibitorStatus = new ExhibitorStatus();
                exhibitorStatus.setExhibitorCode(code);
            }
            /* タイムスタンプチェック（統合権が無い場合は、データを上書きしない） */
            if (exhibitorStatus.getBookmarkUpdatedLastLong() <= exhibitorItem
                    .getInt(UPDATED_AT) || overrideFlag == OVERRIDE_ALL) {
                // The stored bookmark timestamp is read as a long and compared with the item's int
                // updatedAt; equal values overwrite.
                exhibitorStatus.setBookmarkFlg(exhibitorItem.getInt(STATE));
                exhibitorStatus.setBookmarkUpdatedAt(timestampStr);
                exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.TRUE);
                exhibitorStatus.setBookmarkLastSave(lastSave);
                exhibitorStatusDao.save(exhibitorStatus);
            }
        }


        /*-exhibitor_status end----------------------------------------------*/

        /*-confの更新-------------------------------------------------------*/

        updateLastSync("exhibitor_bookmark_last_sync", timestampStr);

        /*-confの更新-------------------------------------------------------*/
    }


    /**
     * Rebuilds the device calendar from the local schedule. It first removes the event and alarm
     * recorded in each cal_event_ property. It then inserts one event per scheduled subject of
     * each scheduled session, or one for the session itself. Each new event id and alarm id is
     * saved as a property so the next run can delete it. Nothing happens unless a target calendar
     * is set in preferences.
     */
    public void syncCalendar() {
        Logger.debug("===================");
        Logger.debug("syncCalendar");
        Logger.debug("===================");

        /* 登録先カレンダーが選択されていなければ同期はしない */
        final GlobalPreferences globalPreferences = GlobalPreferences.getInstance(_context);
        // regist_calendar holds the calendar id, which is parsed with Long.parseLong for every
        // event below.
        String registCalendar = globalPreferences.getAttribute("regist_calendar");
        if (TextUtils.isEmpty(registCalendar)) {
            return;
        }

        /*カレンダーに登録しているイベントを完全削除する*/
        final PropertyDao propertyDao = new PropertyDao(_context);
        final Property[] properties = propertyDao.getProperties("cal_event_");
        if (properties != null) {
            for (final Property property : properties) {
                // The value is the eventId,alarmId pair written further down. Index 0 goes to
                // deleteEvent and index 1 to deleteAlarm, and then the property itself is removed.
                final String[] ids = StringUtils.splitBySpace(property.getValue(), ",", 2);
                DeviceCalendarUtils.deleteAlarm(_context, ids[1]);
                DeviceCalendarUtils.deleteEvent(_context, Long.parseLong(ids[0]));
                propertyDao.delete(property);
            }
        }

        /* アラーム指定無でなければアラーム登録 */
        int alarmTime = Integer.parseInt(globalPreferences.getAttribute("alarm_time", "-1"));
        // alarm_time defaults to -1, and any negative value turns hasAlarm off. A value such as 10
        // gives hasAlarm 1.
        boolean useAlarm = (alarmTime >= 0);

        /*カレンダーに登録したイベントをDBに保存し再登録*/
        final SessionDao sessionDao = new SessionDao(_context);
        final SubjectDao subjectDao = new SubjectDao(_context);
        final PlaceDao placeDao = new PlaceDao(_context);
        // One DeviceCalendarInfo is reused per session; its title and times are overwritten before
        // each insert.
        for (final Session session : sessionDao.scheduleList()) {

            final Place place = placeDao.findById(session.getPlaceId());

            /* カレンダーにセッションを登録する */
            final DeviceCalendarInfo deviceCalendarInfo = new DeviceCalendarInfo();
            // The session date text must match yyyy/MM/dd, and start and end times are set per
            // event below.
            deviceCalendarInfo.setEventDate(DateUtils.string2Date(session.getDate(),
                    "yyyy/MM/dd"));
            deviceCalendarInfo.setCalID(Long.parseLong(registCalendar));
            deviceCalendarInfo.setHasAlarm(useAlarm ? 1 : 0);
            deviceCalendarInfo.setEventLocation(place.getScreenPlace());
            deviceCalendarInfo.setDescription(_context.getString(R.string.app_full_name));

            /*カレンダーにスケジュールがあるSubjectを登録*/
            final ArrayList<Subject> subjects = subjectDao.scheduleList(session.getId(), true);
            // Per-subject events are created only when the first subject has both a start and an
            // end time. Otherwise the session becomes a single event; for example, a session whose
            // subjects lack times gets one event with the session title.
            if (subjects.size() > 0
                    && !TextUtils.isEmpty(subjects.get(0).getStartTime())
                    && !TextUtils.isEmpty(subjects.get(0).getEndTime())) {
                for (final Subject subject : subjects) {
                    deviceCalendarInfo.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
                    deviceCalendarInfo.setStartTime(subject.getStartTime());
                    deviceCalendarInfo.setEndTime(subject.getEndTime());

                    long eventId = DeviceCalendarUtils.insertEvent(_context, deviceCalendarInfo);
                    String alarmId = DeviceCalendarUtils.insertAlarm(_context, eventId, alarmTime);
                    final Property property = new Property();
                    // Keys start with cal_event_ so that the cleanup at the top of the next run
                    // finds them.
                    property.setKey("cal_event_subject_" + subject.getCode());
                    property.setValue(Long.toString(eventId) + "," + alarmId);
                    propertyDao.save(property);
                }
            } else {
                deviceCalendarInfo.setTitle(StringUtils.stripHtmlTag(session.getTitle()));
                deviceCalendarInfo.setStartTime(session.getStartTime());
                deviceCalendarInfo.setEndTime(session.getEndTime());

                long eventId = DeviceCalendarUtils.insertEvent(_context, deviceCalendarInfo);
                String alarmId = DeviceCalendarUtils.insertAlarm(_context, eventId, alarmTime);
                final Property property = new Property();
                // Session-level events use the same cal_event_ prefix, so they are deleted on the
                // next run too.
                property.setKey("cal_event_session_" + session.getCode());
                property.setValue(Long.toString(eventId) + "," + alarmId);
                propertyDao.save(property);
            }

        }

    }

    /**
     * confitからデータ取得する
     */
    private JSONObject getConfitData(final int type) {

        // user_token defaults to null when it is not stored, and it is passed into whichever
        // request is built.
        final String userToken = GlobalPreferences.getInstance(_context).getAttribute("user_token"
                , null);

        // The request depends on type: BOOKMARK gives the bookmark list, EXHIBITOR_BOOKMARK gives
        // the exhibitor bookmark list, and anything else gives the schedule list. All three use
        // the configured event code.
        final ConfitResult result = ConfitApi.post(type == BOOKMARK ?
                ConfitParameterBuilder.getBookmarkListParameter(userToken,
                        AppSetting.confitEventCode())
                : type == EXHIBITOR_BOOKMARK ?
                ConfitParameterBuilder.getExhibitorBookmarkListParameter(userToken,
                        AppSetting.confitEventCode())
                :
                ConfitParameterBuilder.getScheduleListParameter(userToken,
                        AppSetting.confitEventCode()));

        // Status 200 and status 401 both return the response data; any other status returns null.
        if (result.getResponseCode() == 200) {
            return result.getData();
        } else if (result.getResponseCode() == 401) {
            /* ログイン失敗 */
            return result.getData();
        }
        return null;
    }

    /**
     * Stores value under key only if it is larger than the stored number, with a missing key
     * counting as 0. For example, stored 100 and value 120 saves 120, while value 90 leaves 100.
     * Both values must parse as int.
     */
    private void updateLastSync(final String key, final String value) {

        final GlobalPreferences globalPreferences = GlobalPreferences.getInstance(_context);
        int timestamp = Integer.parseInt(globalPreferences.getAttribute(key, "0"));
        int tmpTimestamp = Integer.parseInt(value);
        if (tmpTimestamp > timestamp) {
            globalPreferences.setAttribute(key, String.valueOf(tmpTimestamp));
        }
    }
}
