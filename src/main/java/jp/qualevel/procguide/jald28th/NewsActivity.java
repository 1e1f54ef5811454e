/*
 * Shows one news item, organizer news or booth news as chosen by the "EXHIBITOR" extra, as HTML
 * built in code and loaded into a WebView with a bundled stylesheet. The item, its position and
 * the whole list arrive in the intent, and the item is saved through NewsInfoDao when the screen
 * opens. The previous and next buttons start a new NewsActivity for the neighbouring item with the
 * same list and finish this one, so the back stack holds one news screen. rebuildView disables the
 * buttons at the ends of the list and renders the page; it also runs when an animation ends.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

public final class NewsActivity extends CommonLeftMenuActivity implements
		Animation.AnimationListener {

	private WebView _webView;
	private News _news;
	private int _position;
	private ArrayList<News> _newsList;
	private boolean _isExhibitor;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.news_info, frameLayout);

		_isExhibitor = getIntent().getBooleanExtra("EXHIBITOR", false);
		if (_isExhibitor){
			setActionBar(getString(R.string.dashboard_menu_boothnews), 0);
		}else{
			setActionBar(getString(R.string.dashboard_menu_organizernews), 0);
		}

		_webView = (WebView) findViewById(R.id.newsinfo);
		_webView.setVerticalScrollbarOverlay(true);

		
		if(getIntent() != null){
			_news = (News) getIntent().getSerializableExtra("NEWSINFO");
			_position = getIntent().getIntExtra("intPOSITION", 0);
			_newsList = (ArrayList<News>) getIntent().getSerializableExtra("strNEWS_LIST");
			
			NewsInfoDao newsDao = new NewsInfoDao(getApplicationContext());
			// The second argument is 1 for booth news and 0 for organizer news.
			if (_isExhibitor){
				newsDao.save(_news, 1, true);
			}else{
				newsDao.save(_news, 0, true);
			}

		}
		//画面構築を行う
		rebuildView();
	}
	
	public void onPreviousBtnClick(View v){

		if (isFinishing()) {
			return;
		}
		// This stays in range because rebuildView disables the previous button at position 0.
		int position = _position - 1;
		News news = _newsList.get(position);
		
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("NEWSINFO", news);
		intent.putExtra("intPOSITION", position);
		intent.putExtra("strNEWS_LIST", _newsList);
		intent.putExtra("EXHIBITOR", _isExhibitor);
		
		startActivity(intent);
		finish();
		// The slide animation is set after startActivity and finish so it applies to this switch
		// of screens.
		overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
	}
	
	public void onNextBtnClick(View v){

		if (isFinishing() ) {
			return;
		}
		
		int position = _position + 1;
		// This stays in range because rebuildView disables the next button at the last index, e.g.
		// position 4 in a list of 5.
		News news = _newsList.get(position);
		
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("NEWSINFO", news);
		intent.putExtra("intPOSITION", position);
		intent.putExtra("strNEWS_LIST", _newsList);
		intent.putExtra("EXHIBITOR", _isExhibitor);
		
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
	}
	
	private void rebuildView(){

		//ポジションが一覧の先頭であれば「前」ボタンを非活性にする
		if (_newsList == null || _position <= 0){
			findViewById(R.id.previous_btn).setEnabled(false);
		}
		//ポジションが一覧の最後尾であれば「次」ボタンを非活性にする
		if (_newsList == null || _position >= _newsList.size() - 1){
			findViewById(R.id.next_btn).setEnabled(false);
		}
		//WebViewに表示するHTMLを渡し、WebViewに表示する
		_webView.loadDataWithBaseURL("file:///android_asset/html_files/news_info/",
		        buildHtml(), "text/html", "utf-8", null);
	}
	
	private String buildHtml(){
		
		// Linkify marks every kind of link it knows in the message, and Html.toHtml turns those
		// spans into anchor tags and escapes the rest of the text.
		SpannableString msg = new SpannableString(_news.getMessage());
		Linkify.addLinks(msg, Linkify.ALL);
		String message = Html.toHtml(msg);
		
		StringBuilder sb = new StringBuilder(400);
		sb.append("<!DOCTYPE html><html><head>");
		sb.append("<meta http-equiv=\"content-type\" content=\"text/html\" charset=\"UTF-8\" />");
		sb.append("<meta http-equiv=\"content-style-type\" content=\"text/css\" />");
		sb.append("<meta name=\"viewport\" content=\"width=device-width, ");
		sb.append("user-scalable=1, maxinum-scale=1, user-scalable=no\" />");
		sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"news_info.css\" /></head>");
		sb.append("<body>");
		sb.append("<div id=\"container\"><article class=\"singleInfo\"><div class=\"head\">");
		if (_isExhibitor){
			try{
				URL url = new URL(_news.getImageUrl());
				// A default profile image path gives an empty src, and any other URL is
				// HTML-encoded into src; a malformed URL is reported and no image tag is written.
				if (url.getPath().startsWith("/sticky/default_profile_images/default_profile")){
					sb.append("<img src=\"\" class=\"userImage\" />");
				}else{
					sb.append("<img src=\"").append(TextUtils.htmlEncode(_news.getImageUrl())).append("\" class=\"userImage\" />");
				}
				
			}catch (MalformedURLException e){
				CrashReport.notify(e);
				Logger.error("error: " + e.getMessage());
			}
		}
		sb.append("<div class=\"imgRight\">");
		if (_isExhibitor){
			// String.valueOf turns a null name or date into the text "null" before it is
			// HTML-encoded.
			sb.append("<h1>").append(TextUtils.htmlEncode(String.valueOf(_news.getName()))).append("</h1>");
		}
		sb.append("<p class=\"upDate\">").append(TextUtils.htmlEncode(String.valueOf(_news.getCreateDate()))).append("</p>");
		sb.append("</div></div>");
		
		sb.append("<div class=\"screen\"><div class=\"news-box\">")
		  .append(message).append("</div>");
		sb.append("</article></div></div></body></html>");
		return sb.toString();
	}

	@Override
	public void onAnimationEnd(Animation animation){
		//アニメーションが終了したあと画面を構築する
		rebuildView();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation){	
	}

	@Override
	public void onAnimationStart(Animation animation){	
	}
}
