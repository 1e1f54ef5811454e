/*
 * Serializable entity that pairs a type and a key with a read flag, alongside constants naming the
 * news_info table and its columns.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

/*
 * ニュース未読管理テーブルのためのエンティティです
 */
public final class NewsInfo implements Serializable {

	public static final String TABLE_NAME = "news_info";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_ALREADY_READ = "already_read";

	/* タイプフラグ 0.主催者からのお知らせ 1.出展者お知らせ */
	public static final int TYPE_ORGANIZER = 0;
	public static final int TYPE_EXHIBITOR = 1;

	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/**
	 * Expected to hold TYPE_ORGANIZER or TYPE_EXHIBITOR, but the setter stores any int without
	 * checking.
	 */
	private int _type;
	private String _key;
	/**
	 * Read and written through getAlreadRead and setAlreadRead; FALSE and TRUE above are its two
	 * named values.
	 */
	private int _alreadyRead;

	public String getKey() {
		return _key;
	}

	public void setKey(String key) {
		this._key = key;
	}

	public int getType() {
		return _type;
	}

	public void setType(int type) {
		this._type = type;
	}

	public int getAlreadRead() {
		return _alreadyRead;
	}

	public void setAlreadRead(int alreadRead) {
		this._alreadyRead = alreadRead;
	}

}
