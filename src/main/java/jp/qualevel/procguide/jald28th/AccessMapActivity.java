/*
 * Shows an access map by tiling a 5-by-4 grid of image pieces in a WebView. onCreate turns on zoom
 * and wide-viewport settings and installs a client that shows a progress dialog when a page starts
 * loading and closes it when loading finishes. It then loads the HTML from buildAccessMapHtml,
 * which places each piece absolutely so the pieces form one picture 1000 by 708 pixels.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;

import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 分割したアクセスマップ画像を敷き詰めて表示するActivity
 */
@SuppressLint("SetJavaScriptEnabled")
public final class AccessMapActivity extends CommonLeftMenuActivity {
	// WebView参照
	private WebView _webView;
	// ProgressDialog
	private ProgressDialog _progressDialog = null;
	/** 横のパーツの数 */
	private static final int WIDTH_PARTS_COUNT = 5;
	/** 縦のパーツの数 */
	private static final int HEIGHT_PARTS_COUNT = 4;
	/** 分割した画像の縦のサイズ */
	private static final int MAP_PART_HEIGHT = 177;
	/** 分割した画像の横のサイズ */
	private static final int MAP_PART_WIDTH = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルバーの設定
		setActionBar(getString(R.string.eventinfo_accessmap), R.layout.common_window_title);

		getLayoutInflater().inflate(R.layout.access_map, frameLayout);

		_webView = (WebView) findViewById(R.id.access_map);

		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// プログレスダイアログ
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				_progressDialog = new ProgressDialog(AccessMapActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// A finish without a start, or a second finish, finds no dialog to close.
				if (_progressDialog != null) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}
			}
		});

		// The asset base URL lets the relative access_map_files image paths load from the packaged
		// assets.
		_webView.loadDataWithBaseURL("file:///android_asset/", buildAccessMapHtml(), "text/html", "utf-8", null);
	}

	/**
	 * 分割した画像を部位ごとに敷き詰める
	 *
	 * @return 画像を配置したHTML
	 */
	private String buildAccessMapHtml() {
		StringBuilder html = new StringBuilder();

		DecimalFormat df = new DecimalFormat("00");
		// 1000 equals WIDTH_PARTS_COUNT times MAP_PART_WIDTH, the full width of the tiled map, and
		// the resulting scale is used as both the minimum and the initial viewport scale.
		String scale = String.valueOf(DeviceUtils.getWebViewScale(this, 1000));
		html.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><meta name=\"viewport\" content=\"width=device-width, minimum-scale=" + scale + ", initial-scale=" + scale + ", user-scalable=yes\" /><body><div style=\"position:relative\">");

		// 部品を配置
		for (int l1 = 0; l1 < WIDTH_PARTS_COUNT; l1++) {
			for (int l2 = 0; l2 < HEIGHT_PARTS_COUNT; l2++) {
				html.append("<div style=\"position:absolute;top:" + (l2 * MAP_PART_HEIGHT) + "px; left:" + (l1 * MAP_PART_WIDTH) + "px\">");
				html.append("<img src=\"access_map_files/access_map-" + df.format(l1 + 1) + "-" + df.format(l2 + 1) + ".png\" />");
				html.append("</div>");
			}
		}

		html.append("</body></html>");
		return html.toString();
	}
}
