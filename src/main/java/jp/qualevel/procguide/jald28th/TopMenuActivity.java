/*
 * Drives the app's top screen: it builds the main menu from a configured list of names, rotates ad
 * banners, and starts background tasks that fetch unread counts, user schedules and the
 * data-update status. onCreate sets up the list, the banners and the first-run prompts. onResume
 * rebuilds the menu, restarts the banner timer, binds the sync service and launches the tasks, and
 * each task's completion calls makeMenu again so counts appear as they arrive. Tasks and UI share
 * fields such as _updateStatus, _newsCount and _userSchedules, plus preference flags. onPause
 * stops the timer, saves the banner position and unbinds the service.
 */
package jp.qualevel.procguide.jald28th;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.adapter.TopGridMenuListAdapter;
import jp.qualevel.procguide.adapter.TopMenuListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitExhibitorManager;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.confit.ConfitMessageManager;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.confit.ConfitSessionManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.confit.model.UpdateStatus;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.MessageCountHandler;
import jp.qualevel.procguide.jald28th.gcm.MessageReceivingService;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives item clicks for list-style menus, sync-finish callbacks from the bound service and the
 * message-count callback.
 */
public class TopMenuActivity extends CommonLeftMenuActivity implements
		AdapterView.OnItemClickListener, ConfitSyncCallbackHandler.OnConfitSyncFinishListener, MessageCountHandler{
	/**
	 * Preference key under which onPause saves the current banner index; it is read back only when
	 * the image has no index yet, as after the activity is recreated.
	 */
	private static final String ADVERTISE_NUM = "ADVERTISE_NUM";
	/**
	 * True between onResume and onPause; showUpdatingAccessIfNecessary checks it so dialogs and
	 * the update button are not touched while the screen is not in front.
	 */
	private boolean _isResumed = false;
	private ArrayAdapter<TopMenuListItem> _adapter;
	private ListView _listView;
	private EditText _passwordEditText;
	private Timer _timer;
	private Handler _handler;
	private ImageView _adImage;
	private Button _barDataUpdate;
	/**
	 * Set on a worker thread by DataUpdateStatusTask and read by DataUpdateTask; while it is still
	 * null, an update attempt returns DO_NOTHING.
	 */
	private UpdateStatus _updateStatus;
	private String _zipFileName;
	private int _newsCount;
	private int _exhibitorNewsCount;
	/**
	 * Result codes returned by DataUpdateTask.doInBackground and switched on in its onPostExecute.
	 */
	private static final int UPDATE_FAILED = 0;
	private static final int UPDATE_SUCCESS = 1;
	private static final int ALREADY_LATEST = 2;
	private static final int DO_NOTHING = 3;
	/**
	 * Filled by GetUserAuthorScheduleTask and replaced only when a non-empty result arrives.
	 */
	private UserSchedules _userSchedules;

	private ConfitSyncService _service = null;
	/**
	 * Set from bindService's return value and from the connection callbacks; onPause and
	 * onConfitSyncFinish both check it so each bind is undone at most once.
	 */
	private boolean _bound;
	/**
	 * Null until makeMenu first needs it or setMessageCount stores a value; makeMenu turns null
	 * into zero before showing it.
	 */
	private Integer _messageCount;

	/**
	 * Pairs a banner drawable with the intent opened on tap; the id is 0 when getIdentifier finds
	 * no drawable of that name, and the intent is null when the banner's URL is blank, so a tap
	 * does nothing.
	 */
	private static class Advertise {
		int _imageResourceId = 0;
		Intent _intent;

		public Advertise(int imageResourceId, Intent intent) {
			_imageResourceId = imageResourceId;
			_intent = intent;
		}
	}

	/**
	 * This list is static, so it outlives the activity. onCreate clears and refills it every time
	 * it runs, so it holds one entry per banner.
	 */
	private static final ArrayList<Advertise> ADVERTISES = new ArrayList<Advertise>();

	/**
	 * Once connected, the service gets a callback handler wrapping this activity, so sync
	 * completion reaches onConfitSyncFinish; a disconnect clears that handler again.
	 */
	private ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			_service = ((ConfitSyncService.ConfitSyncBinder) service)
					.getService();
			_bound = true;
			_service.setCallbackHandler(new ConfitSyncCallbackHandler(
					TopMenuActivity.this));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			_service.setCallbackHandler(null);
			_bound = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar("", 0);

		// ドロワーを無効化する (LOCK_MODE_LOCKED_CLOSED)
		mDrawerLayout.setDrawerLockMode(1);

		// レイアウトをframelayoutに配置する
		getLayoutInflater().inflate(R.layout.top_menu, frameLayout);
		// Name of the downloaded update archive, e.g. event code X gives X.zip; DataUpdateTask
		// both saves and unzips under this name.
		_zipFileName = AppSetting.confitEventCode() + ".zip";

		_listView = (ListView) findViewById(R.id.topmenu_list);
		// The header is added before setAdapter, as older platform versions require. It takes list
		// position 0, which is why onItemClick reads items through getItemAtPosition and skips
		// null entries.
		_listView.addHeaderView(makeHeaderView());

		// Only the list style registers onItemClick; the grid style makes the list itself
		// unclickable, so taps there never reach onItemClick.
		if (AppSetting.isTopMenuStyleList()) {
			// adapterの作成
			_adapter = new TopMenuListAdapter(this, new ArrayList<TopMenuListItem>());
			// イベントの登録
			_listView.setOnItemClickListener(this);
		} else {
			_adapter = new TopGridMenuListAdapter(this, new ArrayList<TopMenuListItem>());
			_listView.setClickable(false);
		}
		_listView.setAdapter(_adapter);

		_passwordEditText = new EditText(this);
		_passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// 広告用画像の設定
		String[] adbannerUrls = getResources().getStringArray(R.array.adbanner_url);
		ADVERTISES.clear();
		// Banner drawables are looked up by name in the same order as the URL array, e.g. the
		// third URL pairs with drawable ad3.
		int index = 1;
		for(String url : adbannerUrls) {
			Intent adbannerIntent = null;
			if( ! StringUtils.isBlank(url)) {
				adbannerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			int imageResourceId = getResources().getIdentifier("ad" + index, "drawable", getPackageName());
			ADVERTISES.add(new Advertise(imageResourceId, adbannerIntent));
			
			index++;
		}

		// With no banners the ImageView is never looked up, and onResume and onPause skip the
		// timer through the same size check.
		if (ADVERTISES.size() > 0) {
			_adImage = (ImageView) findViewById(R.id.ad_image);

			_adImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The banner index is read back from the content description. The click
					// depends on the timer having set it, so a tap before the first tick is ignored.
					if (TextUtils.isEmpty(_adImage.getContentDescription())) {
						return;
					}
					// The content description holds the index as a decimal string, e.g. "2" opens
					// the third banner's intent.
					Intent intent = ADVERTISES.get(
									Integer.parseInt((String) _adImage
											.getContentDescription()))._intent;
					if (intent != null) {
						// The analytics screen name is the configured label, followed by the
						// target URI when the intent has one.
						String advertiseUrl = getString( R.string.AdvertiseIntent );
						if (intent.getData() != null) {
							advertiseUrl = advertiseUrl + " " + intent.getData().toString();
						}
						sendScreen(advertiseUrl);
						startActivity(intent);
					}
				}
			});
		}

		// 初回起動時の処理
		GlobalPreferences prefs = GlobalPreferences
				.getInstance(TopMenuActivity.this);
		String first_login = prefs.getAttribute("first_login", "false");
		// The push-news dialog is shown only once. The "first_login" flag is set on the first
		// create, so this block runs only once.
		if (!first_login.equals("true")) {
			// Starting LoginActivity does not stop this method, so the push-news dialog below is
			// still built and shown on this activity.
			if ( AppSetting.appUseLogin() && AppSetting.showLoginAtStart()) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			if (AppSetting.appUsePushnews()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.label_setting_pushnews);
				dialog.setMessage(R.string.msg_setting_pushnews);
				dialog.setPositiveButton(getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the positive button starts the message-receiving service;
								// the negative button just closes the dialog.
								startService(new Intent(TopMenuActivity.this,
										MessageReceivingService.class));
							}
						});
				dialog.setNegativeButton(getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				dialog.show();
			}
			// The flag is written as soon as the block runs, whatever the user chooses. Cancel
			// does not bring the dialog back.
			prefs.setAttribute("first_login", "true");
		}

		_barDataUpdate = (Button) findViewById(R.id.bar_dataUpdate);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so each return to the screen asks the server again whether new data
		// exists. Its result can arrive before or after onResume; showUpdatingAccessIfNecessary
		// only acts once the screen is resumed.
		new DataUpdateStatusTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 表示の更新
		_isResumed = true;
		// Built at once from what is already known; the tasks started below call makeMenu again
		// when their counts and schedules arrive.
		makeMenu();

		// 未送信のエンドポイントを送信する
		if (isNetWorkConnected()) {
			// Queued endpoints are sent only while a network is connected; otherwise they stay
			// queued for a later resume.
			new UpdateEndpointTask().execute();
		}

		// ログインしているユーザーの公演情報を取得する
		new GetUserAuthorScheduleTask().execute();

		// タイマー設定
		if (ADVERTISES.size() > 0) {
			_handler = new Handler();
			// A cancelled Timer cannot schedule again, so each resume creates a fresh daemon timer
			// after onPause cancelled the last one.
			_timer = new Timer(true);    
			// The first tick comes after one second, then one every bannerDuration seconds.
			_timer.schedule(new TimerTask() {
				public void run() {
					// The TimerTask runs on the timer's own thread, so view changes are posted to
					// the main thread through the handler created on resume.
					_handler.post(new Runnable() {
						public void run() {
							int index;
							if (!TextUtils.isEmpty(_adImage.getContentDescription())) {
								// Advances in a circle, e.g. with 3 banners the index after "2" is
								// (2+1)%3 = 0.
								index = (Integer.parseInt( (String) _adImage.getContentDescription()) + 1) % ADVERTISES.size();
							} else {
								// The view has no index yet, as on the first tick after a fresh
								// create, so rotation resumes from the index saved in onPause; an
								// unparsable value is reported and replaced with 0.
								GlobalPreferences prefs = GlobalPreferences.getInstance(TopMenuActivity.this);
								String attribute = prefs.getAttribute(ADVERTISE_NUM);
								if (!TextUtils.isEmpty(attribute)) {
									try {
										index = Integer.parseInt(attribute);
									} catch (Exception e) {
										CrashReport.notify(e);
										index = 0;
									}
								} else {
									index = 0;
								}
							}
							// Catches a saved index that no longer fits, e.g. 4 saved while only 3
							// banners are configured becomes 0.
							if (index >= ADVERTISES.size()) {
								index = 0;
							}
							_adImage.setImageResource(ADVERTISES.get( index )._imageResourceId);
							// This string is the only record of the current banner; the click
							// listener, the next tick and onPause all read it.
							_adImage.setContentDescription(String.valueOf(index));
						}
					});  
				}
			}, 1000, AppSetting.bannerDuration() * 1000);               
		}

		// ニュースの未読数を取得する(開催者から)
		if (AppSetting.appUseNewsOrganizer()) {
			new GetNewsCountTask().execute();
		}
		if (AppSetting.appUseNewsExhibitor()) {
			new GetExhibitorNewsCountTask().execute();
		}

		// Binding on each resume pairs with the unbind in onPause; BIND_AUTO_CREATE creates the
		// service if it is not already running.
		_bound = bindService(new Intent(this, ConfitSyncService.class), _connection,
				Context.BIND_AUTO_CREATE);

		showUpdatingAccessIfNecessary();
		
		// トラッキングコードが正しく設定されていなかった場合、アラート
		String trackingCode = getString(R.string.app_tracking_code);
		// The alert appears on every resume while the tracking code resource is empty or still
		// equals the literal checked here.
		if ("UA-xxxxxxxx-xx".equals(trackingCode) || TextUtils.isEmpty(trackingCode)) {
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.tracking_code_alert))
				.setPositiveButton(android.R.string.ok, null)
				.show();
		}
	}

	/**
	 * WEBキャッシュが更新されたことを検知し、ユーザーにアクセスを促す
	 */
	private void showUpdatingAccessIfNecessary() {
		// Called from onResume and from DataUpdateStatusTask; the early return keeps a late task
		// from showing a dialog after the screen was left.
		if ( ! _isResumed) return;

		GlobalPreferences prefs = GlobalPreferences .getInstance(TopMenuActivity.this);
		
		// フラグの取得
		String dataUpdatePopupFlg = prefs.getAttribute("data_update_popup_flg", "0");
		// showDataUpdateDialog clears the popup flag, so the popup shows once per time the flag is
		// set to "1". The bar button stays visible as long as data_update_flg is "1".
		if (dataUpdatePopupFlg.equals("1")) {
			// ポップアップで表示
			showDataUpdateDialog();
		}
		
		// フラッグの取得
		String dataUpdateFlg = prefs.getAttribute("data_update_flg", "0");
		if (dataUpdateFlg.equals("1")) {
			// フラグが立ってるとき
			// バーボタンを表示
			_barDataUpdate.setVisibility(View.VISIBLE);

			// setOnClickListener replaces any earlier listener, so repeated resumes do not stack
			// handlers.
			_barDataUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ポップアップ表示
					showDataUpdateDialog();
				}
			});
		}		
	}
	
	/**
	 * Only OK starts DataUpdateTask, which downloads and applies the new data; cancel leaves the
	 * bar button as it was.
	 */
	private void showDataUpdateDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.label_system_update);
		dialog.setMessage(R.string.msg_dataupdate);
		dialog.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DataUpdateTask().execute();
					}
				});
		dialog.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// show() does not wait for the user, so the popup flag below is cleared right away,
		// whichever button is chosen later.
		dialog.show();
		
		// もっかい見ないようにフラグを下げる
		GlobalPreferences.getInstance(this).setAttribute("data_update_popup_flg", "0");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared first so that tasks finishing while paused no longer touch dialogs or the update
		// button.
		_isResumed = false;

		// 表示を停止
		if (ADVERTISES.size() > 0 && _timer != null) {
			// Cancelled here and recreated in onResume, since a cancelled timer cannot be
			// restarted.
			_timer.cancel();
			// Saved so that a recreated activity resumes rotation from the same banner instead of
			// the first one.
			if (!TextUtils.isEmpty(_adImage.getContentDescription())) {
				GlobalPreferences prefs = GlobalPreferences
						.getInstance(TopMenuActivity.this);
				prefs.setAttribute(ADVERTISE_NUM,
						(String) _adImage.getContentDescription());
			}
		}

		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}

	/**
	 * メニューのデザイン変更
	 */
	private void makeMenu() {
		if (_adapter == null) {
			return;
		}
		
		// Login state is read once per rebuild and decides several of the items below.
		boolean isLogin = new ConfitAccountManager(this).isLogin();
		// The message manager gets this activity as its count handler; setMessageCount only stores
		// the value, so a new count shows in the menu at the next rebuild.
		if (isLogin && AppSetting.appUseParticipant() && AppSetting.appUsePrivateMessage()) {
			// 未読メッセージ数を取得
			// 未読りストの公演の情報を取得し、更新をするタスクを実行
			new ConfitMessageManager(this, this).execute();
		}
		// Each rebuild starts from an empty list, and items then appear in the configured order.
		_adapter.clear();
		
		// Each configured name is matched exactly. Names with a leading "!" become section headers
		// (first argument true), and a name no branch matches adds nothing.
		String[] menulists = AppSetting.topMenuList();
		for(String menuName : menulists) {
			if (menuName.equals("!イベント情報")) {
				int sectionName = R.string.dashboard_sec_eventinfo;
				// Header items carry an intent back to this activity, but onItemClick ignores
				// headers, so a tap never starts it.
				_adapter.add(new TopMenuListItem(true, R.drawable.icon,	sectionName, new Intent(this,TopMenuActivity.class)));
				continue;
			}
			// 挨拶
			if(menuName.equals("挨拶")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_greeting_btn, R.string.dashboard_menu_greeting, new Intent(this, GreetingActivity.class)));
				continue;
			}
			// 主催者からのお知らせ
			if(menuName.equals("主催者からのお知らせ")) {
				// and newscount
				if ( AppSetting.appUseNewsOrganizer()) {
					// The badge shows _newsCount, which stays 0 until GetNewsCountTask finishes.
					_adapter.add(new TopMenuListItem(false, R.drawable.top_news_btn, R.string.dashboard_menu_organizernews,
									new Intent(this, NewsListActivity.class).putExtra(
											"EVENT_CODE",
											AppSetting.confitEventCode()),
											_newsCount, Color.GRAY));
				}
				continue;
			}
			// マイスケジュール
			if(menuName.equals("マイスケジュール")) {
				SubjectStatusDao statusDao = new SubjectStatusDao(
						getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
				// The schedule count is read from the user database on every rebuild, so the badge
				// follows changes made on other screens.
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_schedulelist_btn,
						R.string.dashboard_menu_schedule, new Intent(this,
								ScheduleListActivity.class),
						statusDao.getScheduleCount(), Color.GRAY));
				continue;
			}
			// メッセージ
			if(menuName.equals("メッセージ")) {
				// 通信メニューは会員機能がついている時だけ表示する
				if (isLogin && AppSetting.appUseParticipant() && AppSetting.appUsePrivateMessage()) {
					Intent monologueSocialIntent = new Intent(this, ConfitSocialActivity.class);
					monologueSocialIntent.putExtra("strCONFIT_SOCIAL_TYPE","inbox");
					if (_messageCount == null) {
						_messageCount = Integer.valueOf(0); 
					}
					_adapter.add(new TopMenuListItem(false,R.drawable.top_messege_btn,R.string.dashboard_menu_message,monologueSocialIntent, _messageCount, Color.GRAY));
				}
				continue;
			}
			// ログイン
			if(menuName.equals("ログイン")) {
				// The login item shows only while logged out; its label depends on whether the
				// participant feature is on.
				if (AppSetting.appUseLogin() && !isLogin) {
					int title = (AppSetting.appUseParticipant()) ? R.string.dashboard_menu_weblogin
									: R.string.label_login;
					_adapter.add(new TopMenuListItem(false, R.drawable.top_loginweb_btn, title, new Intent(this, LoginActivity.class)));
				}
				continue;
			}
			
			if (menuName.equals("!プログラム")) {
				int sectionName = R.string.dashboard_sec_program;
				_adapter.add(new TopMenuListItem(true, R.drawable.icon,	sectionName, new Intent(this,TopMenuActivity.class)));
				continue;
			}
			// 発表中の講演
			if (menuName.equals("発表中の講演")) {
				// 0件の場合は表示しない
				if (  AppSetting.appUseCurrentlecture() && countOfSubejectTime() > 0 ) {
					_adapter.add(new TopMenuListItem(false, R.drawable.top_currentlecture_btn, R.string.dashboard_menu_now, new Intent(this, SubjectTimeTableActivity.class)));
				}
				continue;
			}
			// プログラム
			if (menuName.equals("口頭発表タイムテーブル")) {
				int sectionName = R.string.dashboard_menu_timetable;
				_adapter.add(new TopMenuListItem(false, R.drawable.top_timetable_btn, sectionName, new Intent(this, TimeTableActivity.class)));
				continue;
			}
			if (menuName.equals("ポスター発表タイムテーブル")) {
				int sectionName = R.string.dashboard_menu_postertimetable;
				_adapter.add(new TopMenuListItem(false, R.drawable.top_timetable_btn, sectionName, new Intent(this, PosterTimeTableActivity.class)));
				continue;
			}
			// 講演検索
			if(menuName.equals("講演検索")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_search_btn, R.string.dashboard_menu_programsearch, new Intent(this, SearchMenuActivity.class)));
				continue;
			}
			// セッション
			if(menuName.equals("プログラム")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_seminars_btn, R.string.dashboard_menu_sessionlist, new Intent(this, SessionCategoryActivity.class)));
				continue;
			}
			if(menuName.equals("セッション会場")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_map_btn, R.string.eventinfo_programmap, new Intent(this, SessionBoothActivity.class)));
				continue;
			}
			// ポスター会場
			if(menuName.equals("ポスター会場")) {
				if (AppSetting.appUsePostermap()) {
					_adapter.add(new TopMenuListItem(false, R.drawable.top_postersession_btn, R.string.eventinfo_postermap, new Intent(this, PosterMapActivity.class)));
				}
				continue;
			}
			if(menuName.equals("人材検索")) {
				if ( isLogin && AppSetting.appUseParticipant() && AppSetting.appUseTalentSearch() ) {
					Intent userSearchIntent = new Intent(this, ConfitSocialActivity.class);
					userSearchIntent.putExtra("strCONFIT_SOCIAL_TYPE","account_search");
					_adapter.add(new TopMenuListItem(false,R.drawable.top_talentsearch_btn,R.string.dashboard_menu_talentsearch,userSearchIntent));
				}
				continue;
			}
			if(menuName.equals("あなたの関連講演")) {
				// Needs both a login and a non-empty list from GetUserAuthorScheduleTask, e.g. 3
				// schedules give a badge of 3.
				if (isLogin && _userSchedules != null && _userSchedules.size() > 0) {
					Intent intent = new Intent(this,UserAuthorScheduleListActivity.class);
					intent.putExtra("USER_SCHEDULES", _userSchedules);
					_adapter.add(new TopMenuListItem(false, R.drawable.top_performer_btn, R.string.dashboard_menu_performer_schedule, intent, _userSchedules.size(), Color.GRAY));
				}
				// The superclass receives the schedules even when no item was added, including
				// null before the task has finished.
				super.setUserSchedule(_userSchedules);
				continue;
			}

			if(menuName.equals("講演取消")) {
				SessionDao sessionDao = new SessionDao(this);
				SubjectDao subjectDao = new SubjectDao(this);
				// The item appears only when the sum is positive, e.g. 1 session and 2 subjects
				// give a badge of 3.
				int withdrawListCount = sessionDao.getWithdrawListCount(true) + subjectDao.getWithdrawListCount(true);
				if (withdrawListCount > 0) {
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_decline_btn,
							R.string.dashboard_menu_withdraw,
							new Intent(this, WithdrawListActivity.class),
							withdrawListCount, Color.GRAY));
				}
				continue;
			}
			// 展示会
			if (menuName.equals("!展示会")) {
				int sectionName = R.string.dashboard_sec_exhibitor;
				_adapter.add(new TopMenuListItem(true, R.drawable.icon,	sectionName, new Intent(this,TopMenuActivity.class)));
				continue;
			}
			// ニュース
			if (menuName.equals("出展者お知らせ")) {
				if (AppSetting.appUseNewsExhibitor()) {
					Intent boothNewsIntent = new Intent(this, ExhibitorNewsListActivity.class);
					// The badge shows _exhibitorNewsCount, which stays 0 until
					// GetExhibitorNewsCountTask finishes.
					_adapter.add(new TopMenuListItem(false, R.drawable.top_news_btn, R.string.dashboard_menu_boothnews, boothNewsIntent, _exhibitorNewsCount, Color.GRAY));
				}
				continue;
			}
			// 出展者一覧
			if (menuName.equals("出展者一覧・検索")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_exhibitormenu_btn, R.string.dashboard_menu_exhibitormenu, new Intent(this, ExhibitorCategoryActivity.class)));
				continue;
			}
			
			// 開催情報
			if (menuName.equals("!開催情報")) {
				int sectionName = R.string.dashboard_menu_info;
				_adapter.add(new TopMenuListItem(true, R.drawable.icon,	sectionName, new Intent(this,TopMenuActivity.class)));
				continue;
			}

			// 開催概要
			if(menuName.equals("開催概要メニュー")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_committee_btn,	R.string.dashboard_menu_outline, new Intent(this, OutlineCategoryActivity.class)));
				continue;
			}
			// 会場案内
			if(menuName.equals("会場案内")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_map_btn, R.string.dashboard_menu_maplist, new Intent(this, MapCategoryActivity.class)));
				continue;
			}
			// アンケート1
			if(menuName.equals("アンケート1")) {
				// The questionnaire link opens outside the app through ACTION_VIEW, and only when
				// its URL resource is non-empty.
				if (!TextUtils.isEmpty(getString(R.string.questionnaire_url1))) {
					Intent questionnaire1Intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.questionnaire_url1)));
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_questionnaire_btn,
							R.string.dashboard_menu_questionnaire1,
							questionnaire1Intent));
				}
				continue;
			}
			// アンケート2
			if(menuName.equals("アンケート2")) {
				if (!TextUtils.isEmpty(getString(R.string.questionnaire_url2))) {
					Intent questionnaire2Intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.questionnaire_url2)));
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_questionnaire_btn,
							R.string.dashboard_menu_questionnaire2,
							questionnaire2Intent));
				}
				continue;
			}
			
			// マイメニュー
			if (menuName.equals("!マイメニュー")) {
				_adapter.add(new TopMenuListItem(true, R.drawable.icon,	R.string.dashboard_sec_mymenu, new Intent(this,TopMenuActivity.class)));
				continue;
			}
			
			// いいね！した講演
			if(menuName.equals("いいね！した講演")) {
				if (AppSetting.showLikeButton()) {
					SubjectStatusDao statusDao = new SubjectStatusDao(
							getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
					_adapter.add(new TopMenuListItem(false, R.drawable.top_good_btn, R.string.dashboard_menu_bookmark,
									new Intent(this, BookmarkListActivity.class),
									statusDao.getBookmarkCount(), Color.GRAY));
				}
				continue;
			}
			// 出展者ブックマーク
			if (menuName.equals("出展者ブックマーク")) {
				ExhibitorStatusDao statusDao = new ExhibitorStatusDao(
						getApplicationContext());
				_adapter.add(new TopMenuListItem(
						false,
						R.drawable.top_good_btn,
						R.string.dashboard_menu_exhibit_bookmark,
						new Intent(this,
								ExhibitorBookmarkListActivity.class),
								statusDao.getBookmarkCount(), Color.GRAY));
				continue;
			}
			// メモ
			if(menuName.equals("講演メモ")) {
				NoteDao noteDao = new NoteDao(this);
				// The badge is the sum of the note counts for kinds 2 and 0, e.g. 1 and 4 give 5.
				int cnt1 = noteDao.getNoteCount(2);
				int cnt2 = noteDao.getNoteCount(0);
				Intent noteTabIntent = new Intent(this, NoteTabActivity.class);
				noteTabIntent.putExtra("intNOTE_TARGET", Note.SUBJECT_TARGET);
				_adapter.add(new TopMenuListItem(false, R.drawable.top_note_btn, R.string.dashboard_menu_note, noteTabIntent, cnt1+cnt2, Color.GRAY));
				continue;
			}
			// 展示会メモ
			if(menuName.equals("出展者メモ")) {
				// Only kind 1 notes count for the exhibitor note badge.
				int cnt1 = (new NoteDao(this)).getNoteCount(1);
				Intent exhibitorTabIntent = new Intent(this, ExhibitorNoteListActivity.class);
				_adapter.add(new TopMenuListItem(false, R.drawable.top_note_btn, R.string.dashboard_menu_exhibitor_note, exhibitorTabIntent, cnt1, Color.GRAY));
				continue;
			}
			// アカウント設定
			if(menuName.equals("アカウント設定")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_setting_btn, R.string.dashboard_menu_settings, new Intent(this, SettingActivity.class)));
				continue;
			}
			// プロフィール
			if(menuName.equals("プロフィール")) {
				if (isLogin) {
					Intent myProfileIntent = new Intent(this,
							ConfitMyProfileActivity.class);
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_editprofile_btn,
							R.string.dashboard_menu_myprofile,
							myProfileIntent));
				}
				continue;
			}
			// 推薦
			if(menuName.equals("友達にすすめる")) {
				// The share URL comes from the superclass's makeRecommendUrl and opens outside the
				// app.
				Intent recommendIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(super.makeRecommendUrl()));
				_adapter.add(new TopMenuListItem(false, R.drawable.top_recommend_btn, R.string.dashboard_menu_recommend, recommendIntent));
				continue;
			}
			// WEBと同期
			if(menuName.equals("Webと同期")) {
				if (isLogin) {
					// This item uses the activity's own intent only as a carrier; onItemClick
					// recognises label_web and runs ConfitDataTask instead of starting it.
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_syncweb_btn, R.string.label_web,
							getIntent()));
				}
				continue;
			}
			// 総合案内
			if(menuName.equals("総合案内")) {
				// GuidanceCategoryActivity receives its title and analytics screen ids through
				// extras; the outline item further down reuses it with different ids.
				Intent intent = new Intent(this, GuidanceCategoryActivity.class);
				intent.putExtra("intSUB_MENU_TITLE_ID", R.string.dashboard_menu_guidance);
				intent.putExtra("intSUB_MENU_GASCREEN_ID", R.string.GuidanceCategoryActivity);
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_news_btn, R.string.dashboard_menu_guidance,
						intent));
				continue;
			}
			
			// その他
			if (menuName.equals("!その他")) {
				_adapter.add(new TopMenuListItem(true, R.drawable.icon,	R.string.dashboard_sec_others, new Intent(this,TopMenuActivity.class)));
				continue;
			}
			// 開催概要
			if(menuName.equals("開催概要")) {
				Intent outlineCategoryIntent = new Intent(this, GuidanceCategoryActivity.class);
				outlineCategoryIntent.putExtra("intSUB_MENU_TITLE_ID", R.string.dashboard_menu_outline);
				outlineCategoryIntent.putExtra("intSUB_MENU_GASCREEN_ID", R.string.OutlineActivity);
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_committee_btn, R.string.dashboard_menu_outline,
						outlineCategoryIntent));
				continue;
			}
			// 利用ガイド
			if(menuName.equals("利用ガイド")) {
				_adapter.add(new TopMenuListItem(false,R.drawable.top_userguide_btn, R.string.setting_userguide, new Intent(this, UserGuideActivity.class)));
				continue;
			}
			
			if(menuName.equals("出展者検索")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_search_btn, R.string.dashboard_menu_boothsearch, new Intent(this, SearchExhibitorActivity.class)));
				continue;
			}
			
			if(menuName.equals("展示会場")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_map_btn, R.string.dashboard_menu_exhibitor_map, new Intent(this, BoothActivity.class)));
				continue;
			}
			
			if(menuName.equals("会場アクセス")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_map_btn, R.string.eventinfo_accessmap, new Intent(this, AccessMapActivity.class)));
				continue;
			}
			
			if(menuName.equals("キーワード別講演一覧")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_keywordsession_btn, R.string.dashboard_menu_keywordsession, new Intent(this, KeywordSessionActivity.class)));
				continue;
			}
			
			if(menuName.equals("出展者一覧")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_exhibitormenu_btn, R.string.dashboard_menu_booth, new Intent(this, ExhibitorTabRefineActivity.class)));
				continue;
			}
			
			if(menuName.equals("dashboard_menu_participants")) {
				// Both URL resources are format strings filled in with the server root.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.dashboard_menu_participants_url, AppSetting.confitServerRoot())));
				_adapter.add(new TopMenuListItem(false, R.drawable.top_news_btn, R.string.dashboard_menu_participants, intent));
				continue;
			}
			
			if(menuName.equals("dashboard_menu_presenter")) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.dashboard_menu_presenter_url, AppSetting.confitServerRoot())));
				_adapter.add(new TopMenuListItem(false, R.drawable.top_performer_btn, R.string.dashboard_menu_presenter, intent));
				continue;
			}
		}

		// Tells the list that the rebuilt items are ready to draw.
		_adapter.notifyDataSetChanged();
	}

	/**
	 * Inflated without a parent, so the root's own layout attributes from XML are not applied;
	 * onCreate adds the result to the list as its header.
	 */
	public View makeHeaderView() { 
        LayoutInflater layoutInflater = (LayoutInflater)                    
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView  = layoutInflater.inflate(R.layout.top_header, null); 
        return headerView; 
	}

	/**
	 * Reached only in list style. Items are read through the parent so the header offset is
	 * handled, and both the header and section headers (initial flag true) do nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TopMenuListItem item = (TopMenuListItem) parent
				.getItemAtPosition(position);
		if (item != null && item.getInitialflg().equals(false)) {
			if (item.getMenuName() == R.string.label_web) {
				// Web sync needs a network; without one only a toast is shown.
				if (!DeviceUtils.isNetWorkConnected(TopMenuActivity.this)) {
					Toast.makeText(this, getString(R.string.msg_not_connected),
							Toast.LENGTH_SHORT).show();
				} else {
					new ConfitDataTask().execute();
				}
			} else {
				// GA送信
				if (item.getMenuName() == R.string.dashboard_menu_questionnaire1) {
					sendScreen( getString(R.string.QuestionnareIntent1));
				} else if (item.getMenuName() == R.string.dashboard_menu_questionnaire2) {
					sendScreen( getString(R.string.QuestionnareIntent2));
				} else if (item.getMenuName() == R.string.dashboard_menu_participants) {
					sendScreen( getString(R.string.QuestionnareIntent2));
				} else if (item.getMenuName() == R.string.dashboard_menu_presenter) {
					sendScreen( getString(R.string.QuestionnareIntent2));
				}

				// それ以外Intentを起動
				Intent intent = item.getIntent();
				// The sub-menu title array is attached only to in-app targets; the five excluded
				// items are the ones whose intents view a URI.
				if (item.getMenuName() != R.string.dashboard_menu_recommend
						&& item.getMenuName() != R.string.dashboard_menu_questionnaire1
						&& item.getMenuName() != R.string.dashboard_menu_questionnaire2
						&& item.getMenuName() != R.string.dashboard_menu_participants
						&& item.getMenuName() != R.string.dashboard_menu_presenter) {
					// 推薦は対象外
					intent.putExtra("strSUB_MENU", _menuTitleArray);
				}
				startActivity(item.getIntent());
			}
		}
	}

	/**
	 * Sends the whole task to the background instead of finishing, so this activity and its state
	 * survive a back press.
	 */
	@Override
	public void onBackPressed() {
		// 戻るボタンで自モジュールを消さない
		moveTaskToBack(true);
	}

	/**
	 * Arrives through the callback handler set in onServiceConnected. After both menus are
	 * refreshed the service is unbound, so a later sync reaches this activity only after the next
	 * resume binds again.
	 */
	public void onConfitSyncFinish(boolean isFinished) {
		makeMenu();

		// このセクションは左メニューを持つので、左メニューの更新
		updateMenuList();

		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}

	/**
	 * Returns false both when there is no active network and when the active one is not connected.
	 */
	private boolean isNetWorkConnected() {
		ConnectivityManager manager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null) ? info.isConnected() : false;
	}

	/**
	 * Pushes local schedules and bookmarks to the server and pulls statuses back behind a
	 * non-cancelable progress dialog, then rebuilds both menus.
	 */
	private class ConfitDataTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(TopMenuActivity.this);
			progressDialog.setMessage(getString(
					R.string.label_transmitting));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			ConfitSyncManager manager = new ConfitSyncManager(TopMenuActivity.this.getApplicationContext());
			ConfitSessionManager confitSessionManager = new ConfitSessionManager(TopMenuActivity.this.getApplicationContext());
			ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(TopMenuActivity.this.getApplicationContext());
			ConfitExhibitorManager exhibitorManager = new ConfitExhibitorManager(TopMenuActivity.this.getApplicationContext());
			// The steps run in order. A JSONException at any step is reported and skips every
			// later step, including the exhibitor bookmark sync, while onPostExecute still runs.
			try {
				// スケジュールのIDをサーバに送る
				confitSessionManager.sendSessionSchedule();

				confitSubjectManager.sendSubjectSchedule();

				// ステータスの取得
				manager.updateStatusDb(2, 2);

				// カレンダーに問い合わせたスケジュールを同期する
				manager.syncCalendar();

				SubjectStatusDao dao = new SubjectStatusDao(
						TopMenuActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
				List<SubjectStatus> scheduleList = dao.scheduleList();

				// スケジュールしている講演の資料情報をキャッシュファーストで取得する
				for (SubjectStatus status : scheduleList) {
					if (status.getScheduleFlg() == SubjectStatus.TRUE) {
						new ConfitSubjectManager(TopMenuActivity.this)
								.getMaterialsFromCacheFirst(status
										.getSubjectCode());
					}
				}

				// ここからブックマーク関係の処理
				if (AppSetting.showLikeButton()) {
					// ブックマークをサーバに送る
					confitSessionManager.sendSessionBookmark();

					// This send and the session bookmark send before it run only while the like
					// button is enabled, as does the status pull that follows.
					confitSubjectManager.sendSubjectBookmark();

					// ステータスの取得
					manager.updateStatusDb(1, 2);
				}

				// 出展者ブックマークをサーバに送る
				exhibitorManager.sendExhibitorBookmark();
				// Exhibitor bookmarks are sent and their statuses pulled whatever the like-button
				// setting is.
				manager.updateExhibitorStatusDb(2);
			} catch (JSONException e) {
				CrashReport.notify(e);
				Logger.error("ERROR: " + e);
			}
			return null;
		}

		/**
		 * 非同期処理の実行後、UIスレッド上で実行される
		 *
		 * 引数：非同期処理メソッド「doInBackground」で返却された内容
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// ダイアログ消す
			if (progressDialog != null) {
				// The dialog is dismissed before the menus are rebuilt, whether or not the sync
				// steps finished.
				progressDialog.dismiss();
			}
			makeMenu();

			// このセクションは左メニューを持つので、左メニューの更新
			updateMenuList();
		}
	}

	/**
	 * 結合端末IDの送信
	 * 
	 */
	private class UpdateEndpointTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			// Sends all queued endpoints in one call, and only when the queue holds at least one
			// entry; true means something was sent.
			EndpointQueusDao endPointQueusDao = new EndpointQueusDao(TopMenuActivity.this);
			ArrayList<EndpointQueus> list = endPointQueusDao.getEndpointQueusList();
			if (list != null && list.size() > 0) {
				ConfitAccountManager manager = new ConfitAccountManager(
						TopMenuActivity.this);
				manager.UpdateEndoindARNFromQueues(list);
				return true;
			}
			return false;
		}

		/**
		 * 非同期処理の実行後、UIスレッド上で実行される
		 *
		 * 引数：非同期処理メソッド「doInBackground」で返却された内容
		 */
		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	/**
	 * Asks the server on a worker thread whether new data exists. "1" means the status was stored
	 * and data_update_flg set; "0" covers no network, no data and a JSON error.
	 */
	private class DataUpdateStatusTask extends
			AsyncTask<Object, Integer, String> {

		private JSONObject updateStatusData;

		@Override
		protected String doInBackground(Object... params) {
			if (isNetWorkConnected()) {
				updateStatusData = new ConfitUpdateHelper(TopMenuActivity.this)
						.getUpdateStatusData();
	
				// Any non-null response counts as an available update, but both "type" and
				// "updatedAt" must be present or the status is dropped.
				if (updateStatusData != null) {
					final UpdateStatus status = new UpdateStatus();
					status.setUpdateFlg(true);
					try {
						status.setType(updateStatusData.getString("type"));
						status.setUpdateTime(updateStatusData
								.getString("updatedAt"));
						// Stored before the flag is written, so a DataUpdateTask started from the
						// button finds it.
						_updateStatus = status;
	
						GlobalPreferences prefs = GlobalPreferences
								.getInstance(TopMenuActivity.this);
						prefs.setAttribute("data_update_flg", "1");
						return "1";
					} catch (JSONException e) {
						CrashReport.notify(e);
						Logger.error("ERROR: " + e);
						return "0";
					}
				}
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a stored update refreshes the prompt; "0" leaves the screen as it is.
			if ("1".equals(result)) {
				showUpdatingAccessIfNecessary();
			}
		}
	}

	private class DataUpdateTask extends
			AsyncTask<Object, Integer, Integer> {

		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(TopMenuActivity.this);
			progressDialog.setMessage(getString(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			// The dialog is cancelable, and cancelling it finishes this activity.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// 更新状態がまだ取得できていない場合は何もしない
			if (_updateStatus == null) {
				return DO_NOTHING;
			}
			// 結果の状態をDBに残しておくために
			String updateTime = _updateStatus.getUpdateTime();
			// Stays empty when no property is stored yet, so any non-empty server time then counts
			// as new.
			String updateTimeDB = "";
			PropertyDao propertyDao = new PropertyDao(TopMenuActivity.this);
			Property property = propertyDao.findByKey("web_update_date");
			GlobalPreferences prefs = GlobalPreferences
					.getInstance(TopMenuActivity.this
							.getApplicationContext());
			if (property != null) {
				updateTimeDB = property.getValue();
			}

			// A download runs when the stored time differs from the server's, e.g. stored A and
			// server B; equal times give ALREADY_LATEST.
			if (updateTime == null) {
				return DO_NOTHING;
			} else if (updateTime == null
					|| !updateTimeDB.equals(updateTime)) {

				// Download, unzip and database replacement run in this order, each using the
				// archive written by the step before.
				try {
					// ダウンロード
					CustomHttpClient.downloadFile(AppSetting.confitServerRoot() + "event-img/updateZipfile/" + AppSetting.confitEventCode(), _zipFileName, getFilesDir()
							.toString());

					// zip解凍
					FileUtils.unzipDataFile(_zipFileName, getApplicationContext());

					// 上書き
					new ConfitUpdateHelper(getApplicationContext())
							.replaceSQLiteData();
				} catch (IOException e) {
					// On failure the stored time and both flags stay unchanged, so the update
					// button remains for another attempt.
					CrashReport.notify(e);
					
					Logger.debug(e.getMessage());
					return UPDATE_FAILED;
				} catch (URISyntaxException e) {
					CrashReport.notify(e);
					return UPDATE_FAILED;
				}

				// UpdateStatusDb
				if (property != null) {
					property.setValue(updateTime);
					propertyDao.save(property);
				} else {
					property = new Property();
					property.setKey("web_update_date");
					property.setValue(updateTime);
					propertyDao.save(property);
				}

				// プリファレンスの更新
				prefs.deleteAttribute("data_update_flg");
				prefs.deleteAttribute("data_update_popup_flg");
				
				// 発表中の講演の更新をする
				prefs.setAttribute("subjecttime_update_flg", "1");

				// Setting subjecttime_update_flg before returning marks the current-lecture data
				// for refresh.
				return UPDATE_SUCCESS;
			} else {
				// Nothing new to fetch; both flags are cleared so neither the popup nor the button
				// comes back.
				prefs.deleteAttribute("data_update_flg");
				prefs.deleteAttribute("data_update_popup_flg");
				return ALREADY_LATEST;
			}
		}

		/**
		 * 非同期処理の実行後、UIスレッド上で実行される 引数：非同期処理メソッド「doInBackground」で返却された内容
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed for every result, including DO_NOTHING.
			progressDialog.dismiss(); // プログレスダイアログを終了させる

			if (result == UPDATE_FAILED) {
				new AlertDialog.Builder(TopMenuActivity.this)
						.setMessage(R.string.msg_error_dataupdate)
						.setPositiveButton(android.R.string.ok, null).show();
			} else if (result == UPDATE_SUCCESS) {
				// バーボタンを表示
				_barDataUpdate.setVisibility(View.VISIBLE);
				// After these calls the button ends hidden, with the notification background
				// already set for when it is shown again.
				_barDataUpdate
						.setBackgroundResource(R.drawable.btn_update_notification);
				_barDataUpdate.setVisibility(View.GONE);

				// メニューの再構成
				makeMenu();
				Toast.makeText(TopMenuActivity.this,
						getString(R.string.msg_success_dataupdate),
						Toast.LENGTH_SHORT).show();

			} else if (result == ALREADY_LATEST) {
				// バーボタンを表示
				_barDataUpdate.setVisibility(View.VISIBLE);
				_barDataUpdate
						.setBackgroundResource(R.drawable.btn_update_notification);
				_barDataUpdate.setVisibility(View.GONE);
				Toast.makeText(TopMenuActivity.this,
						getString(R.string.msg_latest_dataupdate),
						Toast.LENGTH_SHORT).show();

			} else if (result == DO_NOTHING) {
				// 何もしない
			}
		}
	}

	private class GetNewsCountTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Counts unread organizer news against the locally stored read list; the count reaches
			// the badge through _newsCount and a rebuild.
			ConfitNewsManager man = new ConfitNewsManager();
			man.setEventCode(AppSetting.confitEventCode());
			NewsInfoDao dao = new NewsInfoDao(
					TopMenuActivity.this.getApplicationContext());
			ArrayList<String> alreadys = dao.getAlreadyReadList();
			return Integer.valueOf(man.getCountUnread(alreadys));
		}

		@Override
		protected void onPostExecute(Integer result) {
			_newsCount = result.intValue();
			makeMenu();
		}
	}

	private class GetExhibitorNewsCountTask extends
			AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			ConfitExhibitorNewsManager man = new ConfitExhibitorNewsManager();
			man.setConference(AppSetting.confitEventCode());
			NewsInfoDao dao = new NewsInfoDao(
					TopMenuActivity.this.getApplicationContext());
			// Uses the read list for kind 1, kept apart from the organizer news list that
			// GetNewsCountTask reads.
			ArrayList<String> alreadys = dao.getAlreadyReadList(1);
			return Integer.valueOf(man.getCountUnread(alreadys));
		}

		@Override
		protected void onPostExecute(Integer result) {
			_exhibitorNewsCount = result.intValue();
			makeMenu();
		}
	}

	private class GetUserAuthorScheduleTask extends
			AsyncTask<Void, Void, UserSchedules> {

		@Override
		protected UserSchedules doInBackground(Void... params) {
			ConfitAccountManager man = new ConfitAccountManager(
					TopMenuActivity.this.getApplicationContext());
			// ログイン状態によって取得するものの判定
			UserSchedules userSchedules = man.getUserAuthorSchedule();

			return userSchedules;
		}

		/**
		 * 非同期処理の実行後、UIスレッド上で実行される
		 *
		 * 引数：非同期処理メソッド「doInBackground」で返却された内容
		 */
		@Override
		protected void onPostExecute(final UserSchedules userSchedules) {
			// An empty result leaves the earlier schedules and both menus as they are.
			if (userSchedules.size() > 0) {
				_userSchedules = userSchedules;
				makeMenu();

				// このセクションは左メニューを持つので、左メニューの更新
				updateMenuList();
			}
		}
	}

	@Override
	public void setMessageCount(Integer count) {
		// Only stores the count; it appears in the menu at the next makeMenu call.
		_messageCount = count;
	}
}
