/*
 * Serializable model pairing a login token with an endpoint, an id and a flag, alongside string
 * constants that name a table and its columns.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

public final class EndpointQueus implements Serializable {

	public static final String TABLE_NAME = "endpoint_queus";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TOKEN = "login_token";
	public static final String COLUMN_ENDPOINT = "endpoint";
	public static final String COLUMN_ENABLE_FLG = "enable_flg";

	/**
	 * Int values for false and true.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	private String _loginToken;
	private String _endpoint;
	/**
	 * Boxed Long, null until setId is called.
	 */
	private Long id; 
    /**
     * Held as a String, so it carries whatever text the caller sets rather than the int FALSE or
     * TRUE constants above.
     */
    private String _enebleflg; 

	public String getLoginToken() {
		return _loginToken;
	}

	public void setLoginToken(String loginToken) {
		this._loginToken = loginToken;
	}

	public String getEndpoint() {
		return _endpoint;
	}

	public void setEndpoint(String endpoint) {
		this._endpoint = endpoint;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return _enebleflg
	 */
	public String getEnebleflg() {
		return _enebleflg;
	}

	/**
	 * @param enebleflg セットする _enebleflg
	 */
	public void setEnebleflg(String enebleflg) {
		this._enebleflg = enebleflg;
	}
}
