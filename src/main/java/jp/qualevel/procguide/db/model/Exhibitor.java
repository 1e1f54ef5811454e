package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Row model for the ZEXHIBITORS table. Each localized text has a _JA and _EN column pair, and the
 * plain getters such as getName, getUrl1 and getZone choose between them through LocaleFilter.
 */
public final class Exhibitor implements Serializable {

    public static final String TABLE_NAME = "ZEXHIBITORS";

    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_CODE = "ZCODE";
    /**
     * The *_SORT columns hold integer sort keys read alongside the display text; the text columns
     * themselves are not the ordering.
     */
    public static final String COLUMN_INITIAL_JA = "ZINITIAL_JA";
    public static final String COLUMN_BOOTH_NUMBER = "ZBOOTH_NUMBER";
    public static final String COLUMN_BOOTH_NUMBER_SORT = "ZBOOTH_NUMBER_SORT";
    public static final String COLUMN_INITIAL_JA_SORT = "ZINITIAL_JA_SORT";
    public static final String COLUMN_INITIAL_EN = "ZINITIAL_EN";
    public static final String COLUMN_INITIAL_EN_SORT = "ZINITIAL_EN_SORT";
    public static final String COLUMN_NAME_JA_SORT = "ZNAME_JA_SORT";
    public static final String COLUMN_NAME_EN_SORT = "ZNAME_EN_SORT";
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    public static final String COLUMN_FURIGANA = "ZFURIGANA";
    public static final String COLUMN_URL1_JA = "ZURL1_JA";
    public static final String COLUMN_URL1_EN = "ZURL1_EN";
    public static final String COLUMN_URL2_JA = "ZURL2_JA";
    public static final String COLUMN_URL2_EN = "ZURL2_EN";
    public static final String COLUMN_ZIPCODE = "ZZIPCODE";
    public static final String COLUMN_ADDRESS_JA = "ZADDRESS_JA";
    public static final String COLUMN_ADDRESS_EN = "ZADDRESS_EN";
    public static final String COLUMN_TEL = "ZTEL";
    public static final String COLUMN_FAX = "ZFAX";
    public static final String COLUMN_EMAIL = "ZEMAIL";
    public static final String COLUMN_SUMMARY_JA = "ZSUMMARY_JA";
    public static final String COLUMN_SUMMARY_EN = "ZSUMMARY_EN";
    /**
     * ZLX/ZLY and ZRX/ZRY give the corners of the exhibitor's area on the map; the field comments
     * name them upper-left and lower-right.
     */
    public static final String COLUMN_LX = "ZLX";
    public static final String COLUMN_LY = "ZLY";
    public static final String COLUMN_RX = "ZRX";
    public static final String COLUMN_RY = "ZRY";
    public static final String COLUMN_EXHIBITION_CODE = "ZEXHIBITION_CODE";
    public static final String COLUMN_EXHIBITION_SORT = "ZEXHIBITION_SORT";
    public static final String COLUMN_EXHIBITION_JA = "ZEXHIBITION_JA";
    public static final String COLUMN_EXHIBITION_EN = "ZEXHIBITION_EN";
    public static final String COLUMN_SECTION_CODE = "ZSECTION_CODE";
    public static final String COLUMN_ZONE_SORT = "ZZONE_SORT";
    public static final String COLUMN_ZONE_JA = "ZZONE_JA";
    public static final String COLUMN_ZONE_EN = "ZZONE_EN";
    /**
     * ZCOEXHIBITOR is a single text column and is kept as a String here.
     */
    public static final String COLUMN_COEXHIBITOR = "ZCOEXHIBITOR";
    public static final String COLUMN_LOGO_URL = "ZLOGO_URL";
    public static final String COLUMN_CONTACT_DEP_JA = "ZCONTACT_DEP_JA";
    public static final String COLUMN_CONTACT_DEP_EN = "ZCONTACT_DEP_EN";
    public static final String COLUMN_TWITTER_URL = "ZTWITTER_URL";
    public static final String COLUMN_FACEBOOK_URL = "ZFACEBOOK_URL";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";
    /**
     * Withdrawal flag stored as an integer column and kept as an int field.
     */
    public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";

    /** ID */
    private Long _id = null;

    /** 出展者コード */
    private String _code;

