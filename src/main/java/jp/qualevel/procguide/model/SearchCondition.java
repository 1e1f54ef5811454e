/*
 * Serializable set of seminar search criteria. Callers fill individual string fields, a place id
 * and an and/or flag through setters. The values are read back one by one, or as a fixed-order
 * array from getStringList. The class only stores values and does no matching itself, and every
 * field starts null except _joinWithAnd, which starts true.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.util.StringUtils;

/*
 * セミナー詳細の検索条件を保持するためのモデルです
 */
public final class SearchCondition implements Serializable {

    private String _seminarSubTitle; //セミナー副題
    private String _seminarTitle; //セミナータイトル
    private String _author; //講演者
    private String _presenter; //発表者
    private String _category; //セッション種別コード
    private String _largeSection; //大分類区分
    private String _smallSection; //小分類区分
    private String _date; //開催日
    /**
     * Boxed Long, so it stays null until set, unlike a primitive that would default to 0; it is
     * also left out of getStringList.
     */
    private Long _placeId; //会場
    private String _summary; //概要
    private String _keyword; //キーワード
    private String _affiliation; //所属
    private String _semiarDetailTitle; //サブセッションタイトル
    private String _seminarDetailSubTitle; //サブセッション副題
    /**
     * Sub-session id criterion; it stays null until setSeminarDetailId is called and is not part
     * of getStringList.
     */
    private String _seminarDetailId;
    private String _startTime; //開始時間
    private String _seminarListOther; //マスター区分情報(セミナー一覧)
    private String _seminarOther; //マスター区分情報(セッション名)
    private String _seminarDetailOther; //マスター区分情報(サブセッション名)
    private String _seminarDetailOutline;
    /**
     * Free search text, kept apart from the field criteria and left out of getStringList.
     */
    private String _searchText;

    private boolean _joinWithAnd = true; // andで検索(false ⇔ or)　
	
	
    public String getCategory() {
        return _category;
    }
    public void setCategory(String category) {
        this._category = category;
    }
    public String getDate() {
        return _date;
    }
    public void setDate(String date) {
        this._date = date;
    }
    public Long getPlaceId() {
        return _placeId;
    }
    public void setPlaceId(Long placeId) {
        this._placeId = placeId;
    }
    public String getPresenter() {
        return _presenter;
    }
    public void setPresenter(String presenter) {
        this._presenter = presenter;
    }
    public String getSeminarDetailId() {
        return _seminarDetailId;
    }
    public void setSeminarDetailId(String seminarDetailId) {
        this._seminarDetailId = seminarDetailId;
    }
    public String getSeminarTitle() {
        return _seminarTitle;
    }
    public void setSeminarTitle(String seminarTitle) {
        this._seminarTitle = seminarTitle;
    }
    /**
     * Reads _semiarDetailTitle, which setSemiarDetailTitle writes, so this getter and that setter
     * form one pair despite their differing names.
     */
    public String getSeminarDetailTitle() {
        return _semiarDetailTitle;
    }
    public void setSemiarDetailTitle(String seminarDetailTitle) {
        this._semiarDetailTitle = seminarDetailTitle;
    }
    public String getAuthor() {
        return _author;
    }
    public void setAuthor(String author) {
        this._author = author;
    }
    public String getAffiliation() {
        return _affiliation;
    }
    public void setAffiliation(String affiliation) {
        this._affiliation = affiliation;
    }
    public String getKeyword() {
        return _keyword;
    }
    public void setKeyword(String keyword) {
        this._keyword = keyword;
    }
    public String getSummary() {
        return _summary;
    }
    public void setSummary(String summary) {
        this._summary = summary;
    }
    public String getLargeSection() {
        return _largeSection;
    }
    public void setLargeSection(String largeSection) {
        this._largeSection = largeSection;
    }
    public String getSmallSection() {
        return _smallSection;
    }
    public void setSmallSection(String smallSection) {
        this._smallSection = smallSection;
    }

    public void setSeminarSubTitle(String seminarSubTitle) {
        this._seminarSubTitle = seminarSubTitle;
    }
    public String getSeminarSubTitle() {
        return _seminarSubTitle;
    }
    public void setSeminarDetailSubTitle(String seminarDetailSubTitle) {
        this._seminarDetailSubTitle = seminarDetailSubTitle;
    }
    public String getSeminarDetailSubTitle() {
        return _seminarDetailSubTitle;
    }
    public void setStartTime(String p_startTime) {
        this._startTime = p_startTime;
    }
    public String getStartTime() {
        return _startTime;
    }
    public void setSeminarListOther(String _seminarListOther) {
        // The parameter has the field's name, so this. is what sends the assignment to the field.
        // Without it the parameter would be assigned to itself and the field would stay null. The
        // three setters below rely on the same this. prefix.
        this._seminarListOther = _seminarListOther;
    }
    public String getSeminarListOther() {
        return _seminarListOther;
    }
    public void setSeminarOther(String _seminarOther) {
        this._seminarOther = _seminarOther;
    }
    public String getSeminarOther() {
        return _seminarOther;
    }
    public void setSeminarDetailOther(String _seminarDetailOther) {
        this._seminarDetailOther = _seminarDetailOther;
    }
    public String getSeminarDetailOther() {
        return _seminarDetailOther;
    }
    public void setSeminarDetailOutline(String _seminarDetailOutline) {
        this._seminarDetailOutline = _seminarDetailOutline;
    }
    public String getSeminarDetailOutline() {
        return _seminarDetailOutline;
    }

    public void setSearchText(String searchText) {
        // Set independently of the field criteria; setting it does not clear any of them.
        this._searchText = searchText;
    }
    public String getSearchText() {
        return _searchText;
    }

    /* ************************************************************
     * 文字列一覧を取得
     * ************************************************************ */
    public String[] getStringList(){

    	// Returns nine entries in this fixed order: sub-session title, author, presenter,
    	// affiliation, date, large section, small section, category and summary, each passed
    	// through StringUtils.fillNull. Callers that read the array by index depend on this order.
    	// The seminar title and subtitle, keyword, place id, start time, search text and the
    	// master section fields are not included.
    	return new String[]{
				StringUtils.fillNull(_semiarDetailTitle), StringUtils.fillNull(_author), StringUtils.fillNull(_presenter),
				StringUtils.fillNull(_affiliation), StringUtils.fillNull(_date), StringUtils.fillNull(_largeSection),
				StringUtils.fillNull(_smallSection), StringUtils.fillNull(_category), StringUtils.fillNull(_summary)
    	};
    }


    /* **************************************************************************************
     * 
     * and or in判定用の値をセット
     * 
     * ************************************************************************************** */
    public void setJoinWithAnd(boolean flg){

    	// Replaces the initial true; getJoinWithAnd returns whatever value was set last.
    	this._joinWithAnd = flg;
    }
    
    /* **************************************************************************************
     * 
     * and or in判定用の値を取得
     * 
     * ************************************************************************************** */
    public boolean getJoinWithAnd(){

    	return _joinWithAnd;
    }
}
