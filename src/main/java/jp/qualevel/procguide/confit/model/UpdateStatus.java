package jp.qualevel.procguide.confit.model;

import java.io.Serializable;

/**
 * Serializable update record; updateFlg defaults to false and the time and type to null until set.
 */
public final class UpdateStatus implements Serializable {

    private boolean _updateFlg;

    /**
     * The time is kept as a string, with no parsing or checks here.
     */
    private String _updateTime;

    private String _type;

    public UpdateStatus() {
    }

    /**
     * @return the updateFlg
     */
    public boolean isUpdateFlg() {
        return _updateFlg;
    }

    /**
     * @param updateFlg the updateFlg to set
     */
    public void setUpdateFlg(final boolean updateFlg) {
        this._updateFlg = updateFlg;
    }

    /**
     * @return the updateTime
     */
    public String getUpdateTime() {
        return _updateTime;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(final String updateTime) {
        this._updateTime = updateTime;
    }

    /**
     * @return the type
     */
    public String getType() {
        return _type;
    }

    /**
     * @param type the type to set
     */
    public void setType(final String type) {
        this._type = type;
    }

}