    /** 名称ふりがな(ja) */
    private String _initialJa;

    /** ブース番号 */
    private String _boothNumber;

    /** ブース番号(ソート用) */
    private int _boothNumberSort;

    /** ふりがな(ja)ソート値 */
    private int _initialJaSort;

    /** イニシャル */
    private String _initialEn;

    /** 名称イニシャル(ソート用) */
    private int _initialEnSort;

    /** 出展者名順 (ja)(ソート用) */
    private int _nameJaSort;

    /** 社名(ja) */
    private String _nameJa;

    /** 出展者名順ソート値(en) */
    private int _nameEnSort;

    /** 社名(en) */
    private String _nameEn;

    /** 社名ふりがな */
    private String _furigana;

    /** 企業URL(ja) */
    private String _url1Ja;

    /** 企業URL(en) */
    private String _url1En;

    /** 商品URL(ja) */
    private String _url2Ja;

    /** 商品URL(en) */
    private String _url2En;

    /** 郵便番号 */
    private String _zipcode;

    /** 住所(ja) */
    private String _addressJa;

    /** 住所(en) */
    private String _addressEn;

    /** 電話番号 */
    private String _tel;

    /** FAX */
    private String _fax;

    /** email */
    private String _email;

    /** 概要説明(ja) */
    private String _summaryJa;

    /** 概要説明(en) */
    private String _summaryEn;

    /** マップ左上x座標 */
    private int _lx;

    /** マップ左上y座標 */
    private int _ly;

    /** マップ右下x座標 */
    private int _rx;

    /** マップ右下Y座標 */
    private int _ry;

    /** イベントコード */
    private String _exhibitionCode;

    /** イベント順ソート値 */
    private int _exhibitionSort;

    /** イベント名(ja) */
    private String _exhibitionJa;

    /** イベント名(en) */
    private String _exhibitionEn;

    /** Section code */
    private String _sectionCode;

    /** ゾーン順ソート値 */
    private int _zoneSort;

    /** ゾーン(ja) */
    private String _zoneJa;

    /** ゾーン(en) */
    private String _zoneEn;

    /** 共同出展者 */
    private String _coexhibitor;

    /** ロゴ画像URL */
    private String _logoUrl;

    /** 連絡窓口部署(ja) */
    private String _contactDepJa;

    /** 連絡窓口部署(en) */
    private String _contactDepEn;

    /** twitter リンクURL */
    private String _twitterUrl;

    /** facebook リンクURL */
    private String _facebookUrl;

    /** 特殊対応 */
    private String _special;

    /** 出展者取り下げフラグ */
    private int _withdrawFlg;

    /** 表示言語 */
    private String _displayLang;

