/*
 * Turns a list of SessionDetailItem into rows of two kinds. When isSwichFlg is true the row is a
 * date header that shows only the session date; otherwise it is a subject row showing the
 * classification label, an optional code, the title, subtitle, time, place, bookmark markers and
 * an arrow or supplement icon. Each call inflates a new row from one of the two layouts and does
 * not reuse convertView. isEnabled keeps header rows clickable and turns off subject rows whose
 * withdraw flag is not 0.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

public class SubjectListScheduleAdapter extends ArrayAdapter<SessionDetailItem> {

    private LayoutInflater _inflater;


    /**
     * Resource id 0 is passed to the superclass because getView inflates its own layouts and never
     * uses ArrayAdapter's default row.
     */
    public SubjectListScheduleAdapter(Context context, ArrayList<SessionDetailItem> items) {
        super(context, 0, items);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionDetailItem session = getItem(position);
        View v;
        // Header row: the shared session_item layout hides every field except the schedule text.
        if (session.isSwichFlg()) {
            v = _inflater.inflate(R.layout.session_item, null);
            TextView scheduleView = (TextView)v.findViewById(R.id.session_schedule);
            TextView placeView = (TextView)v.findViewById(R.id.session_place);
            TextView programView = (TextView)v.findViewById(R.id.session_program);
            TextView titleView = (TextView)v.findViewById(R.id.session_title);
            TextView subTitleView = (TextView)v.findViewById(R.id.session_sub_title);
            placeView.setVisibility(View.GONE);
            programView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            // The session date string must match yyyy/MM/dd to be parsed before it is reformatted
            // for the screen.
            scheduleView.setText(DateUtils.getScreenDate(DateUtils.string2Date(session.getSession().getDate(), "yyyy/MM/dd")));
        } else {
            v = _inflater.inflate(R.layout.subject_list_schedule_item, null);

            //各項目のセット
            SubjectListItem s = session.getSubjectItem();

            TextView titleView = (TextView) v.findViewById(R.id.subject_title);                         //タイトル
            TextView subTitleView = (TextView) v.findViewById(R.id.subject_subtitle);                   //サブタイトル
            TextView timeView = (TextView) v.findViewById(R.id.subject_time);                           //時間
            TextView placeView = (TextView) v.findViewById(R.id.subject_place);                         //場所

            // The title is built as HTML text. Classification 1, 2 or 3 picks a label string; any
            // other value leaves the prefix empty. Example: classification 2, subjectIdDisplay on,
            // display code "A-3" and title "Foo" give label2 + "[A-3]Foo".
            String display_text = "";                                                                   //タイトルのテキスト
            //分類の表示
            if (1 ==
                    s.getSeminarDetail().getClassification()) {
                display_text = getContext().getString(R.string.program_subject_classification1);
            } else
            if (2 ==
                    s.getSeminarDetail().getClassification()) {
                display_text = getContext().getString(R.string.program_subject_classification2);
            } else
            if (3 ==
                    s.getSeminarDetail().getClassification()) {
                display_text = getContext().getString(R.string.program_subject_classification3);
            }
            if(AppSetting.subjectIdDisplay()){
                // The display code is preferred and the plain code is the fallback when the
                // display code is empty; the title itself is appended unchanged, so any markup in
                // it is rendered by Html.fromHtml.
                if(!TextUtils.isEmpty(s.getSeminarDetail().getDisplayCode())){
                    display_text = display_text + "[" + StringUtils.toHtmlString(s.getSeminarDetail().getDisplayCode()) + "]" + s.getSeminarDetail().getTitle();
                } else {
                    display_text = display_text + "[" + StringUtils.toHtmlString(s.getSeminarDetail().getCode()) + "]" + s.getSeminarDetail().getTitle();
                }
            } else {
                display_text = display_text + s.getSeminarDetail().getTitle();
            }
            Spanned spanTitle = Html.fromHtml(display_text);
            // A withdraw flag of 1 rebuilds the span so the withdraw label comes first, wrapped in
            // a FONT tag that carries the red colour resource value, followed by the normal title
            // text.
            if(s.getSeminarDetail().getWithdrawFlg() == 1){
                spanTitle = Html.fromHtml("<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw)
                        + "</FONT>" + display_text);
            }
            titleView.setText(spanTitle);
            //サブタイトルのセット
            String subTitle = s.getSeminarDetail().getSubtitle();
            // The subtitle is shown only when it is non-empty and is also parsed as HTML.
            if(!TextUtils.isEmpty(subTitle)){
                subTitleView.setVisibility(View.VISIBLE);
                Spanned spanSubTitle = Html.fromHtml(subTitle);
                subTitleView.setText(spanSubTitle);
            } else {
                subTitleView.setVisibility(View.GONE);
            }
            //時間のセット
            if (!TextUtils.isEmpty(s.getSeminarDetail().getScreenStartEndTime())) {
                timeView.setText(s.getSeminarDetail().getScreenStartEndTime());
            } else {
                // The time view is only ever hidden here; this is enough because every row is
                // freshly inflated.
                timeView.setVisibility(View.GONE);
            }

            //場所のセット
            if (session.getPlace() != null) {
                // With no place object, the place view keeps whatever the layout defines.
                placeView.setText(session.getPlace().getScreenPlace());
            }

            ImageView bookmark_icon = (ImageView) v.findViewById(R.id.bookmark_icon);                   //ブックマークのアイコン
            // INVISIBLE rather than GONE keeps the bookmark icon's space, so titles line up
            // whether or not an item is bookmarked.
            bookmark_icon.setVisibility(s.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);            //ブックマーク未登録時の対応
            TextView bookmark_label = (TextView) v.findViewById(R.id.bookmark_label);                   //ブックマークのラベル
            bookmark_label.setVisibility(s.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);           //ブックマーク未登録時の対応

            //マテリアルがあるかを判定
            ConfitSubjectManager csm = new ConfitSubjectManager(getContext());
            // Materials are looked up in the cache by the plain seminar code, not the display
            // code. An empty result shows the arrow; otherwise the supplement image replaces it.
            if (csm.getMaterialsFromCache(s.getSeminarDetail().getCode()).isEmpty()) {
                v.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
                v.findViewById(R.id.supplement_image).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.supplement_image).setVisibility(View.VISIBLE);
            }

            // The withdraw flag then overrides the arrow set above. Flag 0 always shows it, so
            // with cached materials both the arrow and the supplement image end up visible; any
            // other flag hides the arrow.
            if (s.getSeminarDetail().getWithdrawFlg() == 0) {
                v.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);

            } else {
                v.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
           // Header rows are always enabled, and so are subject rows with no seminar detail. Other
           // rows are enabled only when the withdraw flag is 0, which matches the rows whose arrow
           // getView shows.
           return getItem(position).isSwichFlg() ||
                   getItem(position).getSubjectItem().getSeminarDetail() == null ||
                   getItem(position).getSubjectItem().getSeminarDetail().getWithdrawFlg() == 0;
    }
}
