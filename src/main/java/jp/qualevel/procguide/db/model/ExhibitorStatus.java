/*
 * Holds one row of exhibitor_statuses, the per-exhibitor user state keyed by exhibitor code. The
 * bookmark, schedule, visited and send flags are boxed Integers meant to hold the FALSE and TRUE
 * constants, and they stay null until set. The two bookmark times are kept as strings.
 * getBookmarkUpdatedLastLong and getBookmarkLastSaveLong turn those strings into longs and give 0
 * when the string is not a number.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

public final class ExhibitorStatus implements Serializable {

    /**
     * Flag fields are boxed and may be null, so compare them as TRUE.equals(flag) rather than
     * unboxing, which would throw on null.
     */
    public static final Integer FALSE = Integer.valueOf(0);
    public static final Integer TRUE = Integer.valueOf(1);

    /**
     * Unlike the Z-prefixed tables, these table and column names are lowercase. Queries must use
     * these exact strings.
     */
    public static final String TABLE_NAME = "exhibitor_statuses";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EXHIBITOR_CODE = "exhibitor_code";
    public static final String COLUMN_BOOKMARK_FLG = "bookmark_flg";
    public static final String COLUMN_SCHEDULE_FLG = "schedule_flg";
    public static final String COLUMN_VISITED_FLG = "visited_flg";
    public static final String COLUMN_BOOKMARK_SEND_FLG = "bookmark_send_flg";
    public static final String COLUMN_BOOKMARK_UPDATED_AT = "bookmark_updated_at";
    public static final String COLUMN_BOOKMARK_LAST_SAVE = "bookmark_last_save";

    /** ID */
    private Long _id = null;
    /** 出展者コード */
    private String _exhibitorCode;
    /** ブックマークフラグ */
    private Integer _bookmarkFlg;
    /** スケジュールフラグ */
    private Integer _scheduleFlg;
    /** 訪問済みフラグ */
    private Integer _visitedFlg;
    /** サーバー保存フラグ */
    private Integer _bookmarkSendFlg;
    /** ブックマーク保存時刻 */
    private String _bookmarkUpdatedAt;
    /** ブックマーク最終保存時刻 */
    private String _bookmarkLastSave;

    /**
     * ID
     * 
     * @param id ID
     */
    public void setId(final Long id) {
        this._id = id;
    }

    /**
     * ID
     * 
     * @return ID
     */
    public Long getId() {
        return _id;
    }

    /**
     * 出展者コード
     * 
     * @param exhibitorCode 出展者コード
     */
    public void setExhibitorCode(final String exhibitorCode) {
        this._exhibitorCode = exhibitorCode;
    }

    /**
     * 出展者コード
     * 
     * @return 出展者コード
     */
    public String getExhibitorCode() {
        return _exhibitorCode;
    }

    /**
     * ブックマークフラグ
     * 
     * @param bookmarkFlg ブックマークフラグ
     */
    public void setBookmarkFlg(final Integer bookmarkFlg) {
        this._bookmarkFlg = bookmarkFlg;
    }

    /**
     * ブックマークフラグ
     * 
     * @return ブックマークフラグ
     */
    public Integer getBookmarkFlg() {
        return _bookmarkFlg;
    }

    /**
     * スケジュールフラグ
     * 
     * @param scheduleFlg スケジュールフラグ
     */
    public void setScheduleFlg(final Integer scheduleFlg) {
        this._scheduleFlg = scheduleFlg;
    }

    /**
     * スケジュールフラグ
     * 
     * @return スケジュールフラグ
     */
    public Integer getScheduleFlg() {
        return _scheduleFlg;
    }

    /**
     * 訪問済みフラグ
     * 
     * @param visitedFlg 訪問済みフラグ
     */
    public void setVisitedFlg(final Integer visitedFlg) {
        this._visitedFlg = visitedFlg;
    }

    /**
     * 訪問済みフラグ
     * 
     * @return 訪問済みフラグ
     */
    public Integer getVisitedFlg() {
        return _visitedFlg;
    }

    /**
     * サーバー保存フラグ
     * 
     * @return サーバー保存フラグ
     */
    public Integer getBookmarkSendFlg() {
        return _bookmarkSendFlg;
    }

    /**
     * サーバー保存フラグ
     * 
     * @param bookmarkSendFlg サーバー保存フラグ
     */
    public void setBookmarkSendFlg(Integer bookmarkSendFlg) {
        // Stored as given. Null or values other than 0 and 1 are not rejected.
        _bookmarkSendFlg = bookmarkSendFlg;
    }

    /**
     * ブックマーク保存時刻
     * 
     * @return ブックマーク保存時刻
     */
    public String getBookmarkUpdatedAt() {
        return _bookmarkUpdatedAt;
    }

    /**
     * ブックマーク保存時刻
     * 
     * @param bookmarkUpdatedAt ブックマーク保存時刻
     */
    public void setBookmarkUpdatedAt(String bookmarkUpdatedAt) {
        _bookmarkUpdatedAt = bookmarkUpdatedAt;
    }

    /**
     * ブックマーク最終保存時刻
     * 
     * @return ブックマーク最終保存時刻
     */
    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    /**
     * ブックマーク最終保存時刻
     * 
     * @param bookmarkLastSave ブックマーク最終保存時刻
     */
    public void setBookmarkLastSave(String bookmarkLastSave) {
        this._bookmarkLastSave = bookmarkLastSave;
    }

    /**
     * ブックマーク保存時刻をLONG型に(数値でなければ0)
     * 
     * @return LONG型の時刻
     */
    public long getBookmarkUpdatedLastLong() {
        // result starts at 0 and is only changed when parsing succeeds. Example: "1500" gives
        // 1500, while "abc", "" or null give 0, because Long.parseLong throws
        // NumberFormatException on all three.
        long result = 0;
        try {
            result = Long.parseLong(_bookmarkUpdatedAt);
        } catch (NumberFormatException e) {
            // The failed parse never assigned result, so this returns 0. A numeric string beyond
            // the long range, such as "99999999999999999999", also lands here.
            return result;
        }
        return result;
    }

    /**
     * ブックマーク最終保存時刻をLONG型に(数値でなければ0)
     * 
     * @return LONG型の時刻
     */
    public long getBookmarkLastSaveLong() {
        // Same rule as getBookmarkUpdatedLastLong, applied to _bookmarkLastSave. A 0 result cannot
        // tell a stored 0 from a missing or malformed time.
        long result = 0;
        try {
            result = Long.parseLong(_bookmarkLastSave);
        } catch (NumberFormatException e) {
            return result;
        }
        return result;
    }
}
