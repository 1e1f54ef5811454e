/*
 * Serializable news item built from server JSON by two factory methods. valueOf reads the id,
 * message and creation date, and exhibitorValueOf also reads the sender name and image URL. Both
 * factories mark the item unread with FALSE, and getPlainMessage turns the HTML message into plain
 * text.
 */
package jp.qualevel.procguide.model;

import android.text.Html;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * サーバー側に登録された、ニュースを保持するためのモデルです
 */
public final class News implements Serializable {

	public static final int FALSE = 0;
	public static final int TRUE = 1;

	private String _createDate;
	private String _message;
	private int _alreadyRead;
	private String _name;
	private String _imageUrl;
	private String _id;

	public static News valueOf(JSONObject newsParams) {

		News news = new News();

		try {

			news.setId(newsParams.getString("id"));
			news.setMessage(newsParams.getString("message"));
			news.setCreateDate(newsParams.getString("createDate"));
			news.setAlreadyRead(News.FALSE);

		} catch (JSONException e) {
			// If any required key is missing or cannot be read as a string, parsing stops and null
			// is returned instead of a partly filled item, so callers must check for null.
			return null;
		}

		return news;
	}

	public static News exhibitorValueOf(JSONObject newsParams) {

		News news = new News();

		try {

			news.setId(newsParams.getString("id"));
			news.setMessage(newsParams.getString("message"));
			news.setCreateDate(newsParams.getString("createDate"));
			// name and imageUrl are required here too; a JSON object lacking either one yields
			// null.
			news.setName(newsParams.getString("name"));
			news.setImageUrl(newsParams.getString("imageUrl"));

			news.setAlreadyRead(News.FALSE);

		} catch (JSONException e) {

			return null;
		}

		return news;
	}

	public String getMessage() {
		return _message;
	}
	
	public String getPlainMessage() {
		// Line break tags in any letter case, with optional spaces and slashes, become newlines
		// first, so "a<BR />b" reaches Html.fromHtml as "a\nb". _message must be non-null, or
		// replaceAll throws.
		String replaced = _message.replaceAll("<[bB][rR] */* *>", "\n");
		return Html.fromHtml(replaced).toString();
	}

	public void setMessage(String message) {
		this._message = message;
	}

	public String getCreateDate() {
		return _createDate;
	}

	public void setCreateDate(String createDate) {
		this._createDate = createDate;
	}

	public int getAlreadyRead() {
		return _alreadyRead;
	}

	public void setAlreadyRead(int alreadyRead) {
		this._alreadyRead = alreadyRead;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getImageUrl() {
		return _imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this._imageUrl = imageUrl;
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

}
