package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * Poster position on the map for one session, stored in ZPOSTERLOCATIONS. Unlike the other models
 * this class is not final, but its accessors are final.
 */
public class PosterLocation implements Serializable {
    
    public static final String TABLE_NAME = "ZPOSTERLOCATIONS";
    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_SESSION_CODE = "ZSESSION_CODE";
    public static final String COLUMN_LX = "ZLX";
    public static final String COLUMN_LY = "ZLY";
    public static final String COLUMN_RX = "ZRX";
    public static final String COLUMN_RY = "ZRY";

    /**
     * Boxed Long so it can be null before the row has a primary key.
     */
    private Long _id;
    /** セッションコード */
    private String _sessionCode;
    /** マップ左上x座標 */
    private int _lx;
    /** マップ左上y座標 */
    private int _ly;
    /** マップ右下x座標 */
    private int _rx;
    /** マップ右下Y座標 */
    private int _ry;
    

    /**
     * ID
     * 
     * @return ID
     */
    public final Long getId() {
        return _id;
    }
    
    /**
     * ID
     * 
     * @param id ID
     */
    public final void setId(Long id) {
        _id = id;
    }
    
    /**
     * セッションコード
     *
     * @return セッションコード
     */
    public final String getSessionCode() {
        return _sessionCode;
    }
    
    /**
     * セッションコード
     *
     * @param sessionCode セッションコード
     */
    public final void setSessionCode(String sessionCode) {
        _sessionCode = sessionCode;
    }

    
    /**
     * マップ左上x座標
     * 
     * @return マップ左上x座標
     */
    public final int getLx() {
        return _lx;
    }

    /**
     * マップ左上x座標
     * 
     * @param lx マップ左上x座標
     */
    public final void setLx(int lx) {
        _lx = lx;
    }

    /**
     * マップ左上y座標
     * 
     * @return マップ左上y座標
     */
    public final int getLy() {
        return _ly;
    }

    /**
     * マップ左上y座標
     * 
     * @param ly マップ左上y座標
     */
    public final void setLy(int ly) {
        _ly = ly;
    }

    /**
     * マップ右下x座標
     * 
     * @return マップ右下x座標
     */
    public final int getRx() {
        return _rx;
    }

    /**
     * マップ右下x座標
     * 
     * @param rx マップ右下x座標
     */
    public final void setRx(int rx) {
        _rx = rx;
    }

    /**
     * マップ右下y座標
     * 
     * @return マップ右下y座標
     */
    public final int getRy() {
        return _ry;
    }

    /**
     * マップ右下y座標
     * 
     * @param ry マップ右下y座標
     */
    public final void setRy(int ry) {
        _ry = ry;
    }
    
}
