/*
 * Holds the on-device bookmark and schedule state of one subject, keyed by session code and
 * subject code, using the column names of subject_statuses declared here. The bookmark and the
 * schedule each carry a registration flag, a server send flag, a server timestamp and a device
 * timestamp. Timestamps are strings parsed to long on demand, with unparseable text counted as 0.
 * merge builds a new object that takes each registration's four fields as one block from whichever
 * side saved it later. isBookmark and isSchedule test the flags against TRUE and can optionally
 * also require the send flag to be unset.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * 演題の端末内ステータス
 */
public final class SubjectStatus implements Serializable {

    /**
     * テーブル名
     */
    public static final String TABLE_NAME = "subject_statuses";
    /**
     * カラム名：主キー
     */
    public static final String COLUMN_ID = "id";
    /**
     * カラム名：セッションコード
     */
    public static final String COLUMN_SESSION_CODE = "session_code";
    /**
     * カラム名：演題コード
     */
    public static final String COLUMN_SUBJECT_CODE = "subject_code";
    /**
     * カラム名：お気に入り登録フラグ
     */
    public static final String COLUMN_BOOKMARK_FLG = "bookmark_flg";
    /**
     * カラム名：日程表登録フラグ
     */
    public static final String COLUMN_SCHEDULE_FLG = "schedule_flg";
    /**
     * カラム名：お気に入り登録サーバ送信フラグ
     */
    public static final String COLUMN_BOOKMARK_SEND_FLG = "bookmark_send_flg";
    /**
     * カラム名：日程表登録サーバ送信フラグ
     */
    public static final String COLUMN_SCHEDULE_SEND_FLG = "schedule_send_flg";
    /**
     * カラム名：お気に入り登録タイムスタンプ（サーバ）
     */
    public static final String COLUMN_BOOKMARK_UPDATED_AT = "bookmark_updated_at";
    /**
     * カラム名：日程表登録タイムスタンプ（サーバ）
     */
    public static final String COLUMN_SCHEDULE_UPDATED_AT = "schedule_updated_at";
    /**
     * カラム名：お気に入り登録タイムスタンプ（端末）
     */
    public static final String COLUMN_BOOKMARK_LAST_SAVE = "bookmark_last_save";
    /**
     * カラム名：日程表登録タイムスタンプ（端末）
     */
    public static final String COLUMN_SCHEDULE_LAST_SAVE = "schedule_last_save";
    /**
     * ブール値：FALSE
     */
    public static final Integer FALSE = 0;
    /**
     * ブール値：TRUE
     */
    public static final Integer TRUE = 1;

    /**
     * セッションコード
     */
    private String _sessionCode;

    /**
     * 演題コード
     */
    private String _subjectCode;

    /**
     * お気に入り登録フラグ
     */
    private Integer _bookmarkFlg;

    /**
     * 日程表登録フラグ
     */
    private Integer _scheduleFlg;

    /**
     * お気に入り登録サーバ送信フラグ
     */
    private Integer _bookmarkSendFlg;

    /**
     * 日程表登録サーバ送信フラグ
     */
    private Integer _scheduleSendFlg;

    /**
     * お気に入り登録タイムスタンプ（サーバ）
     */
    private String _bookmarkUpdatedAt;

    /**
     * 日程表登録タイムスタンプ（サーバ）
     */
    private String _scheduleUpdatedAt;

    /**
     * お気に入り登録タイムスタンプ（端末）
     */
    private String _bookmarkLastSave;

    /**
     * 日程表登録タイムスタンプ（端末）
     */
    private String _scheduleLastSave;

    /**
     * 主キー
     */
    private Long _id = null;

    /**
     * Stored as given; merge copies it into its result, and reset puts it back to null.
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * 主キーを取得
     *
     * @return 主キー
     */
    public Long getId() {
        return _id;
    }

    /**
     * セッションコードをセット
     *
     * @param sessionCode セッションコード
     */
    public void setSessionCode(String sessionCode) {
        _sessionCode = sessionCode;
    }

    /**
     * セッションコードを取得
     *
     * @return セッションコード
     */
    public String getSessionCode() {
        return _sessionCode;
    }

    /**
     * 演題のコードをセット
     *
     * @param subjectCode 演題のコード
     */
    public void setSubjectCode(String subjectCode) {
        _subjectCode = subjectCode;
    }

    /**
     * 演題のコードを取得
     *
     * @return 演題のコード
     */
    public String getSubjectCode() {
        return _subjectCode;
    }

    /**
     * お気に入り登録フラグをセット
     *
     * @param bookmarkFlg お気に入り登録フラグ
     */
    public void setBookmarkFlg(Integer bookmarkFlg) {
        _bookmarkFlg = bookmarkFlg;
    }

