/*
 * Shows the whole booth map with a clickable marker at each distinct place location, and opens the
 * session list for the location the user picks. onCreate loads the places with unique points from
 * PlaceDao and registers JavascriptObj as "nativeIF". It then loads HTML from buildBackgroundHtml,
 * which lays out a fixed 5 × 5 grid of map tiles and adds one marker per place whose onclick
 * carries the place ID. JavascriptObj.onMarkerClick reloads that place, builds a dialog of actions
 * and shows it on the UI thread. Choosing the all-sessions item starts SessionListActivity with
 * the place's coordinates and name.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;

/**
 * Android版 CONFIT 展示会ガイド
 *
 * ブース地図画面
 */
public class SessionBoothRefineActivity extends CommonLeftMenuActivity {

    /** HTML 接頭辞 */
    private static final String HTML_PREFIX =
              "<!DOCTYPE html>"
            + "<html><head><meta charset=\"UTF-8\" />"
            + "<meta name=\"viewport\" content=\"minimum-scale=0.2\" />"
            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />"
            + "<script src=\"html_files/booth.js\"></script>"
            + "</head><body>"
            + "<div style=\"position:relative\">";

    /** HTML 接尾辞 */
    private static final String HTML_SUFFIX = "</body></html>";

    /** セミナーブース場所（一意）リスト */
    private ArrayList<Place> _places = null;

    /** WebViewインスタンスの参照 */
    private WebView _webView;

    /** 地図画像部品ピクセル数：幅 */
    final int MAP_PART_WIDTH = 200;

    /** 地図画像部品ピクセル数：高さ */
    final int MAP_PART_HEIGHT = 163;

    /** マーカー画像幅 */
    final int MARKER_WIDTH = 23;

    /** マーカー画像高さ */
    final int MARKER_HEIGHT = 35;

    /** ProgressDialog */
    private ProgressDialog progressDialog = null;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //アクションバーのタイトルを設定
        setActionBar(getString(R.string.eventinfo_programmap), 0);
        //コンテントに要素を追加
        getLayoutInflater().inflate(R.layout.booth, this.frameLayout);

        PlaceDao dao = new PlaceDao(this);
        // 重複しない座標のリストを取得
        _places = dao.uniquePointPlaces();

        _webView = (WebView) findViewById(R.id.booth_map);
        WebSettings settings = _webView.getSettings();
        settings.setBuiltInZoomControls(true);
        // JavaScript must be on for the markers' onclick handlers to run.
        settings.setJavaScriptEnabled(true);
        // The markers' onclick calls booth.js's onMarkerClick, which calls back through "nativeIF".
        _webView.addJavascriptInterface(new JavascriptObj(), "nativeIF");

        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                progressDialog = new ProgressDialog(SessionBoothRefineActivity.this);
                progressDialog.setMessage(getResources().getText(R.string.label_loading));
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
        // The initial scale of 100 shows the page at 100%. This overrides the low minimum scale
        // allowed by the viewport tag.
        _webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);
        _webView.setInitialScale(100);
    }

    /**
     * 地図表示用のHTMLを生成する
     *
     * @return HTMLコンテンツ
     */
    private String buildBackgroundHtml() {
        int i = 0;
        // The grid is fixed at 5 × 5 tiles, giving a 1000 × 815 px map (5 × 200 by 5 × 163).
        int widthParts = 5;  // 地図画像部品面数：幅
        int heightParts = 5;  // 地図画像部品面数：高さ

        DecimalFormat df = new DecimalFormat("00");

        StringBuffer html = new StringBuffer(HTML_PREFIX);

        // Tile (i, j) is placed at left i × 200 and top j × 163. For i=4, j=0 the file is
        // map-05-01.png at left 800, top 0.
        for (i=0; i < widthParts; i++) {
            for(int j=0; j < heightParts; j++) {
                html.append("<div style=\"position:absolute;top:");
                html.append(j * MAP_PART_HEIGHT);
                html.append("px; left:");
                html.append(i * MAP_PART_WIDTH);
                html.append("px\">");
                html.append("<img src=\"map_files/map-");
                html.append(df.format(i + 1));
                html.append("-");
                html.append(df.format(j + 1));
                html.append(".png\" /></div>");
            }
        }

        // 場所リストが存在しない場合はここで終了
        if ( (_places == null) || (_places.size() == 0) ) {
            // With no places, the page contains only the tiles.
            return html.append(HTML_SUFFIX).toString();
        }

        for (i = 0; i < _places.size(); i++) {
            Place place = _places.get(i);

            // 23/2 is 11 in integer arithmetic, so x = 400 gives a left of 389. Stored as a
            // double, it is written into the HTML as "389.0".
            double placeLeft = place.getLx() - (MARKER_WIDTH / 2); // アイコンの中心を場所座標に
            double placeTop  = place.getLy() - MARKER_HEIGHT; // アイコンの下端を場所座標に

            // マーカーアイコン
            html.append("<img class=\"marker\" style=\"position:absolute;top:");
            html.append(placeTop);
            html.append("px;");
            html.append("left:");
            html.append(placeLeft);
            html.append("px\" ");
            html.append("src=\"html_files/marker.png\" width=\"");
            html.append(MARKER_WIDTH);
            html.append("\" height=\"");
            html.append(MARKER_HEIGHT);
            html.append("\" onclick=\"onMarkerClick('");
            // The ID is quoted, so the script receives a string; onMarkerClick parses it back with
            // Long.parseLong.
            html.append(place.getId());
            html.append("');\" />");
        }

        html.append(HTML_SUFFIX);

        return html.toString();
    }

    /**
     * Javascriptからの呼び出しを受けるオブジェクトクラス
     *
     */
    public class JavascriptObj {

        /**
         * マーカーCLICK（JavaScript）からこのメソッドが呼び出される
         *
         * @param idStr 選択したマーカーが表す場所ID
         */
        @JavascriptInterface
        public void onMarkerClick(String idStr) {
            PlaceDao dao = new PlaceDao(SessionBoothRefineActivity.this);
            // The place is looked up again by ID on every click rather than taken from _places.
            final Place place = dao.findById(Long.parseLong(idStr));
            final AlertDialog.Builder dialog = new AlertDialog.Builder(SessionBoothRefineActivity.this);

            dialog.setTitle(place.getPlace());
            dialog.setItems(R.array.seminar_booth_refine_click_dialog, new DialogInterface.OnClickListener() {
                // The item texts come from the same array resource as the dialog, so which indexes
                // them directly. The choice is identified by matching its text with the
                // all-sessions label; any other item does nothing.
                String[] items = getResources().getStringArray(R.array.seminar_booth_refine_click_dialog);
                public void onClick(DialogInterface dialog, int which) {
                    // セミナーボタンが押された場合
                    if (items[which].equals(getString(R.string.program_list_allsession))) {
                        Intent intent = new Intent(
                                SessionBoothRefineActivity.this,
                                SessionListActivity.class);
                        // The session list receives the place's coordinates and name, not its ID.
                        intent.putExtra("intPOINTX", place.getLx());
                        intent.putExtra("intPOINTY", place.getLy());
                        intent.putExtra("strSESSION_PLACE", place.getPlace());
                        startActivity(intent);
                    }
                }
            });
            // JavaScript calls arrive on a background thread; the dialog is shown on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog.show();
                }
            });
        }
    }
}
