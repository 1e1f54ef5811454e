package jp.qualevel.procguide.handler;

/**
 * Receives the count of new messages; the value is passed as a nullable Integer.
 */
public interface MessageCountHandler {
	/*
	 * メッセージ（新着）件数を通知する
	 * 
	 * @param count メッセージ（新着）件数
	 */
	void setMessageCount(Integer count);
}
