/*
 * Lists session start times under date headers from one DateAndStartTime list. An entry with a
 * null start time is a header showing its date in screen format, and any other entry is a time
 * row. Each call inflates a fresh layout. Dividers are set from the neighbouring entry with the
 * same rules as the section2 list, keyed on whether the start time is null.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.SearchByTimeActivity.DateAndStartTime;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionStartTimeListAdapter extends ArrayAdapter<DateAndStartTime> {
	private LayoutInflater _inflater;

	public SessionStartTimeListAdapter(Context context,ArrayList<DateAndStartTime> items) {
        super(context, 0, items);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		DateAndStartTime curDateAndStart = getItem(position);

		if (curDateAndStart._startTime != null) {
			view = _inflater.inflate(R.layout.seminar_section_item, null);
			TextView timeTV = (TextView) view.findViewById(R.id.refine_category);
			// A start time of "10:00" is shown as "10:00 ~".
			timeTV.setText(curDateAndStart._startTime + " ~");
			resetDividerOnItem(view, position);
		} else {
			view = _inflater.inflate(R.layout.item_section_separator, null);
			TextView separatorTV = (TextView) view.findViewById(R.id.separator_item);
			// The header's date is parsed from "yyyy/MM/dd" and reformatted by
			// DateUtils.getScreenDate.
			String dateStr = DateUtils.getScreenDate(DateUtils.string2Date(curDateAndStart._date, "yyyy/MM/dd"));
			separatorTV.setText(dateStr);	
			resetDividerOnSeparator(view, position);
		}
		
		return view;
	}

	/**
	 * Only headers after the first show a top divider.
	 */
	private void resetDividerOnSeparator(View curView, int position) {
		if (position > 0) {
			View dividerTop = curView.findViewById(R.id.divider_top);
			dividerTop.setVisibility(View.VISIBLE);
		}
	}
   
	/**
	 * The last entry gets the long bottom divider; any other entry gets the short one only when
	 * the next entry is a time row.
	 */
	private void resetDividerOnItem(View curView, int position) {
		if (position < getCount() - 1) {
			// not last row
			DateAndStartTime nextItem = getItem(position + 1);
			if (nextItem._startTime != null) {
				// next is item
				View dividerShortBottom = curView.findViewById(R.id.divider_short_bottom);
				dividerShortBottom.setVisibility(View.VISIBLE);
			}
		} else {
			// last row just shows long bottom
			View dividerLongBottom = curView.findViewById(R.id.divider_long_bottom);
			dividerLongBottom.setVisibility(View.VISIBLE);
		}
	}
}
