package jp.qualevel.procguide.confit;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;

/** 通常お知らせ取得クラス */
public final class ConfitNewsManager {

	private static final String CONFERENCE_PARAM = "conference";
	private static final String EVENT_PARAM = "eventCode";

	/**
	 * The placeholder {1} takes the parameter name, so one template serves both eventCode and
	 * conference queries.
	 */
	private static final String NEWS_ACTION = "notifications?dispPage={0}&{1}={2}";
	private static final String COUNT_ACTION = "n_counts?{0}={1}";

	private ArrayList<News> _newsList = new ArrayList<News>();
	private int _dispPage;
	private String _endFlg;
	private String _conference;
	private String _eventCode;

	/** コンストラクタ */
	public ConfitNewsManager(){}

	/**
	 * データ再取得処理
	 * @return 処理結果
	 */
	public boolean reload(){
		// A reload always restarts at page 1 and replaces the current list.
		_dispPage = 1;
		return update();
	}

	/**
	 * 次ページ(お知らせ) 取得処理
	 * @return 処理結果
	 */
	public boolean next(){
		// The page is advanced before the fetch and not rolled back, so a failed next() skips that
		// page on retry.
		_dispPage ++;
		return update();
	}

	/**
	 * お知らせ件数 取得処理
	 * @return 件数
	 */
	public int getCount() {
		try {
			ConfitResult result = ConfitApi.get(getNewsCountAction());
			if(result.getResponseCode() == 200){
				return result.getData().getInt("count");
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return 0;
	}

	/** イベントコード設定 */
	public void setEventCode(String eventCode){
		// An event code and a conference are exclusive; setting one clears the other.
		_eventCode = eventCode;
		_conference = null;
	}
	/** カンファレンス設定 */
	public void setConference(String conference){
		_conference = conference;
		_eventCode = null;
	}

	/**
	 * 最終ページ判定
	 * @return 判定結果(true:最終ページ、false:続きあり)
	 */
	public boolean isEndPage(){
		// Before any successful fetch, the list counts as complete.
		if(_endFlg == null){
			return true;
		}
		// An endFlg of "0" marks the last page.
		return (_endFlg.equals("0"));
	}

	/**
	 * 取得データリスト
	 * @return お知らせリスト
	 */
	public ArrayList<News> getNewsList(){
		return _newsList;
	}

	/**
	 * データ取得処理
	 * @return 処理結果
	 */
	private boolean update(){
		ArrayList<News> list = new ArrayList<News>();
		try {
			ConfitResult result = ConfitApi.get(getNewsAction());
			if(result.getResponseCode() == 200){
				JSONArray data = result.getData().getJSONArray("notifications");
				for(int i=0; i < data.length(); i++){
					News model = News.valueOf(data.getJSONObject(i));
					// Items that News.valueOf rejects with null are skipped.
					if(model != null){
						list.add(model);
					}
				}
				// The list is replaced only after the whole page parses, so a failed fetch leaves
				// the previous page in place.
				_newsList = list;
				_endFlg = result.getData().getString("endFlg");
				return true;
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return false;
	}

	/**
	 * お知らせ取得アクション生成
	 * @return アクション文字列
	 */
	private String getNewsAction(){
		// The event code takes priority; with neither set, null is returned and the fetch fails
		// within the caught exception path.
		if(_eventCode != null){
			return MessageFormat.format(NEWS_ACTION, _dispPage, EVENT_PARAM, _eventCode);
		}else if(_conference != null){
			return MessageFormat.format(NEWS_ACTION, _dispPage, CONFERENCE_PARAM, _conference);
		}
		return null;
	}

	/**
	 * お知らせ新着チェックアクション生成
	 * @return アクション文字列
	 */
	private String getNewsCountAction(){
		// Uses the same priority as getNewsAction so counts match the listed news.
		if(_eventCode != null){
			return MessageFormat.format(COUNT_ACTION, EVENT_PARAM, _eventCode);
		}else if(_conference != null){
			return MessageFormat.format(COUNT_ACTION, CONFERENCE_PARAM, _conference);
		}
		return null;
	}


	/** 未読お知らせ件数を返す */
	public int getCountUnread(ArrayList<String> readIds) {
		int count = 0;
		try {
			ConfitResult result = ConfitApi.get(getNewsCountAction());
			if(result.getResponseCode() == 200){
				count = result.getData().getInt("count");
				JSONArray delArray = result.getData().getJSONArray("delCodes");
				if(readIds != null && !readIds.isEmpty()){
					// Read ids are subtracted, then ids the server lists in delCodes are added
					// back. Example: count 5, 2 read, 1 deleted gives 5 - 2 + 1 = 4.
					count -= readIds.size();
					if(delArray != null && delArray.length() > 0){
						for(int i=0; i < delArray.length(); i++){
							String code = delArray.getJSONObject(i).getString("code");
							if(readIds.contains(code)){
								count++;
							}
						}
					}
				}
				// The count is not clamped and can be negative.
				return count;
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		// Errors and non-200 responses report zero unread.
		return 0;
	}

}
