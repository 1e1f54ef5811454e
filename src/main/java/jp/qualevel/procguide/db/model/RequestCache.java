/*
 * Holds one row of the request_caches table: a url string paired with a value string, plus a Long
 * id that the no-argument constructor leaves null until setId assigns it.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * Entity mapped to table "request_caches".
 */

public final class RequestCache implements Serializable {
    //region Columns
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_VALUE = "value";

    public static final String TABLE_NAME = "request_caches";
    //endregion

    //region Properties
    private Long _id;
    /**
     * The lookup text for a cached entry; nothing in this class checks its format or whether it is
     * unique.
     */
    private String _url;
    private String _value;
    //endregion

    public RequestCache() {
        this._id = null;
    }

    //region Getters and Setters
    public void setId(Long id) {
        this._id = id;
    }

    public Long getId() {
        return _id;
    }

    public void setUrl(String url) {
        this._url = url;
    }

    public String getUrl() {
        return _url;
    }

    public void setValue(String value) {
        this._value = value;
    }

    public String getValue() {
        return _value;
    }
    //endregion
}
