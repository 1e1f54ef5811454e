/*
 * Holds one row of the ZSESSIONS table as a bean, with a column-name constant and a private field
 * for each column and a getter and setter per field. Most text comes in Japanese and English
 * pairs. Unsuffixed getters such as getTitle pass each pair, with the default locale and the
 * inherited getDisplayLang(), to LocaleFilter.langFilter. Two derived values are built on read
 * rather than stored. getSetOfSection1Ja and getSetOfSection1En join section 1 with its
 * subsection. getScreenStartTime and getScreenEndTime reparse the stored HH:mm times and reformat
 * them for display. Nothing is cached, so each result reflects the fields and language state at
 * the time of the call.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Entity mapped to table "ZSESSIONS".
 */

public final class Session extends common implements Serializable {
    //region Columns
    public static final String COLUMN_ID = "Z_PK";
    /**
     * Each session keeps two codes, ZCODE and a separate ZDISPLAY_CODE, each with its own field
     * and accessors. Nothing here derives one from the other.
     */
    public static final String COLUMN_CODE = "ZCODE";
    public static final String COLUMN_DISPLAY_CODE = "ZDISPLAY_CODE";
    /**
     * Category data spans a code, a Japanese/English name pair read through getCategory, an int
     * sort key and a color code.
     */
    public static final String COLUMN_CATEGORY_CODE = "ZCATEGORY_CODE";
    public static final String COLUMN_CATEGORY_JA = "ZCATEGORY_JA";
    public static final String COLUMN_CATEGORY_EN = "ZCATEGORY_EN";
    public static final String COLUMN_CATEGORY_SORT = "ZCATEGORY_SORT";
    public static final String COLUMN_CATEGORY_COLOR_CODE = "ZCATEGORY_COLOR_CODE";
    /**
     * Only section 1 has a color column; section 2 has names and a sort key but no color.
     */
    public static final String COLUMN_SECTION1_COLOR_CODE = "ZSECTION1_COLOR_CODE";
    /**
     * The date and both times are stored as text; getScreenStartTime and getScreenEndTime expect
     * the times in HH:mm form.
     */
    public static final String COLUMN_DATE = "ZDATE";
    public static final String COLUMN_START_TIME = "ZSTARTTIME";
    public static final String COLUMN_END_TIME = "ZENDTIME";
    /**
     * The column is named ZPLACE, but its value is held in the Long field _placeId.
     */
    public static final String COLUMN_PLACE = "ZPLACE";
    public static final String COLUMN_SECTION1_JA = "ZSECTION1_JA";
    public static final String COLUMN_SECTION2_JA = "ZSECTION2_JA";
    /**
     * Only section 1 has a subsection column in each language. getSetOfSection1Ja and
     * getSetOfSection1En append it after a line break when it is present.
     */
    public static final String COLUMN_SUBSECTION1_JA = "ZSUBSECTION1_JA";
    public static final String COLUMN_SECTION1_EN = "ZSECTION1_EN";
    public static final String COLUMN_SECTION2_EN = "ZSECTION2_EN";
    public static final String COLUMN_SUBSECTION1_EN = "ZSUBSECTION1_EN";
    public static final String COLUMN_SECTION1_SORT = "ZSECTION1_SORT";
    public static final String COLUMN_SECTION2_SORT = "ZSECTION2_SORT";
    public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
    public static final String COLUMN_TITLE_EN ="ZTITLE_EN";
    public static final String COLUMN_PRESENTER_JA = "ZPRESENTER_JA";
    public static final String COLUMN_PRESENTER_EN = "ZPRESENTER_EN";
    public static final String COLUMN_OTHER_JA = "ZOTHER_JA";
    public static final String COLUMN_OTHER_EN = "ZOTHER_EN";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";
    public static final String COLUMN_SORT = "ZSORT";
    /**
     * ZLOCALE is held in _locale, but none of the localized getters below consult it.
     */
    public static final String COLUMN_LOCALE = "ZLOCALE";
    public static final String COLUMN_SUBTITLE_JA = "ZSUBTITLE_JA";
    public static final String COLUMN_SUBTITLE_EN ="ZSUBTITLE_EN";
    public static final String COLUMN_LISTOTHER_JA = "ZLIST_OTHER_JA";
    public static final String COLUMN_LISTOTHER_EN ="ZLIST_OTHER_EN";
    /**
     * Both flags are int columns. This class stores and returns them without testing any
     * particular value.
     */
    public static final String COLUMN_TIMETABLE_FLG = "ZTIMETABLE_FLG";
    public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";
    /**
     * The description constants name the ZTIMETABLE_DESCRIPTION columns, not a column called
     * ZDESCRIPTION.
     */
    public static final String COLUMN_DESCRIPTION_JA = "ZTIMETABLE_DESCRIPTION_JA";
    public static final String COLUMN_DESCRIPTION_EN = "ZTIMETABLE_DESCRIPTION_EN";

