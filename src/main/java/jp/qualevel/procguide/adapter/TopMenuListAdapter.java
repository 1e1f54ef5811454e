/*
 * Renders the top menu as a single list. Entries whose getInitialflg is false become menu rows: a
 * label with line separators removed, an icon tinted to the base colour, an optional light-blue
 * background and an optional count badge. Other entries become section header rows. Which dividers
 * appear depends on the row's position and on whether the next entry is a menu row. A new view is
 * inflated on every call, and the _topmenu fields only hold the views of the most recently bound
 * row.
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

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.TopMenuListItem;

public final class TopMenuListAdapter extends ArrayAdapter<TopMenuListItem> {

    private LayoutInflater _inflater;
    private Context _context;

    private ImageView _topmenuIcon;
    private TextView _topmenuText;
    private TextView _topmenuIndex;

    private final static int TITLE_TEXT_SIZE = 16;

    public TopMenuListAdapter(Context context, ArrayList<TopMenuListItem> items) {
        super(context, 0, items);

        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TopMenuListItem menuItem;
        menuItem = getItem(position);
        //メニュー項目のとき
        if (menuItem.getInitialflg().equals(false)) {
            //セルの割り当て

            v = _inflater.inflate(R.layout.topmenu_item, null);

            // Only the first row gets the extra top padding.
            if (position == 0) {
                v.findViewById(R.id.top_padding).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.top_padding).setVisibility(View.GONE);
            }

            //テキストセット
            _topmenuText = (TextView) v.findViewById(R.id.menu_name);
            // getMenuName is a string resource id; line separators in the text are stripped so
            // labels written on several lines show on one line here.
            String textName = getContext().getString(menuItem.getMenuName());
            textName = textName.replace(System.getProperty("line.separator"), "");
            _topmenuText.setText(textName);

            _topmenuIcon = (ImageView) v.findViewById(R.id.menu_icon);
            _topmenuIcon.setImageResource(menuItem.getImageIcon());
            // SRC_IN keeps the icon's shape and replaces its colours with base_color.
            _topmenuIcon.setColorFilter(_context.getResources().getColor(R.color.base_color),
                    PorterDuff.Mode.SRC_IN);

            // Only the web-login and web entries get the light-blue background here; label_login
            // is not included.
            if (menuItem.getMenuName() == R.string.dashboard_menu_weblogin
                    || menuItem.getMenuName() == R.string.label_web) {
                v.findViewById(R.id.bg_light_blue).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.bg_light_blue).setVisibility(View.GONE);
            }

            resetDividerOnItem(v, position);

            if (menuItem.getBadgeCount() > 0) {
                // The badge is anchored to the label text view and uses the fixed 16 text size,
                // white on the item's badge colour.
                BadgeView badge = new BadgeView(_context, _topmenuText);
                badge.setText(Integer.toString(menuItem.getBadgeCount()));
                badge.setTextSize(TITLE_TEXT_SIZE);
                badge.setTextColor(0xFFFFFFFF);
                badge.setBadgeBackgroundColor(menuItem.getBadgeColor());
                badge.show();
            }
        } else {
            v = _inflater.inflate(R.layout.top_menu_separator, null);

            _topmenuIndex = (TextView) v.findViewById(R.id.label_topmenu);
            // Header text gets the same line-separator stripping as menu labels.
            String textName = getContext().getString(menuItem.getMenuName()).replace(System.getProperty("line.separator"), "");
            _topmenuIndex.setText(textName);

            resetDividerOnSeparator(v, position);
        }
        return v;
    }

    /**
     * A header shows its top divider unless it is the first row.
     */
    private void resetDividerOnSeparator(View v, int position) {
        if (position > 0) {
            v.findViewById(R.id.divider_top).setVisibility(View.VISIBLE);
        }
    }

    private void resetDividerOnItem(View v, int position) {
        // A row that has a following menu row gets the short bottom divider; a row followed by a
        // header gets none, because that header draws its own top divider. The last row gets the
        // long bottom divider instead, e.g. position 4 when getCount is 5.
        if (position < this.getCount() - 1) {
            if (getItem(position + 1).getInitialflg().equals(false)){
                v.findViewById(R.id.divider_short_bottom).setVisibility(View.VISIBLE);
            }
        } else {
            v.findViewById(R.id.divider_long_bottom).setVisibility(View.VISIBLE);
        }
    }
}
