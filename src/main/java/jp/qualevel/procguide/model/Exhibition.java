/*
 * Plain holder pairing an exhibition code with its name; both stay null until set.
 */
package jp.qualevel.procguide.model;

/*
 * 展示コードと展示名を保持するためのモデルです
 */
public final class Exhibition {

	private String _exhibitionCode;
	private String _exhibitionName;

	public String getExhibitionCode() {
		return _exhibitionCode;
	}

	public void setExhibitionCode(String exhibitionCde) {
		this._exhibitionCode = exhibitionCde;
	}

	public String getExhibitionName() {
		return _exhibitionName;
	}

	public void setExhibitionName(String exhibitionName) {
		this._exhibitionName = exhibitionName;
	}

}
