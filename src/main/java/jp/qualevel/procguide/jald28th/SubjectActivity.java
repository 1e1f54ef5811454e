/*
 * Shows one presentation of the program in a WebView: an HTML template from the assets is filled
 * with session, place, presenter, author and subject data. Links in the page use custom URL
 * schemes, which SubjectWebViewClient sends back to Java handlers for bookmarking, scheduling,
 * social lists, keyword search, login and abstract password entry. onCreate reads the subject from
 * the intent and finds its previous and next neighbours in one of three orderings. The page itself
 * is loaded only after the sync service binds in onStart, because loadWebViewContent runs from
 * onServiceConnected. When the page finishes loading, background tasks fetch counts, materials and
 * a PDF link and push them into the page through javascript: URLs. Bookmark and schedule toggles
 * write to the user database, roll up to the session status, can mirror into the device calendar,
 * and then start the sync service.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSocialManager.SocialType;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectLocationDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.task.CheckAbstractCertification;
import jp.qualevel.procguide.task.GetSubjectAttachedInfoTask;
import jp.qualevel.procguide.task.GetSubjectPdfUrl;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.task.UpdateAbstractCertification;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 演題画面
 *
 */
@SuppressLint("SetJavaScriptEnabled") public final class SubjectActivity extends CommonLeftMenuActivity implements
        ConfitSyncCallbackHandler.OnConfitSyncFinishListener, SubjectMaterialsHandler
{

    /**
     * Navigation button found in onCreate and disabled there when no next subject could be
     * resolved; the matching previous button follows the same rule.
     */
    private Button            _nextBtn;

    private Button            _previousBtn;

    /**
     * Set in onPrepareOptionsMenu and read by onBoothBtnClick to choose between the poster map and
     * the session booth screen, so its value is only current once the options menu has been
     * prepared.
     */
    private boolean           _isVisibleNaviButtonForPoster;

    /**
     * Subject being shown, taken from the "SUBJECT" extra; most methods dereference it without a
     * null check, so the screen depends on that extra being present.
     */
    private Subject           _subject;

    /**
     * Neighbours in the ordering chosen in onCreate; they are null at the ends of that ordering,
     * and the navigation buttons and click handlers depend on them.
     */
    private Subject           _nextSubject;

    private Subject           _previousSubject;

    /**
     * Session of the shown subject, looked up by the subject's session id; it supplies the page
     * header, the session code for the bookmark and schedule roll-ups, and the fallback times for
     * calendar events.
     */
    private Session           _session;

    private WebView           _webView;

    /**
     * Kept so that previous/next navigation can copy every extra into the next SubjectActivity,
     * which keeps the same ordering source (id list, note screen or session list) as the user
     * moves along.
     */
    private Intent            _getIntent;

    /**
     * Last comment count from GetSocialCountTask; while it is 0, tapping the comment count opens
     * the comment form instead of the comment list.
     */
    private int               _commentCount     = 0;
    /**
     * Results of checkAbstractPasswdStatus: 1 asks for the abstract password, 2 asks for
     * participant login, 3 shows the abstract at once.
     */
    private final int         STATE_AUTH_ABSTRACT         = 1;
    private final int         STATE_NEED_LOGIN         = 2;
    private final int         STATE_SHOW_ABSTRACT         = 3;

    /**
     * Per-user status row for the subject, holding the bookmark and schedule flags; it is loaded
     * or created in loadWebViewContent, so the click handlers that toggle it need the service to
     * have connected at least once.
     */
    private SubjectStatus     _subjectStatus;

    /**
     * Set only when login is in use; _bound records whether onStop must call unbindService.
     */
    private ConfitSyncService _service          = null;
    private boolean           _bound;

    /**
     * Placed in front of the subject's DOI to form both the link target and the visible link text.
     */
    private final String      DOI_PREFIX        = "https://doi.org/";

    /**
     * The service connection drives page loading: the WebView stays empty until onServiceConnected
     * runs.
     */
    private ServiceConnection _connection       = new ServiceConnection()
                                                {
                                                    @Override
                                                    public void onServiceConnected(ComponentName name, IBinder binder)
                                                    {
                                                        // The sync service is held only when login is in
                                                        // use; its callback handler sends sync completion to
                                                        // onConfitSyncFinish, which refreshes the counts.
                                                        if (AppSetting.appUseLogin())
                                                        {
                                                            _service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
                                                            _service.setCallbackHandler(new ConfitSyncCallbackHandler(
                                                                    SubjectActivity.this));
                                                        }
                                                        // Marked bound even when login is off, so onStop
                                                        // still unbinds.
                                                        _bound = true;
                                                        // Each new connection rebuilds the page, so every
                                                        // onStart after an onStop reloads the content.
                                                        loadWebViewContent();
                                                    }

                                                    @Override
                                                    public void onServiceDisconnected(ComponentName name)
                                                    {
                                                        // On disconnect only the callback is detached; the
                                                        // _service field keeps its reference.
                                                        if (AppSetting.appUseLogin())
                                                        {
                                                            _service.setCallbackHandler(null);
                                                        }
                                                    }
                                                };

    /**
     * Inflates the detail layout into the base activity's frame, sets up the WebView and works out
     * the position counter and the neighbour subjects; the page content is loaded later, when the
     * service connects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.seminar_detail, frameLayout);
        
        _getIntent = getIntent();
        if (_getIntent != null)
        {
        	_subject  = (Subject) _getIntent.getSerializableExtra("SUBJECT");
        	// The session is read through the DAO by the subject's session id, not passed in the
        	// intent.
        	_session = new SessionDao(this).findById(_subject.getSessionId());
        	
        	// When language switching is on, the stored display language (default "ja") is applied
        	// to subject and session before any text is built from them.
        	if (AppSetting.appUseSwitchLang()) {
        		GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());
        		final String lang = pref.getAttribute("display_lang", "ja");
        		
        		_subject.setDisplayLang(lang);
        		_session.setDisplayLang(lang);
        	}
        	
	        _webView = (WebView) findViewById(R.id.seminar_detail);
	
	        _webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	
	        // JavaScript must be on because the page is updated later through javascript: calls
	        // such as firstPoint, setBookmarkCount, openSummary and supplementInsert.
	        _webView.getSettings().setJavaScriptEnabled(true);
	        _webView.getSettings().setBuiltInZoomControls(true);
	
	        // Zoom is allowed only when the abstract is viewable; one branch of
	        // checkAbstractPasswdStatus also starts a CheckAbstractCertification task as a side
	        // effect of this call.
	        if (checkAbstractPasswdStatus() == STATE_SHOW_ABSTRACT || TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true"))
	        {
	            _webView.getSettings().setSupportZoom(true);
	        }
	        else
	        {
	            _webView.getSettings().setSupportZoom(false);
	        }
	
	        // The custom client receives every link tap in the page and dispatches it by URL
	        // scheme.
	        _webView.setWebViewClient(new SubjectWebViewClient());
	
	        //
	        // 前へ次へボタンの有効化
	        //
	        
	        List<Subject> subjects = null;
	        // cnt ends as the 1-based position and all as the list size, shown as "cnt / all" in
	        // the action bar. Example: id list "10,11,12" with current id 11 stops the loop at cnt
	        // 1, so previous is 10, next is 12, and the title reads "2 / 3".
	        int cnt = 0;
	        int all = 0;
	        SubjectDao subjectdao = new SubjectDao(this);
	        
	        // First ordering source: a comma-separated list of subject ids; Long.parseLong throws
	        // NumberFormatException on any entry that is not a number.
	        if (_getIntent.hasExtra("SUBJECT_ID_CONCATINATED_STRING") && _getIntent.getStringExtra("SUBJECT_ID_CONCATINATED_STRING") != null) {
	        	String[] code_array = _getIntent.getStringExtra("SUBJECT_ID_CONCATINATED_STRING").split(",");
	        	
	        	for (cnt = 0; cnt < code_array.length; cnt++) {
	        		if (_subject.getId().equals(Long.parseLong(code_array[cnt])))
	        			break;
	        	}
	        	
	        	// If the current id is not in the list, the loop leaves cnt equal to the list
	        	// length, so the last entry becomes the previous subject and there is no next one.
	        	if (cnt > 0) {
	        		_previousSubject = subjectdao.findById(Long.parseLong(code_array[cnt - 1]));
	        	}
	        	
	        	if (cnt < code_array.length - 1) {
	        		_nextSubject = subjectdao.findById(Long.parseLong(code_array[cnt + 1]));
	        	}
	        	
	        	cnt += 1;
	        	all = code_array.length;
	        } else if (_getIntent.hasExtra("strPREVIOUS_SCREEN") && _getIntent.getSerializableExtra("strPREVIOUS_SCREEN").equals("NOTE")) {
	            ArrayList<Note> notes = new NoteDao(this).listSortByTarget(Note.SUBJECT_TARGET);
	
	            for (cnt = 0; cnt < notes.size(); cnt++) {
	
	            	Note note = notes.get(cnt);
	                if (note.getTargetCode().equals(_subject.getCode())) {
	                    break;
	                }
	            }
	
	            if (cnt > 0) {
	            	_previousSubject = subjectdao.findByCode(notes.get(cnt - 1).getTargetCode());
	            }
	
	            if (cnt < notes.size() - 1) {
	            	_nextSubject = subjectdao.findByCode(notes.get(cnt + 1).getTargetCode());
	            }
	
	            cnt += 1;
	            all = notes.size();
	        } else {
	        	// Default source: the subject list the DAO returns for the subject's session; only
	        	// this branch fills subjects, so only it reaches the loop below.
	        	subjects = subjectdao.listBySeminarIdWithoutClassification9(_subject.getSessionId());
	        }
	
	
	        // Matched by subject code; the position and total are set here because the other two
	        // branches have already set cnt and all themselves.
	        if (subjects != null) {
	            for (cnt = 0; cnt < subjects.size(); cnt++)
	            {
	                if (subjects.get(cnt).getCode().equals(_subject.getCode()))
	                {
	                    break;
	                }
	            }
	
	            if (cnt > 0)
	            {
	            	_previousSubject = subjects.get(cnt - 1);
	            }
	
	            if (cnt < subjects.size() - 1)
	            {
	            	_nextSubject = subjects.get(cnt + 1);
	            }
	
	            all = subjects.size();
	            cnt += 1;
	        }
	
	        // ActionBarのカスタマイズ
	        setActionBar(cnt + " / " + all, R.layout.subject_window_title);
	
	        _previousBtn = (Button) findViewById(R.id.previous_btn);
	        _nextBtn = (Button) findViewById(R.id.next_btn);
	
	        // A missing neighbour disables the button rather than hiding it.
	        if (_previousSubject == null)
	        {
	            _previousBtn.setEnabled(false);
	        }
	
	        if (_nextSubject == null)
	        {
	            _nextBtn.setEnabled(false);
	        }
        }

        // The base class's screen name gets the subject code appended, so each subject is reported
        // under its own name.
        if (_subject != null)
        {
            String screenName = getScreenName();
            screenName = screenName + " " + _subject.getCode();

            setScreenName(screenName);
        }

    }

    /**
     * Covers the case where the abstract became viewable for another reason, such as a login done
     * in LoginActivity, while the password flag is still unset.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // The flag is then saved so that later checks return early. When abstract certification is
        // turned off, checkAbstractPasswdStatus always returns STATE_SHOW_ABSTRACT, so the flag is
        // set on the first resume.
        if (checkAbstractPasswdStatus() == STATE_SHOW_ABSTRACT && !TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"),"true"))
        {
            GlobalPreferences.getInstance(this).setAttribute("detail_password_configured", "true");
            // Only subjects whose PDF flag is 1 fetch their PDF link.
            if (_subject.getPdfFlg() == 1)
            {
                new GetSubjectPdfUrl(this, _subject.getCode(), _webView).execute();
            }
        }
    }

    /**
     * Opens the login screen without the "strLOGIN_OPARATION" extra that the toggle handlers send.
     */
    public void onParticipantLoginClick(View v)
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Intent serviceIntent = new Intent(this, ConfitSyncService.class);
        // The result of bindService is stored; onServiceConnected sets the flag again once the
        // connection is actually made.
        _bound = bindService(serviceIntent, _connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Unbinding here pairs with the bind in onStart; the next onStart binds again and so
        // reloads the page.
        if (_bound)
        {
            unbindService(_connection);
            _bound = false;
        }
    }

    /**
     * Toggles the bookmark when the user is logged in or login is not in use, otherwise sends the
     * user to login; it depends on _subjectStatus and _session already being loaded.
     */
    private void onClickSubjectBookmark()
    {
        if (!isLogin() && AppSetting.appUseLogin())
        {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);

            startActivity(intent);
        }
        else
        {
            if (SubjectStatus.TRUE.equals(_subjectStatus.getBookmarkFlg()))
            {
                _subjectStatus.setBookmarkFlg(SubjectStatus.FALSE);
                Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
            }
            else
            {
                _subjectStatus.setBookmarkFlg(SubjectStatus.TRUE);
                Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
            }

            // The save time is the current epoch milliseconds as a string, shared by the subject
            // row and, if it changes, the session row.
            String current = String.valueOf(new Date().getTime());

            SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            // Setting the send flag to FALSE marks the row as not yet sent, so the sync service
            // started at the end picks it up; save returns the stored row, which replaces the
            // field.
            _subjectStatus.setBookmarkSendFlg(SubjectStatus.FALSE);
            _subjectStatus.setBookmarkLastSave(current);
            _subjectStatus = statusDao.save(_subjectStatus);

            // Roll-up rule: a session counts as bookmarked while any of its subjects is
            // bookmarked. Example: with two subjects bookmarked, removing one leaves the session
            // TRUE and its row is not rewritten.
            ArrayList<SubjectStatus> bookmarkList = statusDao.bookmarkListBySessionCode(_session.getCode());
            Integer isBookmark = SessionStatus.FALSE;

            for (SubjectStatus temp : bookmarkList)
            {
                if (SubjectStatus.TRUE.equals(temp.getBookmarkFlg()))
                {
                    isBookmark = SessionStatus.TRUE;
                    break;
                }
            }

            SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());

            // The session row is written only when the roll-up value changes, so its last-save
            // time moves only on real changes.
            if (!isBookmark.equals(sessionStatus.getBookmarkFlg()))
            {
                sessionStatus.setBookmarkFlg(isBookmark);
                sessionStatus.setBookmarkLastSave(current);
                sessionStatusDao.save(sessionStatus);
            }

            // DB更新させておいてサービス起動
            Intent intent = new Intent(this, ConfitSyncService.class);
            // The service starts after all database writes, so the sync sees the new unsent rows.
            startService(intent);
        }
    }

    /**
     * Same toggle, save and roll-up sequence as the bookmark handler, with one extra step that
     * mirrors the schedule change into the device calendar.
     */
    private void onClickSubjectSchedule()
    {
        // isRegist records the direction of the toggle and later chooses between adding and
        // removing the calendar event.
        boolean isRegist = true;
        if (!isLogin() && AppSetting.appUseLogin())
        {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            startActivity(intent);
        }
        else
        {
            if (SubjectStatus.TRUE.equals(_subjectStatus.getScheduleFlg()))
            {
                _subjectStatus.setScheduleFlg(SubjectStatus.FALSE);
                Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_SHORT).show();
                isRegist = false;
            }
            else
            {
                _subjectStatus.setScheduleFlg(SubjectStatus.TRUE);
                Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_SHORT).show();
                isRegist = true;
            }

            String current = String.valueOf(new Date().getTime());

            SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            _subjectStatus.setScheduleSendFlg(SubjectStatus.FALSE);
            _subjectStatus.setScheduleLastSave(current);
            // The schedule flag is saved before the calendar step; deleteCalendar counts the
            // session's remaining scheduled subjects and relies on this subject already being
            // cleared.
            _subjectStatus = statusDao.save(_subjectStatus);

            ArrayList<SubjectStatus> scheduleList = statusDao.scheduleListBySessionCode(_session.getCode());
            Integer isSchedule = SessionStatus.FALSE;

            for (SubjectStatus temp : scheduleList)
            {
                if (SubjectStatus.TRUE.equals(temp.getScheduleFlg()))
                {
                    isSchedule = SessionStatus.TRUE;
                    break;
                }
            }

            SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());

            if (!isSchedule.equals(sessionStatus.getScheduleFlg()))
            {
                sessionStatus.setScheduleFlg(isSchedule);
                sessionStatus.setScheduleLastSave(current);
                sessionStatusDao.save(sessionStatus);
            }

            // カレンダー登録が設定されていたらカレンダーに反映
            GlobalPreferences globalPreferences = GlobalPreferences.getInstance(getApplicationContext());
            // The calendar is touched only when a calendar id preference is set; saveCalendar
            // parses that id as an int.
            String calID = globalPreferences.getAttribute("regist_calendar");

            if (!TextUtils.isEmpty(calID))
            {
                if (isRegist)
                {
                    saveCalendar(calID);
                }
                else
                {
                    deleteCalendar(calID);
                }
            }

            Intent intent = new Intent(this, ConfitSyncService.class);
            startService(intent);
        }
    }

    private void onClickScheduleUserList()
    {
        // The three list handlers differ only in the list type passed to the social screen.
        startConfitSocialActivity("entries");
    }

    private void onClickBookmarkUserList()
    {
        startConfitSocialActivity("bookmarks");
    }

    private void onClickCommentList()
    {
        // With no comments there is no list to show, so the tap goes straight to writing a
        // comment.
        if (_commentCount==0) {
            onClickComment();
        }else{
            startConfitSocialActivity("comment");
        }
    }

    /**
     * Logged-in users reach the social screen in comment mode with the flag that opens the comment
     * window at once; everyone else goes to login with the login-operation extra.
     */
    private void onClickComment()
    {
        Intent intent = null;

        if (isLogin())
        {
            intent = new Intent(this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", "comment");
            intent.putExtra("strSubjectCode", _subject.getCode());
            intent.putExtra("strOPEN_COMMENT_WINDOW", true);
        }
        else
        {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
        }

        startActivity(intent);
    }

    private void onClickPresenter(String userCode, String name)
    {
        Intent intent = new Intent(this, PerformerScheduleListActivity.class);
        intent.putExtra("strPERFORMER_USER_CODE", userCode);
        intent.putExtra("strPERFORMER_NAME", name);
        // Tab 0 of the performer schedule screen is used for presenters; onClickAuthor opens tab
        // 1.
        intent.putExtra("strOPEN_TAB", 0);
        startActivity(intent);
    }

    private void onClickAuthor(String userCode, String name)
    {
        Intent intent = new Intent(this, PerformerScheduleListActivity.class);
        intent.putExtra("strPERFORMER_USER_CODE", userCode);
        intent.putExtra("strPERFORMER_NAME", name);
        intent.putExtra("strOPEN_TAB", 1);
        startActivity(intent);
    }

    /**
     * Fallback for URLs without a custom scheme. Because && binds tighter than ||, a URL counts as
     * a PDF when it ends in ".pdf", or when it both starts with the event's mobile-img path on the
     * server and contains "/pdf?".
     */
    private void onClickUrl(String url)
    {
        // 外部リンク
        if (url.endsWith(".pdf") || (url.startsWith(AppSetting.confitServerRoot() + "mobile-img/" + AppSetting.confitEventCode())) && url.indexOf("/pdf?") != -1)
        {
            ShowPdfTask showPdf = new ShowPdfTask(this, url);
            showPdf.showPdf();
        }
        else if (url.startsWith("file:///android_asset/html_files/?summaryPassword="))
        {
            checkPassword("password://check/" + (url.endsWith("summaryPassword=") ? "" : url.split("summaryPassword=")[1]));
        }
        else
        {
            // Any other URL goes to whichever app handles ACTION_VIEW; if none is installed the
            // tap does nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // 対応するアプリが無い場合は何もしない
            }
        }
    }

    private void onClickSupplement()
    {
        Intent intent = new Intent(this, SupplementActivity.class);
        intent.putExtra("strSubjectCode", _subject.getCode());
        startActivity(intent);
    }

    private void onClickKeyword(String keyword)
    {
        // Starts the search screen with ACTION_SEARCH and the query extra, the same form a search
        // widget would deliver.
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, keyword);
        startActivity(intent);
    }

    /**
     * Shared by the three list handlers: logged-in users get the social screen for the given list
     * type and subject code, others get the login screen.
     */
    private void startConfitSocialActivity(String listType)
    {
        Intent intent = null;

        if (isLogin())
        {
            intent = new Intent(this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", listType);
            intent.putExtra("strSubjectCode", _subject.getCode());
        }
        else
        {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
        }

        startActivity(intent);
    }

    /**
     * Keeps navigation inside the app: every link is handled in Java, and the end of every page
     * load triggers the data fetches.
     */
    private class SubjectWebViewClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // Runs after every load, including reloads from the language and font menus, so the
            // page script starts over and the counts and links are fetched again.
            _webView.loadUrl("javascript:firstPoint()");

            // The count, materials and PDF link fetches all run only when login is in use, so
            // without login the PDF link is never requested here.
            if (AppSetting.appUseLogin())
            {
                new GetSocialCountTask().execute(SocialType.Bookmark);
                new GetSocialCountTask().execute(SocialType.Schedule);
                new GetSocialCountTask().execute(SocialType.Comment);
                if(AppSetting.appUseMaterials()){
                    new GetSubjectAttachedInfoTask(getApplicationContext(), SubjectActivity.this).execute(_subject.getCode());
                }
                if (_subject.getPdfFlg() == 1)
                {
                    new GetSubjectPdfUrl(SubjectActivity.this, _subject.getCode(), _webView).execute();
                }

            }
        }

        /**
         * Dispatches by URL scheme and always returns true, so the WebView never navigates by
         * itself; unmatched URLs end in onClickUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Intent intent = null;
            Uri uri = Uri.parse(url);

            if (uri.getScheme().equals("bookmark"))
            {
                onClickSubjectBookmark();
            }
            else if (uri.getScheme().equals("schedule"))
            {
                onClickSubjectSchedule();
            }
            else if (uri.getScheme().equals("schedule-user-list"))
            {
                onClickScheduleUserList();
            }
            else if (uri.getScheme().equals("bookmark-user-list"))
            {
                onClickBookmarkUserList();
            }
            else if (uri.getScheme().equals("comment-list"))
            {
                onClickCommentList();
            }
            else if (uri.getScheme().equals("comment"))
            {
                onClickComment();
            }
            else if (uri.getScheme().equals("presenter"))
            {
                String userCode = Uri.parse(url).getAuthority();
                String name = Uri.parse(url).getLastPathSegment();

                onClickPresenter(userCode, name);
            }
            else if (uri.getScheme().equals("author"))
            {
                String userCode = Uri.parse(url).getAuthority();
                String name = Uri.parse(url).getLastPathSegment();

                onClickAuthor(userCode, name);
            }
            else if (uri.getScheme().equals("supplement"))
            {
                onClickSupplement();
            }
            else if (url.startsWith(AppSetting.confitServerRoot() + "event-img/" + AppSetting.confitEventCode() + "/attachedfile/"))
            {
                if (url.endsWith(".pdf"))
                {
                    // 「&token=」＝アカウントマネージャトークン
                    String pdfUrl = url.split("\\.pdf")[0] + "?eventCode=" + AppSetting.confitEventCode() + "&token="
                            + GlobalPreferences.getInstance(getApplicationContext()).getAttribute("user_token", null);

                    ShowPdfTask pdf = new ShowPdfTask(SubjectActivity.this, pdfUrl);
                    pdf.showPdf();
                }
                else
                {
                    // Attachments that are not PDFs open in the social screen's file-cabinet mode
                    // with the original URL.
                    Intent t = new Intent(SubjectActivity.this, ConfitSocialActivity.class);
                    t.putExtra("strCONFIT_SOCIAL_TYPE", "filecabinet");
                    t.putExtra("strFILECABINET_URL", url);
                    startActivity(t);
                }

            }
            else if (uri.getScheme().equals("keyword"))
            {
                String keyword = null;
                try
                {
                    // buildSeminarDetailHTML URL-encodes each keyword into the authority, so it is
                    // decoded here; on an encoding error the raw authority is used.
                    keyword = URLDecoder.decode(Uri.parse(url).getAuthority(), "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    CrashReport.notify(e);
                    keyword = Uri.parse(url).getAuthority();
                }

                onClickKeyword(keyword);
            }
            else if (uri.getScheme().equals("password"))
            {
                checkPassword(url);
            }
            else if (uri.getScheme().equals("login"))
            {
                intent = new Intent(SubjectActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            else
            {
                onClickUrl(url);
            }
            return true;
        }
    }

    /**
     * Loads or creates the user's status row for the subject, builds the page from it and loads
     * it. The status row must be set before building, because the bookmark and schedule icons read
     * it.
     */
    private void loadWebViewContent()
    {

        SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        _subjectStatus = statusDao.findByCodeOrCreate(_subject.getCode());

        // The session code is filled in only in memory here; it reaches the database with the next
        // toggle save, and the roll-up queries look rows up by that session code.
        if (TextUtils.isEmpty(_subjectStatus.getSessionCode()))
        {
            _subjectStatus.setSessionCode(_session.getCode());
        }

        String html = buildSeminarDetailHTML(_subject);

        // The assets base URL lets template-relative CSS, scripts and images resolve, and it is
        // the prefix onClickUrl matches for summaryPassword submissions.
        _webView.loadDataWithBaseURL("file:///android_asset/html_files/", html, "text/html", "utf-8", null);
    }

    /**
     * Fetches one social count off the main thread and pushes it into the page. A new task is
     * created for each type, because the type chosen in doInBackground is what onPostExecute
     * reads.
     */
    private class GetSocialCountTask extends AsyncTask<SocialType, Void, Integer>
    {
        private SocialType _type;

        @Override
        protected Integer doInBackground(SocialType... params)
        {
            _type = params[0];
            ConfitSocialManager social = new ConfitSocialManager();
            Integer count = social.getSocialCount(_type, _subject.getCode(), AppSetting.confitEventCode());

            return count;
        }

        @Override
        protected void onPostExecute(Integer count)
        {
            // Each type calls its own page function; the comment count is also kept so
            // onClickCommentList can tell whether any comments exist.
            switch (_type)
            {
                case Bookmark:
                    _webView.loadUrl("javascript:setBookmarkCount(" + count + ")");
                    break;
                case Schedule:
                    _webView.loadUrl("javascript:setScheduleCount(" + count + ")");
                    break;
                case Comment:
                    _webView.loadUrl("javascript:setCommentCount(" + count + ")");
                    _commentCount = count;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reads the subject template from the assets and fills its $_NAME_$ placeholders, then builds
     * the main content block and inserts it at $_CONTENTS_$.
     */
    private String buildSeminarDetailHTML(Subject subject)
    {
        GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());
        StringBuilder html = new StringBuilder();
        AssetManager assets = getResources().getAssets();

        InputStream is = null;
        BufferedReader reader = null;

        try
        {
            is = assets.open("html_files/subject.html");
            reader = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = reader.readLine()) != null)
            {
                // Lines are joined with "\n" and read with the platform default charset; on a read
                // error the problem is reported and logged, and the method goes on with whatever
                // text was read.
                html.append(line + "\n");
            }
        }
        catch (IOException ex)
        {
            CrashReport.notify(ex);
            Logger.error(ex.getMessage());
        }
        finally
        {
            StreamUtils.close(reader);
            StreamUtils.close(is);
        }

        // テーマカラーの変換処理
        String replacedHtml = html.toString().replace("$_BASE_COLOR_$",String.format("#%06X", (0xFFFFFF & this .getResources().getColor(R.color.base_color))));;

        // スケールの変換処理
        String fontSizeScale = "";
        // The font size preference becomes the viewport initial-scale: SMALL gives 1.0, MEDIUM
        // 1.1, LARGE 1.18, and no preference gives 1.0. Any other stored value inserts an empty
        // string.
        String fontSize = pref.getAttribute("font_size", null);
        if(fontSize != null)
        {
            if (fontSize.compareTo("FONT_SIZE_SMALL") == 0)
            {
                fontSizeScale = "initial-scale=1.0,";
            }
            else if (fontSize.compareTo("FONT_SIZE_MEDIUM") == 0)
            {
                fontSizeScale = "initial-scale=1.1,";
            }
            else if (fontSize.compareTo("FONT_SIZE_LARGE") == 0)
            {
                fontSizeScale = "initial-scale=1.18,";
            }
        } else {
            fontSizeScale = "initial-scale=1.0,";
        }
        replacedHtml = replacedHtml.replace("$_INITIAL_SCALE_$",fontSizeScale);

        // セミナーの情報の変換処理
        if (AppSetting.sessionIdDisplay())
        {
            // The session code is shown in brackets, preferring the display code and falling back
            // to the internal code; both are HTML-escaped, while titles below are inserted as
            // markup.
            if (!TextUtils.isEmpty(_session.getDisplayCode()))
            {
                replacedHtml = replacedHtml.replace("$_CDSESSION_$","[" + StringUtils.toHtmlString(_session.getDisplayCode()) + "]");
            }
            else
            {
                replacedHtml = replacedHtml.replace("$_CDSESSION_$","[" + StringUtils.toHtmlString(_session.getCode()) + "]");
            }
        }
        else
        {
            replacedHtml = replacedHtml.replace("$_CDSESSION_$","");
        }
        
    	// Title and subtitle go in unescaped, so any markup they contain renders in the page.
    	replacedHtml = replacedHtml.replace("$_SESSION_TITLE_$", _session.getTitle());
    	replacedHtml = replacedHtml.replace("$_SESSION_SUB_TITLE_$", _session.getSubTitle());


        // The session date is parsed as yyyy/MM/dd, and the schedule line is built as date, start
        // time, separator, end time.
        Date date = DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd");
        
        // The separator between start and end time is either the time-between mark padded with
        // spaces or " - ", chosen by the locale filter from the device locale and the session's
        // display language.
        String between_str = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " ", " - ", _session.getDisplayLang());
        
        if (AppSetting.appUseSwitchLang()) {
        	// switch_langの時は表示言語に合わせた日付にする
        	
        	replacedHtml = replacedHtml.replace("$_SESSION_SCHEDULE_$", DateUtils.getScreenDateByDisplayLang(
                    date, pref.getAttribute("display_lang", "ja")) + " " + _session.getScreenStartTime() + between_str + _session.getScreenEndTime());
        } else {
        	replacedHtml = replacedHtml.replace("$_SESSION_SCHEDULE_$", DateUtils.getScreenDate(date) + " " + _session.getScreenStartTime() + between_str + _session.getScreenEndTime());
        }

        // The hall is shown with the place name in parentheses after it; without a place row both
        // placeholders are cleared.
        Place place = new PlaceDao(this).findById(_session.getPlaceId());

        if (AppSetting.appUseSwitchLang() && place != null) {
        	// switch_langの時は表示言語を設定する
        	
        	place.setDisplayLang(pref.getAttribute("display_lang", "ja"));
        }
        
        if (place != null)
        {
            replacedHtml = replacedHtml.replace("$_SESSION_HALL_$", place.getHall());

            if (!TextUtils.isEmpty(place.getPlace()))
            {
                replacedHtml = replacedHtml.replace("$_SESSION_HALLNAME_$", "(" + place.getPlace() + ")");
            }
            else
            {
                replacedHtml = replacedHtml.replace("$_SESSION_HALLNAME_$", "");
            }
        }
        else
        {
            replacedHtml = replacedHtml.replace("$_SESSION_HALL_$", "").replace("$_SESSION_HALLNAME_$", "");
        }

        // When performer links are on, the organiser placeholder becomes a list of presenters;
        // otherwise it gets the session's plain presenter text.
        if (AppSetting.appUsePerformerlink())
        {
            PresenterDao presenterDao = new PresenterDao(this);
            List<Presenter> list = presenterDao.listBySessionId(_session.getId());
            StringBuilder creatorTemp = new StringBuilder(200);
            creatorTemp.append("<ul>");

            for (Presenter presenter : list)
            {
            	
                if (AppSetting.appUseSwitchLang()) {
                	// switch_langの時は表示言語を設定する
                	
                	presenter.setDisplayLang(pref.getAttribute("display_lang", "ja"));
                }
                
                creatorTemp.append("<li class=\"ss-person\">");
                if (!TextUtils.isEmpty(presenter.getTitle()))
                {
                    creatorTemp.append(presenter.getTitle());
                    creatorTemp.append(":");
                }

                // Presenters with classification "1" get the author mark in front of the name.
                if (presenter.getClassification().equals("1"))
                {
                    creatorTemp.append(getString(R.string.label_author_mark));
                }

                if (presenter.getUserCode() != null && !TextUtils.isEmpty(presenter.getUserCode()))
                {
                    creatorTemp.append("<a href=\"presenter://");
                    creatorTemp.append(presenter.getUserCode());
                    creatorTemp.append("/");
                    creatorTemp.append(presenter.getName());
                    creatorTemp.append("\" >");
                    creatorTemp.append(presenter.getName());
                    creatorTemp.append("</a>");
                }
                else
                {
                    creatorTemp.append(presenter.getName());
                }

                // Affiliations 2 to 6 are added only inside the parentheses opened by affiliation
                // 1, and empty ones are skipped. Example: aff1 "A", aff2 empty, aff3 "C" gives
                // "(A,C)"; with aff1 empty, nothing is shown.
                if (!TextUtils.isEmpty(presenter.getAff1()))
                {
                    creatorTemp.append("(");
                    creatorTemp.append(presenter.getAff1());
                    if (!TextUtils.isEmpty(presenter.getAff2()))
                    {
                        creatorTemp.append(",");
                        creatorTemp.append(presenter.getAff2());
                    }
                    if (!TextUtils.isEmpty(presenter.getAff3()))
                    {
                        creatorTemp.append(",");
                        creatorTemp.append(presenter.getAff3());
                    }
                    if (!TextUtils.isEmpty(presenter.getAff4()))
                    {
                        creatorTemp.append(",");
                        creatorTemp.append(presenter.getAff4());
                    }
                    if (!TextUtils.isEmpty(presenter.getAff5()))
                    {
                        creatorTemp.append(",");
                        creatorTemp.append(presenter.getAff5());
                    }
                    if (!TextUtils.isEmpty(presenter.getAff6()))
                    {
                        creatorTemp.append(",");
                        creatorTemp.append(presenter.getAff6());
                    }
                    creatorTemp.append(")");
                }

                creatorTemp.append("</li>");
            }

            creatorTemp.append("</ul>");
            replacedHtml = replacedHtml.replace("$_SESSION_ORGANIZER_$", creatorTemp.toString());
        }
        else
        {
            replacedHtml = replacedHtml.replace("$_SESSION_ORGANIZER_$", _session.getPresenter());
        }

        replacedHtml = replacedHtml.replace("$_SESSION_LIST_OTHER_$", _session.getListOther());
        // The category text is used only when category display is on, and an empty category also
        // changes the section separators below.
        String category = "";
        if(AppSetting.categoryNameDisplay()){
            category = StringUtils.fillNull(_session.getCategory());
        }
        replacedHtml = replacedHtml.replace("$_SESSION_CATEGORY_$", category);
        replacedHtml = replacedHtml.replace("$_CONTENS_KEYWORD_$", StringUtils.fillNull(subject.getKeyword()));

        // "/ " goes in front of section 1 only when a category is shown, and in front of section 2
        // when a category or section 1 text is present. Example: no category, section1 "X",
        // section2 "Y" gives "X" and "/ Y".
        String section1 = _session.getSection1();
        if (section1 == null)
        {
            section1 = "";
        }
        else
        {
            if (!TextUtils.isEmpty(category))
            {
                section1 = "/ " + section1;
            }
        }
        replacedHtml = replacedHtml.replace("$_SESSION_LARGE_SECTION_$", section1);

        String section2 = _session.getSection2();
        if (section2 == null)
        {
            section2 = "";
        }
        else
        {
            if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(section1))
            {
                section2 = "/ " + section2;
            }
        }
        replacedHtml = replacedHtml.replace("$_SESSION_SMALL_SECTION_$", section2);
        
        //
        // コンテンツ部分の追加
        //
        
        StringBuilder targetHtml = new StringBuilder();
        // " active" is added to the icon classes when the matching flag is TRUE, so the toolbar
        // shows the current bookmark and schedule state.
        String active = "";
        
        // ブックマークのアイコンの取得
        if (_subjectStatus != null && SubjectStatus.TRUE.equals(_subjectStatus.getBookmarkFlg())) {
        	active = " active";
        } else {
        	active = "";
        }
        
        // スケジュールのアイコンの取得
        String activeSchedule;
        if (_subjectStatus != null && SubjectStatus.TRUE.equals(_subjectStatus.getScheduleFlg())) {
        	activeSchedule = " active";
        } else {
        	activeSchedule = "";
        }
        
        // 上部分追加
        targetHtml.append("<div class='sb-hdinf clear'>");
        
        // 時間帯設定
        String str_time = null;
        // The time line appears when either the start or the end time is present.
        if (!TextUtils.isEmpty(subject.getStartTime()) || !TextUtils.isEmpty(subject.getEndTime())) {
            str_time = subject.getScreenStartEndTime();
            
            targetHtml.append("<p class='sb-time'>");
            targetHtml.append(str_time);
            targetHtml.append("</p>");
        }
        targetHtml.append("</div>"); // 上部分終了

        // タイトル等の設定
        targetHtml.append("<div class='sb-finr'>");
        targetHtml.append("<div class='sb-ttl'>");
        targetHtml.append("<h1>");

        // Classifications 1 to 3 get a label before the title; any other value gets none.
        if (1 == subject.getClassification())
        {
            targetHtml.append(getString(R.string.program_subject_classification1));
        }
        else if (2 == subject.getClassification())
        {
            targetHtml.append(getString(R.string.program_subject_classification2));
        }
        else if (3 == subject.getClassification())
        {
            targetHtml.append(getString(R.string.program_subject_classification3));
        }

        // Same rule as for the session code: display code first, otherwise the internal code,
        // HTML-escaped in brackets.
        if (AppSetting.subjectIdDisplay())
        {
            if (!TextUtils.isEmpty(subject.getDisplayCode()))
            {
                targetHtml.append("<span class='ss-nom'>[");
                targetHtml.append(StringUtils.toHtmlString(subject.getDisplayCode()));
                targetHtml.append("]</span>");
            }
            else
            {
                targetHtml.append("<span class='ss-nom'>[");
                targetHtml.append(StringUtils.toHtmlString(subject.getCode()));
                targetHtml.append("]</span>");
            }
        }

        targetHtml.append(subject.getTitle());
        targetHtml.append("</h1>");
        
        if (!TextUtils.isEmpty(subject.getSubtitle())) {
        	targetHtml.append("<h2>");
        	targetHtml.append(subject.getSubtitle());
        	targetHtml.append("</h2>");
        }
        
        targetHtml.append("</div>");
        targetHtml.append("</div>");

        // スピーカーの設定
        targetHtml.append("<p class='sb-autr'>");
        targetHtml.append("<span>");
        
        if (AppSetting.appUsePerformerlink()) {
        	AuthorDao authorDao = new AuthorDao(this);
        	
        	List<Author> list = authorDao.listBySubjectId(subject.getId());
        	
        	for (Author author : list) {
        		if (AppSetting.appUseSwitchLang()) {
        			// switch_langの時は表示言語を設定する

        			author.setDisplayLang(pref.getAttribute("display_lang", "ja"));
        		}

        		if (author.getClassification().equals("1")) {
        			targetHtml.append(getString(R.string.label_author_mark));
        		}

        		// プレフィックスの追加にの対応
        		if (!TextUtils.isEmpty(author.getPrefix())) {
        			targetHtml.append(author.getPrefix());
        		}
                if (author.getUserCode() != null && !TextUtils.isEmpty(author.getUserCode()))
                {
                    targetHtml.append("<a href=\"author://");
                    targetHtml.append(author.getUserCode());
                    targetHtml.append("/");
                    targetHtml.append(author.getName());
                    targetHtml.append("\" >");
                    targetHtml.append(author.getName());
                    targetHtml.append("</a>&nbsp;");
                }
                else
                {
                	targetHtml.append(author.getName());
                	targetHtml.append("&nbsp;");
                }
                
                if (!TextUtils.isEmpty(author.getAffNumbers())) {
                	targetHtml.append("<sup>");
                	targetHtml.append(author.getAffNumbers());
                	targetHtml.append("</sup>");
                }
        	}
        } else {
        	 targetHtml.append(subject.getSpeaker());
        }

        targetHtml.append("</span>");
        
        // The subject affiliation is wrapped in full-width parentheses.
        if (!TextUtils.isEmpty(subject.getAffiliation())) {
        	targetHtml.append("<span>（");
        	targetHtml.append(subject.getAffiliation());
        	targetHtml.append("）</span>");
        }
        
        targetHtml.append("</p>");
        
        // ボタンの追加
        targetHtml.append("<ul class='sb-tool clear'>");
        
        // スケジュール登録ボタンの追加
        targetHtml.append("<li><a class='sche");
        targetHtml.append(activeSchedule);
        targetHtml.append("' href='schedule://subject'>");
        targetHtml.append("<span class='spimg sp-sche'></span>");
        targetHtml.append(getString(R.string.program_list_schedule));
        targetHtml.append("</a></li>");
        
        // いいねボタンの追加
        if (AppSetting.showLikeButton()) {
        	targetHtml.append("<li><a class='bkm");
        	targetHtml.append(active);
        	targetHtml.append("' href='bookmark://subject'>");
        	targetHtml.append("<span class='spimg sp-like'></span>");
            targetHtml.append(getString(R.string.program_timetable_bookmark));
        	targetHtml.append("</a></li>");
        }
        
        // コメントボタンの追加
        if(AppSetting.appUseLogin() && AppSetting.appUseCommentlist()){
            // The comment button needs both login and the comment-list setting.
            targetHtml.append("<li><a class='sb-cmnt' href='comment://subject'>");
            targetHtml.append("<span class='spimg sp-cmnt'></span>");
            targetHtml.append(getString(R.string.label_comment));
            targetHtml.append("</a></li>");
        }
        
        targetHtml.append("</ul>");
        
        // The count spans sc_count, bk_count and com_count are left empty here and filled by
        // GetSocialCountTask through the page's setScheduleCount, setBookmarkCount and
        // setCommentCount functions. The "with list" forms wrap them in links to the user lists.
        if (AppSetting.appUseLogin()) {
        	// Confitユーザ数の追加
        	targetHtml.append("<ul class='tool-cunt clear'>");
        	
        	if (AppSetting.showScheduleNumberWithList()) {
        		// スケジュールユーザ数ボタン（リスト有り）の追加
        		targetHtml.append("<li><p>");
        		targetHtml.append("<a class='sche-cnt cntbox'");
        		targetHtml.append(" href='schedule-user-list://schedule.userlist'><span class='cntnum'>");
        		targetHtml.append("<span id='sc_count'></span>");
        		targetHtml.append(getString(R.string.label_person));
        		targetHtml.append("</span>");
        		targetHtml.append(getString(R.string.label_schedule_person));
        		targetHtml.append("</a>");
        		targetHtml.append("</p></li>");
        	} else if (AppSetting.showScheduleNumberWithoutList()) {
        		// スケジュールユーザ数ボタン（リスト無し）の追加
        		targetHtml.append("<li><p>");
        		targetHtml.append("<span class='cntbox'><span class='cntnum'>");
        		targetHtml.append("<span id='sc_count'></span>");
        		targetHtml.append(getString(R.string.label_person));
        		targetHtml.append("</span>");
        		targetHtml.append(getString(R.string.label_schedule_person));
        		targetHtml.append("</p></li>");
        	}
        	
        	if (AppSetting.showLikeNumberWithList()) {
        		// いいねユーザ数ボタン（リスト有り）の追加
        		targetHtml.append("<li><p>");
        		targetHtml.append("<a class='like-cnt cntbox' href='bookmark-user-list://bookmark.userlist'>");
        		targetHtml.append("<span class='cntnum'><span id='bk_count'></span>");
        		targetHtml.append(getString(R.string.label_person));
        		targetHtml.append("</span>");
        		targetHtml.append(getString(R.string.label_bookmark_person));
        		targetHtml.append("</a>");
        		targetHtml.append("</p></li>");
        	} else if (AppSetting.showLikeNumberWithoutList()) {
        		// いいねユーザ数ボタン（リスト無し）の追加
        		targetHtml.append("<li><p>");
        		targetHtml.append("<span class='cntbox' >");
        		targetHtml.append("<span class='cntnum'><span id='bk_count'></span>");
        		targetHtml.append(getString(R.string.label_person));
        		targetHtml.append("</span>");
        		targetHtml.append(getString(R.string.label_bookmark_person));
        		targetHtml.append("</p></li>");
        	}
        	
        	// コメントボタンの追加
        	if(AppSetting.appUseCommentlist()){
	        	targetHtml.append("<li><p>");
	        	targetHtml.append("<a class='cmnt-cnt cntbox'");
	        	targetHtml.append(" href='comment-list://comment.list'><span class='cntnum'>");
	        	targetHtml.append("<span id='com_count'></span>");
	        	targetHtml.append(getString(R.string.label_number));
	        	targetHtml.append("</span>");
	        	targetHtml.append(getString(R.string.label_comment_count));
	        	targetHtml.append("</a>");
	        	targetHtml.append("</p></li>");
        	}
        	targetHtml.append("</ul>"); // Confitユーザ数終了
        }
        
        // 資料リンク用PDF
        
        targetHtml.append("<div class='sb-finr'>");
        targetHtml.append("<div class='sb-pdf clear'>");
        // An empty span with id pdf_url goes in the page; nothing in this method fills it.
        targetHtml.append("<span id='pdf_url'></span>");
        targetHtml.append("</div>");
        
        // その他の追加
        
        if (!TextUtils.isEmpty(subject.getOther())) {
        	targetHtml.append("<p class='sb-otr'>");
        	targetHtml.append(subject.getOther());
        	targetHtml.append("</p>");
        }
        
        // キーワードの表示
        if (!TextUtils.isEmpty(subject.getKeyword())) {
        	targetHtml.append("<p class='sb-key'>");
        	targetHtml.append(getString(R.string.program_subject_keyword));
        	String[] keywords = subject.getKeyword().split("、|,");
        	for (int i = 0; i < keywords.length; i++) {
        		if (i > 0) {
        			targetHtml.append(", ");
        		}
        		String keyword = keywords[i].trim();

    			try {
    				targetHtml.append("<a href='keyword://");
    				targetHtml.append(URLEncoder.encode(keyword, "UTF-8"));
    				targetHtml.append("'>");
    				targetHtml.append(keyword);
    				targetHtml.append("</a>");
    			} catch (UnsupportedEncodingException e) {
    				CrashReport.notify(e);
    				new RuntimeException(e);
    			}
        	}
        	targetHtml.append("</p>");
        }
        
        // DOI追加
        if(!TextUtils.isEmpty(subject.getDoi()) ) {
        	targetHtml.append("<p class='sb-doi'>");
        	targetHtml.append("<a href='");
        	targetHtml.append(DOI_PREFIX);
        	targetHtml.append(subject.getDoi());
        	targetHtml.append("'>");
        	targetHtml.append(DOI_PREFIX);
        	targetHtml.append(subject.getDoi());
        	targetHtml.append("</a>");
        	targetHtml.append("</p>");
        }

        
        // 概要の追加
        
        targetHtml.append("<hr>");
        
        // 抄録に表示するものの追加
        if (!TextUtils.isEmpty(subject.getOutline())) {
            // The outline is shown whatever the password state; only the summary below is gated.
            targetHtml.append("<p class='summary'>");
            targetHtml.append(subject.getOutline());
            targetHtml.append("</p>");
        }

        // 要約本文追加
        if (checkAbstractPasswdStatus() == STATE_SHOW_ABSTRACT || 
            TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true"))
        {
            // The summary is shown openly when the status is STATE_SHOW_ABSTRACT or the password
            // flag is already saved.
            if (!TextUtils.isEmpty(subject.getSummary()))
            {
                targetHtml.append("<div id='abst'>");
                targetHtml.append(subject.getSummary());
                targetHtml.append("</div>");
            }
        }
        else
        {
            // checkAbstractPasswdStatus is called again for each branch here, so its
            // certification-task side effect can run more than once per page build.
            if (checkAbstractPasswdStatus() == STATE_AUTH_ABSTRACT)
            {

                // パスワード確認
                targetHtml.append("<div style='display: none;' id='summary'>");
                // The summary is embedded hidden together with a password form; after
                // checkPassword accepts a password, the page's openSummary function is called.
                targetHtml.append(subject.getSummary());
                targetHtml.append("</div>");

                targetHtml.append("<div style='display: block;' id='certification'>");
                targetHtml.append("<p class='cmnpre'><br><br>");
                targetHtml.append("<strong>");
                targetHtml.append(getString(R.string.msg_inputpw_message));
                targetHtml.append("</strong>");

                // A message passed in the "strABSTRACT_AUTH_MSG_FROM_SESSION_PDF" extra replaces
                // the standard password instructions; the standard text has its newlines turned
                // into <br>.
                if (_getIntent.getExtras().getString("strABSTRACT_AUTH_MSG_FROM_SESSION_PDF") != null)
                {
                    targetHtml.append("<br>");
                    targetHtml.append(_getIntent.getExtras().getString("strABSTRACT_AUTH_MSG_FROM_SESSION_PDF"));
                    targetHtml.append("</p>");
                }
                else
                {
                    targetHtml.append("<br>");
                    targetHtml.append(getString(R.string.msg_inputpw).replace("\n", "<br>"));
                    targetHtml.append("</p>");
                }
                targetHtml.append("<h3>");
                targetHtml.append(getString(R.string.msg_label_pw));
                targetHtml.append("</h3>");

                targetHtml.append("<form name='pass'><p><input type='password' class='input-text' name='summaryPassword' id='passkey'　value= /></p>");
                targetHtml.append("<p class='cmnpre-button'><button type='button' class='addbutton'>");
                targetHtml.append(getString(R.string.btn_authentication));
                targetHtml.append("</button></p></form></div>");
            }
            else if (checkAbstractPasswdStatus() == STATE_NEED_LOGIN)
            {
                targetHtml.append("<div class='certification'>");
                targetHtml.append("<p class='cmnpre'>");
                targetHtml.append(getString(R.string.msg_subject_participant_login));
                targetHtml.append("<br/>&#187;");
                targetHtml.append("<a href='login://login'>");
                targetHtml.append(getString(R.string.dashboard_menu_weblogin));
                targetHtml.append("</a></p></div>");
            }
        }

        targetHtml.append("</div>");
        
        replacedHtml = replacedHtml.replace("$_CONTENTS_$", targetHtml.toString());
        
        return replacedHtml;
    }

    /**
     * Replaces this screen with a new one for the previous subject, copying every extra so the
     * same ordering stays in use; the button is disabled when there is no previous subject.
     */
    public void onPreviousBtnClick(View v)
    {

        // Skipped while finishing, so a repeated tap cannot start a second copy.
        if (isFinishing())
        {
            return;
        }

        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtras(_getIntent.getExtras());
        intent.putExtra("SUBJECT", _previousSubject);
        startActivity(intent);
        // finish keeps the back stack from growing with each step; the previous direction uses the
        // upslide animation pair, the next direction the downslide pair.
        finish();
        overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);

    }

    public void onNextBtnClick(View v)
    {
        if (isFinishing())
        {
            return;
        }

        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtras(_getIntent.getExtras());
        intent.putExtra("SUBJECT", _nextSubject);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
    }

    /**
     * Shares plain text made of the formatted server link, the app name, the bracketed subject
     * code when code display is on, the title with its HTML removed, a blank line and the
     * configured hashtag.
     */
    public void onShareBtnClick()
    {
        // メッセージ送信
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.app_fb_url, AppSetting.confitServerRoot()));
        sb.append(" ");
        sb.append(getString(R.string.app_full_name));
        sb.append(" / ");
        if (AppSetting.subjectIdDisplay())
        {
            if (!TextUtils.isEmpty(_subject.getDisplayCode()))
            {
                sb.append("[");
                sb.append(_subject.getDisplayCode());
                sb.append("]");
            }
            else
            {
                sb.append("[");
                sb.append(_subject.getCode());
                sb.append("]");
            }
        }
        sb.append(Html.fromHtml(_subject.getTitle()));
        sb.append("\n\n");
        sb.append(AppSetting.twitterHashtag());

        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        startActivity(Intent.createChooser(intent, getString(R.string.label_share)));
    }

    public void onNoteBtnClick()
    {
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("SUBJECT", _subject);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * Opens the poster map when the last menu preparation found a poster location for the subject,
     * otherwise the session booth screen; both receive the session and the subject.
     */
    public void onBoothBtnClick()
    {
        Intent intent = null;

        if (_isVisibleNaviButtonForPoster)
        {
            intent = new Intent(this, PosterMapActivity.class);
        }
        else
        {
            intent = new Intent(this, SessionBoothActivity.class);
        }

        intent.putExtra("SESSION", _session);
        intent.putExtra("SUBJECT", _subject);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    public void onSeminarBtnClick(View v)
    {
        Intent intent = new Intent(this, SessionActivity.class);
        intent.putExtra("SESSION", _session);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }
    
    /**
     * Lets the user pick the display language from a popup; a choice saves the preference, updates
     * the session and subject, and rebuilds the page, which runs the onPageFinished fetches again.
     */
    public void onSwitchLangBtnClick(View v)
    {
    	setTheme(R.style.Theme_AppCompat_Light); 
    	PopupMenu menu = new PopupMenu(this, v);
        
        menu.inflate(R.menu.languages);
        
        GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());
        String lang = pref.getAttribute("display_lang", "ja");
        
        // Any stored value other than "en" shows Japanese as checked.
        if ("en".equals(lang)) {
        	menu.getMenu().findItem(R.id.lang_en).setChecked(true);
        } else {
        	menu.getMenu().findItem(R.id.lang_ja).setChecked(true);
        }
        
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.lang_ja:
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
					
					// セッションとサブジェクトの表示する言語を変更させます
					_session.setDisplayLang("ja");
					_subject.setDisplayLang("ja");
					
					loadWebViewContent();
					
					return true;
				case R.id.lang_en:
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
					
					// セッションとサブジェクトの表示する言語を変更させます
					_session.setDisplayLang("en");
					_subject.setDisplayLang("en");
					
					loadWebViewContent();
					
					return true;
				}
				
				return false;
			}
		});
        
        menu.show();
    }
    
    /**
     * Same popup pattern for font size; a choice saves it and rebuilds the page so the new
     * initial-scale takes effect. A stored value outside the three sizes leaves no item checked.
     */
    public void onSwitchFontSizeBtnClick(View v)
    {
    	setTheme(R.style.Theme_AppCompat_Light); 
    	PopupMenu menu = new PopupMenu(this, v);
        
        menu.inflate(R.menu.font_sizes);
        
        GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());
        String fontSize = pref.getAttribute("font_size", "FONT_SIZE_SMALL");
        
        if ("FONT_SIZE_SMALL".equals(fontSize)) {
        	menu.getMenu().findItem(R.id.font_size_small).setChecked(true);
        } else if("FONT_SIZE_MEDIUM".equals(fontSize)) {
        	menu.getMenu().findItem(R.id.font_size_medium).setChecked(true);
        } else if("FONT_SIZE_LARGE".equals(fontSize)) {
        	menu.getMenu().findItem(R.id.font_size_large).setChecked(true);
        }
        
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.font_size_large:
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
					loadWebViewContent();
					return true;
				case R.id.font_size_medium:
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
					loadWebViewContent();
					return true;
				case R.id.font_size_small:
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
					loadWebViewContent();
					return true;
				}
				
				return false;
			}
		});
        
        menu.show();
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside taps: login opens LoginActivity,
     * and cancel also finishes this activity.
     */
    @SuppressWarnings("unused")
    private void showParticipantLoginDialog()
    {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(SubjectActivity.this);

        EditText passwordEditText = new EditText(this);
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        builder.setTitle(getString(R.string.label_logininfo));

        String password = getString(R.string.msg_inputpw);

        // The message line is set only when the instruction resource is not empty.
        if (!TextUtils.isEmpty(password))
        {
            builder.setMessage(getString(R.string.msg_inputpw));
        }

        // ログインボタンが押されたときの処理
        builder.setPositiveButton(getString(R.string.label_login), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(SubjectActivity.this, LoginActivity.class);

                startActivity(intent);
                dialog.dismiss();
            }
        });
        // 「キャンセル」が押されたときの処理
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                SubjectActivity.this.finish();
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * When abstract certification is on, the order is: saved password flag shows the abstract;
     * participant mode with login shows it; participant mode without login asks for login if
     * abstract login is required; participant mode or no login asks for the password.
     */
    private int checkAbstractPasswdStatus()
    {
        if (AppSetting.appAbstractCertification())
        {
            ConfitAccountManager account_manager = new ConfitAccountManager(this);
            boolean loginflg = account_manager.isLogin();

            if (TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true"))
            {
                // 入力済みの場合は表示
                return STATE_SHOW_ABSTRACT;
            } else if (AppSetting.appUseParticipant() && loginflg)
            {
                // 参加者設定がある、且つ、Didloginログイン済みの時は表示
                return STATE_SHOW_ABSTRACT;
            } else if (AppSetting.appUseParticipant() && !loginflg && AppSetting.appAbstractLogin())
            {
                // 参加者認証が必須
                return STATE_NEED_LOGIN;
            } else if (AppSetting.appUseParticipant() || !loginflg)
            {
                // 一般設定とDidloginログインで分岐
                return STATE_AUTH_ABSTRACT;
            } else if (!TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true"))
            {
                // 演題のパスワードを取っていなくてログインしているパターン
                CheckAbstractCertification certification = new CheckAbstractCertification(this, _connection, _subject);
                certification.execute();
                return STATE_AUTH_ABSTRACT;
            }
        }

        // With certification off, the abstract is always shown.
        return STATE_SHOW_ABSTRACT;
    }

    private void saveCalendar(String calendarID)
    {
        GlobalPreferences globalPreferences = GlobalPreferences.getInstance(getApplicationContext());
        // alarm_time defaults to "-1"; any negative value means no alarm, and a value that is not
        // a number makes parseInt throw.
        String alarmTime = globalPreferences.getAttribute("alarm_time", "-1");

        int hasAlarm = 1;
        if (Integer.parseInt(alarmTime) < 0)
        {
            hasAlarm = 0;
        }

        DeviceCalendarInfo calendarInfo = new DeviceCalendarInfo();

        PropertyDao propertyDao = new PropertyDao(getApplicationContext());
        Property property = new Property();

        // Subjects without both start and end times get an event for the whole session instead,
        // stored under the session key. If that key already exists the method returns, so several
        // untimed subjects share one event.
        if (TextUtils.isEmpty(_subject.getStartTime()) || TextUtils.isEmpty(_subject.getEndTime()))
        {
            Property _loadProperty = propertyDao.findByKey("cal_event_session_" + _session.getCode());
            if(_loadProperty != null){
                return;
            }
            calendarInfo.setTitle(StringUtils.stripHtmlTag(_session.getTitle()));
            calendarInfo.setStartTime(_session.getStartTime());
            calendarInfo.setEndTime(_session.getEndTime());

            property.setKey("cal_event_session_" + _session.getCode());
        }
        else
        {
            calendarInfo.setTitle(StringUtils.stripHtmlTag(_subject.getTitle()));
            calendarInfo.setStartTime(_subject.getStartTime());
            calendarInfo.setEndTime(_subject.getEndTime());

            property.setKey("cal_event_subject_" + _subject.getCode());
        }

        Place place = new PlaceDao(getApplicationContext()).findById(_session.getPlaceId());
        calendarInfo.setEventDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd"));
        // The calendar id preference is parsed as an int here, so a value that is not a number
        // throws.
        calendarInfo.setCalID(Integer.parseInt(calendarID));
        calendarInfo.setHasAlarm(hasAlarm);
        calendarInfo.setEventLocation(place != null ? place.getScreenPlace() : "");
        calendarInfo.setDescription(getString(R.string.app_full_name));

        long eventID = DeviceCalendarUtils.insertEvent(getApplicationContext(), calendarInfo);
        String alarmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventID, Integer.parseInt(alarmTime));

        // The stored value is "eventId,alarmId", which deleteCalendar splits again to remove both.
        property.setValue(Long.toString(eventID) + "," + alarmID);
        propertyDao.save(property);
    }

    /**
     * Removes the subject's own event when one was recorded; otherwise it removes the session-wide
     * event only once no scheduled subject is left in the session.
     */
    private void deleteCalendar(String calendarID)
    {
        PropertyDao propertyDao = new PropertyDao(getApplicationContext());
        Property property = propertyDao.findByKey("cal_event_subject_" + _subject.getCode());
        if (property != null)
        {
            // 削除
            String[] idArray = StringUtils.splitBySpace(property.getValue(), ",", 2);
            // idArray[0] is the event id and idArray[1] the alarm id, matching the order
            // saveCalendar writes.
            DeviceCalendarUtils.deleteAlarm(getApplicationContext(), idArray[1]);
            DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(idArray[0]));

            propertyDao.delete(property);
        }
        else
        {
            SubjectStatusDao statusDao = new SubjectStatusDao(getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
            // This count already leaves out the subject just unscheduled, because
            // onClickSubjectSchedule saves the flag before calling this method.
            if (statusDao.findScheduleCodeListBySeminarId(_session.getCode()).size() == 0)
            {
                // 削除
                Property session = propertyDao.findByKey("cal_event_session_" + _session.getCode());
                if (session != null)
                {
                    String[] idArray = StringUtils.splitBySpace(session.getValue(), ",", 2);
                    DeviceCalendarUtils.deleteAlarm(getApplicationContext(), idArray[1]);
                    DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(idArray[0]));

                    propertyDao.delete(session);
                }
            }
        }
    }

    @Override
    public void onConfitSyncFinish(boolean successed)
    {
        // After a sync, the three counts are fetched again whatever the result, as long as login
        // is in use.
        if (AppSetting.appUseLogin())
        {
            new GetSocialCountTask().execute(SocialType.Bookmark);
            new GetSocialCountTask().execute(SocialType.Schedule);
            new GetSocialCountTask().execute(SocialType.Comment);
        }
    }

    @Override
    public void setSubjectMaterials(String materail)
    {
        if (_webView != null)
        {
            // The materials text is escaped and passed as a single-quoted argument to the page's
            // supplementInsert; a null value arrives as the text "null".
            _webView.loadUrl("javascript:supplementInsert('" + escapeJavaScriptString(String.valueOf(materail)) + "')");
        }
    }

    private static String escapeJavaScriptString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '%'
                    || c == 0x2028 || c == 0x2029)
            {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    private boolean checkPassword(String url)
    {
        // Nothing after "check/" means the field was empty, so a centred prompt is shown instead
        // of a mismatch error.
        if (url.endsWith("check/"))
        {
            String noinputMsg = getString(R.string.msg_inputpw_title);
            Toast toast = Toast.makeText(this, noinputMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return true;
        }
        String password = url.split("check/")[1];

        // On a match the hidden summary is revealed in place, the certification is sent to the
        // server for logged-in users, the flag is saved so later pages show the abstract directly,
        // and the PDF link is fetched when the subject has one.
        if (AppSetting.abstractPassword().equals(password))
        {
            _webView.loadUrl("javascript:openSummary()");

            if (isLogin())
            {
                new UpdateAbstractCertification(getApplicationContext()).execute();
            }
            GlobalPreferences.getInstance(SubjectActivity.this).setAttribute("detail_password_configured", "true");
            if (_subject.getPdfFlg() == 1)
            {
                new GetSubjectPdfUrl(this, _subject.getCode(), _webView).execute();
            }
        }
        else
        {
            // 「パスワードが間違っている」メッセージ
            String errormsg = getString(R.string.msg_errorpw);
            Toast toast = Toast.makeText(this, errormsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subject, menu);
        // Each toolbar icon is tinted after inflating the subject menu.
        setToolbarIconColor(menu, R.id.share_btn);
        setToolbarIconColor(menu, R.id.note_btn);
        setToolbarIconColor(menu, R.id.switch_lang_btn);
        setToolbarIconColor(menu, R.id.switch_font_size_btn);
        setToolbarIconColor(menu, R.id.booth_btn);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem switch_lang_btn = menu.findItem(R.id.switch_lang_btn);
        MenuItem booth_btn = menu.findItem(R.id.booth_btn);
   
        // The language button is shown only when language switching is on.
        switch_lang_btn.setVisible(AppSetting.appUseSwitchLang());

        Place place = new PlaceDao(this).findById(_session.getPlaceId());
        SubjectLocationDao subjectLocationDao = new SubjectLocationDao(this);
        _isVisibleNaviButtonForPoster = AppSetting.appUsePostermap() && subjectLocationDao.existsBySubjectCode(_subject.getCode());
        // The booth button appears when a poster location exists for the subject or the place has
        // a nonzero map coordinate. Example: lx 0 and ly 5 shows it; both 0 and no poster location
        // hide it.
        if (_isVisibleNaviButtonForPoster || (place != null && ((place.getLx() != 0) || (place.getLy() != 0)))) {
        	booth_btn.setVisible(true);
        }
        else {
        	booth_btn.setVisible(false);
        }

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	
    	if (id == R.id.booth_btn) {
      		onBoothBtnClick();
    		return true;
    	} else if (id == R.id.note_btn) {
    		onNoteBtnClick();
    		return true;
    	} else if (id == R.id.share_btn) {
    		onShareBtnClick();
    		return true;
    	} else if (id == R.id.switch_font_size_btn) {
    		// The popups are anchored to the toolbar views found by the menu item ids.
    		onSwitchFontSizeBtnClick(findViewById(R.id.switch_font_size_btn));
    		return true;
    	} else if (id == R.id.switch_lang_btn) {
    		onSwitchLangBtnClick(findViewById(R.id.switch_lang_btn));
    		return true;
    	}
		return super.onOptionsItemSelected(item);
    }
    
}
