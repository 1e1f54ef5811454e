/*
 * Displays an exhibitor list mixed with initial-letter separator rows, and feeds a fast-scroll
 * index. updateSections scans the items and records the label and position of the first separator
 * for each accepted initial in two parallel lists. getSections rebuilds these lists on every call,
 * and getPositionForSection and getSectionForPosition read what the last rebuild produced. The
 * constructor also loads a map from section code to section name through SectionDao.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.ExhibitorListItem;

/**
 * 出展社リスト表示のための Adapter
 */
public final class ExhibitorListAdapter extends ArrayAdapter<ExhibitorListItem>
	implements SectionIndexer {

	/**
	 * The ten row-leading kana in hiragana and katakana. Together with A to Z, these are the only
	 * initials accepted as sections.
	 */
	private static final String AKASATANA
			= "あかさたなはまやらわアカサタナハマヤラワ";

	private ArrayList<String> _sections;
	private ArrayList<Integer> _positionsForSection;
	/**
	 * Maps section code to section name; filled once in the constructor.
	 */
	private HashMap<String, String> _exhibitorSections;
	private LayoutInflater _inflater;

	public ExhibitorListAdapter(Context context, ArrayList<ExhibitorListItem> exhibitorListItems) {
		super(context, 0, exhibitorListItems);
		_sections = new ArrayList<String>();
		_positionsForSection = new ArrayList<Integer>();
		_exhibitorSections = new HashMap<String, String>();
		_inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		SectionDao sectionDao = new SectionDao(context);
		ArrayList<Section> sections = sectionDao.list();
		for(int i=0; i < sections.size(); i++){
			_exhibitorSections.put(sections.get(i).getCode(), sections.get(i).getName());
		}
		updateSections();
	}

	private void updateSections(){

		_sections.clear();
		_positionsForSection.clear();

		// セクションを構成
		for(int i=0; i<getCount(); i++){
			ExhibitorListItem item = getItem(i);
			// Only separator items count, and a repeated initial keeps its first position. For
			// example, separators A at 0 and B at 4 give sections [A, B] and positions [0, 4]. The
			// initial must not be empty, since its first char is read.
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

		if(item.getInitialFlg().equals(false)){
			// A new row is inflated on every call, so the two row kinds never share a recycled
			// view.
			row = _inflater.inflate(R.layout.exhibitor_item, null);

			TextView exhibitorName = (TextView)row.findViewById(R.id.exhibitor_name);
			TextView boothNumber = (TextView)row.findViewById(R.id.exhibitor_booth_number);
			TextView summary = (TextView)row.findViewById(R.id.exhibitor_summary);
			LinearLayout bookmarkedIcon = (LinearLayout)row.findViewById(R.id.bookmark_icon);

			String[] codes = {};
			if(!TextUtils.isEmpty(item.getExhibitor().getSectionCode())){
				codes = item.getExhibitor().getSectionCode().split(",");
			}
			String sections = "";
			for(int i=0; i<codes.length; i++){
				sections += _exhibitorSections.get(codes[i]) +"  ";
			}

			exhibitorName.setText(Html.fromHtml(item.getExhibitor().getName()));

			if(!TextUtils.isEmpty(item.getExhibitor().getBoothNumber())){
				boothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber)+
						" " +item.getExhibitor().getBoothNumber());
			}

			if(!TextUtils.isEmpty(item.getExhibitor().getSummary())){
				summary.setText(Html.fromHtml(item.getExhibitor().getSummary()).toString());
			}

			// INVISIBLE keeps the icon's space, so names line up whether or not an item is
			// bookmarked.
			bookmarkedIcon.setVisibility(item.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
		}
		else{
			row = _inflater.inflate(R.layout.item_separator, null);
			TextView separator = (TextView)row.findViewById(R.id.separator_item);
			separator.setText(item.getInitial());
		}

		return row;
	}

	@Override
	public int getPositionForSection(int section) {
		// section must be below the size of the last getSections result, or the list lookup
		// throws.
		return _positionsForSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the last section starting at or before the position, or 0 if none does.
		int section = 0;
		for(int i=0; i<_positionsForSection.size(); i++){
			// Positions are ascending, so the scan can stop at the first one past position. For
			// example, [0, 4, 9] with position 6 gives section 1.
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
		// Rebuilt here so the index follows items added or removed since construction.
		updateSections();
		return _sections.toArray(new String[0]);
	}
}
