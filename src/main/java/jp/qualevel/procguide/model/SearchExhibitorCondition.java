/*
 * Serializable set of exhibitor search criteria: booth, zone, booth number, exhibitor content,
 * section code and exhibition code, each stored through setters. getConditionList exposes two of
 * them as an array.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.util.StringUtils;

/*
 * 出展者の検索条件を保持するためのモデルです
 */
public final class SearchExhibitorCondition implements Serializable {

	private String _booth;
	private String _zone;
	private String _boothNumber;
	private String _exhibitorContent;
	private String _sectionCode;
	private String _exhibitionCode;

	public String getBooth() {
		return _booth;
	}

	public void setBooth(String booth) {
		this._booth = booth;
	}

	public String getExhibitorContent() {
		return _exhibitorContent;
	}

	public void setExhibitorContent(String exhibitorContent) {
		this._exhibitorContent = exhibitorContent;
	}

	public String getExhibitionCode() {
		return _exhibitionCode;
	}

	public void setExhibitionCode(String exhibitionCode) {
		this._exhibitionCode = exhibitionCode;
	}

	public String getSectionCode() {
		return _sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this._sectionCode = sectionCode;
	}

	public String getZone() {
		return _zone;
	}

	public void setZone(String zone) {
		this._zone = zone;
	}

	public String getBoothNumber() {
		return _boothNumber;
	}

	/**
	 * Writes _boothNumber, the field read by getBoothNumber, despite the longer setter name.
	 */
	public void setExhibitorBoothNumber(String boothNumber) {
		this._boothNumber = boothNumber;
	}

	public String[] getConditionList() {

		// Two entries, booth then exhibitor content, each passed through StringUtils.fillNull.
		// Zone, booth number and the two codes are left out, so callers see only these two
		// positions.
		return new String[]{
			StringUtils.fillNull(_booth), StringUtils.fillNull(_exhibitorContent)
		};
	}
}
