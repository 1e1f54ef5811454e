/*
 * Displays a booth map in a WebView as generated HTML that lays out PNG tiles from the app's
 * assets, with one marker when a place is known. onCreate resolves the place either from a passed
 * Session through its place ID or from a place code; when both extras are present, the code wins.
 * buildBackgroundHtml takes the tile geometry for the place's map number, or for the intent's map
 * number, from SessionBoothMapParam and sets the viewport scales. The WebViewClient shows a
 * progress dialog while the page loads. Until the user first touches the map, it scrolls so the
 * marker sits at the screen centre whenever the scale changes.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionBoothMapParam;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * Android版 CONFIT 展示会ガイド
 *
 * ブース詳細画面
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SessionBoothActivity extends CommonLeftMenuActivity {

    /** 地図画像ファイルフォルダ-名 */
    private String mapDir = "map_files/map-";

    /** 通常地図画像部品ピクセル数：幅 */
    private int map_part_width;

    /** 通常地図画像部品ピクセル数：高さ */
    private int map_part_height;

    /** 通常地図画像部品面数：幅 */
    private int width_parts_count;

    /** 通常地図画像部品面数：高さ */
    private int height_parts_count;

    /** 通常時WebView初期画像拡大率 */
    private static final double INITIAL_SCALE_NORMAL = 1.0;

    /** セミナーブース地図時画像WebView初期画像拡大率 */
    private static final double INITIAL_SCALE_SEMINAR = 2.0;

    /** マーカー画像幅 */
    private int _markerWidth;
    /** マーカー画像高さ */
    private int _markerHeight;

    /** タイトル */
    private String _title;

    /** WebViewインスタンスの参照 */
    private WebView _webView;

    /** ブース地図番号 */
    private int _mapNo;

    /** セッション */
    private Session _seminar = null;

    /** マーカーの場所 */
    private Place _place = null;

    /** ProgressDialog */
    private ProgressDialog _progressDialog = null;

    /** 初回画面表示時の真偽値 */
    private boolean _first = true;

    /** マーカーのX座標 */
    private int _markerPositionX = 0;
    /** マーカーのY座標 */
    private int _markerPositionY = 0;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //アクションバーのタイトルを設定
        setActionBar(getString(R.string.eventinfo_programmap), 0);

        //レイアウトの設定
        getLayoutInflater().inflate(R.layout.booth, this.frameLayout);

        // The marker size in pixels comes from dimension resources and is used both to offset the
        // marker and as its HTML width and height.
        _markerWidth = getResources().getDimensionPixelSize(R.dimen.marker_width);
        _markerHeight = getResources().getDimensionPixelSize(R.dimen.marker_height);

        Intent intent = getIntent();
        if (intent.hasExtra("strSESSION_MAP_TITLE")) {
            // This sets the activity title; the action-bar text was already set above.
            setTitle(getIntent().getStringExtra("strSESSION_MAP_TITLE"));
        } else {
            setTitle(R.string.eventinfo_programmap);
        }
        // Without the extra, map number 1 is used. It matters only when no place is resolved
        // below.
        _mapNo = getIntent().getIntExtra("intSESSION_MAP_NUMBER", 1);

        if (intent.hasExtra("SESSION")) {
            _seminar = (Session) intent.getSerializableExtra("SESSION");
            PlaceDao pdao = new PlaceDao(this);
            // The session's place ID selects the place whose coordinates become the marker
            // position.
            _place = pdao.findById(_seminar.getPlaceId());
        }
        //場所コードからの遷移
        if (intent.hasExtra("strSESSION_PLACECODE")) {
            String placeCode =
                    intent.getStringExtra("strSESSION_PLACECODE");
            PlaceDao pdao = new PlaceDao(this);
            // This runs after the session lookup, so a place code replaces any place found from
            // the session.
            _place = pdao.findByCode(placeCode);
        }

        // 場所がnullでない場合、アイコンの場所座標をセットする
        if (_place != null) {
            // The coordinates are in unscaled map pixels, the same space as the tile offsets in
            // the generated HTML.
            _markerPositionX = _place.getLx();
            _markerPositionY = _place.getLy();
        }

        _webView = (WebView) findViewById(R.id.booth_map);
        WebSettings settings = _webView.getSettings();

        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        // A wide viewport makes the WebView honour the viewport meta tag written in
        // buildBackgroundHtml.
        settings.setUseWideViewPort(true);

        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // A new dialog is opened at every page start; onPageFinished closes it.
                _progressDialog = new ProgressDialog(SessionBoothActivity.this);
                _progressDialog.setMessage(getResources().getText(R.string.label_loading));
                _progressDialog.setIndeterminate(true);
                _progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Clearing the reference after dismissing means a repeated finish callback does
                // not dismiss the same dialog again.
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                    _progressDialog = null;
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);

                // 場所が絞り込まれていた場合はブース地図時の処理
                if ( _place != null ) {
                    // 最初のみ
                    if (_first == true) {
                        //ディスプレイを表すオブジェクトを用意
                        Display disp = ((WindowManager)getSystemService(WINDOW_SERVICE))
                                .getDefaultDisplay();

                        // The marker's unscaled coordinate is multiplied by the new scale, and
                        // half the display size is subtracted to centre it. For marker x 400,
                        // scale 2.0 and a display 1080 px wide, the scroll x is 800 − 540 = 260.
                        _webView.scrollTo(
                                (int)((_markerPositionX * newScale) - ((double)disp.getWidth() / 2)),
                                (int)((_markerPositionY * newScale) - ((double)disp.getHeight() / 2)));
                    }
                }
            }
        });

        _webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // After the first touch, scale changes no longer recentre the view. Returning
                // false lets the WebView still handle the touch for panning and zooming.
                _first = false;
                return false;
            }
        });

        // The asset base URL lets the relative map_files and html_files paths in the HTML resolve
        // to files under assets.
        _webView.loadDataWithBaseURL("file:///android_asset/",
                buildBackgroundHtml(), "text/html", "utf-8", null);
    }

    /**
     * 通常の地図表示用のHTMLを生成する
     *
     * @return 通常時のHTMLコンテンツ
     */
    private String buildBackgroundHtml() {
        SessionBoothMapParam param = new SessionBoothMapParam();
        if ( _place != null ) {
            // The place's own map number takes priority over the number passed in the intent.
            param.setParams(_place.getMapNumber());
        }
        else {
            param.setParams(_mapNo);
        }

        // The folder prefix from the parameters replaces the field's initial value.
        mapDir = param.mapDir; // 地図画像ファイルフォルダ-名
        map_part_width = param.mapPartWidth;  // 画像部品ピクセル数：幅
        map_part_height = param.mapPartHeight; // 画像部品ピクセル数：高さ
        width_parts_count = param.widthPartCount; // 画像部品面数：幅
        height_parts_count = param.heightPartCount; // 画像部品面数：高さ

        StringBuilder html = new StringBuilder();

        DecimalFormat df = new DecimalFormat("00");

        double scalevalue;
        // The scale is derived from the full map width, which is the tile width times the number
        // of tile columns.
        scalevalue = DeviceUtils.getWebViewScale(
                this, map_part_width * width_parts_count);

        html.append("<!DOCTYPE html>");
        // The minimum scale is the device scale. The initial scale is the same when there is no
        // place, and twice that when a place marker is shown.
        html.append("<html><head><meta charset=\"UTF-8\" /><meta name=\"viewport\" " +
        		"content=\"width=device-width, minimum-scale="
        		+ scalevalue
        		+ ", initial-scale="
                + ((_place == null)? scalevalue * INITIAL_SCALE_NORMAL : scalevalue * INITIAL_SCALE_SEMINAR)
                + ", user-scalable=yes\" />"); 
      	html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />");
        html.append("<script src=\"html_files/booth.js\"></script>");
        html.append("<style type=\"text/css\"></style>");

        html.append("</head><body><div style=\"position:relative\">");

        // i counts tile columns and j counts rows. For i=0 and j=2 the tile file is the prefix
        // plus "01-03.png", placed at left 0 and top 2 × tile height.
        for (int i=0; i < width_parts_count; i++) {
            for (int j=0; j < height_parts_count; j++) {
                int _top  = j * map_part_height;
                int _left = i * map_part_width;

                html.append("<div style=\"position:absolute;top:");
                html.append(_top);
                html.append("px; left:");
                html.append(_left);
                html.append("px\">");
                html.append("<img src=\"" + mapDir);
                html.append(df.format(i + 1));
                html.append("-");
                html.append(df.format(j + 1));
                html.append(".png\" /></div>");
            }
        }

        // セミナー場所からの遷移の場合
        if (_place != null) {

            // Integer division truncates: a marker 25 px wide gives left = x − 12. The marker's
            // bottom-centre point lands on the place coordinate.
            int markerLeft = _markerPositionX - (_markerWidth / 2); // アイコンの中心を場所座標に
            int markerTop  = _markerPositionY - _markerHeight; // アイコンの下端を場所座標に

            html.append("<img id=\"marker\" style=\"position:absolute;top:");
            html.append(markerTop);
            html.append("px;");
            html.append("left:");
            html.append(markerLeft);
            html.append("px\" ");
            html.append("src=\"html_files/marker.png\" width=\"");
            html.append(_markerWidth);
            html.append("\" height=\"");
            html.append(_markerHeight);
            html.append("\" />");
        }

        html.append("</body></html>");

        return html.toString();
    }

}
