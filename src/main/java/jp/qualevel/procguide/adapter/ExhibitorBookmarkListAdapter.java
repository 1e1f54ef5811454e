/*
 * Shows bookmarked exhibitors as rows with a name, a booth number, a plain-text summary and a
 * bookmark icon. For every row it builds an ExhibitorStatusDao and looks up the exhibitor's status
 * by code. The icon therefore reflects the stored bookmark state at the moment the row is drawn,
 * not anything held in the adapter.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.jald28th.R;

/**
 * ブックマークされた出展社のリストを表示するための Adapter
 */
public final class ExhibitorBookmarkListAdapter extends ArrayAdapter<Exhibitor> {

	private LayoutInflater _inflater;

	public ExhibitorBookmarkListAdapter(Context context, ArrayList<Exhibitor> exhibitors) {
		super(context, 0, exhibitors);
		_inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(R.layout.exhibitor_item, null);
		}

		Exhibitor exhibitor = getItem(position);
		// The row used from here on is always newly inflated, so views left unset below keep the
		// layout's defaults.
		row = _inflater.inflate(R.layout.exhibitor_item, null);

		TextView exhibitorName = (TextView)row.findViewById(R.id.exhibitor_name);
		TextView boothNumber = (TextView)row.findViewById(R.id.exhibitor_booth_number);
		TextView summary = (TextView)row.findViewById(R.id.exhibitor_summary);
		LinearLayout bookmarkedIcon = (LinearLayout)row.findViewById(R.id.bookmark_icon);

		// Html.fromHtml renders markup in the name as styled text; the summary is turned back into
		// a plain string, which drops the styling.
		exhibitorName.setText(Html.fromHtml(exhibitor.getName()));

		if(!TextUtils.isEmpty(exhibitor.getBoothNumber())){
			// Shown as the localized label, one space, then the number.
			boothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber)+
					" " +exhibitor.getBoothNumber());
		}

		if(!TextUtils.isEmpty(exhibitor.getSummary())){
			summary.setVisibility(View.VISIBLE);
			summary.setText(Html.fromHtml(exhibitor.getSummary()).toString());
		}

		// ブックマーク情報の存在有無を判定
		ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(getContext());
		ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(exhibitor.getCode());
		// The icon is hidden both when no status record exists and when its flag is anything but
		// ExhibitorStatus.TRUE.
		if(exhibitorStatus != null &&
				ExhibitorStatus.TRUE.equals(exhibitorStatus.getBookmarkFlg())){
			bookmarkedIcon.setVisibility(View.VISIBLE);
		}
		else{
			bookmarkedIcon.setVisibility(View.GONE);
		}
		return row;
	}
}
