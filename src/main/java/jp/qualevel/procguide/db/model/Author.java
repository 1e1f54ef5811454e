/*
 * Holds one row of the ZAUTHORS table as a plain serializable bean, with the table and column
 * names kept as string constants beside the fields they fill. Every field is set and read through
 * a plain setter and getter with no checks. The one derived value is getName, which hands the
 * Japanese name, the English name, the current default Locale and the stored display language to
 * LocaleFilter.langFilter. The choice between the two names is made there.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

public final class Author implements Serializable {

    /**
     * These names must match the table's schema exactly, because they are plain strings and
     * nothing here checks them.
     */
    public static final String TABLE_NAME = "ZAUTHORS";

    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
    public static final String COLUMN_SORT = "ZSORT";
    public static final String COLUMN_SUBJECT_ID = "ZSUBJECT";

    public static final String COLUMN_ZPREFIX = "ZPREFIX";
    public static final String COLUMN_AFF_NUMBERS = "ZAFFILIATION_NUMBERS";
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    public static final String COLUMN_USER_CODE = "ZUSER_CODE";

    /**
     * _id is a boxed Long and stays null until setId is called. _sort and _subjectId are
     * primitives, so an unset sort or subject reads as 0, not as absent.
     */
    private Long _id;
    private String _classification;
    private int _sort;
    private long _subjectId;
    private String _affNumbers;
    private String _nameJa;
    private String _nameEn;
    private String _userCode;
    private String _prefix;
    /**
     * No column constant matches this field. It is only read by getName, to pick the name
     * language.
     */
    private String _displayLang;

    /**
     * ID
     * 
     * @return ID
     */
    public Long getId() {
        return _id;
    }

    /**
     * ID
     * 
     * @param id ID
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * 区分コード
     * 
     * @return 区分コード
     */
    public String getClassification() {
        return _classification;
    }

    /**
     * 区分コード
     * 
     * @param classification 区分コード
     */
    public void setClassification(String classification) {
        _classification = classification;
    }

    /**
     * ソート値
     * 
     * @return ソート値
     */
    public int getSort() {
        return _sort;
    }

    /**
     * ソート値
     * 
     * @param sort ソート値
     */
    public void setSort(int sort) {
        _sort = sort;
    }

    /**
     * 領域ID
     * 
     * @return 領域ID
     */
    public long getSubjectId() {
        return _subjectId;
    }

    /**
     * 領域ID
     * 
     * @param subjectId 領域ID
     */
    public void setSubjectId(long subjectId) {
        _subjectId = subjectId;
    }

    /**
     * 所属番号
     * 
     * @return 所属番号
     */
    public String getAffNumbers() {
        return _affNumbers;
    }

    /**
     * 所属番号
     * 
     * @param affNumbers 所属番号
     */
    public void setAffNumbers(String affNumbers) {
        _affNumbers = affNumbers;
    }

    /**
     * 著者名(ja)
     * 
     * @return 著者名(ja)
     */
    public String getNameJa() {
        return _nameJa;
    }

    /**
     * 著者名(ja)
     * 
     * @param nameJa 著者名(ja)
     */
    public void setNameJa(String nameJa) {
        _nameJa = nameJa;
    }

    /**
     * 著者名(en)
     * 
     * @return 著者名(en)
     */
    public String getNameEn() {
        return _nameEn;
    }

    /**
     * 著者名(en)
     * 
     * @param nameEn 著者名(en)
     */
    public void setNameEn(String nameEn) {
        _nameEn = nameEn;
    }

    /**
     * 著者コード
     * 
     * @return 著者コード
     */
    public String getUserCode() {
        return _userCode;
    }

    /**
     * 著者コード
     * 
     * @param userCode 著者コード
     */
    public void setUserCode(String userCode) {
        _userCode = userCode;
    }

    /**
     * Prefix
     * 
     * @return Prefix
     */
    public String getPrefix() {
        return _prefix;
    }

    /**
     * Prefix
     * 
     * @param prefix Prefix
     */
    public void setPrefix(String prefix) {
        _prefix = prefix;
    }

    /**
     * Leaves every field at its default: null for objects, 0 for _sort and _subjectId.
     */
    public Author() {
    }

    /**
     * 著者名
     * 
     * @return 著者名
     */
    public String getName() {
        // Locale.getDefault() is read on each call, so the same Author can return a different name
        // after the default locale or the display language changes.
        return LocaleFilter.langFilter(Locale.getDefault(), getNameJa(), getNameEn(),
                getDisplayLang());
    }

    public String getDisplayLang() {
        return _displayLang;
    }

    /**
     * Stored without checks. It only affects later getName calls.
     */
    public void setDisplayLang(String lang) {
        _displayLang = lang;
    }
}