    public static final String TABLE_NAME = "ZSESSIONS";
    //endregion

    //region Properties
    private Long _id;
    private String _code;
    private String _displayCode;
    private String _categoryCode;
    private String _categoryJa;
    private String _categoryEn;
    /**
     * Int fields like this one, the other sort keys and the flags read 0 when never set, while the
     * Long and String fields read null.
     */
    private int _categorySort;
    private String _categoryColorCode;
    private String _section1ColorCode;
    private String _date;
    /**
     * Expected as HH:mm text. If DateUtils.string2Date returns null for the stored value,
     * getScreenStartTime returns an empty string.
     */
    private String _startTime;
    private String _endTime;
    private Long _placeId;
    private String _section1Ja;
    private String _subSection1Ja;
    private String _section2Ja;
    private String _section1En;
    private String _subSection1En;
    private String _section2En;
    private int _section1Sort;
    private int _section2Sort;
    private String _titleJa;
    private String _titleEn;
    private String _presenterJa;
    private String _presenterEn;
    private String _otherJa;
    private String _otherEn;
    private String _special;
    private int _sort;
    private String _locale;
    private String _subtitleJa;
    private String _subtitleEn;
    private String _listOtherJa;
    private String _listOtherEn;
    private int _timetableFlg;
    private int _withdrawFlg;
    private String _descriptionJa;
    private String _descriptionEn;
    //endregion

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public String getDisplayCode() {
        return _displayCode;
    }

    public void setDisplayCode(String displayCode) {
        this._displayCode = displayCode;
    }

    public String getCategoryCode() {
        return _categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this._categoryCode = categoryCode;
    }

    public String getCategoryJa() {
        return _categoryJa;
    }

    public void setCategoryJa(String categoryJa) {
        this._categoryJa = categoryJa;
    }

    public String getCategoryEn() {
        return _categoryEn;
    }

    public void setCategoryEn(String categoryEn) {
        this._categoryEn = categoryEn;
    }

    public int getCategorySort() {
        return _categorySort;
    }

    public String getCategoryColorCode() {
        return _categoryColorCode;
    }

    public String getSection1ColorCode() {
        return _section1ColorCode;
    }

    public void setCategorySort(int categorySort) {
        this._categorySort = categorySort;
    }

    public void setCategoryColorCode(String categoryColorCode) {
        this._categoryColorCode = categoryColorCode;
    }

    public void setSection1ColorCode(String section1ColorCode) {
        this._section1ColorCode = section1ColorCode;
    }

    public String getDate() {
        return _date;
    }

    public void setDate(String date) {
        this._date = date;
    }

    public String getStartTime() {
        return _startTime;
    }

    public void setStartTime(String startTime) {
        this._startTime = startTime;
    }

    public String getEndTime() {
        return _endTime;
    }

    public void setEndTime(String endTime) {
        this._endTime = endTime;
    }

    public Long getPlaceId() {
        return _placeId;
    }

    public void setPlaceId(Long placeId) {
        this._placeId = placeId;
    }

    /**
     * Builds the Japanese section label on two lines. For example, section A with subsection B
     * gives A, a line break, then B. A null or empty subsection, as judged by TextUtils.isEmpty,
     * leaves the section text unchanged.
     */
    public String getSetOfSection1Ja() {
        if(!TextUtils.isEmpty(getSubSection1Ja())) {
            return getSection1Ja() + "\n" + getSubSection1Ja();
        }
        return getSection1Ja();
    }

