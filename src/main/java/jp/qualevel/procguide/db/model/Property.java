/*
 * Holds one key/value row of the properties table, with column-name constants, three fields and
 * plain accessors. It also defines fixed strings that serve as keys or key prefixes for stored
 * settings.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * Entity mapped to table "properties".
 */

public final class Property implements Serializable {
    //region Constants
    /**
     * calendar event key prefix.
     */
    public static final String CALENDAR_EVENT_KEY = "cal_event_";
    /**
     * This prefix and the next one both begin with "cal_event_", so matching keys on the
     * CALENDAR_EVENT_KEY prefix alone would also match keys built from these two.
     */
    public static final String CALENDAR_EVENT_SES_KEY = "cal_event_session_";
    public static final String CALENDAR_EVENT_SUB_KEY = "cal_event_subject_";
    public static final String SETTING_NOTIFICATION = "setting_notification";
    public static final String WEB_LATEST_UPDATE_DATE_KEY = "web_latest_update_date";
    public static final String WEB_UPDATE_DATE_KEY = "web_update_date";
    //endregion

    //region Columns
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    public static final String TABLE_NAME = "properties";
    //endregion

    //region Properties
    private Long _id;
    private String _key;
    /**
     * The value is kept as text, so any number or flag stored here must be encoded and decoded by
     * the caller.
     */
    private String _value;
    //endregion

    public Property() {
        // The id is left null explicitly; setId supplies one later.
        this._id = null;
    }

    //region Getters and Setters
    public void setId(Long id) {
        this._id = id;
    }

    public Long getId() {
        return _id;
    }

    public void setKey(String key) {
        this._key = key;
    }

    public String getKey() {
        return _key;
    }

    public void setValue(String value) {
        this._value = value;
    }

    public String getValue() {
        return _value;
    }
    //endregion
}
