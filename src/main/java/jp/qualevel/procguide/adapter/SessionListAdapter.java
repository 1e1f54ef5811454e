/*
 * Fills a list that mixes session rows with separator headers. An item whose separator flag is
 * false gets the full session layout, and any other item gets the separator layout showing its
 * separator text. A session row looks up its Place through PlaceDao and builds an HTML title from
 * an optional code, the title and a red withdrawn label. It joins the category and sections with "
 * / " and shows bookmark and schedule icons from the item's flags. isEnabled uses the same
 * withdraw flag to block taps on withdrawn sessions, which matches the hidden arrow on those rows.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

public class SessionListAdapter extends ArrayAdapter<SessionListItem> {
	private LayoutInflater _inflater;

	public SessionListAdapter(Context context,ArrayList<SessionListItem> curList) {
        super(context, 0, curList);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	SessionListItem sessionItem = getItem(position);
    	View curView;
    	// convertView is ignored and a fresh layout is inflated on every call, because
    	// neighbouring positions may need different layouts.
    	if(sessionItem.getSepFlg().equals(false)){
            curView = _inflater.inflate(R.layout.seminar_item, null);
     	    TextView title = (TextView) curView.findViewById(R.id.seminar_title); 
    	    TextView subTitle = (TextView) curView.findViewById(R.id.seminar_subtitle);
    	    TextView category = (TextView) curView.findViewById(R.id.seminar_category_and_section);
    	    TextView date = (TextView) curView.findViewById(R.id.seminar_date);
     	    TextView place = (TextView) curView.findViewById(R.id.seminar_place); 
    	    TextView other = (TextView) curView.findViewById(R.id.seminar_other);
        	
        	Session session =  sessionItem.getSession();
        	// A new PlaceDao runs one lookup per bound row. A null result is handled further down
        	// by hiding the place line.
        	PlaceDao pd = new PlaceDao(getContext());
        	Place placePojo = pd.findById(session.getPlaceId());
        	Date sessionDate = DateUtils.string2Date(session.getDate(), "yyyy/MM/dd");

        	String titleStr = "";
        	// The display code wins over the internal code when present. Either code is
        	// HTML-escaped but the title is not, so markup in the title renders: display code "A1"
        	// and title "Intro" give "[A1] Intro".
        	if (AppSetting.sessionIdDisplay()) {
               	if (!TextUtils.isEmpty(session.getDisplayCode())) {
               		titleStr = "[" + StringUtils.toHtmlString(session.getDisplayCode()) + "] ";
            	} else {
               		titleStr = "[" + StringUtils.toHtmlString(session.getCode()) + "] ";
                }
            }
        	titleStr = titleStr + session.getTitle();

        	// A withdraw flag of 1 puts the red withdrawn label in front of everything, code
        	// included. The color int from getColor is concatenated as its decimal value.
        	if (session.getWithdrawFlg() == 1) {
				titleStr = "<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + 
						   getContext().getString(R.string.dashboard_menu_withdraw) + 
						   "</FONT>" + titleStr;
			}

			title.setText(Html.fromHtml(titleStr));

			// There is no else branch, so an empty subtitle leaves the view at its layout-defined
			// visibility.
			if (!TextUtils.isEmpty(session.getSubTitle())) {
        		subTitle.setVisibility(View.VISIBLE);
        		subTitle.setText(Html.fromHtml(session.getSubTitle()));
        	}
        	
        	String categoryAndSectionStr = "";
        	if (AppSetting.categoryNameDisplay()) {
        		categoryAndSectionStr = StringUtils.fillNull(session.getCategory());
            }
        	
       		// " / " is added only when both the text so far and the next section are non-empty.
       		// With the category hidden, section1 "A" and section2 "B" give "A / B". Category
       		// "Oral" with an empty section1 and section2 "B" gives "Oral / B".
       		if (!TextUtils.isEmpty(categoryAndSectionStr)){
   				if (!TextUtils.isEmpty(session.getSection1())) {
   					categoryAndSectionStr += " / ";
   				}
       		}
       		   
            categoryAndSectionStr += StringUtils.fillNull(session.getSection1());
            
            if (!TextUtils.isEmpty(categoryAndSectionStr)){
				if (!TextUtils.isEmpty(session.getSection2())) {
					categoryAndSectionStr += " / ";
				}
   		    }
   		   
   		    categoryAndSectionStr += StringUtils.fillNull(session.getSection2());
        	
   		    category.setText(categoryAndSectionStr);
        	
        	// Reads as the screen date, a space, the start time, the between mark, then the end
        	// time.
        	date.setText(DateUtils.getScreenDate(sessionDate) + " " 
        			+ session.getScreenStartTime() + DateUtils.getTimeBetweenMark() + session.getScreenEndTime());
        	
        	if (placePojo == null || TextUtils.isEmpty(placePojo.getScreenPlace())) {
        		place.setVisibility(View.GONE);
        	} else {
        		place.setText(placePojo.getScreenPlace());
        	}
        	
        	if (!TextUtils.isEmpty(session.getListOther())) {
        		other.setText(StringUtils.stripHtmlTag(session.getListOther()));
        	} else {
        		other.setVisibility(View.GONE);
        	}

        	LinearLayout bookmarkLL = (LinearLayout) curView.findViewById(R.id.bookmark_icon);
        	LinearLayout scheduleLL = (LinearLayout) curView.findViewById(R.id.schedule_icon);
        	// INVISIBLE rather than GONE keeps the icon slots reserved, so rows stay aligned
        	// whether or not an icon shows.
        	bookmarkLL.setVisibility(sessionItem.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
        	scheduleLL.setVisibility(sessionItem.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);
        	// The arrow appears only for flag 0, the same condition that keeps the row enabled in
        	// isEnabled.
        	if (session.getWithdrawFlg() == 0) {
        		curView.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
			} else {
				curView.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
			}
    	} else {
    		curView = _inflater.inflate(R.layout.item_separator, null);
    		TextView separatorTV = (TextView) curView.findViewById(R.id.separator_item); 
            separatorTV.setText(sessionItem.getSepItem());
    	}
       
        return curView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Separator rows, items without a session and sessions with withdraw flag 0 defer to
		// ArrayAdapter, which enables them; any other flag value makes the row untappable. Because
		// the checks short-circuit, getSession is only examined on non-separator rows.
		if (getItem(position).getSepFlg() || 
				getItem(position).getSession() == null || 
				getItem(position).getSession().getWithdrawFlg() == 0) {
			return super.isEnabled(position);
		} else {
			return false;
		}
	}
}
