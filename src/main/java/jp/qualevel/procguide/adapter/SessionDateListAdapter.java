/*
 * Binds date strings in "yyyy/MM/dd" form to rows of the shared refine-item layout, reusing a
 * recycled row when one is passed in. Each date is parsed with DateUtils.string2Date and shown in
 * screen form through DateUtils.getScreenDate.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionDateListAdapter extends ArrayAdapter<String> {
	private LayoutInflater _inflater;
	/**
	 * Holds the same list handed to the ArrayAdapter constructor, so getView reads the same
	 * entries that getItem and getCount see.
	 */
	private ArrayList<String> _items;

	public SessionDateListAdapter(Context context,ArrayList<String> items) {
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
				
		String curDate = _items.get(position);
		
		Date sessionDate = DateUtils.string2Date(curDate, "yyyy/MM/dd");
		
		TextView refineCategoryTextView = (TextView) view.findViewById(R.id.refine_category);
		refineCategoryTextView.setText(DateUtils.getScreenDate(sessionDate));
		
		//hide the color bar
		View colorBar = view.findViewById(R.id.color_bar);
		// Hidden on every bind, so a recycled row can never come back with a visible color bar.
		colorBar.setVisibility(View.GONE);
		
		return view;
	}
}
