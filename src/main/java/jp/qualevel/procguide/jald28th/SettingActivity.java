/*
 * Settings screen that restores saved preferences into its widgets and writes changes back through
 * GlobalPreferences, then refreshes the login-dependent parts on every resume. The notification
 * radio group stores an alarm lead time in minutes as "alarm_time". The calendar spinner copies
 * the user's scheduled sessions and subjects into a device calendar and tracks each copied event
 * as a Property whose key starts with "cal_event_" and whose value is "eventId,alarmId". Logout
 * first checks for unsynced bookmarks and schedules. If any exist, the activity binds to
 * ConfitSyncService, the connection callback starts a sync, and onConfitSyncFinish completes the
 * logout on success. The fields _bound and _progressDialog carry that state between the bind, the
 * callbacks and onPause.
 */
package jp.qualevel.procguide.jald28th;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jald28th.gcm.MessageReceivingService;
import jp.qualevel.procguide.model.DeviceAccount;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 設定画面です。
 * 
 */
public final class SettingActivity extends CommonLeftMenuActivity
		implements RadioGroup.OnCheckedChangeListener,
 View.OnClickListener, ConfitSyncCallbackHandler.OnConfitSyncFinishListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * 同期サービス
	 */
	private ConfitSyncService _service = null;
	/**
	 * アクティビティーとサービスを接続するための｢接続オブジェクト｣
	 */
	private ServiceConnection _syncConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The binder is the service's own ConfitSyncBinder; registering a callback handler
			// built on this activity is what routes the sync result back to onConfitSyncFinish.
			// _bound tells onPause and onConfitSyncFinish that unbindService is still owed, and
			// the sync is then started as a separate startService request rather than through the
			// binder.
			_service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
			_service.setCallbackHandler(new ConfitSyncCallbackHandler(SettingActivity.this));
			_bound = true;

			// サーバー同期処理を実行
			sync();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Detaching the handler stops a disconnected service from calling back into this
			// activity; clearing _bound keeps onPause from unbinding a connection that is already
			// gone.
			_service.setCallbackHandler(null);
			_bound = false;
		}
	};
    
	/**
	 * ログインフレーム
	 */
    private LinearLayout _loginFrame;
	/**
	 * お知らせ通知
	 */
    private LinearLayout _notification;
	/**
	 * お知らせ通知ラジオグループ
	 */
    private RadioGroup _notificationRadioGroup;
	/**
	 * 企画
	 */
    private LinearLayout _planning;
	/**
	 * 企画ホームページリンク
	 */
    private LinearLayout _planningHomepageLink;
	/**
	 * ホームページラベル
	 */
    private LinearLayout _homepageLink;
	/**
	 * 利用規約ラベル
	 */
    private TextView _termsLink;
	/**
	 * プライバシーポリシーラベル
	 */
    private TextView _privacyPolicyLink;
	/**
	 * Push News通知ボタン
	 */
    private CheckBox _pushNewsNotification;
	/**
	 * Progressダイアログ
	 */
    private ProgressDialog _progressDialog;
	/**
	 * ログインボタン
	 */
    private Button _loginBtn;

    // フォントサイズ
    private RadioButton _btnFontSizeSmall;
    private RadioButton _btnFontSizeMedium;
    private RadioButton _btnFontSizeLarge;

    // 表示言語
    private RadioButton _btnLangJa;
    private RadioButton _btnLangEn;
    
    /**
	 * バインド
	 */
    private boolean _bound;
    /**
     * Spinner is built only after calendar permission is granted, so this field stays null until
     * getCalendars runs.
     */
    private Spinner _calSpinner;
    /**
     * Holds the calendar IDs as strings, index for index with the spinner's display names; index 0
     * is the "unselect" label in both lists.
     */
    private ArrayList<String>   _calendarList;

    /**
     * Calendar ID saved as "regist_calendar" and read in onCreate; getCalendars uses it to
     * preselect the spinner once the device calendars are loaded.
     */
    private String calId;
    // カレンダー権限
    private static final int REQUEST_CODE_PERMISSION = 2 ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setActionBar(
	            getString(R.string.dashboard_menu_settings).replaceAll("\n", ""),
	            0);

        // The setting layout is inflated into the frameLayout supplied by the parent activity, so
        // every findViewById below depends on this step running first.
        getLayoutInflater().inflate(R.layout.setting, frameLayout);

	    _notificationRadioGroup = (RadioGroup) findViewById(R.id.notification_radiogroup);
	    _homepageLink = (LinearLayout) findViewById(R.id.homepage_link);
	    _termsLink = (TextView) findViewById(R.id.terms_link);
	    _privacyPolicyLink = (TextView) findViewById(R.id.privacy_policy_link);
	    
        _notification = (LinearLayout) findViewById(R.id.notification_frame);
	    _planning = (LinearLayout) findViewById(R.id.planning);

	    _planningHomepageLink = (LinearLayout) findViewById(R.id.planning_homepage_link);
	    _pushNewsNotification = (CheckBox) findViewById(R.id.setting_pushnews);

        ConfitAccountManager account = new ConfitAccountManager(this);
        boolean isLogin = account.isLogin();

	    // Share and private-message entries are hidden only for a logged-in user of a
	    // login-enabled app; in every other case the whole account web section is hidden.
	    // reloadLayout repeats this visibility logic on each resume.
	    if(AppSetting.appUseLogin() && isLogin)
        {
            if(!AppSetting.appUseShare()) findViewById(R.id.setting_share_setting).setVisibility(View.GONE);
            if(!AppSetting.appUsePrivateMessage()) findViewById(R.id.setting_privatemessage).setVisibility(View.GONE);

        }
        else
        {
            findViewById(R.id.setting_acount_web).setVisibility(View.GONE);
        }

	    // 保存されている内容に設定
	    String value = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time");

		// Maps the stored lead time to a radio button; null, "-1" or any other value selects "no
		// notification". This runs before the change listener is attached, so restoring the choice
		// does not rewrite any alarms.
		if("0".equals(value)) {
			_notificationRadioGroup.check(R.id.notification_radio_now);
		} else if("5".equals(value)) {
			_notificationRadioGroup.check(R.id.notification_radio_before5);
		} else if("15".equals(value)) {
			_notificationRadioGroup.check(R.id.notification_radio_before15);
		} else if("30".equals(value)) {
			_notificationRadioGroup.check(R.id.notification_radio_before30);
		} else if("60".equals(value)) {
			_notificationRadioGroup.check(R.id.notification_radio_before60);
		} else {
			_notificationRadioGroup.check(R.id.notificatin_radio_no);
		}

        // Listener is attached only after the initial check so that onCheckedChanged fires just
        // for later changes.
        setEnableNotificationRadioGroup(true);
        _notificationRadioGroup.setOnCheckedChangeListener(this);
        _homepageLink.setOnClickListener(this);
        _termsLink.setOnClickListener(this);
        _privacyPolicyLink.setOnClickListener(this);
        findViewById(R.id.userguide_link).setOnClickListener(this);
        _loginBtn = (Button)findViewById(R.id.login_button);
        if(AppSetting.appUseParticipant())
        {
            _loginBtn.setText(R.string.label_participant_login);
        }
        _loginBtn.setOnClickListener(this);
        findViewById(R.id.logout_button).setOnClickListener(this);

        // カレンダーIDの読み込みとチェック
        calId = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");
        // Without a registered calendar the radios are disabled and cleared; an empty string
        // counts the same as no calendar.
        if (!TextUtils.isEmpty(calId)) {
            _notification.setVisibility(View.VISIBLE);

        }else {
            setEnableNotificationRadioGroup(false);
        }

        // Android6.0パーミッション対応
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            getCalendars();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CALENDAR)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_CALENDAR)) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    },
                    REQUEST_CODE_PERMISSION);
        } else {
            // カレンダー権限を直接要求します。
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    },
                    REQUEST_CODE_PERMISSION);
        }

        // フォントサイズ選択
        _btnFontSizeSmall  = (RadioButton) findViewById(R.id.btn_font_size_small);
        _btnFontSizeMedium = (RadioButton) findViewById(R.id.btn_font_size_medium);
        _btnFontSizeLarge  = (RadioButton) findViewById(R.id.btn_font_size_large);

        // 保存されている内容に設定
        String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", null);

        // Missing preference defaults to "small". A stored value matching none of the three
        // constants written by onFontSizeBtnClick leaves every size button unchecked.
        if (fontSize != null) {
            if (fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
                RadioButton btnFontSizeSmall = (RadioButton) findViewById(R.id.btn_font_size_small);
                btnFontSizeSmall.setChecked(true); // 「小」を選択した状態に
            } else if (fontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
                RadioButton btnFontSizeMedium = (RadioButton) findViewById(R.id.btn_font_size_medium);
                btnFontSizeMedium.setChecked(true); // 「中」を選択した状態に
            } else if (fontSize.compareTo("FONT_SIZE_LARGE") == 0) {
                RadioButton btnFontSizeLarge = (RadioButton) findViewById(R.id.btn_font_size_large);
                btnFontSizeLarge.setChecked(true); // 「大」を選択した状態に
            }
        }
        else {
            RadioButton btnFontSizeSmall = (RadioButton) findViewById(R.id.btn_font_size_small);
            btnFontSizeSmall.setChecked(true); // 「小」を選択した状態に
        }

        // 表示言語選択
        if (AppSetting.appUseSwitchLang()) {
            _btnLangJa = (RadioButton) findViewById(R.id.btn_lang_ja);
            _btnLangEn = (RadioButton) findViewById(R.id.btn_lang_en);

            // Language buttons exist in the logic only when switching is enabled; any stored value
            // other than "ja" selects English.
            String lang = GlobalPreferences.getInstance(
                    getApplicationContext()).getAttribute("display_lang", null);

            if (lang != null) {
                if (lang.equals("ja")) {
                    _btnLangJa.setChecked(true);
                } else {
                    // デフォルトが英語
                    _btnLangEn.setChecked(true);
                }
            } else {
                // 設定前の場合は、端末のロケールに合わせて選択
                Locale locale = Locale.getDefault();
                // Locale.equals compares the whole locale, so only plain "ja" and "ja_JP" pick
                // Japanese; a Japanese locale with another country, such as "ja_US", falls through
                // to English.
                if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
                    _btnLangJa.setChecked(true);

                } else {
                    _btnLangEn.setChecked(true);
                }
            }
        } else {
            findViewById(R.id.label_display_lang).setVisibility(View.GONE);
            findViewById(R.id.display_lang_group).setVisibility(View.GONE);
        }

        // 企画会社
        if(!TextUtils.isEmpty(getString(R.string.setting_planner_name))) {

            _planning.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(getString(R.string.setting_planning_url))) {

                _planningHomepageLink.setOnClickListener(this);

                findViewById(R.id.planning_next_arrow).setVisibility(View.VISIBLE);
                findViewById(R.id.planner_homepage_label).setVisibility(View.VISIBLE);
            }
        }

        // 作成会社のURL
        TextView textView = (TextView) findViewById(R.id.homepage_link_label);
        textView.setText(R.string.app_development_url);

        // 利用規約
        if(AppSetting.appUseLogin() == false)
        {
            findViewById(R.id.terms).setVisibility(View.GONE);
            findViewById(R.id.separator_below_terms).setVisibility(View.GONE);
        }

        ///////////////////////////////////////
        // Push Newsの設定
        if(AppSetting.appUsePushnews()) {

            // Push state is taken from the token in the "com.google.android.c2dm" preferences
            // file, the same file NotificationStopTask clears; a null or empty token leaves the
            // box unchecked.
            SharedPreferences prefs = getBaseContext().getSharedPreferences(
                    "com.google.android.c2dm", Context.MODE_PRIVATE);
            String token = prefs.getString("gcm_token_key", null);

            if(!TextUtils.isEmpty(token)) {

                // Checked before the listener below is attached, so restoring the state does not
                // start the service.
                _pushNewsNotification.setChecked(Boolean.TRUE);
            }

            // チェック状態が変化した場合の処理
            _pushNewsNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    Intent intent = new Intent(SettingActivity.this,
                            MessageReceivingService.class);

                    // Checking starts MessageReceivingService. Unchecking stops it and then runs
                    // NotificationStopTask off the main thread, so the server call and token
                    // clearing happen in the background.
                    if (b) {
                        startService(intent);
                    } else {
                        stopService(intent);

                        new NotificationStopTask().execute();
                    }
                }
            });

        } else {

            findViewById(R.id.label_push_notification).setVisibility(View.GONE);
            findViewById(R.id.push_notification).setVisibility(View.GONE);
        }
        ///////////////////////////////////////

        // バージョン
        String versionName = "";
        // If the package lookup fails, the failure is reported and the version label shows an
        // empty string.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReport.notify(e);
            e.printStackTrace();
        }
        TextView tvAppVersion = (TextView) findViewById(R.id.app_version);
        tvAppVersion.setText(versionName);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Only the first result is examined, which is READ_CALENDAR because it is first in both
		// request arrays.
		switch (requestCode) {
			case REQUEST_CODE_PERMISSION:
				if(grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getCalendars();
				}
				break;
		}
	}

	/**
	 * Builds two parallel lists from the device calendars: IDs in _calendarList and names for the
	 * spinner. For example, calendars with IDs 3 and 7 give ["unselect", "3", "7"], so spinner
	 * position 2 maps to ID "7".
	 */
	private void getCalendars(){

        ArrayList<DeviceAccount> calendars = DeviceCalendarUtils.getCalendars(
                getApplicationContext());
        _calendarList = new ArrayList<String>();
        ArrayList<String> spItems = new ArrayList<String>();
        _calendarList.add(getString(R.string.label_calendar_unselect));
        spItems.add(getString(R.string.label_calendar_unselect));

        for(DeviceAccount cal : calendars){

            _calendarList.add(Long.toString(cal.getCalID()));
            spItems.add(cal.getDisplayName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                spItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        _calSpinner = (Spinner) findViewById(R.id.cal_spinner);
        _calSpinner.setAdapter(adapter);
        // The listener is attached before the saved selection is restored. When the restored item
        // equals the saved "regist_calendar" value, onItemSelected changes nothing.
        _calSpinner.setOnItemSelectedListener(this);

        if(!TextUtils.isEmpty(calId)){
            _calSpinner.setSelection(_calendarList.indexOf(calId));
        }
    }

    /**
     * お知らせ通知のRadioGroupの活性、非活性を制御
     * @param onoff
     */
    private void setEnableNotificationRadioGroup(boolean onoff) {

    	// Disabling also clears the selection. Because the change listener is attached by then,
    	// clearing reaches onCheckedChanged with checkedId -1, which treats it as "no
    	// notification" and stores "-1".
    	if (onoff == false) {

        	_notificationRadioGroup.clearCheck();
        }

        // Each child of the group is enabled or disabled one by one, because RadioGroup.setEnabled
        // alone would not grey out its buttons.
        for(int i = 0;i< _notificationRadioGroup.getChildCount(); i++)
        {
        	_notificationRadioGroup.getChildAt(i).setEnabled(onoff);
        }
    }

    @Override
    protected void onResume() {
      super.onResume();

      // レイアウトの表示
      reloadLayout();
      // Login state may have changed in LoginActivity or another screen, so layout and menu are
      // refreshed on every resume rather than only in onCreate.
      updateMenuList();
    }

    @Override
    protected void onPause() {
    	super.onPause();

        // The sync connection is released whenever the screen leaves the foreground. After that,
        // onConfitSyncFinish sees _bound as false and does not unbind again.
        if (_bound) {
            this.unbindService(_syncConnection);
            _bound = false;
        }
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	  // Applies the new lead time to every tracked calendar event. minutes stays -1 for "no
	  // notification" and for a cleared group. Each Property value is split into the event ID and
	  // the alarm ID; an empty alarm ID means no alarm exists yet.
	  PropertyDao pdao = new PropertyDao(this);
      Property[] calEvent = pdao.getProperties("cal_event_");
	  int minutes = -1;

	  if(checkedId == R.id.notification_radio_now) minutes = 0;
	  else if(checkedId == R.id.notification_radio_before5) minutes = 5;
	  else if(checkedId == R.id.notification_radio_before15) minutes = 15;
	  else if(checkedId == R.id.notification_radio_before30) minutes = 30;
      else if(checkedId == R.id.notification_radio_before60) minutes = 60;

      if(null != calEvent){

          for(Property p : calEvent){

              // For example, "42,105" gives event 42 with alarm 105, and "42," gives event 42 with
              // no alarm.
              String[] value = StringUtils.splitBySpace(p.getValue(), ",", 2);

              // アラームを設定する場合
              if(TextUtils.isEmpty(value[1])){

                  // アラームの追加
                  String alartmId = DeviceCalendarUtils.insertAlarm(
                          getApplicationContext(),
                          Long.parseLong(value[0]),
                          minutes);

                  // アラームIDの保存
                  if(!TextUtils.isEmpty(alartmId)){
                      p.setValue(value[0] + "," +alartmId);
                      pdao.save(p);
                  }

              // アラームを解除する場合
              }else if(minutes < 0){

                  // アラームの削除
                  DeviceCalendarUtils.deleteAlarm(
                          getApplicationContext(),
                          value[1]);

                  // アラームIDの削除
                  p.setValue(value[0] + "," +"");
                  pdao.save(p);

              // 既にアラームを設定している場合（時間が異なる）
              }else{

                  // アラームの更新
                  DeviceCalendarUtils.updateAlarm(
                          getApplicationContext(),
                          Long.parseLong(value[1]),
                          minutes);
              }
          }
      }

	  // Stored as a string, "-1" for none; onCreate and insertCalendar both read this key and
	  // treat "-1" as no alarm.
	  GlobalPreferences.getInstance(getApplicationContext()).setAttribute("alarm_time", Integer.toString(minutes));
	}

	@Override
	public void onClick(View v) {
		// Terms, privacy and user-guide URLs are format strings filled with the Confit server
		// root; the development and planning URLs are used as they are.
		if(v.getId() == R.id.homepage_link) {
			Uri uri = Uri.parse(getString(R.string.app_development_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if(v.getId() == R.id.terms_link) {
			Uri uri = Uri.parse(getString(R.string.app_terms_url, AppSetting.confitServerRoot()));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if(v.getId() == R.id.privacy_policy_link) {
			Uri uri = Uri.parse(getString(R.string.setting_privacy_policy_url, AppSetting.confitServerRoot()));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if(v.getId() == R.id.userguide_link) {
			Uri uri = Uri.parse(getString(R.string.setting_userguide_url, AppSetting.confitServerRoot()));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
        } else if(v.getId() == R.id.login_button) {
			Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
			startActivity(intent);
        } else if (v.getId() == R.id.logout_button) {
            // Logout always asks for confirmation first; only OK calls logout(), and Cancel does
            // nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.label_logout);
            builder.setMessage(R.string.msg_logout_confit);
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    logout();
                }
            });

            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            builder.create();
            builder.show();
        }else if(v.getId() == R.id.setting_share_setting){
            Intent intent = new Intent(this, PrivacySettingActivity.class);
            startActivity(intent);

        }else if(v.getId() == R.id.planning_homepage_link) {
			Uri uri = Uri.parse(getString(R.string.setting_planning_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
	    }
    }

    /**
     * Each of these account handlers shows a toast and stays on this screen when there is no
     * connection, because the target screens need the server.
     */
    public void onShareSettingBtnClick(View view)
    {
        if(!checkNetworkStatus()) return;
        Intent intent = new Intent(this, PrivacySettingActivity.class);
        startActivity(intent);
    }

    public void onEditProfileBtnClick(View view)
    {
        if(!checkNetworkStatus()) return;
        Intent intent = new Intent(this, ConfitMyProfileActivity.class);
        intent.putExtra("strCONFIT_SOCIAL_TYPE","myprofile");
        startActivity(intent);
    }

    public void onPrivatemessageSettingBtnClick(View view)
    {
        if(!checkNetworkStatus()) return;
        Intent intent = new Intent(this, ConfitSocialActivity.class);
        intent.putExtra("strCONFIT_SOCIAL_TYPE","message_setting");
        startActivity(intent);
    }

    public void onMailSettingBtnClick(View view)
    {
        if(!checkNetworkStatus()) return;
        Intent intent = new Intent(this, ConfitSocialActivity.class);
        intent.putExtra("strCONFIT_SOCIAL_TYPE","emailchange");
        startActivity(intent);
    }

    public void onPasswordSettingBtnClick(View view)
    {
        if(!checkNetworkStatus())
            return;
        Intent intent = new Intent(this, ConfitSocialActivity.class);
        intent.putExtra("strCONFIT_SOCIAL_TYPE","passchange");
        startActivity(intent);
    }

    /**
     * Returns false after showing a long toast, so callers only need to return.
     */
    public boolean checkNetworkStatus()
    {
        if(!isNetWorkConnected())
        {
            // 接続状態確認エラー時
            Toast message = Toast.makeText(this, R.string.msg_fail_connect, Toast.LENGTH_LONG);
            message.show();
            return false;
        }
        return true;
    }


    /**
	 * レイアウト画面の制御をおこないます。
	 */
	private void reloadLayout() {
        // ログイン状態の取得
        ConfitAccountManager account = new ConfitAccountManager(this);

        // ログイン状態でレイアウトの制御
        _loginFrame = (LinearLayout)findViewById(R.id.login_frame);
        // Logged in: the login frame is hidden and the account sections are shown, and user info
        // is then loaded asynchronously. Not logged in: the login frame appears only if the app
        // uses login.
        if(account.isLogin())
        {
            // ログイン済みの場合
            _loginFrame.setVisibility(View.GONE);
            findViewById(R.id.account_frame).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_acount_web).setVisibility(View.VISIBLE);
            if(!AppSetting.appUseShare()) findViewById(R.id.setting_share_setting).setVisibility(View.GONE);
            // These checks repeat onCreate's, because the account section can become visible here
            // after a login.
            if(!AppSetting.appUsePrivateMessage()) findViewById(R.id.setting_privatemessage).setVisibility(View.GONE);
            // ユーザーの情報を取得
            new GetUserInfoTask().execute();
        }
        else
        {
            // ログインしていない場合
            if(!AppSetting.appUseLogin()) {
                _loginFrame.setVisibility(View.GONE);
            }
            else {
                _loginFrame.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.account_frame).setVisibility(View.GONE);
            findViewById(R.id.setting_acount_web).setVisibility(View.GONE);
        }
	}

	/**
	 * ユーザー情報の画面表示をおこないます。
	 * @param userInfo ConfitUserInfo
	 */
	private void reloadUserInfo(ConfitUserInfo userInfo) {
		// A null result from the background fetch leaves the name and image as they were.
		if(null == userInfo) {
			return;
		}

		TextView nameView = (TextView)findViewById(R.id.user_name);
        ImageView imageView = (ImageView)findViewById(R.id.user_image);
		nameView.setText(userInfo.getName());
        imageView.setImageDrawable(userInfo.getImage());
	}

	
	/**
	 * ユーザー情報を取得をします。
	 *
	 */
	private class GetUserInfoTask extends AsyncTask<Void, Void, ConfitUserInfo> {
		/**
		 * Runs on a worker thread because getUserInfo may reach the network or database;
		 * onPostExecute then updates the views and menu on the main thread.
		 */
		@Override
		protected ConfitUserInfo doInBackground(Void... params) {
            // ユーザー情報を取得
            return new ConfitAccountManager(SettingActivity.this).getUserInfo();
		}
		@Override
		protected void onPostExecute(ConfitUserInfo userInfo) {
			// ユーザー情報の画面表示
			reloadUserInfo(userInfo);
			updateMenuList();
		}
    }
	

	/**
	 * サーバー同期処理を実行します。
	 */
	private void sync() {
        // The extra asks the service to show the sync result. Completion is reported through the
        // callback handler set in onServiceConnected, not through this intent.
        Intent intent = new Intent(this, ConfitSyncService.class);
        intent.putExtra("booleanSHOW_SYNC_RESULT", true);
        startService(intent);
	}

	/**
	 * ログアウト処理を行います。
	 */
    private void logout() {
    	// With unsynced data, logout is deferred. OK shows a progress dialog and binds the sync
    	// service; onServiceConnected then starts the sync, and onConfitSyncFinish performs the
    	// logout if it succeeds. With nothing unsynced, the endpoint is queued and the logout
    	// happens immediately.
    	if (this.isNoSync()) {
    		
    		// 同期されていない場合
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(R.string.label_logout);
    		builder.setMessage(R.string.msg_queue_synchronous);
    		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
    				// プログレスダイアログを表示
    				_progressDialog = new ProgressDialog(SettingActivity.this);
    			    _progressDialog.setMessage(getResources().getText(R.string.label_synchronous));
    			    _progressDialog.setIndeterminate(true);
    			    _progressDialog.show();
    			    Intent intent = new Intent(SettingActivity.this, ConfitSyncService.class);
    			    bindService(intent, _syncConnection, Context.BIND_AUTO_CREATE);
    			}
    		});

    		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
    			}
    		});

    		builder.create();
    		builder.show();
    	} else {
    		
    		// 同期されている場合、エンドポイントをキューに登録後、ログアウトを行う
    		this.insertEndpointData();
	       	ConfitAccountManager account = new ConfitAccountManager(this);

	       	// ログアウト
	       	account.logout();
	           
	        // 画面の表示状態を更新
	        reloadLayout();
    	}
        // Runs right away in both paths, so in the deferred path the menu is refreshed before the
        // logout has happened; onConfitSyncFinish refreshes it again afterwards.
        updateMenuList();
    }
    @Override
	public void onConfitSyncFinish(boolean isSuccess) {
		// Relies on _progressDialog having been created by the logout confirmation, which is the
		// only place this activity binds the sync service.
		_progressDialog.dismiss();

        if(_bound) {
            this.unbindService(_syncConnection);
        	_bound = false;
        }

    	// On failure the dialog is closed and the connection released, but the user stays logged
    	// in.
    	if (isSuccess) {
    		this.insertEndpointData();
           	ConfitAccountManager account =  new ConfitAccountManager(this);

           	// ログアウト
           	account.logout();
            
            // 画面の表示状態を更新
            reloadLayout();
	        updateMenuList();
    	}
	}

    /**
     * ログアウト時の処理（ユーザートークン、Endpoint）をキューテーブルに登録
     *
     */
    private void insertEndpointData(){
    	// Queues the current user token with the stored endpoint ARN and the flag "0", but only
    	// when an ARN exists. Both logout paths call this before account.logout().
    	EndpointQueusDao endpointQueusDao = new EndpointQueusDao(SettingActivity.this);
    	String endpointArn = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("gcm_EndpointArn");
    	if (!TextUtils.isEmpty(endpointArn)) {
    		String userToken = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("user_token");
    		endpointQueusDao.save(userToken, endpointArn, "0");
    	}
    }

	 /**
	 * 未同期のスケジュール・ブックマークの存在をチェック
	 * @return 存在チェック結果（true：存在する false:存在しない）
	 */
    private boolean isNoSync() {
        // Stops at the first non-empty list: session bookmarks and schedules, subject bookmarks
        // and schedules, then exhibitor bookmarks. It returns false only when all five lists are
        // empty.
        SessionStatusDao sessionStatueDao = new SessionStatusDao(this,
                ConfitDatabaseOpenHelper.DbType.UserDb);
       SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this,
                ConfitDatabaseOpenHelper.DbType.UserDb);
       ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this,
               ConfitDatabaseOpenHelper.DbType.UserDb);

        if (sessionStatueDao.bookmark_no_sync_list().size() > 0) //会期のブックマークリストの件数が０より大きい場合
            return true;
        if (sessionStatueDao.schedule_no_sync_list().size() > 0) //会期のスケジュールリストの件数が０より大きい場合
            return true;
        if (subjectStatusDao.bookmarkNoSyncList().size() > 0) //セッションのブックマークリストの件数が０より大きい場合
            return true;
        if (subjectStatusDao.scheduleNoSyncList().size() > 0) //セッションのスケジュールリストの件数が０より大きい場合
            return true;
        if (exhibitorStatusDao.getNoSyncBookmarkList().size() > 0) //出展社のリストの件数が０より大きい場合
            return true;
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The ID is read through the spinner position, which indexes _calendarList directly
        // because both lists were built in the same order.
        String regist =	GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar", "");
        String item = _calendarList.get(_calSpinner.getSelectedItemPosition());

        // レジスト済みのカレンダーと選択したカレンダーを比較し異なる場合
        if(!regist.equals(item)){

            // カレンダー選択解除
            if(getString(R.string.label_calendar_unselect).equals(item)){

                // Choosing "unselect" removes every tracked event and alarm, forgets the calendar
                // and lead time, and saves "regist_calendar" as an empty string, which onCreate
                // treats as none.
                item = "";
                setEnableNotificationRadioGroup(false);

                // スケジュール、アラームの削除
                deleteCalendar();
                GlobalPreferences.getInstance(getApplicationContext()).deleteAttribute("regist_calendar");
                GlobalPreferences.getInstance(getApplicationContext()).deleteAttribute("alarm_time");

            // カレンダー追加
            }else{

                // 既にレジストされている場合はスケジュール、アラームを削除
                if(!TextUtils.isEmpty(regist)){
                    // Events are removed from the old calendar before being inserted into the new
                    // one, so each Property key maps to exactly one event.
                    deleteCalendar();
                }

                // カレンダーにスケジュール、アラームを登録
                insertCalendar(item);

                // お知らせのRadio活性化
                setEnableNotificationRadioGroup(true);
                
                // 選択カレンダー変更後の初期値を｢通知なし｣にする
                _notificationRadioGroup.check(R.id.notificatin_radio_no);
            }

            // カレンダーIDを保存
            GlobalPreferences.getInstance(this).setAttribute("regist_calendar", item);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Copies every scheduled session into calendar calId, which must parse as an int. If a session
     * has subjects and the first one has both start and end times, each subject becomes its own
     * event; otherwise the session itself becomes one event. Keys that already have a Property are
     * skipped, so repeated calls do not duplicate events.
     */
    private void insertCalendar(String calId){
    	// アラーム時間取得
    	int alartm_before = Integer.parseInt(
    			GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time", "-1"));

    	boolean alarm = true;
    	if(alartm_before < 0) alarm = false;

        SubjectDao subjectDao  = new SubjectDao(getApplicationContext());
        SessionDao sessionDao  = new SessionDao(getApplicationContext());
        PlaceDao placeDao  = new PlaceDao(getApplicationContext());
        PropertyDao pdao = new PropertyDao(getApplicationContext());

        // スケジュールリストの取得
        ArrayList<Session> sessions = sessionDao.scheduleList();

        for(Session session : sessions){

            Place place = placeDao.findById(session.getPlaceId());
            // One DeviceCalendarInfo is reused for every subject of a session; title, start and
            // end are overwritten before each insert, while date, calendar, location and
            // description stay shared.
            DeviceCalendarInfo deviceCal = new DeviceCalendarInfo();

            deviceCal.setEventDate(DateUtils.string2Date(session.getDate(), "yyyy/MM/dd"));
            deviceCal.setCalID(Integer.parseInt(calId));
            deviceCal.setHasAlarm(alarm?1:0);
            deviceCal.setEventLocation(place.getScreenPlace());
            // アプリの正式名をdescriptionとして登録
            deviceCal.setDescription(getString(R.string.app_full_name));

            // セッションのセッションセッションリストを取得
            ArrayList<Subject> subjects = subjectDao.scheduleList(session.getId(), true);

            // セッションセッションの登録
            if(subjects.size() > 0 &&
            	!TextUtils.isEmpty(subjects.get(0).getStartTime()) &&
            	!TextUtils.isEmpty(subjects.get(0).getEndTime())){
            	
            	for(Subject subject : subjects){

                    if(null == pdao.findByKey("cal_event_subject_" + subject.getCode())){
                        deviceCal.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
                        deviceCal.setStartTime(subject.getStartTime());
                        deviceCal.setEndTime(subject.getEndTime());

                        // スケジュール登録
                        long eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(), deviceCal);
                        // アラーム登録
                        String alartmId = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, alartm_before);

                        // スケジュール・アラームIDの保存
                        Property property = new Property();
                        // For example, subject code "A1" with event 42 and alarm 105 is stored as
                        // key "cal_event_subject_A1" with value "42,105"; onCheckedChanged and
                        // deleteCalendar split that value back apart.
                        property.setKey("cal_event_subject_" + subject.getCode());
                        property.setValue(Long.toString(eventId) + "," + alartmId);
                        pdao.save(property);
                    }
                }
            	
            // 会期の登録
            }else{

                if(null == pdao.findByKey("cal_event_session_" + session.getCode())){
                    deviceCal.setTitle(StringUtils.stripHtmlTag(session.getTitle()));
                    deviceCal.setStartTime(session.getStartTime());
                    deviceCal.setEndTime(session.getEndTime());

                    // スケジュール登録
                    long eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(), deviceCal);
                    // アラーム登録
                    String alartmId = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, alartm_before);

                    // スケジュール・アラームIDの保存
                    Property property = new Property();
                    // Sessions use the "cal_event_session_" prefix, so the shared "cal_event_"
                    // prefix finds both kinds of entry.
                    property.setKey("cal_event_session_" + session.getCode());
                    property.setValue(Long.toString(eventId) + "," + alartmId);
                    pdao.save(property);
                }
            }
        }
    }

    /**
     * For each tracked entry, the alarm is removed first, then the event, then the Property, so
     * that the spinner logic can register a new calendar from a clean state. A null list means
     * nothing is tracked.
     */
    private void deleteCalendar(){

        PropertyDao pdao = new PropertyDao(getApplicationContext());
        Property[] pList = pdao.getProperties("cal_event_");

        if(null == pList) return;

        for(Property p : pList){

            String[] value = StringUtils.splitBySpace(p.getValue(), ",", 2);

            // アラームを削除
            DeviceCalendarUtils.deleteAlarm(
                    getApplicationContext(),
                    value[1]);

            // スケジュールを削除
            DeviceCalendarUtils.deleteEvent(
                    getApplicationContext(),
                    Long.parseLong(value[0]));

            pdao.delete(p);

        }
    }

    public void onFontSizeBtnClick(View view) {

        Button btn = (Button) view;
        btn.setPressed(true);

        // Buttons are matched by identity against the fields set in onCreate. The saved constants
        // are the same strings onCreate compares when restoring the choice.
        if (view == _btnFontSizeSmall) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
        } else if (view == _btnFontSizeMedium) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
        } else if (view == _btnFontSizeLarge) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
        }
    }

    public void onDisplayLangBtnClick(View view) {

        Button btn = (Button) view;
        btn.setPressed(true);

        // _btnLangJa and _btnLangEn are assigned only when language switching is enabled;
        // otherwise neither branch can match.
        if (view == _btnLangJa) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
        } else if (view == _btnLangEn) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
        }
    }

    /**
     * ネットワークに接続されているかの確認します。
     * @return true：ネットワーク接続中、false：切断中
     */
    private boolean isNetWorkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        // No active network counts as disconnected; otherwise the result comes from the network's
        // own connected state.
        return (info == null) ? false : info.isConnected();
    }


    /**
     * Runs the push opt-out off the main thread. It tells the server the endpoint is disabled with
     * "0", clears the token both in GlobalPreferences and in the c2dm preferences file that
     * onCreate reads, and sets "endpointArn_flg" to "0". Any exception is reported and logged, but
     * true is still returned.
     */
    private class NotificationStopTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            try
            {

                // Uses the activity's base context, so the account manager is not tied to the
                // activity wrapper while working in the background.
                ConfitAccountManager account = new ConfitAccountManager(getBaseContext());

                // サーバにPushNews配信中止を通知
                account.UpdateEndoindARN("0");

                // Pushnews配信中止の場合
                // GCMトークンをクリア
                GlobalPreferences gp = GlobalPreferences.getInstance(getBaseContext());

                // ローカルに保存されたトークンをクリア
                gp.setAttribute("gcm_token_key", null);
                SharedPreferences prefs =
                        getBaseContext().getSharedPreferences(
                                "com.google.android.c2dm", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gcm_token_key", null);
                editor.commit();

                gp.setAttribute("endpointArn_flg", "0");


            } catch (Exception e)
            {
                CrashReport.notify(e);
                Logger.error("ERROR: "+ e);
            }

            return true;
        }
    }
}
