/*
 * Holds one row of a session list: the Session, a separator text, and three Boolean flags for
 * separator, bookmark and schedule state. Each value is set independently.
 */
package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Session;

/**
 * Does not implement Serializable, unlike SubjectListItem and SessionDetailItem, so it can't be
 * passed as a Serializable extra.
 */
public final class SessionListItem {

    private Session _session;
    /**
     * The flags start as false rather than null, so unboxing a new item's getter result won't
     * throw; passing null to a setter removes that guarantee.
     */
    private Boolean _sepFlg = false;
    private String _sep;
    private Boolean _bookmarkFlg = false;
    private Boolean _scheduleFlg = false;

    public void setSession(Session session) {

        this._session = session;
    }

    public Session getSession() {

        return _session;
    }

    public void setSepFlg(Boolean sepFlg) {

        _sepFlg = sepFlg;
    }

    public Boolean getSepFlg() {

        return _sepFlg;
    }


    public void setSepItem(String sep) {

        this._sep = sep;
    }

    public String getSepItem() {

        return _sep;
    }

    public Boolean getBookmarkFlg() {

        return _bookmarkFlg;
    }

    public void setBookmarkFlg(Boolean bookmarkFlg) {

        _bookmarkFlg = bookmarkFlg;
    }

    public Boolean getScheduleFlg() {

        return _scheduleFlg;
    }

    public void setScheduleFlg(Boolean scheduleFlg) {

        _scheduleFlg = scheduleFlg;
    }
}
