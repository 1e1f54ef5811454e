/*
 * Builds the navigation drawer rows from DrawerItem objects, splitting them by title resource id
 * into header rows and menu entries. getView styles six header ids as gray separators with no
 * icon, and every other item as a white row with a tinted icon and an arrow. isEnabled uses the
 * same six ids to make headers unclickable, so the two id lists must stay identical. getCount and
 * getItemId add nothing to ArrayAdapter.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.DrawerItem;

/**
 * Drawer に表示する項目リストのための Adapter
 */
public final class DrawerAdapter extends ArrayAdapter<DrawerItem> {

	private LayoutInflater _inflater;
	private ArrayList<DrawerItem> _items;
	private Context _context;

	public DrawerAdapter(Context context, int layoutResourceId, ArrayList<DrawerItem> items) {

		super(context, layoutResourceId, items);

		_context = context;
		_inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		_items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(R.layout.custom_drawer_list_item, null);
		}

		DrawerItem item = _items.get(position);
		TextView itemName = (TextView)row.findViewById(R.id.drawer_item_name);
		itemName.setText(item.getSubmenuTitle());
		ImageView itemIcon = (ImageView)row.findViewById(R.id.drawer_item_icon);
		ImageView itemArrow = (ImageView)row.findViewById(R.id.drawer_item_arrow);
		// Header rows. Both branches set visibility and both colors, so a recycled row never keeps
		// the other kind's styling.
		if(item.getTitleId() == R.string.dashboard_sec_eventinfo  ||
				item.getTitleId() == R.string.dashboard_sec_program  ||
				item.getTitleId() == R.string.dashboard_sec_exhibitor  ||
				item.getTitleId() == R.string.dashboard_menu_info  ||
				item.getTitleId() == R.string.dashboard_sec_mymenu  ||
				item.getTitleId() == R.string.dashboard_sec_others){
			itemIcon.setVisibility(View.GONE);
			itemArrow.setVisibility(View.GONE);
			itemName.setBackgroundColor(_context.getResources().getColor(R.color.lightgray));
			itemName.setTextColor(_context.getResources().getColor(R.color.separator_text));

		}
		else{
			itemIcon.setVisibility(View.VISIBLE);
			itemArrow.setVisibility(View.VISIBLE);
			itemName.setBackgroundColor(_context.getResources().getColor(R.color.white));
			itemName.setTextColor(_context.getResources().getColor(R.color.black));
			// The icon image is set only for entries; headers hide the view, so their icon id is
			// never read.
			itemIcon.setImageResource(item.getIconId());
			// SRC_IN keeps the icon's shape from its alpha and replaces its colors with the base
			// color.
			itemIcon.setColorFilter(_context.getResources().getColor(R.color.base_color),
					PorterDuff.Mode.SRC_IN);
		}

		return row;
	}

	/**
	 * セパレータである項目はクリックできないようにする
	 */
	@Override
	public boolean isEnabled(int position) {

		DrawerItem item = _items.get(position);
		// Must list the same ids as getView, or a row styled as a header would still take clicks.
		if(item.getTitleId() == R.string.dashboard_sec_eventinfo  ||
				item.getTitleId() == R.string.dashboard_sec_program  ||
				item.getTitleId() == R.string.dashboard_sec_exhibitor  ||
				item.getTitleId() == R.string.dashboard_menu_info  ||
				item.getTitleId() == R.string.dashboard_sec_mymenu  ||
				item.getTitleId() == R.string.dashboard_sec_others){
			return false;
		}
		return true;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public long getItemId(int position) {
		// ArrayAdapter returns the position itself as the id.
		return super.getItemId(position);
	}
}
