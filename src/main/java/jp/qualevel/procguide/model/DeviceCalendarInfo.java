/*
 * Serializable model of one device calendar event. The start and end instants are derived: when an
 * event date and the matching start or end time string are both set, the getters combine them.
 * Otherwise the getters return the stored millisecond fields, which keep their initial 0 because
 * nothing in this class assigns them.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import jp.qualevel.procguide.util.DateUtils;

/*
 *   端末カレンダー詳細情報を取得するためのモデルクラス
 */
public final class DeviceCalendarInfo implements Serializable {

	private long _calID = 0;
	private String _title;
	private long _startMillis = 0;
	private long _endMillis = 0;
	private String _description; 
	private String _eventLocation;
	private Date _eventDate;
	private String _startTime;
	private String _endTime;
	/**
	 * Boxed, so it stays null until a value is set.
	 */
	private Integer _hasAlarm;

	public long getCalID() {
		return _calID;
	}

	public void setCalID(long calID) {
		this._calID = calID;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	/**
	 * For a start time of "10:30", the calendar takes every field from _eventDate, then its HOUR
	 * field is set to 10 and MINUTE to 30, leaving seconds as in the date. A part that is not
	 * numeric makes Integer.parseInt throw NumberFormatException.
	 */
	public long getStartMillis() {

		if (_eventDate == null || _startTime == null) {
			return _startMillis;
		}

		Calendar cal = Calendar.getInstance();
		
		/*
		 *  年月日はeventDateを使い、
		 *  時分を開始時間で上書きする
		 */
		String[] startTimeStr = DateUtils.splitTime(_startTime, ":");
		cal.setTime(_eventDate);
		cal.set(Calendar.HOUR, Integer.parseInt(startTimeStr[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(startTimeStr[1]));
		
		return cal.getTimeInMillis();
	}

	/**
	 * Works like getStartMillis but uses _endTime, so both instants fall on the calendar day of
	 * _eventDate.
	 */
	public long getEndMillis() {

		if (_eventDate == null || _endTime == null) {
			return _endMillis;
		}

		Calendar cal = Calendar.getInstance();
		
		/*
		 *  年月日はeventDateを使い、
		 *  時分を終了時間で上書きする
		 */
		String[] endTimeStr = DateUtils.splitTime(_endTime, ":");
		cal.setTime(_eventDate);
		cal.set(Calendar.HOUR, Integer.parseInt(endTimeStr[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(endTimeStr[1]));

		return cal.getTimeInMillis();
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public String getEventLocation() {
		return _eventLocation;
	}

	public void setEventLocation(String eventLocation) {
		this._eventLocation = eventLocation;
	}

	public Date getEventDate() {
		return _eventDate;
	}

	public void setEventDate(Date eventDate) {
		this._eventDate = eventDate;
	}

	public String getStartTime() {
		return _startTime;
	}

	public void setStartTime(String startTime) {
		this._startTime = startTime;
	}

	public String getEndTime() {
		return _endTime;
	}

	public void setEndTime(String endTime) {
		this._endTime = endTime;
	}

	public Integer getHasAlarm() {
		return _hasAlarm;
	}

	public void setHasAlarm(Integer hasAlarm) {
		this._hasAlarm = hasAlarm;
	}

}
