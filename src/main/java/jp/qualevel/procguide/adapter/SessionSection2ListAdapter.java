/*
 * Lists second-section names grouped under separator headers from one SessionListItem list, where
 * the separator flag picks between a section row and a header row. Each call inflates a fresh
 * layout, so divider visibility starts from the layout defaults and is then set from the row's
 * neighbours. Headers after the first get a top divider, rows followed by another row get a short
 * bottom divider, and the last row gets a long one. The color bar follows the session's section1
 * color code, as in the section1 list.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.AppSetting;

public final class SessionSection2ListAdapter extends ArrayAdapter<SessionListItem> {
	private LayoutInflater _inflater;
	private ArrayList<SessionListItem> _items;
	/**
	 * The same Context handed to the ArrayAdapter, used here to read the default color resource.
	 */
	private Context _context;
	
	public SessionSection2ListAdapter(Context context, ArrayList<SessionListItem> items) {
        super(context, 0, items);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _items = items;
        _context = context;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			View curView;
			SessionListItem currentItem = _items.get(position);
			if(currentItem.getSepFlg().equals(false)){
				curView = _inflater.inflate(R.layout.seminar_section_item, null);
				TextView section2Text = (TextView) curView.findViewById(R.id.refine_category);
				section2Text.setText(currentItem.getSession().getSection2());
				// This reads the entry at position + 1, so the dividers depend on the list already
				// being in display order.
				resetDividerOnItem(curView, position);
				
				// set color bar
				View colorBar = curView.findViewById(R.id.color_bar);
				if (!AppSetting.isTimetableColorByCategory()) {
					if (!TextUtils.isEmpty(currentItem.getSession().getSection1ColorCode())) {
						// The bar uses the section1 color code even though the row shows section2.
						colorBar.setBackgroundColor(Color.parseColor("#" + currentItem.getSession().getSection1ColorCode()));
					} else {
						colorBar.setBackgroundColor(_context.getResources().getColor(R.color.timetable_bg_normal_default));
					}
				} else {
					colorBar.setVisibility(View.GONE);
				}
			} else {
				curView = _inflater.inflate(R.layout.item_section_separator, null);
				TextView separatorTV = (TextView) curView.findViewById(R.id.separator_item);
				separatorTV.setText(currentItem.getSepItem());
	    		resetDividerOnSeparator(curView, position);
	    	}
			   
	        return curView;
	}
	
	/**
	 * Position 0 keeps the layout's top-divider state, so the list does not open with a line; a
	 * header at position 3 shows the divider.
	 */
	private void resetDividerOnSeparator(View curView, int position) {
		if (position > 0) {
			View dividerTop = curView.findViewById(R.id.divider_top);
			dividerTop.setVisibility(View.VISIBLE);
		}
	}
    
	/**
	 * With five entries, position 4 gets the long bottom divider. Position 2 gets the short one
	 * only when position 3 is not a separator, because a following header draws its own top
	 * divider.
	 */
	private void resetDividerOnItem(View curView, int position) {
		if (position < getCount() - 1) {
			// not last row
			SessionListItem nextItem = getItem(position + 1);
			if (nextItem.getSepFlg().equals(false)) {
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
