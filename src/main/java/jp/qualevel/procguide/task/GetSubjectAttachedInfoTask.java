/*
 * Loads a subject's materials in the background and, on the UI thread, builds an HTML fragment
 * from them for the SubjectMaterialsHandler. The fragment holds up to three boxes (supplementary
 * info, attached files, citations), and each box appears only when its part is non-empty. All
 * server text is HTML-escaped before insertion. The subject code given to execute is kept in a
 * field so onPostExecute can build links from it.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.Citation;
import jp.qualevel.procguide.confit.model.FileCabinet;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.util.AppSetting;

public final class GetSubjectAttachedInfoTask extends
        AsyncTask<String, Void, SubjectMaterials> {

    private Context _context;
    private SubjectMaterialsHandler _handler;
    private String _subjectCode;

    public GetSubjectAttachedInfoTask(Context context, SubjectMaterialsHandler handler) {
        this._context = context;
        this._handler = handler;
    }

    @Override
    protected SubjectMaterials doInBackground(String... params) {
        // execute must be given the subject code as its first param; it is saved for the links
        // built in onPostExecute.
        _subjectCode = params[0];
        SubjectMaterials subjectMaterials = new ConfitSubjectManager(_context).getMaterials(_subjectCode);

        return subjectMaterials;
    }

    @Override
    protected void onPostExecute(SubjectMaterials subjectMaterials) {
        // Assumes getMaterials returned an object whose file and citation lists are non-null,
        // since both are read without checks.
        StringBuilder sb = new StringBuilder();
        // 補足情報
        if (!TextUtils.isEmpty(subjectMaterials.getInfo())) {
            sb.append("<div class=\"sb-box\">");
            sb.append("<div class=\"sb-note\">");
            sb.append("<h2>");
            sb.append(_context.getString(R.string.program_subject_supplement));
            sb.append("<span class=\"nupd\"><br /></span>");
            sb.append("</h2>");
            sb.append("<p>");
            sb.append(TextUtils.htmlEncode(subjectMaterials.getInfo()));
            sb.append("</p>");
            sb.append("<p>");
            sb.append("<a href=\"supplement://");
            sb.append(TextUtils.htmlEncode(_subjectCode));
            sb.append("\">");
            sb.append(_context.getString(R.string.label_full_text));
            sb.append("</a>");
            sb.append("</p>");
            sb.append("</div>");
            sb.append("</div>");
        }
        // 添付ファイル
        if (subjectMaterials.getFileCabinets().size() != 0) {
            sb.append("<div class=\"sb-box\">");
            sb.append("<div class=\"sb-note\">");
            sb.append("<h2>");
            sb.append(_context.getString(R.string.program_subject_attach_file));
            sb.append("<span class=\"nupd\"><br /></span>");
            sb.append("</h2>");
            for (int i = 0; i < subjectMaterials.getFileCabinets().size(); i++) {
                sb.append("<div class=\"sb-box\">");
                sb.append("<p>");
                sb.append("<a href=\"");
                // Concatenates server root, event-img/, event code, /attachedfile/, subject code,
                // / and file code. For example, subject A1 with PDF file F9 gives
                // .../attachedfile/A1/F9.pdf.
                sb.append(AppSetting.confitServerRoot());
                sb.append("event-img/");
                sb.append(AppSetting.confitEventCode());
                sb.append("/attachedfile/");
                sb.append(TextUtils.htmlEncode(_subjectCode));
                sb.append("/");
                sb.append(TextUtils.htmlEncode(((FileCabinet) subjectMaterials.getFileCabinets().get(i)).getCode()));
                // Only the exact type application/pdf gets the .pdf suffix; other types link to
                // the bare file code.
                if ("application/pdf".equals(((FileCabinet) subjectMaterials.getFileCabinets().get(i)).getType())) {
                    sb.append(".pdf\">");
                } else {
                    sb.append("\">");
                }
                sb.append(TextUtils.htmlEncode(((FileCabinet) subjectMaterials.getFileCabinets().get(i)).getTitle()));
                sb.append("</a>");
                sb.append("</p>");
                sb.append("<p>");
                sb.append(TextUtils.htmlEncode(((FileCabinet) subjectMaterials.getFileCabinets().get(i)).getExplanation()));
                sb.append("</p>");
                sb.append("</div>");
            }
            sb.append("</div>");
            sb.append("</div>");
        }
        // 選出文献
        if (subjectMaterials.getCitations().size() != 0) {
            sb.append("<div class=\"sb-box\">");
            sb.append("<div class=\"sb-note\">");
            sb.append("<h2>");
            sb.append(_context.getString(R.string.program_subject_citation));
            sb.append("<span class=\"nupd\"><br /></span>");
            sb.append("</h2>");
            for (int i = 0; i < subjectMaterials.getCitations().size(); i++) {
                sb.append("<p>");
                sb.append("<a href=\"");
                // Citation URLs are used as given after escaping, unlike file links, which are
                // built from the server root.
                sb.append(TextUtils.htmlEncode(((Citation) subjectMaterials.getCitations().get(i)).getUrl()));
                sb.append("\">");
                sb.append(TextUtils.htmlEncode(((Citation) subjectMaterials.getCitations().get(i)).getTitle()));
                sb.append("</a>");
                sb.append("</p>");
            }
            sb.append("</div>");
            sb.append("</div>");
        }

        if (this._handler != null) {
            // Turns CRLF pairs into <br /> so server line breaks show; a lone \n is left as it is.
            // An empty string is sent when all three parts are empty, and nothing is delivered
            // without a handler.
            _handler.setSubjectMaterials(sb.toString().replaceAll("\r\n", "<br />"));
        }
    }
}