    /**
     * お気に入り登録フラグを取得
     *
     * @return お気に入り登録フラグ
     */
    public Integer getBookmarkFlg() {
        return _bookmarkFlg;
    }

    /**
     * 日程表登録フラグをセット
     *
     * @param scheduleFlg 日程表登録フラグ
     */
    public void setScheduleFlg(Integer scheduleFlg) {
        _scheduleFlg = scheduleFlg;
    }

    /**
     * 日程表登録フラグを取得
     *
     * @return 日程表登録フラグ
     */
    public Integer getScheduleFlg() {
        return _scheduleFlg;
    }

    /**
     * お気に入り登録サーバ送信フラグをセット
     *
     * @param bookmarkSendFlg お気に入り登録サーバ送信フラグ
     */
    public void setBookmarkSendFlg(Integer bookmarkSendFlg) {
        _bookmarkSendFlg = bookmarkSendFlg;
    }

    /**
     * お気に入り登録サーバ送信フラグを取得
     *
     * @return お気に入り登録サーバ送信フラグ
     */
    public Integer getBookmarkSendFlg() {
        return _bookmarkSendFlg;
    }

    /**
     * 日程表登録サーバ送信フラグをセット
     *
     * @param scheduleSendFlg 日程表登録サーバ送信フラグ
     */
    public void setScheduleSendFlg(Integer scheduleSendFlg) {
        _scheduleSendFlg = scheduleSendFlg;
    }

    /**
     * 日程表登録サーバ送信フラグを取得
     *
     * @return 日程表登録サーバ送信フラグ
     */
    public Integer getScheduleSendFlg() {
        return _scheduleSendFlg;
    }

    /**
     * お気に入り登録タイムスタンプ（サーバ）をセット
     *
     * @param bookmark_updated_at お気に入り登録タイムスタンプ（サーバ）
     */
    public void setBookmarkUpdatedAt(String bookmark_updated_at) {
        _bookmarkUpdatedAt = bookmark_updated_at;
    }

    /**
     * お気に入り登録タイムスタンプ（サーバ）を取得
     *
     * @return お気に入り登録タイムスタンプ（サーバ）
     */
    public String getBookmarkUpdatedAt() {
        return _bookmarkUpdatedAt;
    }

