/*
 * Shows session categories as rows with a name and a color bar. The bar's look depends on the
 * app-wide AppSetting.isTimetableColorByCategory flag, which is read at each bind.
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
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.AppSetting;

/**
 * カテゴリ表示リスト表示のための Adapter
 */
public final class SessionCategoryListAdapter extends ArrayAdapter<SessionCategory> {

	private ArrayList<SessionCategory> _items;
	private LayoutInflater _inflater;
	private Context _context;

	public SessionCategoryListAdapter(Context context, ArrayList<SessionCategory> items) {
		super(context, 0, items);
		_items = items;
		_inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(R.layout.seminar_refine_item, null);
		}

		// Read from the constructor's list, which the superclass also holds, so positions match
		// getCount.
		SessionCategory category = _items.get(position);

		View colorBar = (View)row.findViewById(R.id.color_bar);
		// With category colouring off the bar is hidden; with it on but no colour code, the bar
		// is left transparent.
		if(AppSetting.isTimetableColorByCategory()){
			if(!TextUtils.isEmpty(category.getCategoryColorCode())){
				// The stored code has no leading #, so one is added; for example, FF8800 becomes
				// #FF8800. Color.parseColor throws IllegalArgumentException for any text it cannot
				// parse.
				colorBar.setBackgroundColor(
					Color.parseColor("#" + category.getCategoryColorCode()));
			}
			else{
				colorBar.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		else{
			colorBar.setVisibility(View.GONE);
		}

		TextView name = (TextView)row.findViewById(R.id.refine_category);
		name.setText(category.getName());

		return row;
	}
}
