package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.task.ImageDownloader;
import jp.qualevel.procguide.util.Logger;

/**
 * 出展社のニュースリスト表示のための Adapter
 */
public final class ExhibitorNewsListAdapter extends ArrayAdapter<News> {

	private final ImageDownloader imageDownloader = new ImageDownloader();
	private LayoutInflater _inflater;

	public ExhibitorNewsListAdapter(Context context, ArrayList<News> newsList) {
		super(context, 0, newsList);
		_inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if(row == null){
			row = _inflater.inflate(R.layout.exhibitor_news_item, null);
		}

		News news = getItem(position);
		if(news == null){
			return row;
		}
		if(!TextUtils.isEmpty(news.getImageUrl())){
			try {
				URL imageUrl = new URL(news.getImageUrl());
				// URLs whose path starts with this default profile image prefix are not
				// downloaded, leaving the layout's own icon.
				if(!imageUrl.getPath().startsWith(
						"/sticky/default_profile_images/default_profile")){
					ImageView icon = (ImageView)row.findViewById(R.id.image_icon);
					imageDownloader.download(news.getImageUrl(), icon);
				}
			} catch (MalformedURLException e) {
				// A malformed URL only skips the image; the text fields are still filled.
				Logger.error("error: "+ e.getMessage());
			}
		}
				
		TextView userName = (TextView)row.findViewById(R.id.newsinfo_name);
		TextView date = (TextView)row.findViewById(R.id.newsinfo_date);
		TextView message = (TextView)row.findViewById(R.id.newsinfo_message);

		userName.setText(news.getName());
		date.setText(news.getCreateDate());
		message.setText(news.getPlainMessage());
		
		// Read state 1 hides the unread mark; any other value shows it.
		if(news.getAlreadyRead() == 1){
			row.findViewById(R.id.unread_mark).setVisibility(View.INVISIBLE);
		}
		else{
			row.findViewById(R.id.unread_mark).setVisibility(View.VISIBLE);
		}

		return row;
	}
}
