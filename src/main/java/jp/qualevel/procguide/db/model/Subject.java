/*
 * Models one row of the ZSUBJECTS table: the constants name its columns, and the fields hold
 * paired Japanese and English texts alongside codes, times and integer flags. Plain getters and
 * setters store and return values exactly as given. The localized getters pass the default locale,
 * the Japanese and English variants and the display language inherited from common to
 * LocaleFilter.langFilter, and return what it yields. Start and end times are strings; the
 * screen-time methods parse them with HH:mm and hand 24-hour and 12-hour renderings to the same
 * filter. The display language is read on every call, so it should be set through setDisplayLang
 * before those getters are used; otherwise null is passed.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Extends common so that getDisplayLang can supply the last argument of every
 * LocaleFilter.langFilter call below.
 */
public final class Subject extends common implements Serializable {

    /**
     * TABLE_NAME and the COLUMN_ constants name the table and its columns. Every column except
     * COLUMN_SEARCH_TEXT has a matching field below.
     */
    public static final String TABLE_NAME = "ZSUBJECTS";
    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_SORT = "ZSORT";
    public static final String COLUMN_SESSION = "ZSESSION";
    public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
    public static final String COLUMN_TITLE_EN = "ZTITLE_EN";
    public static final String COLUMN_KEYWORD_JA = "ZKEYWORD_JA";
    public static final String COLUMN_KEYWORD_EN = "ZKEYWORD_EN";
    public static final String COLUMN_AFFILIATION_JA = "ZAFFILIATION_JA";
    public static final String COLUMN_AFFILIATION_EN = "ZAFFILIATION_EN";
    public static final String COLUMN_SPEAKER_JA = "ZSPEAKER_JA";
    public static final String COLUMN_SPEAKER_EN = "ZSPEAKER_EN";
    public static final String COLUMN_DOI = "ZDOI";
    /**
     * カラム名：コード
     */
    public static final String COLUMN_CODE = "ZCODE";
    /**
     * カラム名：番号
     */
    public static final String COLUMN_DISPLAY_CODE = "ZDISPLAY_CODE";
    /**
     * カラム名：サマリタイトル（和）
     */
    public static final String COLUMN_SUMMARY_JA = "ZSUMMARY_JA";
    /**
     * カラム名：サマリタイトル（英）
     */
    public static final String COLUMN_SUMMARY_EN = "ZSUMMARY_EN";
    /**
     * カラム名：特別講演
     */
    public static final String COLUMN_SPEACIAL = "ZSPECIAL";
    /**
     * カラム名：開始時刻
     */
    public static final String COLUMN_START_TIME = "ZSTARTTIME";
    /**
     * カラム名：終了時刻
     */
    public static final String COLUMN_END_TIME = "ZENDTIME";
    /**
     * カラム名：区分
     */
    public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
    /**
     * カラム名：サブタイトル（和）
     */
    public static final String COLUMN_SUBTITLE_JA = "ZSUBTITLE_JA";
    /**
     * カラム名：サブタイトル（英）
     */
    public static final String COLUMN_SUBTITLE_EN = "ZSUBTITLE_EN";
    /**
     * カラム名：その他（和）
     */
    public static final String COLUMN_OTHER_JA = "ZOTHER_JA";
    /**
     * カラム名：その他（英）
     */
    public static final String COLUMN_OTHER_EN = "ZOTHER_EN";
    /**
     * カラム名：アウトライン（和）
     */
    public static final String COLUMN_OUTLINE_JA = "ZOUTLINE_JA";
    /**
     * カラム名：アウトライン（英）
     */
    public static final String COLUMN_OUTLINE_EN = "ZOUTLINE_EN";
    /**
     * カラム名：取り下げフラグ
     */
    public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";
    /**
     * カラム名：論文PDFフラグ
     */
    public static final String COLUMN_PDF_FLG = "ZPDF_FLG";
    /**
     * カラム名：検索用テキスト
     */
    public static final String COLUMN_SEARCH_TEXT = "ZSEARCH_TEXT";

