/*
 * Lists Section names as exhibitor search conditions, reusing the session refine row layout with
 * its color bar hidden.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.jald28th.R;

/**
 * 出展社に関する検索条件の表示リストのための Adapter
 */
public final class ExhibitorCategoryListAdapter extends ArrayAdapter<Section> {

	private ArrayList<Section> _items;
	private LayoutInflater _inflater;

	public ExhibitorCategoryListAdapter(Context context, ArrayList<Section> items) {
		super(context, 0, items);
		_items = items;
		_inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(R.layout.seminar_refine_item, null);
		}

		View colorBar = (View)row.findViewById(R.id.color_bar);
		// Exhibitor sections carry no color, so the bar is hidden on every bind, recycled rows
		// included.
		colorBar.setVisibility(View.GONE);

		// Reads the constructor's list, which the superclass also holds, so positions match
		// getCount.
		String category = _items.get(position).getName();
		TextView name = (TextView)row.findViewById(R.id.refine_category);
		name.setText(category);

		return row;
	}
}
