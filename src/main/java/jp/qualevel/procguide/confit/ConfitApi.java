/*
 * Sends requests to the Confit server under AppSetting.confitServerRoot() plus "api/ex/" and wraps
 * the status code and the parsed JSON body in a ConfitResult. get and getByUrl use
 * HttpURLConnection; the POST methods form-encode the parameter's name-value pairs as UTF-8 and
 * send them through the Apache DefaultHttpClient. cachedPost, postFromCacheFirst and getFromCache
 * share a RequestCacheDao store keyed by post2get. A body is saved only with status HTTP_OK, and a
 * cache hit is returned as an HTTP_OK result. Each request method logs an exception and returns
 * code Integer.MIN_VALUE with null data, except getFromCache, which returns null.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.RequestCacheDao;
import jp.qualevel.procguide.db.model.RequestCache;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.AppSetting;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * ConfitApiラッパークラス
 */
public final class ConfitApi {

    /**
     * コンストラクタ(インスタンス化禁止)
     */
    private ConfitApi() {
        // noop constructor
    }

    /**
     * ConfitApiにGETでアクセス
     *
     * @param action QueryStringパラメータ
     * @return 通信結果
     */
    public static ConfitResult get(String action) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(
                    AppSetting.confitServerRoot() + "api/ex/" + action)
                    .openConnection();
            // The body is read before getResponseCode. HttpURLConnection.getInputStream throws for
            // 4xx and 5xx statuses, so those replies end in the MIN_VALUE sentinel instead of a
            // result with their real code.
            String result = read(urlConnection.getInputStream());
            Logger.debug("get URL: " + urlConnection.getURL());
            return new ConfitResult(urlConnection.getResponseCode(),
                    new JSONObject(result));
        } catch (Exception e) {
            Logger.error("Unknown error=" + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // This failure sentinel never equals HTTP_OK, so callers that check for HTTP_OK treat it
        // as a failed request.
        return new ConfitResult(Integer.MIN_VALUE, null);
    }

    /**
     * ConfitApiにGETでアクセス
     *
     * @param url ConfitApiのURL
     * @return 通信結果
     */
    public static ConfitResult getByUrl(String url) {
        HttpURLConnection urlConnection = null;
        try {
            // The URL is used exactly as given, with no server root or "api/ex/" prefix.
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            String result = read(urlConnection.getInputStream());
            Logger.debug("getByUrl URL: " + urlConnection.getURL());
            return new ConfitResult(urlConnection.getResponseCode(),
                    new JSONObject(result));
        } catch (Exception e) {
            // Only a fixed message is logged; the exception itself is not included.
            Logger.error("ConfitApi#getByUrl, ERROR: ");
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return new ConfitResult(Integer.MIN_VALUE, null);
    }

    /**
     * ConfitApiにPOSTでアクセス
     *
     * @param parameter 送信データ
     * @return 通信結果
     */
    public static ConfitResult post(ConfitParameter parameter) {
        try {

            HttpPost httpPost = new HttpPost(AppSetting.confitServerRoot() + "api/ex/"
                    + parameter.getAction());
            httpPost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            httpPost.addHeader("Cache-Control", "no-cache");
            httpPost.setEntity(new UrlEncodedFormEntity(parameter.getNameValuePairs(), "UTF-8"));
            // A new DefaultHttpClient is created for every call, and the status is read from the
            // reply whatever it is.
            HttpResponse httpResponse = (new DefaultHttpClient())
                    .execute(httpPost);
            Logger.debug("post URL: " + httpPost.getURI());
            // Only parameter names are logged; for example login fields appear as "loginId
            // password ", so the values stay out of the log.
            Logger.debug("params: " + paramNames(parameter.getNameValuePairs()));

            // ステータスコード判定
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            Logger.debug("response CODE: " + responseCode);

            // 戻り値
            String result = read(httpResponse.getEntity().getContent());
            JSONObject object = null;
            // An empty body gives null data together with the real status code, so callers can get
            // a 200 result with no data.
            if (result != null && result.length() > 0) {
                object = new JSONObject(result);
                Logger.debug("result: " + object.names());
            }
            return new ConfitResult(responseCode, object);
        } catch (Exception e) {
            Logger.error("Unknown error=" + e);
        }
        return new ConfitResult(Integer.MIN_VALUE, null);
    }

    /**
     * ConfitApiにPOSTでアクセス(キャッシュあり)
     *
     * @param parameter 送信データ
     * @param context   コンテキスト
     * @return 通信結果
     */
    public static ConfitResult cachedPost(ConfitParameter parameter, Context context) {
        final String url = AppSetting.confitServerRoot() + "api/ex/" + parameter.getAction();
        try {

            HttpPost httpPost = new HttpPost(url);
            // Connectivity alone picks the path. When the device is connected, a failed request
            // returns the sentinel even if a cached entry exists.
            if (DeviceUtils.isNetWorkConnected(context)) {
                // ネットワークを利用可
                httpPost.addHeader("Content-Type",
                        "application/x-www-form-urlencoded");
                httpPost.addHeader("Cache-Control", "no-cache");
                httpPost.setEntity(new UrlEncodedFormEntity(parameter.getNameValuePairs(), "UTF-8"));
                HttpResponse httpResponse = (new DefaultHttpClient())
                        .execute(httpPost);
                Logger.debug("post URL: " + httpPost.getURI());
                Logger.debug("params: " + paramNames(parameter.getNameValuePairs()));

                // ステータスコード判定
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                Logger.debug("response CODE: " + responseCode);

                // 戻り値
                String result = read(httpResponse.getEntity().getContent());

                // 変更をキャッシュ
                RequestCacheDao requestCacheDao = new RequestCacheDao(context);
                // The key comes from post2get, which leaves out the token, so a cached reply is
                // found whichever user's token is sent.
                RequestCache requestCache = requestCacheDao.findByUrl(post2get(url, parameter.getNameValuePairs()));

                if (requestCache == null) {
                    requestCache = new RequestCache();
                    requestCache.setUrl(post2get(url, parameter.getNameValuePairs()));
                    // The body is saved only for an HTTP_OK reply, so an error reply is never
                    // served offline as a 200.
                    requestCache.setValue(result);
                } else {
                    requestCache.setValue(result);
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    requestCacheDao.save(requestCache);
                }

                JSONObject object = null;
                if (result != null && result.length() > 0) {
                    object = new JSONObject(result);
                    Logger.debug("result: " + object.names());
                }
                return new ConfitResult(responseCode, object);
            } else {
                // ネットワーク利用不可
                RequestCacheDao requestCacheDao = new RequestCacheDao(context);
                RequestCache requestCache = requestCacheDao.findByUrl(post2get(url, parameter.getNameValuePairs()));
                if (requestCache != null) {
                    // A cache entry with an empty body makes the JSONObject constructor throw; the
                    // catch turns that into the MIN_VALUE sentinel.
                    return new ConfitResult(HttpURLConnection.HTTP_OK, new JSONObject(requestCache.getValue()));
                }
            }
        } catch (Exception e) {
            Logger.error("Unknown error=" + e);
        }
        return new ConfitResult(Integer.MIN_VALUE, null);
    }

    /**
     * キャッシュを優先し、なければネットワークから取得しキャッシュする
     *
     * @param parameter 送信データ
     * @param context   コンテキスト
     * @return 通信結果
     */
    public static ConfitResult postFromCacheFirst(ConfitParameter parameter, Context context) {
        final String url = AppSetting.confitServerRoot() + "api/ex/" + parameter.getAction();
        try {

            HttpPost httpPost = new HttpPost(url);
            final RequestCacheDao requestCacheDao = new RequestCacheDao(context);
            // The cache is checked first; the network is used only when there is no entry for this
            // key.
            final RequestCache requestCache = requestCacheDao.findByUrl(post2get(url, parameter.getNameValuePairs()));
            if (null == requestCache) {
                // 再取得
                httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httpPost.addHeader("Cache-Control", "no-cache");
                httpPost.setEntity(new UrlEncodedFormEntity(parameter.getNameValuePairs(), "UTF-8"));
                HttpResponse httpResponse = (new DefaultHttpClient()).execute(httpPost);
                Logger.debug("post URL: " + httpPost.getURI());
                Logger.debug("params: " + paramNames(parameter.getNameValuePairs()));

                // ステータスコード判定
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                Logger.debug("response CODE: " + responseCode);
                // 戻り値
                String result = read(httpResponse.getEntity().getContent());
                // 変更をキャッシュ
                final RequestCache newRequestCache = new RequestCache();
                newRequestCache.setUrl(post2get(url, parameter.getNameValuePairs()));
                newRequestCache.setValue(result);
                // A non-OK reply is returned but not stored, so the next call with the same
                // parameters tries the network again.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    requestCacheDao.save(newRequestCache);
                }
                JSONObject object = null;
                if (result != null && result.length() > 0) {
                    object = new JSONObject(result);
                    Logger.debug("result: " + object.names());
                }
                return new ConfitResult(responseCode, object);
            } else {
                // キャッシュを参照
                return new ConfitResult(HttpURLConnection.HTTP_OK, new JSONObject(requestCache.getValue()));
            }

        } catch (Exception e) {
            Logger.error("Unknown error=" + e);
        }
        return new ConfitResult(Integer.MIN_VALUE, null);
    }

    /**
     * inputstreamから文字列読み込みメソッド
     *
     * @param inputStream inputStream
     * @return 読み込み結果文字列
     * @throws java.io.IOException
     */
    private static String read(InputStream inputStream) throws IOException {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line breaks, so a body of three lines "{", "\"a\":1" and "}" becomes
            // "{\"a\":1}". The bytes are decoded with the platform default charset.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            if (null != reader) {
                // Closing the reader also closes the wrapped stream, so callers need not close it
                // themselves.
                reader.close();
            }
        }
        return builder.toString();
    }

    /**
     * ログ出力用にパラメータ名のみを列挙する
     *
     * @param nameValuePairs キーバリュー
     * @return パラメータ名の一覧
     */
    private static String paramNames(List<NameValuePair> nameValuePairs) {
        // Null pairs are skipped; names a and b give "a b " with a trailing space.
        StringBuilder builder = new StringBuilder();
        for (NameValuePair nameValuePair : nameValuePairs) {
            if (null != nameValuePair) {
                builder.append(nameValuePair.getName()).append(' ');
            }
        }
        return builder.toString();
    }

    /**
     * POST時のパラメータからGET時の文字列を生成
     *
     * @param url             url文字列(GET表記)
     * @param nameValuePairs キーバリュー
     * @return キャッシュ用URL
     */
    public static String post2get(String url, List<NameValuePair> nameValuePairs) {
        // Builds the key by appending each name and value with no separators. For example, URL
        // ".../api/ex/schedule" with token=abc, code=S1 and lang=ja gives
        // ".../api/ex/schedulecodeS1langja". The same pairs in a different order give a different
        // key.
        String result = url;
        for (int i = 0; i < nameValuePairs.size(); i++) {
            NameValuePair nameValuePair = nameValuePairs.get(i);
            if (null != nameValuePair) {
                // tokenはキーに含めない
                if (!"token".equals(nameValuePair.getName())) {
                    // String concatenation appends a null value as the text "null".
                    result += nameValuePair.getName() + nameValuePair.getValue();
                }
            }
        }
        return result;
    }

    /**
     * キャッシュからのみ取得する
     *
     * @param parameter 送信データ
     * @param context   コンテキスト
     * @return 通信結果
     */
    public static ConfitResult getFromCache(ConfitParameter parameter, Context context) {
        final String url = AppSetting.confitServerRoot() + "api/ex/" + parameter.getAction();
        try {
            final RequestCacheDao requestCacheDao = new RequestCacheDao(context);
            final RequestCache requestCache = requestCacheDao.findByUrl(post2get(url, parameter.getNameValuePairs()));

            if (null != requestCache) {
                // A hit is returned as HTTP_OK without any network access, even if the entry is
                // old.
                return new ConfitResult(HttpURLConnection.HTTP_OK, new JSONObject(requestCache.getValue()));
            }

        } catch (Exception e) {
            Logger.error("Unknown error=" + e);
        }

        // Null is returned both when there is no entry and when an error occurs, instead of the
        // MIN_VALUE sentinel, so callers must check for null.
        return null;
    }
}
