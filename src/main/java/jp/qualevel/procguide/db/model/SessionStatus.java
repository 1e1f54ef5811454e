/*
 * Holds the on-device bookmark and schedule state of one seminar entry, keyed by seminar code and
 * a type of ALL_SUBJECTS (1) or SELF (2), using the column names of seminar_statuses declared
 * here. Flags are Integers compared against the TRUE and FALSE constants. Timestamps are kept as
 * strings and parsed to long on demand, with any unparseable text counted as 0. merge combines
 * this object with another into a new one. It picks each flag by the later device save time, but
 * always takes send flags from this object and server timestamps from the other.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * sessionとscheduleの端末内ステータス
 */
public final class SessionStatus implements Serializable {

    /**
     * 種別 セミナー全体
     */
    public static final Integer ALL_SUBJECTS = 1;
    /**
     * 種別 メイン(セルフ)
     */
    public static final Integer SELF = 2;
    /**
     * ブール値：FALSE
     */
    public static final Integer FALSE = 0;
    /**
     * ブール値：TRUE
     */
    public static final Integer TRUE = 1;
    /**
     * テーブル名
     */
    public static final String TABLE_NAME = "seminar_statuses";
    /**
     * カラム名：主キー
     */
    public static final String COLUMN_ID = "id";
    /**
     * カラム名：セミナーコード
     */
    public static final String COLUMN_SEMINAR_CODE = "seminar_code";
    /**
     * カラム名：種別 [セミナー全体：1] [メイン(セルフ)：2]
     */
    public static final String COLUMN_TYPE = "type";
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
     * Each field mirrors one of the columns named above, apart from the id below. The flags are
     * boxed Integers, so a flag that was never set is null rather than FALSE.
     */
    private String seminar_code;
    private Integer _type;
    private Integer bookmark_flg;
    private Integer schedule_flg;
    private Integer schedule_send_flg;
    private Integer bookmark_send_flg;
    private String bookmark_updated_at;
    private String schedule_updated_at;
    private String bookmark_last_save;
    private String schedule_last_save;

    /**
     * Null until setId gives it a value; reset puts it back to null.
     */
    private Long id = null;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setSeminarCode(String seminar_code) {
        this.seminar_code = seminar_code;
    }

    public String getSeminarCode() {
        return seminar_code;
    }

    public void setBookmarkFlg(Integer bookmark_flg) {
        this.bookmark_flg = bookmark_flg;
    }

    public Integer getBookmarkFlg() {
        return bookmark_flg;
    }

    public void setScheduleFlg(Integer schedule_flg) {
        this.schedule_flg = schedule_flg;
    }

    public Integer getScheduleFlg() {
        return schedule_flg;
    }

    public void setBookmarkSendFlg(Integer bookmark_send_flg) {
        this.bookmark_send_flg = bookmark_send_flg;
    }

    public Integer getBookmarkSendFlg() {
        return bookmark_send_flg;
    }

    public void setScheduleSendFlg(Integer schedule_send_flg) {
        this.schedule_send_flg = schedule_send_flg;
    }

    public Integer getScheduleSendFlg() {
        return schedule_send_flg;
    }

    public void setBookmarkUpdatedAt(String bookmark_updated_at) {
        this.bookmark_updated_at = bookmark_updated_at;
    }

    public String getBookmarkUpdatedAt() {
        return bookmark_updated_at;
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty, non-numeric or out-of-range
     * text, and each of those cases returns 0 here. For example "1700" gives 1700 and "abc" gives
     * 0.
     */
    public long getBookmarkUpdatedAtInt() {
        try {
            return Long.parseLong(this.bookmark_updated_at);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void setScheduleUpdatedAt(String schedule_updated_at) {
        this.schedule_updated_at = schedule_updated_at;
    }

    public String getScheduleUpdatedAt() {
        return schedule_updated_at;
    }

    /**
     * Same parsing rule as getBookmarkUpdatedAtInt, applied to the schedule server timestamp.
     */
    public long getScheduleUpdatedAtInt() {
        try {
            return Long.parseLong(this.schedule_updated_at);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void setBookmarkLastSave(String bookmark_last_save) {
        this.bookmark_last_save = bookmark_last_save;
    }

    public String getBookmarkLastSave() {
        return bookmark_last_save;
    }

    public void setScheduleLastSave(String schedule_last_save) {
        this.schedule_last_save = schedule_last_save;
    }

    public String getScheduleLastSave() {
        return schedule_last_save;
    }

    /**
     * 保持している情報をリセットする
     */
    public void reset() {
        // Only the id is cleared; the seminar code, type, flags and timestamps keep their current
        // values.
        this.id = null;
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
    public SessionStatus merge(SessionStatus data) {
        // Writes into a fresh object, so neither this nor data is modified. The id and seminar
        // code always come from this.
        SessionStatus updateData = new SessionStatus();
        updateData.setId(this.id);
        updateData.setSeminarCode(this.seminar_code);
        // 登録日時の新しい方の情報で上書きする
        if (this.getBookmarkLastSaveLong() >= data.getBookmarkLastSaveLong()) {
            updateData.setBookmarkFlg(bookmark_flg);
            updateData.setBookmarkLastSave(bookmark_last_save);
        } else {
            updateData.setBookmarkFlg(data.bookmark_flg);
            updateData.setBookmarkLastSave(data.bookmark_last_save);
        }
        // Unlike the flag, the send flag is always copied from this and the server timestamp
        // always from data, whichever side won the comparison above.
        updateData.setBookmarkSendFlg(bookmark_send_flg);
        updateData.setBookmarkUpdatedAt(data.bookmark_updated_at);
        // The schedule fields are decided on their own save times, independently of the bookmark,
        // so the result can take its bookmark from one side and its schedule from the other.
        if (this.getScheduleLastSaveLong() >= data.getScheduleLastSaveLong()) {
            updateData.setScheduleFlg(schedule_flg);
            updateData.setScheduleLastSave(schedule_last_save);
        } else {
            updateData.setScheduleFlg(data.schedule_flg);
            updateData.setScheduleLastSave(data.schedule_last_save);
        }
        updateData.setScheduleSendFlg(schedule_send_flg);
        updateData.setScheduleUpdatedAt(data.schedule_updated_at);
        return updateData;
    }

    /**
     * Parses the device save time for merge, which calls it on both objects; any
     * NumberFormatException yields 0, so a positive save time on the other side wins.
     */
    private long getBookmarkLastSaveLong() {
        try {
            return Long.parseLong(this.bookmark_last_save);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long getScheduleLastSaveLong() {
        try {
            return Long.parseLong(this.schedule_last_save);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the raw stored type; nothing here checks that it is ALL_SUBJECTS or SELF.
     */
    public Integer getType() {
        return _type;
    }

    public void setType(Integer type) {
        _type = type;
    }

}
