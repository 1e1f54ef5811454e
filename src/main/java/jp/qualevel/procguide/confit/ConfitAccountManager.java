/*
 * Manages the app user's signed-in state against the Confit API and makes the calls that act for
 * that user. The token lives both in _token and in GlobalPreferences under "user_token". The
 * constructor loads it, login and particLogin store it on success, setToken and logout overwrite
 * it, and every token-based call reads _token. Each request goes through ConfitApi.post with
 * parameters from ConfitParameterBuilder, and a reply is used only when its response code is
 * HTTP_OK. Endpoint updates that get a non-OK reply are saved through EndpointQueusDao and sent
 * again by UpdateEndoindARNFromQueues.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

public final class ConfitAccountManager {
    /**
     * _token and _endpoint are read from preferences only in the constructor, so a setToken or
     * logout on another instance is not seen here until a new instance is built.
     */
    private String _endpoint;
    private String _token;
    private GlobalPreferences _preferences;
    private Context _context;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public ConfitAccountManager(Context context) {
        _preferences = GlobalPreferences.getInstance(context);
        _token = _preferences.getAttribute("user_token", null);
        // This value is never changed inside this class; while it is null or blank,
        // UpdateEndoindARN sends nothing and returns true.
        _endpoint = _preferences.getAttribute("gcm_EndpointArn", null);
        _context = context;
    }

    /**
     * ログイン済み判定
     *
     * @return ログインしていればtrue
     */
    public boolean isLogin() {
        // An empty string counts as logged out, the same as null.
        return !TextUtils.isEmpty(_token);
    }

    /**
     * Tokenの取得
     *
     * @return
     */
    public String getToken() {
        return _token;
    }

    /**
     * Tokenの設定
     *
     * @param token
     */
    public void setToken(String token) {
        _token = token;
        _preferences.setAttribute("user_token", _token);
    }

    /**
     * ログイン処理
     *
     * @param loginId
     * @param password
     * @return
     */
    public boolean login(String loginId, String password) {
        // An existing token is reported as success without contacting the server, so the given
        // credentials are not checked; call logout first to sign in as someone else.
        if (isLogin()) {
            return true;
        }

        try {
            // 実行
            ConfitResult result = ConfitApi.post(getLoginParam(loginId, password));

            // Any other code, including the Integer.MIN_VALUE that ConfitApi.post returns when the
            // request throws, leaves _token as it was, so the result comes from isLogin and is
            // false here.
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 状態の取得
                _token = result.getData().getString("token");

                // An OK reply with an empty token puts "" into _token but not into preferences;
                // isLogin still treats it as logged out.
                if (TextUtils.isEmpty(_token)) {
                    return false;
                }
                _preferences.setAttribute("user_token", _token);
            }
        } catch (JSONException e) {
            // A missing "token" key throws before the assignment, so _token keeps its earlier
            // value and false is returned.
            Logger.error("Unknown error=" + e);
        }
        return isLogin();
    }

    /**
     * ログイン引数取得
     *
     * @param loginId
     * @param password
     * @return
     */
    private ConfitParameter getLoginParam(String loginId, String password) {
        return ConfitParameterBuilder.getLoginParameter(loginId, password, AppSetting.confitEventCode());
    }

    /**
     * パーティシパント立ち上げログイン処理
     *
     * @param loginId
     * @param password
     * @return
     */
    public boolean particLogin(String loginId, String password) {
        if (isLogin()) {
            return true;
        }

        try {
            // 実行
            ConfitResult result = ConfitApi.post(getParticLoginParam(loginId, password));

            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // サービスからの戻り
                // 状態の取得
                _token = result.getData().getString("token");

                if (TextUtils.isEmpty(_token)) {
                    return false;
                }

                // "lastLogin" is read after _token is set. If that key is missing, the
                // JSONException skips both preference writes, so this instance reports logged in
                // while the stored token stays unset.
                String lastLogin = result.getData().getString("lastLogin");
                _preferences.setAttribute("user_token", _token);
                _preferences.setAttribute("last_login", lastLogin);
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }
        return isLogin();
    }

    /**
     * パーティシパント立ち上げログイン時のパラメータの取得
     *
     * @param loginId
     * @param password
     * @return
     */
    private ConfitParameter getParticLoginParam(String loginId, String password) {
        return ConfitParameterBuilder.getParticLoginParameter(loginId, password, AppSetting.confitEventCode());
    }

    /**
     * SYSTEMアカウントでのログイン処理
     *
     * @param authCode
     */
    public ConfitResult memberSystemAuth(String authCode) {
        // 実行
        ConfitResult result = ConfitApi.post(getMemberSystemAuthParam(authCode));

        // 正常終了でなければnullを返す
        if (result.getResponseCode() != HttpURLConnection.HTTP_OK) {
            // Returns null for any non-OK code, including the failure sentinel; nothing is stored
            // here, so the caller must handle the token.
            return null;
        }

        return result;
    }

    /**
     * SYSTEMアカウントでのログイン引数取得
     *
     * @param authCode
     * @return
     */
    private ConfitParameter getMemberSystemAuthParam(String authCode) {
        return ConfitParameterBuilder.getMemberSystemAuthParameter(authCode);
    }

    /**
     * ログアウト処理
     *
     * @return
     */
    public boolean logout() {
        // Both the stored token and _token in this instance are cleared, so isLogin reports
        // logged out afterwards.
        _token = null;
        _preferences.setAttribute("user_token", null);

        // ローカルDBに登録されているお気に入り(Subject)を全消去
        SubjectStatusDao u_subjectStatusDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
        // Every row of each status table is removed in both the user database and the Confit
        // database, not just rows belonging to the signed-out user.
        u_subjectStatusDao.deleteAll();
        SubjectStatusDao c_subjectStatusDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
        c_subjectStatusDao.deleteAll();

        // ローカルDBに登録されているお気に入り(Session)を全消去
        SessionStatusDao u_sessionStatusDao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
        u_sessionStatusDao.deleteAll();
        SessionStatusDao c_sessionStatusDao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
        c_sessionStatusDao.deleteAll();

        // ローカルDBに登録されているお気に入り(Exhibitor)を全消去
        ExhibitorStatusDao u_exnibitorStatusDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
        u_exnibitorStatusDao.deleteAll();
        ExhibitorStatusDao c_exhibitorStatusDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
        c_exhibitorStatusDao.deleteAll();

        // Returns true once _token has been cleared.
        return !isLogin();
    }

    /**
     * パスワードの再発行
     *
     * @param email
     * @return
     */
    public boolean resetPassword(String email) {
        try {
            // Sends "ja" only for exactly Locale.JAPAN (ja_JP); a plain Japanese locale without a
            // country sends "en", unlike getUserInfo.
            ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getResetPasswordParameter(email, Locale.JAPAN
                    .equals(Locale.getDefault()) ? "ja" : "en", AppSetting.confitEventCode()));

            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // サービスからの戻り
                // 状態の取得
                String state = result.getData().getString("state");
                // Only the literal state "sended" counts as success; any other state, a non-OK
                // code or a parse error returns false.
                return "sended".equals(state);
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }

        return false;
    }

    /**
     * ユーザー情報取得
     *
     * @return ユーザー情報
     */
    public ConfitUserInfo getUserInfo() {

        if (!isLogin()) {
            return null;
        }

        // ユーザー情報の取得
        try {
            // Sends "ja" for either ja_JP or plain Japanese, and "en" for every other locale.
            String language = (!(Locale.JAPAN.equals(Locale.getDefault())) && !(Locale.JAPANESE
                    .equals(Locale.getDefault()))) ? "en" : "ja";
            ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUserDataParameter(_token,
                    AppSetting.confitEventCode(), language));

            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // ユーザー名を保持
                String name = result.getData().getString("name");
                // ユーザー画像url
                String url = result.getData().getString("image");

                // ユーザー情報を生成して返す
                return new ConfitUserInfo(name, getUserImage(url));
            }
        } catch (Exception e) {
            // Catches every exception, so a missing key or a missing body gives null instead of
            // throwing to the caller.
            Logger.error("Unknown error=" + e);
        }
        return null;
    }

    /**
     * ユーザー画像の取得
     *
     * @param url
     * @return ユーザー画像
     * @throws java.io.IOException
     */
    private Drawable getUserImage(String url) throws IOException {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                in = urlConnection.getInputStream();
                ContextWrapper cw = new ContextWrapper(_context);
                // The download goes to a fixed file, myprofile.png, in the app's files directory.
                // FileUtils.loadBitmap decodes it with a 100 by 100 size request, and the file is
                // deleted right after decoding.
                File file = new File(cw.getFilesDir() + "/myprofile.png");
                FileUtils.createFileWithInputStream(in, file);

                // サイズ変更してBitmapロード
                Bitmap bitmap = FileUtils.loadBitmap(file, 100, 100);
                file.delete();
                return new BitmapDrawable(_context.getResources(), bitmap);
            }
        } catch (Exception e) {
            Logger.error("Unknown error=" + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                in.close();
            }
        }
        // Reached for a non-OK status or any exception, so the caller gets a null drawable.
        return null;
    }

    /**
     * セッション情報の取得
     *
     * @return セッション情報
     */
    public UserSchedules getUserAuthorSchedule() {
        // The returned object is never null. Callers get an empty schedule when logged out, when
        // the request fails, or when the code is not HTTP_OK.
        final UserSchedules userSchedules = new UserSchedules();

        if (!isLogin()) {
            return userSchedules;
        }

        // スケジュールの取得
        ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUserAuthorScheduleParameter(_token,
                AppSetting.confitEventCode()));

        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            try {

                // セッションデータ
                JSONArray sessions = result.getData().getJSONArray("sessions");
                // セッションデータ準備
                SessionDao sessionDao = new SessionDao(_context);
                for (int i = 0; i < sessions.length(); i++) {
                    String sessionCode = sessions.getJSONObject(i)
                            .getString("code");
                    // Sessions are added in the order the server lists them, one local lookup per
                    // code.
                    userSchedules.addSession(sessionDao.findByCode(sessionCode));
                }

                // Subjectのコード群
                JSONArray subjects = result.getData().getJSONArray("subjects");
                List<String> subjectCodes = new ArrayList<String>();
                for (int i = 0; i < subjects.length(); i++) {
                    subjectCodes.add(subjects.getJSONObject(i).getString(
                            "code"));
                }
                // The codes are stored exactly as the server sent them, separately from the local
                // Subject lookup that follows.
                userSchedules.setSubjectCodes(subjectCodes);
                // Subjectデータ準備
                SubjectDao subjectDao = new SubjectDao(_context);
                List<Subject> subjectObjects = subjectDao
                        .listByCodesOrderByDates(subjectCodes);
                for (int i = 0; i < subjectObjects.size(); i++) {
                    userSchedules.addSubject(subjectObjects.get(i));
                }
            } catch (JSONException e) {
                // A JSONException stops the filling partway through; sessions and subjects already
                // added remain, so a partial schedule can be returned.
                Logger.error("" + e);
            }
        }
        return userSchedules;
    }

    /**
     * エンドポイント更新(失敗時はキューに保存)
     *
     * @param enebleflg
     * @return
     */
    public boolean UpdateEndoindARN(String enebleflg) {

        // With no endpoint or token there is nothing to send; true means nothing is pending, and
        // nothing is queued.
        if (StringUtils.isBlank(_endpoint) || StringUtils.isBlank(_token)) {
            return true;
        }

        // パーティシパントが使用されない場合は抜ける
        if (!AppSetting.appUseParticipant() || !AppSetting.appUsePrivateMessage()) {
            // When either feature is off, the update is skipped and reported as done, again
            // without queueing.
            return true;
        }

        try {

            // エンドポイントの更新
            ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUpdateEndpointParameter(_token, _endpoint,
                    AppSetting.confitEventCode(), enebleflg));

            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String state = result.getData().getString("state");

                // An OK code with any other state returns false without queueing. Only non-OK
                // codes, including the MIN_VALUE failure sentinel, are saved for retry.
                if ("OK".equals(state)) {
                    return true;
                }

            } else {
                EndpointQueusDao endpointQueueDao = new EndpointQueusDao(_context);
                // The current token, endpoint and flag are queued together, so a replay sends
                // these values even if the token changes later.
                endpointQueueDao.save(_token, _endpoint, enebleflg);
            }
        } catch (JSONException e) {
            Logger.error("" + e);
        }

        return false;
    }

    /**
     * キューに保存されたエンドポイント更新の再送
     */
    public void UpdateEndoindARNFromQueues(ArrayList<EndpointQueus> dbQueues) {

        // Each queued entry is sent on its own. An entry whose update fails stays in the queue for
        // the next call; dbQueues must not be null.
        for (int i = 0; i < dbQueues.size(); i++) {
            EndpointQueus dbQueue = dbQueues.get(i);
            String enebleflg = "1";
            // The flag is normalised: exactly "0" stays "0" and any other non-null value sends "1"
            // (for example "false" sends "1"). getEnebleflg must not be null here.
            if (dbQueue.getEnebleflg().equals("0")) {
                enebleflg = "0";
            }

            try {
                // エンドポイントの更新
                ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUpdateEndpointParameter(
                        dbQueue.getLoginToken(), dbQueue.getEndpoint(), AppSetting.confitEventCode(), enebleflg));

                if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    String state = result.getData().getString("state");

                    if ("OK".equals(state)) {
                        EndpointQueusDao endpointQueueDao = new EndpointQueusDao(_context);
                        // An entry is deleted only after an OK code with state "OK"; the stored
                        // token is used, not the current _token.
                        endpointQueueDao.delete(dbQueue);
                    }
                }
            } catch (JSONException e) {
                Logger.error("" + e);
            }
        }
    }

    /**
     * Asks the server for a download URL of the user's schedule PDF and returns it, or "" when the
     * call fails or the state is not "1".
     */
    public String getMySchedulePdfUrl(String DownloadUrl) {
        String result = "";

        // All slashes are removed from the input; for example "/pdf/my.pdf" becomes "pdfmy.pdf",
        // and that string is sent as the file name.
        Matcher matcher = Pattern.compile("/").matcher(DownloadUrl);
        String fileNameOnService = matcher.replaceAll("");
        try {
            // Only exactly ja_JP gives "ja" here; a plain Japanese locale sends "en".
            String language = (!(Locale.JAPAN.equals(Locale.getDefault()))) ? "en" : "ja";
            ConfitResult resultJson = ConfitApi.post(ConfitParameterBuilder.getMySchedulePdfParameter(_token,
                    AppSetting.confitEventCode(), fileNameOnService, language));
            if (resultJson.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // pdfUrl is read only when state is exactly "1"; otherwise, and on any JSON error,
                // the empty starting value is returned.
                if (resultJson.getData().getString("state").equals("1")) {
                    result = resultJson.getData().getString("pdfUrl");
                }

            }
        } catch (JSONException e) {
            Logger.error("JSONException: " + e);
        }
        return result;
    }

}
