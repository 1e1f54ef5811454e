/*
 * Shows the top menu as sections, each row a header (or a bare divider) above a GridView of that
 * section's items. restruct, run from notifyDataSetChanged, moves every item whose getInitialflg
 * is false out of the backing list into the _subItems bucket of the header before it. Afterwards
 * the list holds only headers, and _subItems.get(position) is the grid content of row position.
 * The list must therefore be filled and notifyDataSetChanged called before rows are bound. The
 * context is cast to AdapterView.OnItemClickListener for grid clicks, so it must implement that
 * interface.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.TopMenuListItem;

public final class TopGridMenuListAdapter extends ArrayAdapter<TopMenuListItem> {

    /**
     * This is the same list handed to the superclass, so restruct's inserts and removals change
     * what getCount and getItem return.
     */
    private ArrayList<TopMenuListItem> _data;
    private Context _context;
    private LayoutInflater _inflater;
    private final int _numColumns;
    private int _columnWidth;
    private Drawable _syncBackgroundDrawable;
    private TextView _topmenuIndex;
    /**
     * Bucket i holds the grid items for header row i; restruct pads it to at least the header
     * count so getView can index it.
     */
    private ArrayList<ArrayList<TopMenuListItem>> _subItems = new ArrayList<ArrayList<TopMenuListItem>>();

    class ViewHolder {
        public View _labelContainer;
        public TextView _label;
        public GridView _grid;
        public View _stub;
    }

    public TopGridMenuListAdapter(Context context, ArrayList<TopMenuListItem> items) {
        super(context, 0, items);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._data = items;
        this._context = context;
        // Column count comes from resources, and the column width is the display width split
        // evenly, e.g. 1080 px over 4 columns gives 270 px square cells.
        this._numColumns = _context.getResources().getInteger(R.integer.top_grid_menu_column_num);

        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        this._columnWidth = display.getWidth() / this._numColumns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = _inflater.inflate(R.layout.top_menu_grid_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder._labelContainer = convertView.findViewById(R.id.label_container);
            viewHolder._label = (TextView)convertView.findViewById(R.id.label_topmenu);
            viewHolder._grid = (GridView)convertView.findViewById(R.id.gridview);
            viewHolder._stub = convertView.findViewById(R.id.stub_divider);

            GridView grid = viewHolder._grid;
            // Every inner grid reports clicks straight to the context, which must implement the
            // listener or this cast throws.
            grid.setOnItemClickListener((AdapterView.OnItemClickListener) _context);
            grid.setNumColumns(_numColumns);
            convertView.setTag(viewHolder);
        }

        TopMenuListItem item = getItem(position);
        ViewHolder vh = (ViewHolder) convertView.getTag();

        // A menu name of 0 marks an unlabeled row: only the stub divider is shown. Visibility is
        // set in both branches because rows are recycled.
        if (item.getMenuName() == 0) {
            vh._labelContainer.setVisibility(View.GONE);
            vh._stub.setVisibility(View.VISIBLE);
        } else {
            vh._labelContainer.setVisibility(View.VISIBLE);
            vh._stub.setVisibility(View.GONE);
            TextView labelView = vh._label;
            labelView.setText(item.getMenuName());
        }

        ArrayList<TopMenuListItem> items = _subItems.get(position);
        GridView grid = vh._grid;
        // A new grid adapter is built on every bind from this row's bucket, sized with the shared
        // column width.
        TopGridMenuGridAdapter adapter = new TopGridMenuGridAdapter(_context, items, _columnWidth);
        grid.setAdapter(adapter);

        int columns = _numColumns;
        // The grid is given the full height of its rows because it is nested inside a list.
        // Example: 5 items in 4 columns gives ceil(1.25) = 2 rows, so 2 × 270 = 540 px; an empty
        // bucket gives 0.
        int h = (int)(_columnWidth * Math.ceil((double)items.size() / columns));
        grid.getLayoutParams().height = h;

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are notified first and the backing list is regrouped afterwards, on every
        // call.
        super.notifyDataSetChanged();
        restruct();
    }

    @Override
    public void clear() {
        // super.clear empties the shared list too; the buckets are cleared as well so a later
        // restruct starts from index 0.
        super.clear();
        _subItems.clear();
    }

    /**
     * Example: [H, a, b, H2, c] becomes the list [H, H2] with buckets [[a, b], [c]]. At i=1, a is
     * moved into bucket 0 and removed, then i is stepped back so b, now at index 1, is handled
     * next.
     */
    private void restruct() {
        for (int i = 0; i < _data.size(); i++) {
            TopMenuListItem data = _data.get(i);
            if (!data.getInitialflg()) {
                // When the very first entry is not a header and no buckets exist yet, a
                // placeholder item built with true and zeros is inserted at 0. The original first
                // entry then sits at index 1 and falls into bucket 0.
                if (i == 0 && _subItems.size() == 0) {
                    TopMenuListItem separator = new TopMenuListItem(true, 0,
                            0, null);
                    _data.add(i, separator);
                } else {
                    // Buckets are padded up to i so that bucket i-1 exists. Since earlier
                    // non-headers were already removed, index i-1 is the header preceding this
                    // item.
                    while (i > _subItems.size()) {
                        _subItems.add(new ArrayList<TopMenuListItem>());
                    }
                    ArrayList<TopMenuListItem> items = _subItems.get(i - 1);
                    items.add(data);
                    _data.remove(i);
                    // The removal shifts later entries down by one, so i is decremented to revisit
                    // the same index on the next pass.
                    i--;
                }
            }
        }
        // Headers with no items still get an empty bucket, so every row position has one.
        while (_subItems.size() < _data.size()) {
            _subItems.add(new ArrayList<TopMenuListItem>());
        }
    }
}
