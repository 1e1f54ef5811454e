/*
 * Fills a grid of square menu cells, each showing the item's label and icon. Login and web entries
 * get a light-blue background, and a count badge is drawn when the item's badge count is positive.
 * The cell size comes from the column width supplied by the caller and is applied only when a cell
 * is first inflated, so recycled cells keep it.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.TopMenuListItem;

public class TopGridMenuGridAdapter extends ArrayAdapter<TopMenuListItem> {
    private LayoutInflater _inflater;
    private int _columnWidth;
    private Context _context;

    public TopGridMenuGridAdapter(Context context, List<TopMenuListItem> items, int columnWidth) {
        super(context, 0, items);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _columnWidth = columnWidth;
        _context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New cells are sized width by width here; a recycled convertView already carries these
        // layout params.
        if (convertView == null) {
            convertView = _inflater.inflate(R.layout.top_grid_item, null);
            AbsListView.LayoutParams params =
                    new AbsListView.LayoutParams(_columnWidth, _columnWidth);
            convertView.setLayoutParams(params);
        }

        TopMenuListItem item = getItem(position);
        TextView labelView = (TextView) convertView.findViewById(R.id.label);
        labelView.setText(item.getMenuName());

        // The icon view is found through the support library's R.id.icon id, not an id of this
        // app.
        ImageView icon = ((ImageView) convertView.findViewById(android.support.v4.R.id.icon));
        icon.setImageResource(item.getImageIcon());

        // getMenuName returns a string resource id, so the highlight is chosen by comparing ids;
        // the background is set both ways because cells are recycled.
        if (item.getMenuName() == R.string.dashboard_menu_weblogin
                || item.getMenuName() == R.string.label_login
                || item.getMenuName() == R.string.label_web) {
            convertView.findViewById(R.id.bg_light_blue).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.bg_light_blue).setVisibility(View.GONE);
        }

        // A new BadgeView is attached to badge_holder only when the count is above 0, showing the
        // count in white on the item's badge colour at a size read from resources.
        if (item.getBadgeCount() > 0) {
            View badgeHolder = convertView.findViewById(R.id.badge_holder);
            BadgeView badge = new BadgeView(_context, badgeHolder);
            badge.setText(Integer.toString(item.getBadgeCount()));
            badge.setTextSize(_context.getResources().getInteger(R.integer.top_grid_menu_badge_text_size));
            badge.setTextColor(0xFFFFFFFF);
            badge.setBadgeBackgroundColor(item.getBadgeColor());
            badge.show();
        }

        return convertView;
    }
}
