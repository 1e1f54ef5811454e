package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * Memo row in the notes table. The target field says which kind of item targetCode refers to.
 */
public final class Note implements Serializable {

    public static final String TABLE_NAME = "notes";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TARGET = "target";
    public static final String COLUMN_TARGET_CODE = "target_code";
    public static final String COLUMN_DETAIL = "detail";

    /**
     * MY FAVORITE対象が学会のもの
     */
    public static final int SEMINAR_TARGET = 0;

    /**
     * MY FAVORITE対象が出展者のもの
     */
    public static final int EXHIBITOR_TARGET = 1;

    /**
     * MY FAVORITE対象が領域のもの
     */
    public static final int SUBJECT_TARGET = 2;

    /** ID */
    private Long _id = null;
    /** 対象 */
    private int _target;
    /** 対象コード */
    private String _targetCode;
    /** メモ内容 */
    private String _detail;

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
     * 対象
     * 
     * @param target 対象
     */
    public void setTarget(final int target) {
        this._target = target;
    }

    /**
     * 対象
     * 
     * @return 対象
     */
    public int getTarget() {
        return _target;
    }

    /**
     * 対象コード
     * 
     * @param targetCode 対象コード
     */
    public void setTargetCode(final String targetCode) {
        this._targetCode = targetCode;
    }

    /**
     * 対象コード
     * 
     * @return 対象コード
     */
    public String getTargetCode() {
        return _targetCode;
    }

    /**
     * メモ内容
     * 
     * @param detail メモ内容
     */
    public void setDetail(final String detail) {
        this._detail = detail;
    }

    /**
     * メモ内容
     * 
     * @return メモ内容
     */
    public String getDetail() {
        return _detail;
    }

}
