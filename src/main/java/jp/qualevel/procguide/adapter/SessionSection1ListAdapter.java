/*
 * Lists sessions by their first section name in the refine-item layout, reusing recycled rows. The
 * color bar beside each name takes the session's section1 color code. When AppSetting says the
 * timetable is colored by category, the bar is hidden instead.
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

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.util.AppSetting;

public final class SessionSection1ListAdapter extends ArrayAdapter<Session> {
	private LayoutInflater _inflater;
	private ArrayList<Session> _items;
	
	public SessionSection1ListAdapter(Context context,ArrayList<Session> items) {
        super(context, 0, items);
        _items = items;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) { 
			view = _inflater.inflate(R.layout.seminar_refine_item, null); 
		}
		
		TextView refineCategoryTextView = (TextView) view.findViewById(R.id.refine_category);
		refineCategoryTextView.setText(_items.get(position).getSection1());
		
		View colorBar = view.findViewById(R.id.color_bar);
		// The setting is checked on every bind, so the bar follows the current setting rather than
		// the one in force at construction.
		if (!AppSetting.isTimetableColorByCategory()) {
			// The code is stored without "#"; an empty code falls back to the default timetable
			// background, so parseColor never sees "#" alone.
			if (!TextUtils.isEmpty(_items.get(position).getSection1ColorCode())) {
				// Color.parseColor throws IllegalArgumentException on a code it cannot parse, and
				// that exception would surface from getView.
				colorBar.setBackgroundColor(Color.parseColor("#" + _items.get(position).getSection1ColorCode()));
			} else {
				// An empty code uses the default timetable background color resource.
				colorBar.setBackgroundColor(getContext().getResources().getColor(R.color.timetable_bg_normal_default));
			}
		} else {
			colorBar.setVisibility(View.GONE);
		}
		
		return view;
	}
}
