/*
 * Collects an action string and an ordered list of name-value pairs for use as request parameters.
 * The pairs are built up by chained put calls, and getNameValuePairs hands out the live list
 * itself, not a copy.
 */
package jp.qualevel.procguide.confit.model;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ConfitParameter
 */
public final class ConfitParameter {

    private String _action;

    private ArrayList<NameValuePair> _parameters = new ArrayList<NameValuePair>();

    /**
     * コンストラクタ
     */
    public ConfitParameter() {
    }

    /**
     * @return the action
     */
    public String getAction() {
        return _action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(final String action) {
        this._action = action;
    }

    /**
     * @param key
     * @param value
     * @return this
     */
    public ConfitParameter put(final String key, final String value) {
        // Appends without looking for an existing key, so putting the same key twice keeps both
        // pairs in insertion order.
        _parameters.add(new BasicNameValuePair(key, value));
        return this;
    }

    public ArrayList<NameValuePair> getNameValuePairs() {
        return _parameters;
    }
}
