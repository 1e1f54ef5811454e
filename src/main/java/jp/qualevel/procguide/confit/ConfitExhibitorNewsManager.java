package jp.qualevel.procguide.confit;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;

/** 出展者お知らせ取得クラス */
public final class ConfitExhibitorNewsManager {

	private static final String NEWS_ACTION = "exhibitor_notifications?dispPage={0}&conference={1}";
	private static final String COUNT_ACTION = "count_exhibitor_notification?conference={0}";

	private ArrayList<News> _newsList = new ArrayList<News>();
	private int _dispPage;
	private String _endFlg;
	private String _conference;

	/** コンストラクタ */
	public ConfitExhibitorNewsManager(){}

	/**
	 * データ再取得処理
	 * @return 処理結果
	 */
	public boolean reload(){
		// Any page request replaces the current list, so pagination returns one page at a time
		// rather than a growing list.
		_dispPage = 1;
		return update();
	}

	/**
	 * 次ページ(出展者お知らせ) 取得処理
	 * @return 処理結果
	 */
	public boolean next(){
		// The page is advanced even if the fetch fails, so a retried next() skips a page.
		_dispPage ++;
		return update();
	}

	/**
	 * 出展者お知らせ件数 取得処理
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

	/** カンファレンス設定 */
	public void setConference(String conference){
		_conference = conference;
	}

	/**
	 * 最終ページ判定
	 * @return 判定結果(true:最終ページ、false:続きあり)
	 */
	public boolean isEndPage(){
		// With no response yet, the list is treated as complete.
		if(_endFlg == null){
			return true;
		}
		// An endFlg of "0" marks the last page; any other value means more pages.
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
					News model = News.exhibitorValueOf(data.getJSONObject(i));
					// Entries for which exhibitorValueOf returns null are dropped, so a page may
					// hold fewer items than the server sent.
					if(model != null){
						list.add(model);
					}
				}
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
		if(_conference != null){
			return MessageFormat.format(NEWS_ACTION, _dispPage, _conference);
		}
		// Without a conference, a null action is passed to ConfitApi.get; any exception it raises
		// is caught and reported as failure.
		return null;
	}

	/**
	 * お知らせ新着チェックアクション生成
	 * @return アクション文字列
	 */
	private String getNewsCountAction(){
		// A null conference is formatted into the query as the text "null".
		return MessageFormat.format(COUNT_ACTION, _conference);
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
					// Starts by treating every read id as counted, then adds back those the server
					// lists in delCodes. Example: count 10, 3 read ids, one of them deleted gives
					// 10 - 3 + 1 = 8.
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
				// The result can go negative if read ids exceed the server count; it is not
				// clamped.
				return count;
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		// Any error or non-200 response is reported as zero unread.
		return 0;
	}

}
