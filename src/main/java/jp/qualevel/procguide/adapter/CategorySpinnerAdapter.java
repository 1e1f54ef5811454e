/*
 * Supplies the rows for a spinner of session categories. The closed spinner shows the category
 * name in the platform's simple spinner layout, and the opened list uses the platform drop-down
 * layout with a fixed row height in pixels, computed once in the constructor. Both views read from
 * the list given to the constructor.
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

import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * カテゴリを表すスピナーに設定するための Adapter
 */
public final class CategorySpinnerAdapter extends ArrayAdapter<SessionCategory> {

	/**
	 * Drop-down row height in dp, turned into pixels by DeviceUtils.dp2px.
	 */
	private static final int DEFAULT_HEIGHT = 48;

	private int _dropDownViewHeight = 0;
	private ArrayList<SessionCategory> _items;
	private LayoutInflater _inflater;

	public CategorySpinnerAdapter(Context context, ArrayList<SessionCategory> items) {
		super(context, 0, items);
		_dropDownViewHeight = DeviceUtils.dp2px(context, DEFAULT_HEIGHT);
		_items = items;
		_inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(
					android.R.layout.simple_spinner_item, null);
		}

		SessionCategory item = _items.get(position);
		TextView name = (TextView) row.findViewById(android.R.id.text1);
		// A null entry leaves the text as it is, so a recycled view keeps its earlier label.
		if(item != null){
			name.setText(item.getName());
		}

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(convertView == null){
			row = _inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
			// Inflating with no parent drops the layout's own size, so full width and the
			// precomputed height are set here; recycled rows already carry these params.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _dropDownViewHeight));
		}

		SessionCategory item = _items.get(position);
		TextView name = (TextView) row.findViewById(android.R.id.text1);
		if(item != null){
			name.setText(item.getName());
		}

		return row;
	}
}
