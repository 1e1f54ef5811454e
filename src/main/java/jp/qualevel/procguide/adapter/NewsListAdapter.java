/*
 * Shows news entries as rows with a creation date, a plain message and an unread mark, reusing
 * recycled rows.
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
import jp.qualevel.procguide.model.News;

/**
 * ニュースリスト表示のための Adapter
 */
public final class NewsListAdapter extends ArrayAdapter<News> {

	private LayoutInflater _inflater;

	public NewsListAdapter(Context context, ArrayList<News> newsList) {
		super(context, 0, newsList);
		_inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(R.layout.news_item, null);
		}

		News news = getItem(position);
		// A null entry leaves a recycled row's old content in place.
		if(news != null){
			TextView date = (TextView)row.findViewById(R.id.newsinfo_date);
			TextView message = (TextView)row.findViewById(R.id.newsinfo_message);

			date.setText(news.getCreateDate());
			message.setText(news.getPlainMessage());
			
			// Only a value of exactly 1 counts as read; 0 or any other value shows the mark.
			// INVISIBLE keeps the mark's space, so the text does not shift.
			if(news.getAlreadyRead() == 1){
				row.findViewById(R.id.unread_mark).setVisibility(View.INVISIBLE);
			}
			else{
				row.findViewById(R.id.unread_mark).setVisibility(View.VISIBLE);
			}
		}
		return row;
	}
}
