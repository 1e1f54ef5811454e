/*
 * Renders a detail list where each SessionDetailItem is either a session header or a subject row,
 * chosen by isSwichFlg. The header shows the date and time range, the place, an optional category
 * and an HTML title with a withdrawn label and optional code. A subject row shows a classification
 * prefix, optional code and title, subtitle, time, and speaker with affiliation. It also shows the
 * other text without img tags, bookmark and schedule icons, and a materials icon read through
 * ConfitSubjectManager. A fresh layout is inflated on every call. isEnabled blocks taps on
 * withdrawn subjects only.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.StringUtils;

public class SubjectListAdapter extends ArrayAdapter<SessionDetailItem> {
	private LayoutInflater _inflater;

	public SubjectListAdapter(Context context,ArrayList<SessionDetailItem> curList) {
        super(context, 0, curList);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	SessionDetailItem sessionDetailItem = getItem(position);
    	View curView;
    	if(sessionDetailItem.isSwichFlg()){
    		//セッションの場合
    		curView = _inflater.inflate(R.layout.session_item, null);
    		TextView session_schedule = (TextView) curView.findViewById(R.id.session_schedule); 
    		TextView session_place = (TextView) curView.findViewById(R.id.session_place); 
    		TextView session_program = (TextView) curView.findViewById(R.id.session_program); 
    		TextView session_title = (TextView) curView.findViewById(R.id.session_title); 
    		TextView session_sub_title = (TextView) curView.findViewById(R.id.session_sub_title); 
    		
    		// The session date is stored as "yyyy/MM/dd" and is parsed here only to be reformatted
    		// for display.
    		Date sessionDate = DateUtils.string2Date(sessionDetailItem.getSession().getDate(), "yyyy/MM/dd");
    		
    		// The between mark is padded with spaces. LocaleFilter.langFilter receives it together
    		// with " - ", the device locale and the session's display language, and its result
    		// becomes the separator between the start and end times.
    		String endTimeString = " " + DateUtils.getTimeBetweenMark() + " ";

    		endTimeString = LocaleFilter.langFilter(Locale.getDefault(), endTimeString,
    				" - ", sessionDetailItem.getSession().getDisplayLang());

    		session_schedule.setText(DateUtils.getScreenDate(sessionDate) + " " + sessionDetailItem.getSession().getScreenStartTime()
    				+ endTimeString
    				+ sessionDetailItem.getSession().getScreenEndTime());
    		session_place.setText(sessionDetailItem.getPlace().getScreenPlace());
    		// When category display is off, the text is left unset and the layout's own text
    		// remains.
    		if (AppSetting.categoryNameDisplay()) {
    			session_program.setText(sessionDetailItem.getSession().getCategory());
    		}

    		StringBuilder sessionTitleStrBuilder = new StringBuilder();
    		// The parts go in the order withdrawn label, bracketed code, title, with no space
    		// after the bracket, so display code "S1" and title "Opening" read "[S1]Opening".
    		if (sessionDetailItem.getSession().getWithdrawFlg() == 1) {
    			sessionTitleStrBuilder.append("<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + 
    									  getContext().getString(R.string.dashboard_menu_withdraw) + 
    									  "</FONT>");
    		}
    		
    		if (AppSetting.sessionIdDisplay()) {
		        // The display code is preferred. Either code is escaped with toHtmlString, while
		        // the title is passed through as HTML.
		        if (!TextUtils.isEmpty(sessionDetailItem.getSession().getDisplayCode())) {
		        	sessionTitleStrBuilder.append("[");
		        	sessionTitleStrBuilder.append(StringUtils.toHtmlString(sessionDetailItem.getSession().getDisplayCode()));
		        	sessionTitleStrBuilder.append("]");
		        } else {
		        	sessionTitleStrBuilder.append("[");
		        	sessionTitleStrBuilder.append(StringUtils.toHtmlString(sessionDetailItem.getSession().getCode()));
		        	sessionTitleStrBuilder.append("]");
		        }
	        }
    		sessionTitleStrBuilder.append(sessionDetailItem.getSession().getTitle());
    		// Html.fromHtml turns the FONT tag into colored text and renders any markup in the
    		// title.
    		session_title.setText(Html.fromHtml(sessionTitleStrBuilder.toString()));

    		if (!TextUtils.isEmpty(sessionDetailItem.getSession().getSubTitle())) {
        		session_sub_title.setVisibility(View.VISIBLE);
        		session_sub_title.setText(Html.fromHtml(sessionDetailItem.getSession().getSubTitle()));
        	} else {
        		session_sub_title.setVisibility(View.GONE);
        	}
    	} else {
    		//subject
    		curView = _inflater.inflate(R.layout.subject_list_item, null);
    		SubjectListItem subjectListItem = sessionDetailItem.getSubjectItem();

    	    TextView title = (TextView) curView.findViewById(R.id.subject_title); 
    	    TextView subTitle = (TextView) curView.findViewById(R.id.subject_subtitle);
     	    TextView time = (TextView) curView.findViewById(R.id.subject_time);
    	    TextView speakerAndAffilication = (TextView) curView.findViewById(R.id.subject_speaker_and_affilication);
    	    TextView other = (TextView) curView.findViewById(R.id.subject_other);
        	
        	String tmp = "";
        	// Classification values 1 to 3 pick a label resource; any other value gives no prefix.
        	if(1 == subjectListItem.getSeminarDetail().getClassification()){
        		tmp = getContext().getString(R.string.program_subject_classification1);
        	}else if(2 == subjectListItem.getSeminarDetail().getClassification()){
        		tmp = getContext().getString(R.string.program_subject_classification2);
        	}else if(3 == subjectListItem.getSeminarDetail().getClassification()){
        		tmp = getContext().getString(R.string.program_subject_classification3);
        	}
        	
        	String titleTxt = "";
        	// The prefix comes before the bracketed code. Classification 2 with code "B-3" and
        	// title "T" yields the classification2 label followed by "[B-3]T". With subject ID
        	// display off, only the prefix and title remain.
        	if (AppSetting.subjectIdDisplay()) {
		        if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getDisplayCode())) {
		        	titleTxt = tmp + "[" + StringUtils.toHtmlString(subjectListItem.getSeminarDetail().getDisplayCode()) + "]" + subjectListItem.getSeminarDetail().getTitle();
		        } else {
		        	titleTxt = tmp + "[" + StringUtils.toHtmlString(subjectListItem.getSeminarDetail().getCode()) + "]" + subjectListItem.getSeminarDetail().getTitle();
		        }
	        } else {
	        	titleTxt = tmp + subjectListItem.getSeminarDetail().getTitle();
	        }

        	// Here the withdrawn label is added last, so it ends up in front of the classification
        	// prefix.
        	if (subjectListItem.getSeminarDetail().getWithdrawFlg() == 1) {
				titleTxt = "<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + 
						   getContext().getString(R.string.dashboard_menu_withdraw) + 
						   "</FONT>" + titleTxt;
			}

			title.setText(Html.fromHtml(titleTxt));
        	
        	if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getSubtitle())) {
        		subTitle.setVisibility(View.VISIBLE);
        		subTitle.setText(Html.fromHtml(subjectListItem.getSeminarDetail().getSubtitle()));
        	} else {
        		subTitle.setVisibility(View.GONE);
        	}
        	
        	// An empty time string hides the time line.
        	if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getScreenStartEndTime())) {
        		time.setText(subjectListItem.getSeminarDetail().getScreenStartEndTime());
        	} else {
        		time.setVisibility(View.GONE);
        	}
        	
        	// SpannableStringBuilder keeps the spans Html.fromHtml produces, so speaker and
        	// affiliation formatting survives. Speaker "A" with affiliation "B" gives "A(B)", and
        	// an affiliation alone gives "(B)". When both are empty the text is not set and the
        	// view keeps its layout default.
        	SpannableStringBuilder speakerAndAffilicationSB = new SpannableStringBuilder();
        	if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getSpeaker())) {
        		speakerAndAffilicationSB.append(Html.fromHtml(subjectListItem.getSeminarDetail().getSpeaker()));
        	}
        	
        	if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getAffiliation())) {
        		speakerAndAffilicationSB.append("(").append(Html.fromHtml(subjectListItem.getSeminarDetail().getAffiliation())).append(")");
        	}
        	
        	if (!TextUtils.isEmpty(speakerAndAffilicationSB)) {
        		speakerAndAffilication.setText(speakerAndAffilicationSB);
        	}
        	
        	if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getOther())) {
        		String oldOther = subjectListItem.getSeminarDetail().getOther();
        		// Paired img elements are removed first, together with anything between the tags,
        		// then any lone img tag. The lazy .*? makes each match stop at the nearest ">" or
        		// "</img>".
        		oldOther = oldOther.replaceAll("<img.*?>.*?</img>", "");
        		oldOther = oldOther.replaceAll("<img.*?>", "");
        		other.setText(Html.fromHtml(oldOther));
        	} else {
        		other.setVisibility(View.GONE);
        	}

        	LinearLayout bookmarkLL = (LinearLayout) curView.findViewById(R.id.bookmark_icon);
        	LinearLayout scheduleLL = (LinearLayout) curView.findViewById(R.id.schedule_icon);
        	bookmarkLL.setVisibility(subjectListItem.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
        	scheduleLL.setVisibility(subjectListItem.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);
        	
        	// A new manager is created per bound row, and materials are looked up by the subject's
        	// code through getMaterialsFromCache.
        	ConfitSubjectManager confitSubjectLoader = new ConfitSubjectManager(getContext());
        	// With no materials the arrow is shown and the supplement icon hidden; otherwise the
        	// supplement icon takes the arrow's place.
        	if (confitSubjectLoader.getMaterialsFromCache(subjectListItem.getSeminarDetail().getCode()).isEmpty()) {
        		curView.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
        		curView.findViewById(R.id.supplement_image).setVisibility(View.GONE);
        	} else {
        		curView.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
        		curView.findViewById(R.id.supplement_image).setVisibility(View.VISIBLE);
        	}
        	
        	// This runs after the materials check and overwrites the arrow's visibility. As a
        	// result, the arrow depends only on the withdraw flag, while the supplement icon keeps
        	// the state set above.
        	if (subjectListItem.getSeminarDetail().getWithdrawFlg() == 0) {
        		curView.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
			} else {
				curView.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
			}
    	}
       
        return curView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Session header rows, subject rows without seminar detail and non-withdrawn subjects
		// defer to ArrayAdapter, which enables them; withdrawn subjects cannot be tapped. Because
		// the checks short-circuit, getSubjectItem is only called on non-header rows.
		if (getItem(position).isSwichFlg() ||
				getItem(position).getSubjectItem().getSeminarDetail() == null ||
				getItem(position).getSubjectItem().getSeminarDetail().getWithdrawFlg() == 0) {
			return super.isEnabled(position);
		} else {
			return false;
		}
	}
}
