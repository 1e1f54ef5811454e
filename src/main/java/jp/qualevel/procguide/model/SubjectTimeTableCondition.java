/*
 * Carries a date, a start time and an end time as plain Strings in a serializable object, with no
 * parsing or format checks.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

public final class SubjectTimeTableCondition implements Serializable {

    private String _date;
    /**
     * Stored as given: nothing here requires that start precedes end or that any of the three
     * values is non-null.
     */
    private String _startTime;
    private String _endTime;

    public String getDate() {

        return _date;
    }

    public void setDate(String date) {

        _date = date;
    }

    public String getStartTime() {

        return _startTime;
    }

    public void setStartTime(String startTime) {

        _startTime = startTime;
    }

    public String getEndTime() {

        return _endTime;
    }

    public void setEndTime(String endTime) {

        _endTime = endTime;
    }
}
