/*
 * Bundles one session's display data (the Session, its Place and Subject, a SubjectListItem and a
 * boolean flag) into one serializable holder. The getters and setters are plain field access, with
 * no logic linking one field to another.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * Implements Serializable, so writing an instance also writes each non-null field; SubjectListItem
 * below is itself Serializable.
 */
public final class SessionDetailItem implements Serializable {

    private Session _session;
    private Place _place;
    private Subject _subject;
    private SubjectListItem _subjectItem;
    private boolean _swichFlg;

    public Session getSession() {

        return _session;
    }

    public void setSession(Session session) {

        this._session = session;
    }

    public Place getPlace() {

        return _place;
    }

    public void setPlace(Place place) {

        this._place = place;
    }


    public SubjectListItem getSubjectItem() {

        return _subjectItem;
    }

    /**
     * The parameter is named subject but fills _subjectItem, not _subject; the item is stored by
     * reference.
     */
    public void setSubjectItem(SubjectListItem subject) {

        this._subjectItem = subject;
    }

    public boolean isSwichFlg() {

        return _swichFlg;
    }

    public void setSwichFlg(boolean swichFlg) {

        _swichFlg = swichFlg;
    }

    public Subject getSubject() {

        return _subject;
    }

    public void setSubject(Subject subject) {

        _subject = subject;
    }
}
