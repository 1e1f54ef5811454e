/*
 * Requests a subject's PDF URL in the background, as GetSessionPdfUrl does. Instead of opening it,
 * it injects a PDF button into a WebView by calling the page's insertPdfUrl JavaScript function.
 * The button markup is built only when detail_password_configured is "true"; otherwise the
 * function receives an empty string.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.util.GlobalPreferences;

public class GetSubjectPdfUrl extends
        AsyncTask<String, Void, String> {

    private Context _context;
    private String _subjectCode;
    private WebView _webView;

    public GetSubjectPdfUrl(Context context, String subjectCode, WebView webView) {

        this._context = context;
        this._subjectCode = subjectCode;
        this._webView = webView;
    }

    @Override
    protected String doInBackground(String... params) {

        String url = "";
        String isInputAbstractPw = GlobalPreferences.getInstance(_context).getAttribute("detail_password_configured");
        ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(_context);
        url = confitSubjectManager.getPdfUrl(_subjectCode, isInputAbstractPw);

        return url;
    }

    @Override
    protected void onPostExecute(String url) {

        // With no URL, the page function is not called at all.
        if (!TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder();
            if (TextUtils.equals(GlobalPreferences.getInstance(_context).getAttribute("detail_password_configured"), "true")) {
                // Attributes use single quotes because the fragment sits inside a double-quoted
                // JavaScript string literal; htmlEncode also escapes any quotes inside the URL.
                sb.append("<div class='sb-pdftool'>");
                sb.append("<ul>");
                sb.append("<a href='");
                sb.append(TextUtils.htmlEncode(url));
                sb.append("'>");
                sb.append("<img src='pdf-btn.png'/>");
                sb.append(_context.getString(R.string.label_pdf));
                sb.append("</a>");
                sb.append("</ul>");
                sb.append("</div>");
            }
            String strUrl = "javascript:insertPdfUrl(\"" + sb.toString() + "\")";
            // loadUrl must run on the UI thread, which onPostExecute provides.
            this._webView.loadUrl(strUrl);
        }
    }
}
