/*
 * Lists exhibitors for booth search, with initial separator rows and a fast-scroll index built the
 * same way. updateSections records the first separator of each Latin capital or listed kana
 * initial, together with its position. getSections rebuilds that data on each call, and the other
 * two index methods read it. Exhibitor rows show only the name and the bare booth number.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.ExhibitorListItem;

/**
 * ブース検索における出展社リスト表示のための Adapter
 */
public final class SearchBoothListAdapter extends ArrayAdapter<ExhibitorListItem> implements SectionIndexer{

	/**
	 * The accepted kana initials. Any other initial outside A to Z is left out of the index,
	 * though its separator row still shows.
	 */
	private static final String AKASATANA
			= "あかさたなはまやらわアカサタナハマヤラワ";

	private ArrayList<String> _sections;
	private ArrayList<Integer> _positionsForSection;
	private LayoutInflater _inflater;

	public SearchBoothListAdapter(Context context, ArrayList<ExhibitorListItem> exhibitors) {

		super(context, 0, exhibitors);

		_sections = new ArrayList<String>();
		_positionsForSection = new ArrayList<Integer>();
		_inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		updateSections(); // 見出しを取得
	}

	/**
	 * 見出しを更新
	 */
	private void updateSections(){

		_sections.clear();
		_positionsForSection.clear();

		for(int i=0; i<getCount(); i++){
			ExhibitorListItem item = getItem(i);
			// Non-separator items and repeated initials are skipped, so each section keeps its
			// first position; the initial must not be empty.
			if(item.getInitialFlg() &&
					!_sections.contains(item.getInitial())){
				if((item.getInitial().charAt(0) >= 'A' &&
						item.getInitial().charAt(0) <= 'Z') ||
						AKASATANA.contains(item.getInitial())){
					_sections.add(item.getInitial());
					_positionsForSection.add(i);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = null;
		ExhibitorListItem item = getItem(position);

		// セパレータ以外の場合
		if(item.getInitialFlg().equals(false)){
			// Inflated fresh on each call, so separator and exhibitor rows never swap through
			// recycling.
			row = _inflater.inflate(R.layout.booth_list_item, null);

			TextView exhibitorName = (TextView)row.findViewById(R.id.exhibitor_name);
			TextView boothNumber = (TextView)row.findViewById(R.id.exhibitor_booth_number);

			exhibitorName.setText(Html.fromHtml(item.getExhibitor().getName()));

			if(!TextUtils.isEmpty(item.getExhibitor().getBoothNumber())){
				// No label is put before the number here.
				boothNumber.setText(item.getExhibitor().getBoothNumber());
			}
		}
		// セパレータ行の場合
		else{
			row = _inflater.inflate(R.layout.item_separator, null);
			TextView separator = (TextView)row.findViewById(R.id.separator_item);
			separator.setText(item.getInitial());
		}

		return row;
	}

	@Override
	public int getPositionForSection(int section) {
		// Valid only for indexes of the latest getSections result; any other index throws.
		return _positionsForSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the last section starting at or before the position, or 0 if none does.
		int section = 0;
		for(int i=0; i<_positionsForSection.size(); i++){
			// For example, positions [0, 3, 8] with position 8 give section 2, and the scan ends
			// at the list's end.
			if(_positionsForSection.get(i) <= position){
				section = i;
			}
			else{
				break;
			}
		}
		return section;
	}

	@Override
	public Object[] getSections() {
		updateSections();
		return _sections.toArray(new String[0]);
	}
}