    public String getSection1Ja() {
        return _section1Ja;
    }

    public String getSubSection1Ja() {
        return _subSection1Ja;
    }

    public void setSection1Ja(String section1Ja) {
        this._section1Ja = section1Ja;
    }

    public void setSubSection1Ja(String subSection1Ja) {
        this._subSection1Ja = subSection1Ja;
    }

    /**
     * The English counterpart of getSetOfSection1Ja, with the same rule: the subsection goes on a
     * second line only when it is non-empty.
     */
    public String getSetOfSection1En() {
        if(!TextUtils.isEmpty(getSubSection1En())) {
            return getSection1En() + "\n" + getSubSection1En();
        }
        return getSection1En();
    }

    public String getSection1En() {
        return _section1En;
    }

    public String getSubSection1En() {
        return _subSection1En;
    }

    public void setSection1En(String section1En) {
        this._section1En = section1En;
    }

    public void setSubSection1En(String subSection1En) {
        this._subSection1En = subSection1En;
    }

    public int getSection1Sort() {
        return _section1Sort;
    }

    public void setSection1Sort(int section1Sort) {
        this._section1Sort = section1Sort;
    }

    public String getSection2Ja() {
        return _section2Ja;
    }

    public void setSection2Ja(String section2Ja) {
        this._section2Ja = section2Ja;
    }

    public String getSection2En() {
        return _section2En;
    }

    public void setSection2En(String section2En) {
        this._section2En = section2En;
    }

    public int getSection2Sort() {
        return _section2Sort;
    }

