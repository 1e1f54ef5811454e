/*
 * Shows a list of strings as rows of the seminar_refine_item layout, hiding the colour bar and
 * placing each string in the refine_category text. Rows are recycled through convertView.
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

public final class ZoneListAdapter extends ArrayAdapter<String> {

    private LayoutInflater _inflater;
    private ArrayList<String> _items;

    public ZoneListAdapter(Context context, ArrayList<String> items) {
        super(context, 0, items);
        this._items = items;
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView != null)
            v = convertView;
        else {
            // Only a missing convertView causes a new inflate; recycled rows are rebound in place.
            v = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        // The colour bar is hidden on every bind, so recycled rows stay consistent.
        v.findViewById(R.id.color_bar).setVisibility(View.GONE);
        // _items is the list given to the superclass, so the position indexes the same data that
        // getItem would return.
        String category = _items.get(position);
        ((TextView) v.findViewById(R.id.refine_category)).setText(category);

        return v;
    }
}
