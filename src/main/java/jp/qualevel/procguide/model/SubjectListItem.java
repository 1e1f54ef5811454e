/*
 * Holds one row of a subject list: the Subject, a separator Session, and Boolean flags for
 * separator, bookmark and schedule state. It is Serializable, and SessionDetailItem keeps one as
 * its subject item.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

public final class SubjectListItem implements Serializable {

    private Subject _seminarDetail;
    /**
     * The flags start as false, not null, so unboxing them on a new item won't throw.
     */
    private Boolean _sepFlg = false;
    /**
     * Unlike SessionListItem, whose separator is a String, the separator here is a whole Session
     * object.
     */
    private Session _sep;
    private Boolean _bookmarkFlg = false;
    private Boolean _scheduleFlg = false;

    public Subject getSeminarDetail() {

        return _seminarDetail;
    }


    public void setSeminarDetail(Subject seminarDetail) {

        this._seminarDetail = seminarDetail;
    }

    public Boolean getSepFlg() {

        return _sepFlg;
    }

    public void setSepFlg(Boolean sepFlg) {

        _sepFlg = sepFlg;
    }


    public Session getSep() {

        return _sep;
    }

    public void setSep(Session sep) {

        this._sep = sep;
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
