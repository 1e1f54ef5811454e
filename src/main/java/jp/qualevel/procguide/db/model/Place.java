package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Row model for the ZPLACES table. It extends common, which supplies getDisplayLang for the
 * localized getters.
 */
public final class Place extends common implements Serializable {

    public static final String TABLE_NAME = "ZPLACES";

    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_PLACE_CODE = "ZPLACE_CODE";
    public static final String COLUMN_HALL_JA = "ZHALL_JA";
    public static final String COLUMN_HALL_EN = "ZHALL_EN";
    public static final String COLUMN_HALL_SORT = "ZHALL_SORT";
    public static final String COLUMN_PLACE_JA = "ZPLACE_JA";
    public static final String COLUMN_PLACE_EN = "ZPLACE_EN";
    /**
     * Map number and the single upper-left point (lx, ly); this table has no lower-right corner
     * columns.
     */
    public static final String COLUMN_ZMAP_NUMBER = "ZMAP_NUMBER";
    public static final String COLUMN_LX = "ZLX";
    public static final String COLUMN_LY = "ZLY";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";

    /** ID */
    private Long _id = null;
    /** 会場コード */
    private String _placeCode;
    /** ホール(ja) */
    private String _hallJa;
    /** ホール(en) */
    private String _hallEn;
    /** ホールソート値 */
    private int _hallSort;
    /** 場所(ja) */
    private String _placeJa;
    /** 場所(en) */
    private String _placeEn;
    /** マップ番号 */
    private int _mapNumber;
    /** マップ左上x座標 */
    private int _lx;
    /** マップ左上y座標 */
    private int _ly;
    /** 特殊対応 */
    private String _special;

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
     * 会場コードGET メソッド
     * 
     * @return 会場コード
     */
    public String getPlaceCode() {
        return _placeCode;
    }

    /**
     * 会場コードSET メソッド
     * 
     * @param placeCode 会場コード
     */
    public void setPlaceCode(final String placeCode) {
        this._placeCode = placeCode;
    }

    /**
     * ホール(ja)GET メソッド
     * 
     * @return ホール(ja)
     */
    public String getHallJa() {
        return _hallJa;
    }

    /**
     * ホール(ja)SET メソッド
     * 
     * @param hallJa ホール(ja)
     */
    public void setHallJa(final String hallJa) {
        this._hallJa = hallJa;
    }

    /**
     * ホール(en)GET メソッド
     * 
     * @return ホール(en)
     */
    public String getHallEn() {
        return _hallEn;
    }

    /**
     * ホール(en)SET メソッド
     * 
     * @param hallEn ホール(en)
     */
    public void setHallEn(final String hallEn) {
        this._hallEn = hallEn;
    }

    /**
     * ホールソート値GET メソッド
     * 
     * @return ホールソート値
     */
    public int getHallSort() {
        return _hallSort;
    }

    /**
     * ホールソート値SET メソッド
     * 
     * @param hallSort ホールソート値
     */
    public void setHallSort(final int hallSort) {
        this._hallSort = hallSort;
    }

    /**
     * 場所(ja)GET メソッド
     * 
     * @return 場所(ja)
     */
    public String getPlaceJa() {
        return _placeJa;
    }

    /**
     * 場所(ja)SET メソッド
     * 
     * @param placeJa 場所(ja)
     */
    public void setPlaceJa(final String placeJa) {
        this._placeJa = placeJa;
    }

    /**
     * 場所(en)GET メソッド
     * 
     * @return 場所(en)
     */
    public String getPlaceEn() {
        return _placeEn;
    }

    /**
     * 場所(en)SET メソッド
     * 
     * @param placeEn 場所(en)
     */
    public void setPlaceEn(final String placeEn) {
        this._placeEn = placeEn;
    }

    /**
     * マップ番号GET メソッド
     * 
     * @return マップ番号
     */
    public int getMapNumber() {
        return _mapNumber;
    }

    /**
     * マップ番号SET メソッド
     * 
     * @param mapNumber マップ番号
     */
    public void setMapNumber(final int mapNumber) {
        this._mapNumber = mapNumber;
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
        this._special = special;
    }

    /**
     * ホール
     * 
     * @return ホール
     */
    public String getHall() {
        // Hall name chosen between Japanese and English by the default locale and the display
        // language inherited from common.
        return LocaleFilter.langFilter(Locale.getDefault(), getHallJa(), getHallEn(),
                getDisplayLang());
    }

    /**
     * 場所
     * 
     * @return 場所
     */
    public String getPlace() {
        // Place name chosen by the same locale rule as getHall.
        return LocaleFilter.langFilter(Locale.getDefault(), getPlaceJa(), getPlaceEn(),
                getDisplayLang());
    }

    /**
     * スクリーン用場所名
     * 
     * @return スクリーン用場所名
     */
    public String getScreenPlace() {
        // Builds the label shown on screen. With a place it is "hall(place)", for example "Hall
        // A(Room 3)". Without a place it is the hall alone, or an empty string if the hall is also
        // empty, so the result is never null.
        if (TextUtils.isEmpty(getPlace())) {
            if (TextUtils.isEmpty(getHall())) {
                return "";
            } else {
                return getHall();
            }
        } else {
            // If the hall is null while the place is set, string concatenation produces
            // "null(place)".
            return getHall() + "(" + getPlace() + ")";
        }
    }

}