    /**
     * Stays null until setId gives it a value, so an object built in code has no key by default.
     */
    private Long _id = null;
    private String _sort;
    /**
     * Holds the ZSESSION value as a boxed Long, so it is null when unset rather than 0.
     */
    private Long _sessionId;
    private String _affiliationJa;
    private String _affiliationEn;
    private String _code;
    private String _displayCode;
    private String _keywordJa;
    private String _keywordEn;
    private String _speakerJa;
    private String _speakerEn;
    private String _titleJa;
    private String _titleEn;
    private String _summaryJa;
    private String _summaryEn;
    private String _special;
    /**
     * Start and end times are stored as text. The screen-time getters parse them with the HH:mm
     * pattern, for example 09:30, and return an empty string when DateUtils.string2Date gives null
     * for them.
     */
    private String _startTime;
    private String _endTime;
    /**
     * A primitive int, so it reads 0 until setClassification is called; the same holds for
     * _withdrawFlg and _pdfFlg below.
     */
    private int _classification;
    private String _subtitleJa;
    private String _subtitleEn;
    private String _otherJa;
    private String _otherEn;
    private String _outlineJa;
    private String _outlineEn;
    private int _withdrawFlg;
    private int _pdfFlg;
    private String _doi;

    public void setId(Long id) {
        _id = id;
    }

    public Long getId() {
        return _id;
    }

    public String getSort() {
        return _sort;
    }

    public void setSort(String sort) {
        this._sort = sort;
    }

    public Long getSessionId() {
        return _sessionId;
    }

    public void setSessionId(Long session_id) {
        _sessionId = session_id;
    }

    public String getAffiliationJa() {
        return _affiliationJa;
    }

    public void setAffiliationJa(String affiliation_ja) {
        _affiliationJa = affiliation_ja;
    }

    public String getAffiliationEn() {
        return _affiliationEn;
    }

    public void setAffiliationEn(String affiliation_en) {
        _affiliationEn = affiliation_en;
    }

    /**
     * コードを取得
     *
     * @return コード
     */
    public String getCode() {
        return _code;
    }

    /**
     * コードをセット
     *
     * @param code コード
     */
    public void setCode(String code) {
        this._code = code;
    }

    /**
     * 番号を取得
     *
     * @return 番号
     */
    public String getDisplayCode() {
        return _displayCode;
    }

    /**
     * 番号をセット
     *
     * @param displayCode 番号
     */
    public void setDisplayCode(String displayCode) {
        _displayCode = displayCode;
    }

    public String getKeywordJa() {
        return _keywordJa;
    }

    public void setKeywordJa(String keyword_ja) {
        _keywordJa = keyword_ja;
    }

    public String getKeywordEn() {
        return _keywordEn;
    }

    public void setKeywordEn(String keyword_en) {
        _keywordEn = keyword_en;
    }

    public String getSpeakerJa() {
        return _speakerJa;
    }

    public void setSpeakerJa(String speaker_ja) {
        _speakerJa = speaker_ja;
    }

    public String getSpeakerEn() {
        return _speakerEn;
    }

    public void setSpeakerEn(String speaker_en) {
        _speakerEn = speaker_en;
    }

    public String getTitleJa() {
        return _titleJa;
    }

    public void setTitleJa(String title_ja) {
        _titleJa = title_ja;
    }

    public String getTitleEn() {
        return _titleEn;
    }

    public void setTitleEn(String title_en) {
        _titleEn = title_en;
    }

    public String getSummaryJa() {
        return _summaryJa;
    }

    public void setSummaryJa(String summaryJa) {
        _summaryJa = summaryJa;
    }

    public String getSummaryEn() {
        return _summaryEn;
    }

    public void setSummaryEn(String summaryEn) {
        _summaryEn = summaryEn;
    }

    public String getSpecial() {
        return _special;
    }

    public void setSpecial(String special) {
        _special = special;
    }

    public String getStartTime() {
        return _startTime;
    }

