/*
 * Row model for an exhibitor list. It wraps one Exhibitor and adds an initial string plus four
 * Boolean flags for initial, bookmark, schedule and visited state.
 */
package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Exhibitor;

/*
 *  出展者一覧表示に使用するクラスです。
 *  イニシャルやブックマークなどの情報を保持します。
 */
public final class ExhibitorListItem {

	private Exhibitor _exhibitor;
	/**
	 * The flags start as false rather than null. The setters still accept null, and a null stored
	 * here would make unboxing a getter result throw NullPointerException.
	 */
	private Boolean _initialFlg = false;
	private Boolean _bookmarkFlg = false;
	private Boolean _scheduleFlg = false;
	private Boolean _visitedFlg = false;
	private String _initial;

	public Exhibitor getExhibitor() {
		return _exhibitor;
	}

	public void setExhibitor(Exhibitor exhibitor) {
		_exhibitor = exhibitor;
	}

	public Boolean getInitialFlg() {
		return _initialFlg;
	}

	public void setInitialFlg(Boolean initialFlg) {
		_initialFlg = initialFlg;
	}

	public String getInitial() {
		return _initial;
	}

	public void setInitial(String initial) {
		_initial = initial;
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

	public Boolean getVisitedFlg() {
		return _visitedFlg;
	}

	public void setVisitedFlg(Boolean visitedFlg) {
		_visitedFlg = visitedFlg;
	}

}