    public void setSection2Sort(int section2Sort) {
        this._section2Sort = section2Sort;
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

    public String getPresenterJa() {
        return _presenterJa;
    }

    public void setPresenterJa(String presenterJa) {
        this._presenterJa = presenterJa;
    }

    public String getPresenterEn() {
        return _presenterEn;
    }

    public void setPresenterEn(String presenterEn) {
        this._presenterEn = presenterEn;
    }

    public String getOtherJa() {
        return _otherJa;
    }

    public void setOtherJa(String otherJa) {
        this._otherJa = otherJa;
    }

    public String getOtherEn() {
        return _otherEn;
    }

    public void setOtherEn(String otherEn) {
        this._otherEn = otherEn;
    }

    public String getSpecial() {
        return _special;
    }

    public void setSpecial(String special) {
        this._special = special;
    }

    /**
     * Each unsuffixed getter from here on passes the default locale, the Japanese value, the
     * English value and getDisplayLang(), in that order, to LocaleFilter.langFilter. It returns
     * that choice without caching it.
     */
    public String getCategory() {
        return LocaleFilter.langFilter(Locale.getDefault(), getCategoryJa(), getCategoryEn(), getDisplayLang());
    }

    public String getSection1() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSection1Ja(), getSection1En(), getDisplayLang());
    }

    /**
     * Localizes the already joined section/subsection strings, so both language variants are built
     * before langFilter picks one.
     */
    public String getSetOfSection1() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSetOfSection1Ja(), getSetOfSection1En(), getDisplayLang());
    }

    public String getSection2() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSection2Ja(), getSection2En(), getDisplayLang());
    }

    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), getTitleJa(), getTitleEn(), getDisplayLang());
    }

    public String getPresenter() {
        return LocaleFilter.langFilter(Locale.getDefault(), getPresenterJa(), getPresenterEn(), getDisplayLang());
    }

    public String getOther() {
        return LocaleFilter.langFilter(Locale.getDefault(), getOtherJa(), getOtherEn(), getDisplayLang());
    }

    /**
     * Reads its pair through getdescriptionJa and getdescriptionEn, which are spelled with a
     * lowercase d, unlike their setters.
     */
    public String getDescription() {
        return LocaleFilter.langFilter(Locale.getDefault(), getdescriptionJa(), getdescriptionEn(), getDisplayLang());
    }

    public int getSort() {
        return _sort;
    }

    public void setSort(int sort) {
        this._sort = sort;
    }

    /**
     * Returns the stored ZLOCALE text as is; the localized getters use Locale.getDefault() and
     * getDisplayLang() instead of this value.
     */
    public String getLocale() {
        return _locale;
    }

    public void setLocale(String locale) {
        this._locale = locale;
    }

    public String getSubtitleJa() {
        return _subtitleJa;
    }

    public void setSubtitleJa(String subtitleJa) {
        this._subtitleJa = subtitleJa;
    }

    public String getSubtitleEn() {
        return _subtitleEn;
    }

    public void setSubtitleEn(String subtitleEn) {
        this._subtitleEn = subtitleEn;
    }

    public String getListOtherJa() {
        return _listOtherJa;
    }

    public void setListOtherJa(String listOtherJa) {
        this._listOtherJa = listOtherJa;
    }

    public String getListOtherEn() {
        return _listOtherEn;
    }

    public void setListOtherEn(String listOtherEn) {
        this._listOtherEn = listOtherEn;
    }

    public int getTimetableFlg() {
        return _timetableFlg;
    }

    public void setTimetableFlg(int timetableFlg) {
        this._timetableFlg = timetableFlg;
    }

    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    public void setWithdrawFlg(int withdrawFlg) {
        this._withdrawFlg = withdrawFlg;
    }

    /**
     * Accessor for the Japanese timetable description, which getDescription reads.
     */
    public String getdescriptionJa() {
        return _descriptionJa;
    }

    public void setDescriptionJa(String descriptionJa) {
        this._descriptionJa = descriptionJa;
    }

    public String getdescriptionEn() {
        return _descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this._descriptionEn = descriptionEn;
    }

    /**
     * Formats the start time for display. The stored text is parsed with pattern HH:mm and then
     * formatted twice, once as 24-hour HH:mm and once as 12-hour h:mm a. langFilter picks between
     * the two as it does for the Japanese/English pairs, with the 24-hour form in the Japanese
     * slot. For example, 13:05 yields either 13:05 or 1:05 PM.
     */
    public String getScreenStartTime() {
        if(!TextUtils.isEmpty(_startTime)) {
            // Both output forms are requested with Locale.ENGLISH, independent of the default
            // locale that langFilter receives.
            Date date = DateUtils.string2Date(_startTime, "HH:mm");
            if (date != null) {
                return LocaleFilter.langFilter(Locale.getDefault(),
                        DateUtils.date2String(date, "HH:mm", Locale.ENGLISH),
                        DateUtils.date2String(date, "h:mm a", Locale.ENGLISH),
                        getDisplayLang());
            }
        }

        // Reached when the time is null or empty or when string2Date returns null, so callers get
        // an empty string rather than null.
        return "";
    }

    /**
     * Applies the same steps as getScreenStartTime to _endTime. The 24-hour text goes in the
     * Japanese slot and the 12-hour text with AM/PM in the English slot. A missing value or one
     * that fails to parse gives an empty string.
     */
    public String getScreenEndTime() {
        if(!TextUtils.isEmpty(_endTime)) {
            Date date = DateUtils.string2Date(_endTime, "HH:mm");
            if (date != null) {
                return LocaleFilter.langFilter(Locale.getDefault(),
                        DateUtils.date2String(date, "HH:mm", Locale.ENGLISH),
                        DateUtils.date2String(date, "h:mm a", Locale.ENGLISH),
                        getDisplayLang());
            }
        }

        return "";
    }

    /**
     * Subtitle and list-other text follow the same langFilter pattern; their Japanese and English
     * fields are stored separately and combined only here.
     */
    public String getSubTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSubtitleJa(), getSubtitleEn(), getDisplayLang());
    }

    /**
     * The last of the localized getters. A new Japanese/English column pair would follow the same
     * shape, with its own constants, fields, accessors and one getter like this.
     */
    public String getListOther() {
        return LocaleFilter.langFilter(Locale.getDefault(), getListOtherJa(), getListOtherEn(), getDisplayLang());
    }

}
