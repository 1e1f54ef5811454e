/*
 * Holds a fixed pairing of a response code and a JSON body, both set once in the constructor. The
 * constants name the codes that callers compare getResponseCode against.
 */
package jp.qualevel.procguide.confit.model;

import org.json.JSONObject;

/**
 * ConfitResult
 */
public final class ConfitResult {

    public static final int RESPONSE_OK = 200;
    public static final int RESPONSE_INVALID_TOKEN = 401;
    public static final int RESPONSE_PARAMETER_ERROR = 404;
    public static final int RESPONSE_SERVER_ERROR = 500;
    /**
     * Integer.MIN_VALUE lies far outside the HTTP status range, so this code can never be mistaken
     * for a real response code.
     */
    public static final int FATAL_ERROR = Integer.MIN_VALUE;

    private int _responseCode;

    private JSONObject _data;

    /**
     * コンストラクタ
     */
    public ConfitResult(final int responseCode, final JSONObject data) {
        _responseCode = responseCode;
        _data = data;
    }

    /**
     * @return the responseCode
     */
    public int getResponseCode() {
        return _responseCode;
    }

    /**
     * @return the data
     */
    public JSONObject getData() {
        return _data;
    }
}
