/*
 * Supplies rows for a spinner of places, showing each Place's screen name both in the closed
 * spinner and in the drop-down list. In the drop-down, rows get full width and a fixed pixel
 * height computed once from 48 dp.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 場所を表すスピナーのための Adapter
 */
public final class PlaceSpinnerAdapter extends ArrayAdapter<Place> {

	private int _dropDownViewHeight = 0;
	private ArrayList<Place> _items;
	private LayoutInflater _inflater;

	public PlaceSpinnerAdapter(Context context, ArrayList<Place> sessionPlaces) {
		super(context, 0, sessionPlaces);
		// 48 dp converted to pixels for this context.
		_dropDownViewHeight = DeviceUtils.dp2px(context, 48);
		_items = sessionPlaces;
		_inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(android.R.layout.simple_spinner_item, null);
		}

		Place item = _items.get(position);
		TextView name = (TextView) row.findViewById(android.R.id.text1);
		// A null entry leaves the text unchanged, so a recycled view keeps its old label.
		if(item != null){
			name.setText(item.getScreenPlace());
		}
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(convertView == null){
			row = _inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
			// The inflate has no parent, so the size must be set here. Only new rows need it,
			// because recycled rows keep these params.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _dropDownViewHeight));
		}

		Place item = _items.get(position);
		TextView name = (TextView) row.findViewById(android.R.id.text1);
		if(item != null){
			name.setText(item.getScreenPlace());
		}
		return row;
	}
}
