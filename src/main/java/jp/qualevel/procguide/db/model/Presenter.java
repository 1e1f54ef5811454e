/*
 * Holds one row of the ZPRESENTERS table as a plain bean, with a string constant per column name,
 * one private field per column, and a getter and setter for each field. Most text columns come in
 * Japanese and English pairs, including six numbered affiliation pairs. The unsuffixed getters
 * getName, getTitle and getAff1 through getAff6 store nothing. Each one passes its pair, the
 * default locale and getDisplayLang() to LocaleFilter.langFilter. getDisplayLang() is inherited
 * from common, so the language state held there decides which text callers see.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Entity mapped to table "ZPRESENTERS".
 */

public final class Presenter extends common implements Serializable {
    //region Columns
    public static final String COLUMN_ID = "Z_PK";
    /**
     * This column's value is kept in the int field _sort. An unset int reads 0, unlike the Long
     * and String fields, which read null.
     */
    public static final String COLUMN_SORT = "ZSORT";
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
    /**
     * The constant's name says session id, but the column itself is ZSESSION; its value is held in
     * the Long field _sessionId.
     */
    public static final String COLUMN_SESSION_ID = "ZSESSION";
    public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
    public static final String COLUMN_TITLE_EN = "ZTITLE_EN";
    /**
     * Affiliations run in six numbered slots, each with a _JA and an _EN column. Slot n pairs with
     * the getAffnJa and getAffnEn accessors and with the localized getAffn.
     */
    public static final String COLUMN_AFF1_JA = "ZAFFILIATION1_JA";
    public static final String COLUMN_AFF1_EN = "ZAFFILIATION1_EN";
    public static final String COLUMN_AFF2_JA = "ZAFFILIATION2_JA";
    public static final String COLUMN_AFF2_EN = "ZAFFILIATION2_EN";
    public static final String COLUMN_AFF3_JA = "ZAFFILIATION3_JA";
    public static final String COLUMN_AFF3_EN = "ZAFFILIATION3_EN";
    public static final String COLUMN_AFF4_JA = "ZAFFILIATION4_JA";
    public static final String COLUMN_AFF4_EN = "ZAFFILIATION4_EN";
    public static final String COLUMN_AFF5_JA = "ZAFFILIATION5_JA";
    public static final String COLUMN_AFF5_EN = "ZAFFILIATION5_EN";
    public static final String COLUMN_AFF6_JA = "ZAFFILIATION6_JA";
    public static final String COLUMN_AFF6_EN = "ZAFFILIATION6_EN";
    public static final String COLUMN_USER_CODE = "ZUSER_CODE";

    public static final String TABLE_NAME = "ZPRESENTERS";

    //endregion

    //region Properties
    private Long _id;
    /**
     * Kept as raw text; no getter in this class localizes it.
     */
    private String _classification;
    private int _sort;
    private String _nameJa;
    private String _nameEn;
    /**
     * The field is a boxed Long, so an absent session reference can be held as null rather than 0.
     */
    private Long _sessionId;
    private String _titleJa;
    private String _titleEn;
    /**
     * The twelve affiliation fields have no combined field of their own; the localized value is
     * computed on each call to getAff1 through getAff6.
     */
    private String _aff1Ja;
    private String _aff1En;
    private String _aff2Ja;
    private String _aff2En;
    private String _aff3Ja;
    private String _aff3En;
    private String _aff4Ja;
    private String _aff4En;
    private String _aff5Ja;
    private String _aff5En;
    private String _aff6Ja;
    private String _aff6En;
    /**
     * A single-language value with no Japanese/English pair, returned unchanged by getUserCode.
     */
    private String _userCode;
    //endregion

    //region Getters and Setters
    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public String getClassification() {
        return _classification;
    }

    public void setClassification(String classification) {
        this._classification = classification;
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

    public Long getSessionId() {
        return _sessionId;
    }

    public void setSessionId(Long sessionId) {
        this._sessionId = sessionId;
    }

    public String getTitleJa() {
        return _titleJa;
    }

    public void setTitleJa(String titleJa) {
        this._titleJa = titleJa;
    }

    public String getTitleEn() {
        return _titleEn;
    }

    public void setTitleEn(String titleEn) {
        this._titleEn = titleEn;
    }

    public String getAff1Ja() {
        return _aff1Ja;
    }

    public void setAff1Ja(String aff1Ja) {
        this._aff1Ja = aff1Ja;
    }

    public String getAff1En() {
        return _aff1En;
    }

    public void setAff1En(String aff1En) {
        this._aff1En = aff1En;
    }

    public String getAff2Ja() {
        return _aff2Ja;
    }

    public void setAff2Ja(String aff2Ja) {
        this._aff2Ja = aff2Ja;
    }

    public String getAff2En() {
        return _aff2En;
    }

    public void setAff2En(String aff2En) {
        this._aff2En = aff2En;
    }

    public String getAff3Ja() {
        return _aff3Ja;
    }

    public void setAff3Ja(String aff3Ja) {
        this._aff3Ja = aff3Ja;
    }

    public String getAff3En() {
        return _aff3En;
    }

    public void setAff3En(String aff3En) {
        this._aff3En = aff3En;
    }

    public String getAff4Ja() {
        return _aff4Ja;
    }

    public void setAff4Ja(String aff4Ja) {
        this._aff4Ja = aff4Ja;
    }

    public String getAff4En() {
        return _aff4En;
    }

    public void setAff4En(String aff4En) {
        this._aff4En = aff4En;
    }

    public String getAff5Ja() {
        return _aff5Ja;
    }

    public void setAff5Ja(String aff5Ja) {
        this._aff5Ja = aff5Ja;
    }

    public String getAff5En() {
        return _aff5En;
    }

    public void setAff5En(String aff5En) {
        this._aff5En = aff5En;
    }

    public String getAff6Ja() {
        return _aff6Ja;
    }

    public void setAff6Ja(String aff6Ja) {
        this._aff6Ja = aff6Ja;
    }

    public String getAff6En() {
        return _aff6En;
    }

    public void setAff6En(String aff6En) {
        this._aff6En = aff6En;
    }

    /**
     * Computed on every call rather than cached, so a change to the default locale or to the
     * display language in common shows up the next time it is read. The arguments always go in
     * this order: locale, Japanese text, English text, display language.
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), getNameJa(), getNameEn(), getDisplayLang());
    }

    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), getTitleJa(), getTitleEn(), getDisplayLang());
    }

    /**
     * Follows the same pattern as getName for affiliation slot 1. getAff2 through getAff6 differ
     * only in which pair they pass, so a new slot needs its own column constants, fields,
     * accessors and a matching localized getter.
     */
    public String getAff1() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff1Ja(), getAff1En(), getDisplayLang());
    }

    public String getAff2() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff2Ja(), getAff2En(), getDisplayLang());
    }

    public String getAff3() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff3Ja(), getAff3En(), getDisplayLang());
    }

    public String getAff4() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff4Ja(), getAff4En(), getDisplayLang());
    }

    public String getAff5() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff5Ja(), getAff5En(), getDisplayLang());
    }

    public String getAff6() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff6Ja(), getAff6En(), getDisplayLang());
    }

    public String getUserCode() {
        return _userCode;
    }

    public void setUserCode(String userCode) {
        this._userCode = userCode;
    }

    //endregion
}
