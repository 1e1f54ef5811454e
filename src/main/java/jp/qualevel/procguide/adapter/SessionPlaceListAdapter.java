/*
 * Shows each Place's screen name in the shared refine-item layout, reusing a recycled row when one
 * is passed in. Unlike the date list, it leaves the layout's color bar as the layout defines it.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.jald28th.R;

public final class SessionPlaceListAdapter extends ArrayAdapter<Place> {
	private LayoutInflater _inflater;
	/**
	 * This is the same list given to the ArrayAdapter constructor, so positions line up with
	 * getItem and getCount.
	 */
	private ArrayList<Place> _items;
	
	public SessionPlaceListAdapter(Context context, ArrayList<Place> places) {
        super(context,0, places);
        _items = places;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;        	 
		
		if (view == null) { 
        	view = _inflater.inflate(R.layout.seminar_refine_item, null);
        }
				
		Place currentPlace = _items.get(position);

		TextView refineCategoryTextView = (TextView) view.findViewById(R.id.refine_category);
        refineCategoryTextView.setText(currentPlace.getScreenPlace());
		
		return view;
	}
}
