/*
 * Shows plain string labels, each in a row layout that carries a right arrow, reusing recycled
 * rows and replacing only the label text.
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

/**
 * 右矢印付きのラベルを並べるリストの項目表示のための Adapter
 */
public final class LabelWithRightArrowAdapter extends ArrayAdapter<String> {

	private LayoutInflater _inflater;

	public LabelWithRightArrowAdapter(Context context, ArrayList<String> labels) {
		super(context, 0, labels);
		_inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(R.layout.with_right_arrow_item, null);
		}

		// Comes from the list given to the constructor; a null label shows as empty text.
		String label = getItem(position);

		TextView labelView = (TextView)row.findViewById(R.id.label);
		labelView.setText(label);

		return row;
	}
}
