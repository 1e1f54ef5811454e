/*
 * Gathers sessions and subjects into two separate lists, plus a list of subject codes that is
 * replaced as a whole rather than built up. The getters return the live lists, so changes a caller
 * makes to them show through here.
 */
package jp.qualevel.procguide.confit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

public final class UserSchedules implements Serializable {

    private List<Session> _sessions = new ArrayList<Session>();

    private List<Subject> _subjects = new ArrayList<Subject>();

    private List<String> _subjectCodes = new ArrayList<String>();

    /**
     * @return the sessions
     */
    public List<Session> getSessions() {
        return _sessions;
    }

    /**
     * @param session
     */
    public void addSession(final Session session) {
        _sessions.add(session);
    }

    /**
     * @return the subjects
     */
    public List<Subject> getSubjects() {
        return _subjects;
    }

    /**
     * @param subject
     */
    public void addSubject(final Subject subject) {
        _subjects.add(subject);
    }

    /**
     * @param subjectCodes the subjectCodes to set
     */
    public void setSubjectCodes(final List<String> subjectCodes) {
        // Keeps the caller's list itself, so later edits the caller makes to that list are seen
        // here too.
        this._subjectCodes = subjectCodes;
    }

    /**
     * @return the subjectCodes
     */
    public List<String> getSubjectCodes() {
        return _subjectCodes;
    }

    /**
     * Counts only sessions and subjects, not subject codes, so 2 subjects, 1 session and 5 codes
     * give 3.
     */
    public int size() {
        return _subjects.size() + _sessions.size();
    }
}
