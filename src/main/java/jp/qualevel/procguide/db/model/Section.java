/*
 * Holds one row of the ZSECTIONS table as a bean with column-name constants, fields and accessors.
 * It adds getName, which chooses between the Japanese and English names. Unlike Presenter and
 * Session, this class does not extend common. So getName calls LocaleFilter.filter with only the
 * default locale and the two names, and passes no display-language argument.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Entity mapped to table "ZSECTIONS".
 */

public final class Section implements Serializable {
    //region Columns
    public static final String COLUMN_ID = "Z_PK";
    /**
     * The sort column here is ZSECTION_SORT, not ZSORT as in Presenter and Session.
     */
    public static final String COLUMN_SORT = "ZSECTION_SORT";
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    public static final String COLUMN_CODE = "ZSECTION_CODE";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";

    public static final String TABLE_NAME = "ZSECTIONS";
    //endregion

    //region Properties
    private Long _id;
    /**
     * This is an int, so a sort that was never set reads 0.
     */
    private int _sort;
    private String _nameJa;
    private String _nameEn;
    private String _code;
    private String _special;
    //endregion

    public Section() {
        this._id = null;
    }

    //region Getters and Setters
    public void setId(Long id) {
        this._id = id;
    }

    public Long getId() {
        return _id;
    }

    public int getSort() {
        return _sort;
    }

    public void setSort(int sort) {
        this._sort = sort;
    }

    public String getNameJa() {
        return _nameJa;
    }

    public void setNameJa(String nameJa) {
        this._nameJa = nameJa;
    }

    public String getNameEn() {
        return _nameEn;
    }

    public void setNameEn(String nameEn) {
        this._nameEn = nameEn;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public String getSpecial() {
        return _special;
    }

    public void setSpecial(String special) {
        this._special = special;
    }

    /**
     * Evaluated on each call, so the result follows the current default locale.
     */
    public String getName() {
        return LocaleFilter.filter(Locale.getDefault(), getNameJa(), getNameEn());
    }
    //endregion
}