    /**
     * お気に入り登録タイムスタンプ（サーバ）を取得 [数値]
     *
     * @return お気に入り登録タイムスタンプ（サーバ）
     */
    public long getBookmarkUpdatedAtInt() {
        // Long.parseLong throws NumberFormatException for null, empty, non-numeric or out-of-range
        // text, and each of those cases returns 0 here. For example "1700" gives 1700 and "abc"
        // gives 0.
        try {
            return Long.parseLong(this._bookmarkUpdatedAt);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 日程表登録タイムスタンプ（サーバ）をセット
     *
     * @param scheduleUpdatedAt 日程表登録タイムスタンプ（サーバ）
     */
    public void setScheduleUpdatedAt(String scheduleUpdatedAt) {
        _scheduleUpdatedAt = scheduleUpdatedAt;
    }

    /**
     * 日程表登録タイムスタンプ（サーバ）を取得
     *
     * @return 日程表登録タイムスタンプ（サーバ）
     */
    public String getScheduleUpdatedAt() {
        return _scheduleUpdatedAt;
    }

    /**
     * 日程表登録タイムスタンプ（サーバ）を取得 [数値]
     *
     * @return 日程表登録タイムスタンプ（サーバ）
     */
    public long getScheduleUpdatedAtInt() {
        // Same parsing rule as getBookmarkUpdatedAtInt, applied to the schedule server timestamp.
        try {
            return Long.parseLong(this._scheduleUpdatedAt);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * お気に入り登録タイムスタンプ（端末）をセット
     *
     * @param bookmarkLastSave お気に入り登録タイムスタンプ（端末）
     */
    public void setBookmarkLastSave(String bookmarkLastSave) {
        _bookmarkLastSave = bookmarkLastSave;
    }

    /**
     * お気に入り登録タイムスタンプ（端末）を取得
     *
     * @return お気に入り登録タイムスタンプ（端末）
     */
    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    /**
     * 日程表登録タイムスタンプ（端末）をセット
     *
     * @param scheduleLastSave 日程表登録タイムスタンプ（端末）
     */
    public void setScheduleLastSave(String scheduleLastSave) {
        _scheduleLastSave = scheduleLastSave;
    }

    /**
     * 日程表登録タイムスタンプ（端末）を取得
     *
     * @return 日程表登録タイムスタンプ（端末）
     */
    public String getScheduleLastSave() {
        return _scheduleLastSave;
    }

    /**
     * 保持している情報をリセットする
     */
    public void reset() {
        // Only the id is cleared; the codes, flags and timestamps keep their current values.
        this._id = null;
    }

    /**
     * 情報を他モデルとマージする
     * <p>
     * 端末で保持している部分は、__保存日時の新しい方__が優先される
     * </p>
     *
     * @param data マージ元
     * @return マージ先
     */
    public SubjectStatus merge(SubjectStatus data) {
        // Writes into a fresh object, so neither this nor data is modified. The id and both codes
        // always come from this, whatever data holds.
        SubjectStatus updateData = new SubjectStatus();
        updateData.setId(this._id);
        updateData.setSessionCode(this._sessionCode);
        updateData.setSubjectCode(this._subjectCode);
        // The >= lets this object win a tie, and a null or unparseable device timestamp counts as
        // 0, so any positive timestamp on the other side beats it. Example: this 1500 and data
        // 1600 gives false, so all four bookmark fields come from data.
        if (this.getBookmarkLastSaveLong() >= data.getBookmarkLastSaveLong()) {
            // The flag, device timestamp, send flag and server timestamp are copied together from
            // the winning side, so the result never mixes bookmark fields from both objects.
            updateData.setBookmarkFlg(_bookmarkFlg);
            updateData.setBookmarkLastSave(_bookmarkLastSave);
            updateData.setBookmarkSendFlg(_bookmarkSendFlg);
            updateData.setBookmarkUpdatedAt(_bookmarkUpdatedAt);
        } else {
            updateData.setBookmarkFlg(data.getBookmarkFlg());
            updateData.setBookmarkLastSave(data.getBookmarkLastSave());
            updateData.setBookmarkSendFlg(data.getBookmarkSendFlg());
            updateData.setBookmarkUpdatedAt(data.getBookmarkUpdatedAt());
        }
        // The schedule block is decided on its own device timestamps, independently of the
        // bookmark, so bookmark and schedule may come from different sides.
        if (this.getScheduleLastSaveLong() >= data.getScheduleLastSaveLong()) {
            updateData.setScheduleFlg(_scheduleFlg);
            updateData.setScheduleLastSave(_scheduleLastSave);
            updateData.setScheduleSendFlg(_scheduleSendFlg);
            updateData.setScheduleUpdatedAt(_scheduleUpdatedAt);
        } else {
            // When data saved later, all four schedule fields are read from data through its
            // getters.
            updateData.setScheduleFlg(data.getScheduleFlg());
            updateData.setScheduleLastSave(data.getScheduleLastSave());
            updateData.setScheduleSendFlg(data.getScheduleSendFlg());
            updateData.setScheduleUpdatedAt(data.getScheduleUpdatedAt());
        }
        return updateData;
    }

    /**
     * 栞登録の状態を検査する<br>
     * 送信フラグを無視しない場合は、未送信の場合のみTRUEを返す
     *
     * @param ignoreSendFlg 送信フラグを無視するかどうか
     * @param status 検査するステータス
     * @return true:栞が登録済み false:栞が未登録または送信済み
     */
    public static boolean isBookmark(boolean ignoreSendFlg, SubjectStatus status) {
        // status must not be null, because its getters are called directly. TRUE.equals treats a
        // null flag as not registered and a null send flag as unsent. For example, flag 1 with
        // send flag 1 gives false unless ignoreSendFlg is true, in which case it gives true.
        return TRUE.equals(status.getBookmarkFlg())
                && (ignoreSendFlg || !TRUE.equals(status.getBookmarkSendFlg()));
    }

    /**
     * 日程表登録の状態を検査する<br>
     * 送信フラグを無視しない場合は、未送信の場合のみTRUEを返す
     *
     * @param ignoreSendFlg 送信フラグを無視するかどうか
     * @param status 検査するステータス
     * @return true:日程表が登録済み false:日程表が未登録または送信済み
     */
    public static boolean isSchedule(boolean ignoreSendFlg, SubjectStatus status) {
        // Same test as isBookmark, applied to the schedule flag and the schedule send flag.
        return TRUE.equals(status.getScheduleFlg())
                && (ignoreSendFlg || !TRUE.equals(status.getScheduleSendFlg()));
    }

    /**
     * Parses the device timestamp for merge, which calls it on both objects. A
     * NumberFormatException from null, empty or non-numeric text yields 0, which ties with another
     * 0 and loses to any positive value.
     */
    private long getBookmarkLastSaveLong() {
        try {
            return Long.parseLong(this._bookmarkLastSave);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same parsing and 0 fallback as above, applied to the schedule device timestamp.
     */
    private long getScheduleLastSaveLong() {
        try {
            return Long.parseLong(this._scheduleLastSave);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