    public void setStartTime(String startTime) {
        _startTime = startTime;
    }

    /**
     * 終了時刻を取得
     *
     * @return 終了時刻
     */
    public String getEndTime() {
        return _endTime;
    }

    /**
     * 終了時刻をセット
     *
     * @param endTime 終了時刻
     */
    public void setEndTime(String endTime) {
        _endTime = endTime;
    }

    /**
     * 区分を取得
     *
     * @return 区分
     */
    public int getClassification() {
        return _classification;
    }

    /**
     * 区分を設定
     *
     * @param classification 区分
     */
    public void setClassification(int classification) {
        this._classification = classification;
    }

    public String getSubtitleJa() {
        return _subtitleJa;
    }

    public void setSubtitleJa(String subtitle_ja) {
        _subtitleJa = subtitle_ja;
    }

    public String getSubtitleEn() {
        return _subtitleEn;
    }

    public void setSubtitleEn(String subtitle_en) {
        _subtitleEn = subtitle_en;
    }

    public String getOtherJa() {
        return _otherJa;
    }

    public void setOtherJa(String otherJa) {
        _otherJa = otherJa;
    }

    public String getOtherEn() {
        return _otherEn;
    }

    public void setOtherEn(String otherEn) {
        _otherEn = otherEn;
    }

    public String getOutlineJa() {
        return _outlineJa;
    }

    public void setOutlineJa(String outlineJa) {
        _outlineJa = outlineJa;
    }

    public String getOutlineEn() {
        return _outlineEn;
    }

    public void setOutlineEn(String outlineEn) {
        _outlineEn = outlineEn;
    }

    public int getWithdrawFlg() {
        return this._withdrawFlg;
    }

    public void setWithdrawFlg(int withdrawFlg) {
        this._withdrawFlg = withdrawFlg;
    }

    public int getPdfFlg() {
        return _pdfFlg;
    }

    public void setPdfFlg(int pdfFlg) {
        this._pdfFlg = pdfFlg;
    }

    public String getDoi() {
        return _doi;
    }

    public void setDoi(String doi) {
        _doi = doi;
    }

    /**
     * 所属を取得
     *
     * @return 所属
     */
    public String getAffiliation() {
        // Hands the default locale, both affiliation variants and the display language to
        // LocaleFilter.langFilter and returns its choice unchanged. A null variant is passed
        // through as null, and the filter decides what to return for it.
        return LocaleFilter.langFilter(Locale.getDefault(), this.getAffiliationJa(), this.getAffiliationEn(),
                this.getDisplayLang());
    }

    /**
     * キーワードを取得
     *
     * @return キーワード
     */
    public String getKeyword() {
        // Same selection as getAffiliation, applied to the keyword pair.
        return LocaleFilter.langFilter(Locale.getDefault(), this.getKeywordJa(), this.getKeywordEn(),
                this.getDisplayLang());
    }

    /**
     * 発表者を取得
     *
     * @return 発表者
     */
    public String getSpeaker() {
        // Same selection as getAffiliation, applied to the speaker pair.
        return LocaleFilter.langFilter(Locale.getDefault(), this.getSpeakerJa(), this.getSpeakerEn(),
                this.getDisplayLang());
    }

    /**
     * タイトルを取得
     *
     * @return タイトル
     */
    public String getTitle() {
        // Same selection, applied to the title pair. Because the display language is read on each
        // call, changing it with setDisplayLang changes the next result without any other update.
        return LocaleFilter.langFilter(Locale.getDefault(), this.getTitleJa(), this.getTitleEn(),
                this.getDisplayLang());
    }

    /**
     * サブタイトルを取得
     *
     * @return サブタイトル
     */
    public String getSubtitle() {
        // Same selection, applied to the subtitle pair.
        return LocaleFilter.langFilter(Locale.getDefault(), this.getSubtitleJa(), this.getSubtitleEn(),
                this.getDisplayLang());
    }

