/*
 * Shows the event's sharing and privacy settings page from a server in a WebView. The URL is fixed
 * when the class loads, from the server root with the event code filled in. Each onResume POSTs
 * the event code and the stored user token there, and finishes the activity if no token is saved.
 * Links with the confit scheme are not loaded, and the toolbar close item finishes with a slide
 * animation.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.MessageFormat;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacySettingActivity extends CommonLeftMenuActivity {

  /**
   * MessageFormat fills {0} with the event code when the page is posted.
   */
  private static final String PRIVACY_SETTING_URL = AppSetting.confitServerRoot() + "mobile/{0}/privacy";

  private WebView _webView;

  /**
   * Activityが開始された時に呼び出される。
   *
   * @param savedInstanceState Bundle クラス
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionBar(getString(R.string.label_share_setting), R.layout.confit_social_window_title);
    getLayoutInflater().inflate(R.layout.confit_social, frameLayout);

    _webView = (WebView) findViewById(R.id.social_view);

    WebSettings webSettings = _webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);

    _webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        Logger.debug("URI: " + uri.getScheme());
        // Returning true stops the WebView from loading confit links; every other scheme loads
        // inside the WebView.
        if (uri.getScheme().equals("confit")) {
          return true;
        }
        return false;
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();

    String userToken = GlobalPreferences.getInstance(this).getAttribute("user_token", null);
    // The page needs the login token, so without one the screen closes at once.
    if (userToken == null) {
      // 予期せぬエラー
      finish();
      return;
    }

    // Form-encoded POST body; the event code and token are appended without URL encoding.
    String postData = "eventCode=" + AppSetting.confitEventCode() + "&token=" + userToken;

    // postUrl sends the body as a POST, and it runs on every resume, so the page is fetched again
    // each time the screen returns.
    _webView.postUrl(MessageFormat.format(PRIVACY_SETTING_URL, AppSetting.confitEventCode()), postData.getBytes());
  }

  /**
   * メニュー作成処理の時に呼び出される。
   *
   * @param menu Menu クラス
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.menu_close, menu);

    setToolbarIconColor(menu, R.id.close_btn);

    return true;
  }

  /**
   * メニュー押下時の処理。
   *
   * @param item MenuItem クラス
   * @return 閉じるボタン押下時は true を返す。
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.close_btn:
        // The close item finishes the screen with the slide-down animation; other items go to the
        // base class.
        finish();
        overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
