/*
 * Shows an exhibition floor map in a WebView and lets the user inspect and bookmark exhibitors on
 * it. The page is generated HTML: background image tiles plus one absolutely positioned, clickable
 * div per exhibitor. A click in the page calls back through the "nativeIF" JavaScript bridge,
 * which looks the exhibitor up by code, scrolls the map to it and opens a bottom dialog with
 * details, arrows for co-exhibitors and a bookmark toggle. Bookmark changes are saved through
 * ExhibitorStatusDao, recoloured in the page by script and followed by a start of the sync
 * service, which the activity binds between onStart and onStop. When the activity is opened with
 * an EXHIBITOR extra, that exhibitor is highlighted once the page has loaded.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * 会場図画面
 */
@SuppressLint("SetJavaScriptEnabled")
public final class BoothActivity extends CommonLeftMenuActivity implements View.OnClickListener,ConfitSyncCallbackHandler.OnConfitSyncFinishListener{

	/**
	 * The map is a grid of 4 columns by 5 rows of tiles, each 550x580 px, so the whole background
	 * is 2200x2900 px. These are the same numbers passed to getWebViewScale and initMargin.
	 */
	private static final int HEIGHT_PARTS_COUNT = 5;
	private static final int WIDTH_PARTS_COUNT = 4;
	private static final int MAP_PART_WIDTH = 550;
	private static final int MAP_PART_HEIGHT = 580;
	/** 出展社検索コード */
	private static final int SEARCH_EXHIBITOR = 1;
	private WebView _webView;
	private Dialog _dialog;
	private Dialog _tipsDialog;
	/**
	 * Created anew on every page start and dismissed and nulled on page finish.
	 */
	private ProgressDialog _progressDialog = null;
	// 初回出力有無
	private boolean _first = true;
	/** 処理対象の出展社 */
	private Exhibitor _exhibitor = null;
	/** 処理対象の共出展社index */
	private int _coExhibitorNum = 0;
	/**
	 * Exhibitors that have map coordinates. When the list is empty, the search and tips buttons
	 * are hidden and the first-run tips dialog is not shown.
	 */
	private ArrayList<Exhibitor> _mapExhibitors = new ArrayList<Exhibitor>();
	/**
	 * Code of the exhibitor whose dialog was last cancelled. When a different exhibitor is clicked
	 * next, its highlight is cleared in the page through removeHighlighColor.
	 */
	private String _beforeClickCode;
	/**
	 * Non-null only while bound and only when the app uses login; otherwise the binding exists but
	 * no service reference is kept.
	 */
	private ConfitSyncService   _service = null;
	private boolean             _bound;

