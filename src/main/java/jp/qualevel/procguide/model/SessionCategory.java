/*
 * Plain holder for a session category's code, name and color code; each stays null until its
 * setter is called.
 */
package jp.qualevel.procguide.model;

public final class SessionCategory {

	private String _code;
	private String _name;
	private String _CategoryColorCode;

	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		this._code = code;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}
	
	public String getCategoryColorCode() {
		return _CategoryColorCode;
	}
	public void setCategoryColorCode(String categoryColorCode) {
		this._CategoryColorCode = categoryColorCode;
	}

}