    /**
     * ID
     * 
     * @param id ID
     */
    public void setId(final Long id) {
        _id = id;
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
     * @param code 出展者コード
     */
    public void setCode(final String code) {
        _code = code;
    }

    /**
     * 出展者コード
     * 
     * @return 出展者コード
     */
    public String getCode() {
        return _code;
    }

    /**
     * 名称ふりがな(ja)
     * 
     * @param initialJa 名称ふりがな(ja)
     */
    public void setInitialJa(final String initialJa) {
        _initialJa = initialJa;
    }

    /**
     * 名称ふりがな(ja)
     * 
     * @return 名称ふりがな(ja)
     */
    public String getInitialJa() {
        return _initialJa;
    }

    /**
     * ブース番号
     * 
     * @param boothNumber ブース番号
     */
    public void setBoothNumber(final String boothNumber) {
        _boothNumber = boothNumber;
    }

    /**
     * ブース番号
     * 
     * @return ブース番号
     */
    public String getBoothNumber() {
        return _boothNumber;
    }

    /**
     * ブース番号(ソート用)GET メソッド
     * 
     * @return ブース番号(ソート用)
     */
    public int getBoothNumberSort() {
        return _boothNumberSort;
    }

    /**
     * ブース番号(ソート用)SET メソッド
     * 
     * @param boothNumber ブース番号(ソート用)
     */
    public void setBoothNumberSort(final int boothNumber) {
        // The parameter is named boothNumber but it sets the sort key, not the booth number text.
        _boothNumberSort = boothNumber;
    }

    /**
     * ふりがな(ja)ソート値GET メソッド
     * 
     * @return ふりがな(ja)ソート値
     */
    public int getInitialJaSort() {
        return _initialJaSort;
    }

    /**
     * ふりがな(ja)ソート値SET メソッド
     * 
     * @param initialJaSort ふりがな(ja)ソート値
     */
    public void setInitialJaSort(final int initialJaSort) {
        _initialJaSort = initialJaSort;
    }

    /**
     * イニシャルGET メソッド
     * 
     * @return イニシャル
     */
    public String getInitialEn() {
        return _initialEn;
    }

    /**
     * イニシャルSET メソッド
     * 
     * @param initialEn イニシャル
     */
    public void setInitialEn(final String initialEn) {
        _initialEn = initialEn;
    }

    /**
     * 名称イニシャル(ソート用)GET メソッド
     * 
     * @return ソート値
     */
    public int getInitialEnSort() {
        return _initialEnSort;
    }

    /**
     * 名称イニシャル(ソート用)SET メソッド
     * 
     * @param initialEnSort ソート値
     */
    public void setInitialEnSort(final int initialEnSort) {
        _initialEnSort = initialEnSort;
    }

    /**
     * 出展者名順 (ja)(ソート用)GET メソッド
     * 
     * @return 出展者名順 (ja)(ソート用)
     */
    public int getNameJaSort() {
        return _nameJaSort;
    }

    /**
     * 出展者名順 (ja)(ソート用)SET メソッド
     * 
     * @param nameJaSort 出展者名順 (ja)(ソート用)
     */
    public void setNameJaSort(final int nameJaSort) {
        _nameJaSort = nameJaSort;
    }

    /**
     * 社名(ja)
     * 
     * @return 社名(ja)
     */
    public String getNameJa() {
        return _nameJa;
    }

    /**
     * 社名(ja)
     * 
     * @param name 社名(ja)
     */
    public void setNameJa(final String name) {
        _nameJa = name;
    }

    /**
     * 出展者名順ソート値(en)GET メソッド
     * 
     * @return ソート値(en)
     */
    public int getNameEnSort() {
        return _nameEnSort;
    }

    /**
     * 出展者名順ソート値(en)SET メソッド
     * 
     * @param nameEnSort ソート値(en)
     */
    public void setNameEnSort(final int nameEnSort) {
        _nameEnSort = nameEnSort;
    }

    /**
     * 社名(en)
     * 
     * @return 社名(en)
     */
    public String getNameEn() {
        return _nameEn;
    }

    /**
     * 社名(en)
     * 
     * @param nameEn 社名(en)
     */
    public void setNameEn(final String nameEn) {
        _nameEn = nameEn;
    }

    /**
     * 社名ふりがな
     * 
     * @return 社名ふりがな
     */
    public String getFurigana() {
        return _furigana;
    }

    /**
     * 社名ふりがな
     * 
     * @param furigana 社名ふりがな
     */
    public void setFurigana(final String furigana) {
        _furigana = furigana;
    }

    /**
     * 企業URL(ja)
     * 
     * @return 企業URL(ja)
     */
    public String getUrl1Ja() {
        return _url1Ja;
    }

    /**
     * 企業URL(ja)
     * 
     * @param url1Ja 企業URL(ja)
     */
    public void setUrl1Ja(final String url1Ja) {
        _url1Ja = url1Ja;
    }

    /**
     * 企業URL(en)
     * 
     * @return 企業URL(en)
     */
    public String getUrl1En() {
        return _url1En;
    }

    /**
     * 企業URL(en)
     * 
     * @param url1En 企業URL(en)
     */
    public void setUrl1En(final String url1En) {
        _url1En = url1En;
    }

    /**
     * 商品URL(ja)
     * 
     * @return 商品URL(ja)
     */
    public String getUrl2Ja() {
        return _url2Ja;
    }

    /**
     * 商品URL(ja)
     * 
     * @param url2Ja 商品URL(ja)
     */
    public void setUrl2Ja(final String url2Ja) {
        _url2Ja = url2Ja;
    }

    /**
     * 商品URL(en)
     * 
     * @return 商品URL(en)
     */
    public String getUrl2En() {
        return _url2En;
    }

    /**
     * 商品URL(en)
     * 
     * @param url2En 商品URL(en)
     */
    public void setUrl2En(final String url2En) {
        _url2En = url2En;
    }

    /**
     * 郵便番号
     * 
     * @return 郵便番号
     */
    public String getZipcode() {
        return _zipcode;
    }

    /**
     * 郵便番号
     * 
     * @param zipcode 郵便番号
     */
    public void setZipcode(final String zipcode) {
        _zipcode = zipcode;
    }

    /**
     * 住所(ja)
     * 
     * @return 住所(ja)
     */
    public String getAddressJa() {
        return _addressJa;
    }

    /**
     * 住所(ja)
     * 
     * @param address 住所(ja)
     */
    public void setAddressJa(final String address) {
        _addressJa = address;
    }

    /**
     * 住所(en)
     * 
     * @return 住所(en)
     */
    public String getAddressEn() {
        return _addressEn;
    }

    /**
     * 住所(en)
     * 
     * @param addressEn 住所(en)
     */
    public void setAddressEn(final String addressEn) {
        _addressEn = addressEn;
    }

    /**
     * 電話番号
     * 
     * @return 電話番号
     */
    public String getTel() {
        return _tel;
    }

    /**
     * 電話番号
     * 
     * @param tel 電話番号
     */
    public void setTel(final String tel) {
        _tel = tel;
    }

    /**
     * FAX番号
     * 
     * @return FAX番号
     */
    public String getFax() {
        return _fax;
    }

    /**
     * FAX番号
     * 
     * @param fax FAX番号
     */
    public void setFax(final String fax) {
        _fax = fax;
    }

    /**
     * email
     * 
     * @return email
     */
    public String getEmail() {
        return _email;
    }

    /**
     * email
     * 
     * @param email email
     */
    public void setEmail(final String email) {
        _email = email;
    }

    /**
     * 概要説明(ja)
     * 
     * @return 概要説明(ja)
     */
    public String getSummaryJa() {
        return _summaryJa;
    }

    /**
     * 概要説明(ja)
     * 
     * @param summary 概要説明(ja)
     */
    public void setSummaryJa(final String summary) {
        _summaryJa = summary;
    }

    /**
     * 概要説明(en)
     * 
     * @return 概要説明(en)
     */
    public String getSummaryEn() {
        return _summaryEn;
    }

    /**
     * 概要説明(en)
     * 
     * @param summaryEn 概要説明(en)
     */
    public void setSummaryEn(final String summaryEn) {
        _summaryEn = summaryEn;
    }

    /**
     * マップ左上x座標GET メソッド
     * 
     * @return マップ左上x座標
     */
    public int getLx() {
        return _lx;
    }

    /**
     * マップ左上x座標SET メソッド
     * 
     * @param lx マップ左上x座標
     */
    public void setLx(final int lx) {
        this._lx = lx;
    }

    /**
     * マップ左上y座標GET メソッド
     * 
     * @return マップ左上y座標
     */
    public int getLy() {
        return _ly;
    }

    /**
     * マップ左上y座標SET メソッド
     * 
     * @param ly マップ左上y座標
     */
    public void setLy(final int ly) {
        this._ly = ly;
    }

    /**
     * マップ右下x座標GET メソッド
     * 
     * @return マップ右下x座標
     */
    public int getRx() {
        return _rx;
    }

    /**
     * マップ右下x座標SET メソッド
     * 
     * @param rx マップ右下x座標
     */
    public void setRx(final int rx) {
        this._rx = rx;
    }

    /**
     * マップ右下y座標GET メソッド
     * 
     * @return マップ右下y座標
     */
    public int getRy() {
        return _ry;
    }

    /**
     * マップ右下y座標SET メソッド
     * 
     * @param ry マップ右下y座標
     */
    public void setRy(final int ry) {
        this._ry = ry;
    }

    /**
     * イベントコードGET メソッド
     * 
     * @return イベントコード
     */
    public String getExhibitionCode() {
        return _exhibitionCode;
    }

    /**
     * イベントコードSET メソッド
     * 
     * @param exhibitionCode イベントコード
     */
    public void setExhibitionCode(final String exhibitionCode) {
        this._exhibitionCode = exhibitionCode;
    }

    /**
     * イベント順ソート値GET メソッド
     * 
     * @return イベント順ソート値
     */
    public int getExhibitionSort() {
        return _exhibitionSort;
    }

    /**
     * イベント順ソート値SET メソッド
     * 
     * @param exhibitionSort イベント順ソート値
     */
    public void setExhibitionSort(final int exhibitionSort) {
        this._exhibitionSort = exhibitionSort;
    }

    /**
     * イベント名(ja)GET メソッド
     * 
     * @return イベント名(ja)
     */
    public String getExhibitionJa() {
        return _exhibitionJa;
    }

    /**
     * イベント名(ja)SET メソッド
     * 
     * @param exhibitionJa イベント名(ja)
     */
    public void setExhibitionJa(final String exhibitionJa) {
        this._exhibitionJa = exhibitionJa;
    }

    /**
     * イベント名(en)GET メソッド
     * 
     * @return イベント名(en)
     */
    public String getExhibitionEn() {
        return _exhibitionEn;
    }

    /**
     * イベント名(en)SET メソッド
     * 
     * @param exhibitionEn イベント名(en)
     */
    public void setExhibitionEn(final String exhibitionEn) {
        this._exhibitionEn = exhibitionEn;
    }

    /**
     * Section codeGET メソッド
     * 
     * @return Section code
     */
    public String getSectionCode() {
        return _sectionCode;
    }

    /**
     * Section codeSET メソッド
     * 
     * @param sectionCode Section code
     */
    public void setSectionCode(final String sectionCode) {
        this._sectionCode = sectionCode;
    }

    /**
     * ゾーン順ソート値GET メソッド
     * 
     * @return ゾーン順ソート値
     */
    public int getZoneSort() {
        return _zoneSort;
    }

    /**
     * ゾーン順ソート値SET メソッド
     * 
     * @param zoneSort ゾーン順ソート値
     */
    public void setZoneSort(final int zoneSort) {
        this._zoneSort = zoneSort;
    }

    /**
     * ゾーン(ja)GET メソッド
     * 
     * @return ゾーン(ja)
     */
    public String getZoneJa() {
        return _zoneJa;
    }

    /**
     * ゾーン(ja)SET メソッド
     * 
     * @param zoneJa ゾーン(ja)
     */
    public void setZoneJa(final String zoneJa) {
        this._zoneJa = zoneJa;
    }

    /**
     * ゾーン(en)GET メソッド
     * 
     * @return ゾーン(en)
     */
    public String getZoneEn() {
        return _zoneEn;
    }

    /**
     * ゾーン(en)SET メソッド
     * 
     * @param zoneEn ゾーン(en)
     */
    public void setZoneEn(final String zoneEn) {
        this._zoneEn = zoneEn;
    }

    /**
     * 共同出展者
     * 
     * @return 共同出展者
     */
    public String getCoexhibitor() {
        return _coexhibitor;
    }

    /**
     * 共同出展者
     * 
     * @param coexhibitor 共同出展者
     */
    public void setCoexhibitor(final String coexhibitor) {
        this._coexhibitor = coexhibitor;
    }

    /**
     * ロゴ画像URL
     * 
     * @return ロゴ画像URL
     */
    public String getLogoUrl() {
        return _logoUrl;
    }

    /**
     * ロゴ画像URL
     * 
     * @param logo ロゴ画像URL
     */
    public void setLogoUrl(final String logo) {
        this._logoUrl = logo;
    }

    /**
     * 連絡窓口部署(ja)
     * 
     * @return 連絡窓口部署(ja)
     */
    public String getContactDepJa() {
        return _contactDepJa;
    }

    /**
     * 連絡窓口部署(ja)
     * 
     * @param contactDepJa 連絡窓口部署(ja)
     */
    public void setContactDepJa(final String contactDepJa) {
        _contactDepJa = contactDepJa;
    }

    /**
     * 連絡窓口部署(en)
     * 
     * @return 連絡窓口部署(en)
     */
    public String getContactDepEn() {
        return _contactDepEn;
    }

    /**
     * 連絡窓口部署(en)
     * 
     * @param contactDepEn 連絡窓口部署(en)
     */
    public void setContactDepEn(final String contactDepEn) {
        _contactDepEn = contactDepEn;
    }

    /**
     * twitter url
     * 
     * @return twitter url
     */
    public String getTwitterUrl() {
        return _twitterUrl;
    }

    /**
     * twitter url
     * 
     * @param twitterUrl twitter url
     */
    public void setTwitterUrl(final String twitterUrl) {
        _twitterUrl = twitterUrl;
    }

    /**
     * facebook url
     * 
     * @return facebook url
     */
    public String getFacebookUrl() {
        return _facebookUrl;
    }

    /**
     * facebook url
     * 
     * @param facebookUrl facebook url
     */
    public void setFacebookUrl(final String facebookUrl) {
        _facebookUrl = facebookUrl;
    }

    /**
     * 特殊対応GET メソッド
     * 
     * @return 特殊対応
     */
    public String getSpecial() {
        return _special;
    }

    /**
     * 特殊対応SET メソッド
     * 
     * @param special 特殊対応
     */
    public void setSpecial(final String special) {
        _special = special;
    }

    /**
     * 社名
     * 
     * @return 社名
     */
    public String getName() {
        // Picks the Japanese or English company name by the default locale and the display
        // language; see LocaleFilter for the rule.
        return LocaleFilter.langFilter(Locale.getDefault(), getNameJa(), getNameEn(),
                getDisplayLang());
    }

    /**
     * 企業URL
     * 
     * @return 企業URL
     */
    public String getUrl1() {
        // Company URL chosen by the same locale rule as getName.
        return LocaleFilter.langFilter(Locale.getDefault(), getUrl1Ja(), getUrl1En(),
                getDisplayLang());
    }

    /**
     * 商品URL
     * 
     * @return 商品URL
     */
    public String getUrl2() {
        // Product URL chosen by the same locale rule.
        return LocaleFilter.langFilter(Locale.getDefault(), getUrl2Ja(), getUrl2En(),
                getDisplayLang());
    }

    /**
     * 概要説明
     * 
     * @return 概要説明
     */
    public String getSummary() {
        // Summary text chosen by the same locale rule.
        return LocaleFilter.langFilter(Locale.getDefault(), getSummaryJa(), getSummaryEn(),
                getDisplayLang());
    }

    /**
     * 住所
     * 
     * @return 住所
     */
    public String getAddress() {
        // Address chosen by the same locale rule.
        return LocaleFilter.langFilter(Locale.getDefault(), getAddressJa(), getAddressEn(),
                getDisplayLang());
    }

    /**
     * イニシャル
     * 
     * @return イニシャル
     */
    public String getInitial() {
        // The Japanese side here is initialJa, which its field comment calls the furigana reading,
        // and the English side is the initial.
        return LocaleFilter.langFilter(Locale.getDefault(), getInitialJa(), getInitialEn(),
                getDisplayLang());
    }

    /**
     * イベント名
     * 
     * @return イベント名
     */
    public String getExhibition() {
        // Exhibition name chosen by the same locale rule.
        return LocaleFilter.langFilter(Locale.getDefault(), getExhibitionJa(), getExhibitionEn(),
                getDisplayLang());
    }

    /**
     * ゾーン
     * 
     * @return ゾーン
     */
    public String getZone() {
        // Zone name chosen by the same locale rule.
        return LocaleFilter.langFilter(Locale.getDefault(), getZoneJa(), getZoneEn(),
                getDisplayLang());
    }

    /**
     * 連絡窓口部署
     * 
     * @return 連絡窓口部署
     */
    public String getContactDep() {
        // Contact department chosen by the same locale rule.
        return LocaleFilter.langFilter(Locale.getDefault(), getContactDepJa(), getContactDepEn(),
                getDisplayLang());
    }

    /**
     * 出展者取り下げフラグ
     * 
     * @return 出展者取り下げフラグ
     */
    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    /**
     * 出展者取り下げフラグ
     * 
     * @param withdrawFlg 出展者取り下げフラグ
     */
    public void setWithdrawFlg(final int withdrawFlg) {
        _withdrawFlg = withdrawFlg;
    }

    public String getDisplayLang() {
        return _displayLang;
    }

    /**
     * Set this before calling any of the localized getters above, because each of them reads it at
     * call time.
     */
    public void setDisplayLang(final String lang) {
        _displayLang = lang;
    }

}