	//同期サービスとの接続
	private ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The service reference and the callback handler are taken only when login is used.
			// Without login, the connection only marks the binding.
			if (AppSetting.appUseLogin()) {
				_service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
				_service.setCallbackHandler(new ConfitSyncCallbackHandler(BoothActivity.this));
			}
			// Also set when bindService succeeds in onStart. onStop unbinds only when this is true.
			_bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Detaches the callback handler so the service stops reporting to this activity after
			// the connection drops.
			if (AppSetting.appUseLogin()) {
				_service.setCallbackHandler(null);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //Actionbar
        setActionBar(getString(R.string.dashboard_menu_exhibitor_map), R.layout.booth_window_title);
		getLayoutInflater().inflate(R.layout.booth,frameLayout);

		// Optional target exhibitor, set for example when the activity is reopened from a search
		// result.
		if(getIntent().hasExtra("EXHIBITOR")){
			//対象の出展社
			_exhibitor = (Exhibitor)getIntent().getSerializableExtra("EXHIBITOR");
		}

		_webView = (WebView)findViewById(R.id.booth_map);
		WebSettings settings = _webView.getSettings();
		settings.setAppCacheEnabled(false);							//WebViewのキャッシュは使わない
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		//出展社指定の場合はソフトウェア描画にする
		if(_exhibitor != null) {
			_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		//ズームに対応させる
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);

		// ここから下javascript用
		final BoothActivity activity = this;
		// Registered before the page is loaded so that the page's scripts can call
		// nativeIF.onExhibitorClick when a booth div is tapped.
		JavascriptObj javascriptObj = new JavascriptObj(activity);
		_webView.addJavascriptInterface(javascriptObj, "nativeIF");

		// 検索ボタン設定
		Button searchBtn = (Button)findViewById(R.id.search_boothnumber_btn);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(this);

		ExhibitorDao dao = new ExhibitorDao(this);
		_mapExhibitors = dao.listForMap();
		if(_mapExhibitors.size() == 0) {
			//検索ボタンは非表示にする。
			findViewById(R.id.search_boothnumber_btn).setVisibility(View.GONE);
			findViewById(R.id.exhibitmap_tips_btn).setVisibility(View.GONE);
		}

		_webView.setWebViewClient(new WebViewClient() {

			// ページロード開始
			@Override
			public void onPageStarted(WebView view, String url,	Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A fresh loading dialog for each page start; onPageFinished dismisses it and
				// clears the field.
				_progressDialog = new ProgressDialog(BoothActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
			}

			// 終了
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (_progressDialog != null) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}

				// After loading, calls the page's own onExhibitorClick with the target code, the
				// same function the booth divs call on click, so the target is highlighted as if
				// it had been tapped.
				if(_exhibitor != null){
					//javascript固有のイベントリスナー
					_webView.loadUrl("javascript:onExhibitorClick('"+_exhibitor.getCode()+"')");
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				// Scroll offsets depend on zoom, so while the exhibitor dialog is open the map is
				// re-centred on the current exhibitor after each scale change.
				if(_dialog != null && _dialog.isShowing()){
					if(_exhibitor != null){
						scrollToExhibitor(_exhibitor);
					}

				}
			}
		});

		// 2200 is the full map width (4 tiles of 550 px), used to work out the initial zoom.
		String scale = String.valueOf(DeviceUtils.getWebViewScale(this, 2200));
		_webView.loadDataWithBaseURL("file:///android_asset/",
				buildBackgroundHtml(scale), "text/html", "utf-8", null);

		//会場図説明ダイアログ
		_tipsDialog = new Dialog(this, R.style.TipsDialogTheme) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				dismiss();
				return true;
			}
		};

		//設定をチェック
		GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());
		// "0" means the tips have not been shown yet. The flag is set to "1" before showing, so
		// the automatic display happens only once while the preference keeps that value.
		String tipsStatus = pref.getAttribute("exhibitmap_tips_flg","0");

		_tipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This content view is replaced below by a separately inflated tips_dialog layout whose
		// message text is set.
		_tipsDialog.setContentView(R.layout.tips_dialog);
		_tipsDialog.getWindow().getAttributes().gravity = Gravity.TOP;
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.tips_dialog, null);
		TextView messageView = (TextView)layout.findViewById(R.id.message);
		messageView.setText(getString(R.string.exhibitor_map_announcement));
		_tipsDialog.setContentView(layout);

		if(tipsStatus.equals("0") && _mapExhibitors.size() > 0) {
			pref.setAttribute("exhibitmap_tips_flg","1");
			//show
			_tipsDialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this,ConfitSyncService.class);
		// _bound holds the result of bindService; onStop uses it to decide whether to unbind.
		_bound = bindService(intent, _connection, Service.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// If bindService did not succeed, _bound is false and no unbind happens.
		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}

	@Override
	public void onConfitSyncFinish(boolean value) {
	}


	/**
	 * Bridge object exposed to the page. Methods annotated with JavascriptInterface are invoked
	 * off the UI thread, which is why showExhibitorDialog posts its work with runOnUiThread.
	 */
	public final class JavascriptObj {
		private BoothActivity activity;
		public JavascriptObj(Activity activity) {
			this.activity = (BoothActivity) activity;
		}

		//展示会マップでの処理にあわせる
		@JavascriptInterface
		public void onExhibitorClick(String code) {
			ExhibitorDao dao = new ExhibitorDao(BoothActivity.this);
			// Stores the clicked exhibitor in the activity field, so later zoom changes scroll to
			// it.
			_exhibitor = dao.findByCode(code);
			activity.showExhibitorDialog(_exhibitor);
		}

	}

	/**
	 * HTMLの組み立て
	 *
	 * @param scale
	 * @return
	 */
	private String buildBackgroundHtml(String scale) {


		// Builds the whole map page. The viewport's minimum and initial scale are both set to the
		// given scale, so the page opens at that zoom and cannot be zoomed out further.
		StringBuilder htmlSb = new StringBuilder(10000);
		htmlSb.append("<!DOCTYPE html><html><head>");
		htmlSb.append("<meta charset=\"UTF-8\" />");
		htmlSb.append("<meta name=\"viewport\" content=\"width=device-width, minimum-scale=");
		htmlSb.append(scale).append(", initial-scale=").append(scale);
		htmlSb.append(", user-scalable=yes\" />");
		htmlSb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />");
		htmlSb.append("<script src=\"html_files/booth.js\"></script></head>");
		htmlSb.append("<body>");

		//全体を囲う親divタグ
		htmlSb.append("<div id=\"whole_screen\" style=\"position:relative;");
		// 4 * 550 = 2200 px wide and 5 * 580 = 2900 px high, the size of the container every tile
		// and booth is positioned in.
		int backWidth = WIDTH_PARTS_COUNT * MAP_PART_WIDTH;
		int backHeight = HEIGHT_PARTS_COUNT * MAP_PART_HEIGHT;
		htmlSb.append("width:").append(backWidth).append("px;");
		htmlSb.append("height:").append(backHeight).append("px;\">");

		DecimalFormat format = new DecimalFormat("00");
		//背景用の地図を表示する。
		for (int wi = 0; wi < WIDTH_PARTS_COUNT; wi++) {
			for (int hi = 0; hi < HEIGHT_PARTS_COUNT; hi++) {
				htmlSb.append("<div style=\"position:absolute;top:");
				htmlSb.append(hi * MAP_PART_HEIGHT).append("px; left:");
				htmlSb.append(wi * MAP_PART_WIDTH).append("px\">");

				htmlSb.append("<img src=\"floor_files/hall");
				htmlSb.append("-").append(format.format(wi + 1));
				htmlSb.append("-").append(format.format(hi + 1));
				htmlSb.append(".png\" /></div>");
			}
		}

		//ブックマーク表示
		ExhibitorStatusDao eDao = new ExhibitorStatusDao(BoothActivity.this);
		// Codes of bookmarked exhibitors. A matching booth gets class "bookmark" instead of
		// "default", so the stylesheet can colour it.
		ArrayList<String> codeList = eDao.findBookmarkCodeList();
		for (int j = 0; j < _mapExhibitors.size(); j++) {
			Exhibitor exhibitor = _mapExhibitors.get(j);

			// Booth box from the top-left corner (Lx, Ly) to the bottom-right corner (Rx, Ry). For
			// example, Lx=100 and Rx=160 give a width of 60.
			int width = exhibitor.getRx() - exhibitor.getLx();
			int height = exhibitor.getRy() - exhibitor.getLy();
			int zIndex = 100;
			//共出展社は主催社を下のz-indexとする
			if(!(TextUtils.isEmpty(exhibitor.getCoexhibitor())) && !(exhibitor.getCode().equals(exhibitor.getCoexhibitor().split(",")[0]))) {
				zIndex = 0;
			}

			htmlSb.append("<div id=\"exhibitor_").append(exhibitor.getCode()).append("\"");
			htmlSb.append(" class=\"");
			// DBに値があるとき
			if(codeList.contains(exhibitor.getCode())) {
				htmlSb.append("bookmark");
			} else {
				htmlSb.append("default");
			}
			htmlSb.append("\"");
			htmlSb.append(" style=\"position:absolute;top:");
			htmlSb.append(exhibitor.getLy()).append("px;");
			htmlSb.append("left: ").append(exhibitor.getLx()).append("px;");

			htmlSb.append("width:").append(width).append("px;");
			htmlSb.append("height:").append(height).append("px;");

			//Z-index指定(数値が大きければ大きいほど上にもってくる)
			htmlSb.append(" z-index:").append(zIndex).append(";");
			// The inline click handler passes code, left, top and width as string arguments to the
			// page's onExhibitorClick.
			htmlSb.append("\" onClick=\"onExhibitorClick('");
			htmlSb.append(exhibitor.getCode()).append("','");
			htmlSb.append(exhibitor.getLx()).append("','");
			htmlSb.append(exhibitor.getLy()).append("','");
			htmlSb.append(width).append("');\"> </div>");
		}

		//親divタグ終了
		htmlSb.append("</div>");


		htmlSb.append("</body></html>");
		return htmlSb.toString();
	}

	/**
	 * Scrolls to the exhibitor and builds a new dialog on each call. The work runs on the UI
	 * thread because callers include the JavaScript bridge.
	 */
	private void showExhibitorDialog(final Exhibitor exhibitor) {
		runOnUiThread(new Runnable() {
			public void run() {
			//run
			scrollToExhibitor(exhibitor);
				if (!TextUtils.isEmpty(_beforeClickCode)) {
					//javascript固有のイベントリスナー
					if(!exhibitor.getCode().equals(_beforeClickCode)) {
						// Clears the highlight of the previously viewed booth only when a
						// different booth was clicked.
						_webView.loadUrl("javascript:removeHighlighColor('"+_beforeClickCode+"')");
					}
				}

				_dialog = new Dialog(BoothActivity.this,R.style.BoothDialogTheme);
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.booth_dialog, null);
				Button detailBtn = (Button)layout.findViewById(R.id.booth_dialog_detail);
				//キャンセルボタン
				Button cancelBtn = (Button)layout.findViewById(R.id.dialog_cancel_btn);

				final ImageButton leftArrow = (ImageButton)layout.findViewById(R.id.left_arrow);
				final TextView coExhibitorLabel = (TextView)layout.findViewById(R.id.booth_coexhibitor_label);
				final ImageButton rightArrow = (ImageButton)layout.findViewById(R.id.right_arrow);
				leftArrow.setVisibility(View.INVISIBLE);
				coExhibitorLabel.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);

				// Finds this exhibitor's index in its own co-exhibitor list. If the code is
				// absent, _coExhibitorNum keeps its previous value. Arrows follow the position: in
				// a list of 3, index 0 shows only the right arrow, index 1 shows both, and index 2
				// shows only the left.
				if(!(TextUtils.isEmpty(exhibitor.getCoexhibitor()))){
					//共出展社指定
					final String[] coExhibitorCodes = exhibitor.getCoexhibitor().split(",");
					//自分の位置を探す
					for(int i = 0;i < coExhibitorCodes.length;i++) {
						if(exhibitor.getCode().equals(coExhibitorCodes[i])){
							_coExhibitorNum = i;
							break;
						}
					}
					//自分が一番最初じゃない場合は、左矢印を表示する
					if(_coExhibitorNum > 0) {
						leftArrow.setVisibility(View.VISIBLE);
					}
					//自分が一番最後じゃない場合は、矢印を表示する
					if(_coExhibitorNum < coExhibitorCodes.length - 1) {
						rightArrow.setVisibility(View.VISIBLE);
					}
					coExhibitorLabel.setVisibility(View.VISIBLE);

					//アロー部分の表示切替
					rightArrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clamped to the last index. With 3 codes, pressing right at index 2
							// stays at 2 and hides the right arrow.
							_coExhibitorNum++;
							if(_coExhibitorNum > coExhibitorCodes.length - 1){
								_coExhibitorNum = coExhibitorCodes.length - 1;
							}

							leftArrow.setVisibility(View.VISIBLE);
							//1番右の場合
							if(_coExhibitorNum == coExhibitorCodes.length - 1){
								rightArrow.setVisibility(View.INVISIBLE);
							} else {
								rightArrow.setVisibility(View.VISIBLE);
							}

							// Refreshes the same dialog in place with the co-exhibitor now
							// selected. The dialog's exhibitor stays the originally clicked one,
							// and _coExhibitorNum tracks the selection.
							ExhibitorDao dao = new ExhibitorDao(BoothActivity.this);
							Exhibitor exhibitor = dao.findByCode(coExhibitorCodes[_coExhibitorNum]);
							updateExhibitorDialog(layout,exhibitor);
						}
					});
					leftArrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clamped at 0; reaching index 0 hides the left arrow.
							_coExhibitorNum--;
							if(_coExhibitorNum < 0){
								_coExhibitorNum = 0;
							}
							rightArrow.setVisibility(View.VISIBLE);
							//1番左の場合
							if(_coExhibitorNum <= 0){
								leftArrow.setVisibility(View.INVISIBLE);
							} else {
								leftArrow.setVisibility(View.VISIBLE);
							}

							ExhibitorDao dao = new ExhibitorDao(getApplicationContext());
							Exhibitor exhibitor = dao.findByCode(coExhibitorCodes[_coExhibitorNum]);
							updateExhibitorDialog(layout,exhibitor);
						}
					});
				}


				/**
				 * 以下共通処理
				 */
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_dialog.cancel();
					}
				});

				//詳細ボタン処理
				detailBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_dialog.cancel();

						Intent intent = new Intent(BoothActivity.this,ExhibitorActivity.class);
						//co出展社の場合
						if(TextUtils.isEmpty(exhibitor.getCoexhibitor())){
							intent.putExtra("EXHIBITOR", exhibitor);
						} else {
							final String[] coExhibitorCodes = exhibitor.getCoexhibitor().split(",");
							ExhibitorDao dao = new ExhibitorDao(getApplicationContext());
							Exhibitor exhibitorM = dao.findByCode(coExhibitorCodes[_coExhibitorNum]);
							intent.putExtra("EXHIBITOR", exhibitorM);
						}
						startActivity(intent);
					}
				});


				//ブックマークボタン
				final Button bookmarkBtn = (Button)layout.findViewById(R.id.booth_dialog_bookmark);
				bookmarkBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bookmark applies to the currently selected co-exhibitor when there
						// is a list, otherwise to the clicked exhibitor.
						Exhibitor saveExhibitor = exhibitor;
						//co出展社の場合
						if(!(TextUtils.isEmpty(exhibitor.getCoexhibitor()))){
							String[] coExhibitorCodes = exhibitor.getCoexhibitor().split(",");
							ExhibitorDao dao = new ExhibitorDao(getApplicationContext());
							saveExhibitor = dao.findByCode(coExhibitorCodes[_coExhibitorNum]);
						}

						String filterString = saveExhibitor.getCode();
						String lastSaveString = String.valueOf(new Date().getTime());

						ExhibitorStatusDao dao = null;
						ExhibitorStatus store = null;

						// ボタンのタグを確認
						if ("add_bookmark".equals(bookmarkBtn.getTag())){
							dao = new ExhibitorStatusDao(BoothActivity.this);
							store = dao.findByCode(filterString);
							if(store == null) {
								store = new ExhibitorStatus();
							}
							store.setBookmarkFlg(ExhibitorStatus.TRUE);
							store.setExhibitorCode(filterString);
							store.setBookmarkSendFlg(ExhibitorStatus.FALSE);
							store.setBookmarkLastSave(lastSaveString);
							dao.save(store);

							bookmarkBtn.setText(R.string.btn_remove_bookmark);
							bookmarkBtn.setTag("remove_bookmark");
							_webView.loadUrl("javascript:setBookmarkColor('"+filterString+"')");
						} else if ("remove_bookmark".equals(bookmarkBtn.getTag())) {
							//ブックマーク解除
							dao = new ExhibitorStatusDao(BoothActivity.this);
							store = dao.findByCode(filterString);
							if(store == null) {
								store = new ExhibitorStatus();
							}
							store.setBookmarkFlg(ExhibitorStatus.FALSE);
							store.setExhibitorCode(filterString);
							store.setBookmarkSendFlg(ExhibitorStatus.FALSE);
							store.setBookmarkLastSave(lastSaveString);
							dao.save(store);

							bookmarkBtn.setText(R.string.btn_add_bookmark);
							bookmarkBtn.setTag("add_bookmark");
							_webView.loadUrl("javascript:removeBookmarkColor('"+filterString+"')");
						}

						// Starts the sync service after every toggle.
						startService(new Intent(BoothActivity.this,ConfitSyncService.class));
					}
				});

				// Fills the dialog for the clicked exhibitor before it is shown.
				updateExhibitorDialog(layout,exhibitor);

				_dialog.setContentView(layout);

				_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						//マージンを設定する
						_webView.loadUrl("javascript:initMargin("+2200+","+ 2900 +",'"+exhibitor.getCode()+"')");
						float scale = _webView.getScale();
						float moveMargin = -5000f;
						// The scrollBy of -5000 times the zoom scale on both axes matches the 5000
						// px offset that scrollToExhibitor adds. For example, at scale 0.5 it
						// moves 2500 px left and 2500 px up.
						_webView.scrollBy((int)(moveMargin * scale),(int)(moveMargin * scale));
						// Remembered so the next click on a different booth removes this booth's
						// highlight.
						_beforeClickCode = exhibitor.getCode();
					}
				});

				//サイズの調整
				int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.95);
				WindowManager.LayoutParams params = _dialog.getWindow().getAttributes();
				params.width = width;
				params.gravity = Gravity.BOTTOM;
				params.y = _webView.getHeight() / 3;
				_dialog.getWindow().setAttributes(params);

				//タッチで消す
				_dialog.setCanceledOnTouchOutside(true);

				//ダイアログ表示
				_dialog.show();

			}

			// Fills the dialog for one exhibitor. Name and summary are rendered as HTML. An empty
			// summary clears the field so text from a previously shown co-exhibitor does not
			// remain.
			private void updateExhibitorDialog(LinearLayout layout,Exhibitor exhibitor) {
				TextView titleView = (TextView)layout.findViewById(R.id.booth_dialog_title);
				TextView summaryView = (TextView)layout.findViewById(R.id.booth_dialog_summary);
				TextView boothLabel = (TextView)layout.findViewById(R.id.booth_dialog_boothnumnber_label);
				TextView boothNumberView = (TextView)layout.findViewById(R.id.booth_dialog_boothnumnber);
				Button bookmarkBtn = (Button)layout.findViewById(R.id.booth_dialog_bookmark);

				titleView.setText(Html.fromHtml(exhibitor.getName()));
				if(!TextUtils.isEmpty(exhibitor.getSummary())){
					summaryView.setText(Html.fromHtml(exhibitor.getSummary()));
				} else {
					summaryView.setText("");
				}

				if(TextUtils.isEmpty(exhibitor.getBoothNumber())){
					boothLabel.setVisibility(View.INVISIBLE);
				} else {
					boothLabel.setVisibility(View.VISIBLE);
				}
				boothNumberView.setText(exhibitor.getBoothNumber());

				//ブックマークボタン制御
				ExhibitorStatusDao dao = new ExhibitorStatusDao(BoothActivity.this);
				ExhibitorStatus store = dao.findByCode(exhibitor.getCode());
				// A missing status row or a flag other than TRUE means "not bookmarked".
				if(store == null || store.getBookmarkFlg() != ExhibitorStatus.TRUE) {
					bookmarkBtn.setText(R.string.btn_add_bookmark);
					bookmarkBtn.setTag("add_bookmark");
				} else {
					bookmarkBtn.setText(R.string.btn_remove_bookmark);
					bookmarkBtn.setTag("remove_bookmark");
				}

				//ログインをしていない場合は、ブックマークは出来ないようにする。
				if(AppSetting.appUseLogin() && !isLogin()){
					bookmarkBtn.setVisibility(View.INVISIBLE);
				} else {
					bookmarkBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.search_boothnumber_btn) {
			//検索画面表示
			startActivityForResult(new Intent(BoothActivity.this, SearchBoothTabActivity.class), SEARCH_EXHIBITOR);
		}
	}

	/**
	 * Shows the tips dialog on demand, regardless of the first-run flag.
	 */
	public void onTipsBtnClick(View v) {
		//ダイアログ表示
		_tipsDialog.show();
	}

	/**
	 * 出展社選択でのスクロール
	 *
	 * @param exhibitor
	 */
	private void scrollToExhibitor(final Exhibitor exhibitor) {
		// Turns page coordinates (offset by 5000) into a scroll position that puts the booth's
		// horizontal centre mid-view and its top two-thirds down the view. For example, at scale 1
		// with Lx=1000, Rx=1100, Ly=800 and a 1000x1500 view: y = 800+5000-1000 = 4800 and x =
		// 1000+5000+50-500 = 5550.
		float scale = _webView.getScale();
		double width = exhibitor.getRx() - exhibitor.getLx();
		double y = (exhibitor.getLy() + 5000.0 - ((_webView.getHeight() / scale) * 2 / 3)) * scale;
		double x = (exhibitor.getLx() + 5000.0 + (width / 2) - (_webView.getWidth() / scale) / 2) * scale;
		Handler handler = new Handler();
        //少し遅らせてスクロールする
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
            	_webView.scrollTo((int)x, (int)y);
            }} , 300);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//検索画面からの遷移（選択した出展社で開き直す）
		switch (requestCode) {
		case (SEARCH_EXHIBITOR):
			if (Activity.RESULT_OK == resultCode) {
				Exhibitor exhibitor = (Exhibitor)data.getSerializableExtra("EXHIBITOR");

				Intent intent = new Intent(this,BoothActivity.class);
				intent.putExtra("EXHIBITOR", exhibitor);
				startActivity(intent);
				finish();
			}

			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
