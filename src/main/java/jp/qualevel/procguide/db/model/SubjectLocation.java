package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * Points from the ZSUBJECTLOCATIONS table, linked to a subject by its code rather than by Z_PK.
 */
public class SubjectLocation implements Serializable {

    public static final String TABLE_NAME = "ZSUBJECTLOCATIONS";
    /**
     * カラム名  ：　主キー
     */
    public static final String COLUMN_ID = "Z_PK";
    /**
     * カラム名  ：　演題コード
     */
    public static final String COLUMN_SUBJECT_CODE = "ZSUBJECT_CODE";
    /**
     * Columns for the left point (lx, ly) and right point (rx, ry). These are stored as ints, so a
     * missing value reads back as 0.
     */
    public static final String COLUMN_LX = "ZLX";
    public static final String COLUMN_LY = "ZLY";
    public static final String COLUMN_RX = "ZRX";
    public static final String COLUMN_RY = "ZRY";

    /**
     * 主キー
     */
    private Long _id;
    /**
     * 演題コード
     */
    private String _subjectCode;

    /**
     * 左：点X
     */
    private int _lx;

    /**
     * 左：点Y
     */
    private int _ly;

    /**
     * 右：点X
     */
    private int _rx;

    /**
     * 右：点Y
     */
    private int _ry;

    /**
     * 主キーを取得
     *
     * @return 主キー
     */
    public final Long getId() {
        return _id;
    }

    /**
     * 主キーをセット
     *
     * @param id 主キー
     */
    public final void setId(Long id) {
        this._id = id;
    }

    /**
     * 演題コードを取得
     *
     * @return 演題コード
     */
    public final String getSubjectCode() {
        return _subjectCode;
    }

    /**
     * 演題コードをセット
     *
     * @param subjectCode 演題コード
     */
    public final void setSubjectCode(String subjectCode) {
        this._subjectCode = subjectCode;
    }


    /**
     * 左：点Xを取得
     *
     * @return 左：点X
     */
    public final int getLx() {
        return _lx;
    }

    /**
     * 左：点Xをセット
     *
     * @param lx 左：点X
     */
    public final void setLx(int lx) {
        this._lx = lx;
    }

    /**
     * 左：点Yを取得
     *
     * @return 左：点Y
     */
    public final int getLy() {
        return _ly;
    }

    /**
     * 左：点Yをセット
     *
     * @param ly 左：点Y
     */
    public final void setLy(int ly) {
        this._ly = ly;
    }

    /**
     * 右：点Xを取得
     *
     * @return 右：点X
     */
    public final int getRx() {
        return _rx;
    }

    /**
     * 右：点Xをセット
     *
     * @param rx 右：点X
     */
    public final void setRx(int rx) {
        this._rx = rx;
    }

    /**
     * 右：点Yを取得
     *
     * @return 右：点Y
     */
    public final int getRy() {
        return _ry;
    }

    /**
     * 右：点Yをセット
     *
     * @param ry 右：点Y
     */
    public final void setRy(int ry) {
        this._ry = ry;
    }
}
