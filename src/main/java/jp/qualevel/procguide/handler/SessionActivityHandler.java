/*
 * Declares the callbacks a session screen receives when its web page asks for an action, with the
 * identifiers taken from the link.
 */
package jp.qualevel.procguide.handler;

public interface SessionActivityHandler {
	void onClickComment(String id);
	void onClickPresenter(String type, String id);
	void onClickSessionSchedule();
	void onClickSessionBookmark();
	void onClickSeminarDetailSchedule(String id);
	void onClickSeminarDetailBookmark(String id);
	void onClickSeminarDetail(String id);
	void onClickSeminarDetailPdf(String id);
	void onClickUrl(String url);
	void onClickQuestionnaire();
}