    /**
     * サマリタイトルを取得
     *
     * @return サマリタイトル
     */
    public String getSummary() {
        // Same selection, applied to the summary pair.
        return LocaleFilter.langFilter(Locale.getDefault(), this.getSummaryJa(), this.getSummaryEn(),
                this.getDisplayLang());
    }

    /**
     * 画面表示：開始時刻を取得
     *
     * @return 画面表示：開始時刻
     */
    public String getScreenStartTime() {
        // TextUtils.isEmpty is true for both null and an empty string, so either case skips
        // parsing and falls through to the empty result.
        if (!TextUtils.isEmpty(_startTime)) {
            // Parses with the 24-hour pattern HH:mm. A null result is treated as unparseable text
            // and leads to the empty string below.
            Date date = DateUtils.string2Date(_startTime, "HH:mm");
            if (date != null) {
                // Offers two renderings of the same time to the filter: HH:mm in the Japanese slot
                // and h:mm a in the English slot. Both are formatted with Locale.ENGLISH, so the
                // marker reads AM or PM. For example, 13:05 gives 13:05 and 1:05 PM.
                return LocaleFilter.langFilter(
                        Locale.getDefault(),
                        DateUtils.date2String(date, "HH:mm", Locale.ENGLISH),
                        DateUtils.date2String(date, "h:mm a", Locale.ENGLISH),
                        this.getDisplayLang()
                );
            }
        }
        // Reached for a null, empty or unparseable start time, so this path yields an empty string
        // rather than null.
        return "";
    }

    /**
     * 画面表示：終了時刻を取得
     *
     * @return 画面表示：終了時刻
     */
    public String getScreenEndTime() {
        // Mirrors getScreenStartTime for the end time, with the same parse pattern, the same two
        // renderings and the same fallbacks.
        if (!TextUtils.isEmpty(_endTime)) {
            Date date = DateUtils.string2Date(_endTime, "HH:mm");
            if (date != null) {
                return LocaleFilter.langFilter(
                        Locale.getDefault(),
                        DateUtils.date2String(date, "HH:mm", Locale.ENGLISH),
                        DateUtils.date2String(date, "h:mm a", Locale.ENGLISH),
                        this.getDisplayLang()
                );
            }
        }
        // Reached for a null, empty or unparseable end time.
        return "";
    }

    /**
     * 画面表示：開始、終了時刻を取得
     *
     * @return 画面表示：開始、終了時刻
     */
    public String getScreenStartEndTime() {
        // The range is built when at least one of the times is set, so a missing side still gets
        // the separator. For example, start 09:30 with no end gives "9:30 AM - " in the English
        // slot, including the trailing space.
        if (!TextUtils.isEmpty(_startTime) || !TextUtils.isEmpty(_endTime)) {
            // Both slots call getScreenStartTime and getScreenEndTime, and each of these already
            // applies the filter, so both slots carry the same chosen times. Only the separator
            // differs: DateUtils.getTimeBetweenMark() in the Japanese slot and a hyphen in the
            // English slot.
            return LocaleFilter.langFilter(
                    Locale.getDefault(),
                    this.getScreenStartTime() + " " + DateUtils.getTimeBetweenMark() + " "
                            + this.getScreenEndTime(),
                    this.getScreenStartTime() + " " + "-" + " " + this.getScreenEndTime(),
                    this.getDisplayLang()
            );
        }
        // Both times are null or empty, so there is nothing to show.
        return "";
    }

    /**
     * 画面表示：その他を取得
     *
     * @return 画面表示：その他
     */
    public String getOther() {
        // Same language selection, applied to the other-information pair.
        return LocaleFilter.langFilter(Locale.getDefault(), this.getOtherJa(), this.getOtherEn(),
                this.getDisplayLang());
    }

    /**
     * 画面表示：アウトラインを取得
     *
     * @return 画面表示：アウトライン
     */
    public String getOutline() {
        // Same language selection, applied to the outline pair.
        return LocaleFilter.langFilter(Locale.getDefault(), this.getOutlineJa(), this.getOutlineEn(),
                this.getDisplayLang());
    }
}
