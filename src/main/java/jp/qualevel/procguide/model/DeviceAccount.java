/*
 * Serializable holder for one device calendar account: a calendar id plus a display name, account
 * name and account type, each set and read through plain accessors.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

public final class DeviceAccount implements Serializable {

    /**
     * Stays 0 until setCalID is called.
     */
    private long _calID = 0;
    private String _displayName;
    private String _accountName;
    private String _accountType;
    
    
	public long getCalID() {
		return _calID;
	}
	public void setCalID(long calID) {
		this._calID = calID;
	}
	public String getDisplayName() {
		return _displayName;
	}
	public void setDisplayName(String displayName) {
		this._displayName = displayName;
	}
	public String getAccountName() {
		return _accountName;
	}
	public void setAccountName(String accountName) {
		this._accountName = accountName;
	}
	public String getAccountType() {
		return _accountType;
	}
	public void setAccountType(String accountType) {
		this._accountType = accountType;
	}
    
}
