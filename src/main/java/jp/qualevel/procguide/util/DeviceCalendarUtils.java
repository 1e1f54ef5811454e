/*
 * Wraps the Android calendar content provider: lists calendars the app may write to, inserts
 * events and reminders, and updates or deletes them by id. Event and reminder ids come from the
 * row URI returned by each insert; a reminder needs the id of an event already inserted, so
 * insertEvent runs before insertAlarm. Alarm ids travel as strings so an empty string can stand
 * for no alarm, which insertAlarm returns and deleteAlarm skips.
 */
package jp.qualevel.procguide.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.TimeZone;

import jp.qualevel.procguide.model.DeviceAccount;
import jp.qualevel.procguide.model.DeviceCalendarInfo;

/**
 * 端末のカレンダーへの予定・アラームの登録を行うユーティリティクラスです。
 * READ_CALENDAR / WRITE_CALENDAR の権限が必要です。
 */
public final class DeviceCalendarUtils {

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private DeviceCalendarUtils() {
	}

	/**
	 * 書き込み可能なカレンダーの一覧を取得します。
	 */
	public static ArrayList<DeviceAccount> getCalendars(final Context context) {
		final ArrayList<DeviceAccount> calendars = new ArrayList<DeviceAccount>();
		// Filtering on access level at or above contributor is what limits the list to writable
		// calendars.
		final Cursor cursor = context.getContentResolver().query(Calendars.CONTENT_URI,
				new String[] {Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE},
				Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
				new String[] {String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
		// A null cursor yields an empty list rather than an error.
		if (cursor == null) {
			return calendars;
		}
		try {
			while (cursor.moveToNext()) {
				final DeviceAccount account = new DeviceAccount();
				// Column indexes 0 to 3 follow the projection order above; reordering the
				// projection means changing these reads.
				account.setCalID(cursor.getLong(0));
				account.setDisplayName(cursor.getString(1));
				account.setAccountName(cursor.getString(2));
				account.setAccountType(cursor.getString(3));
				calendars.add(account);
			}
		} finally {
			cursor.close();
		}
		return calendars;
	}

	/**
	 * 予定を登録します。
	 *
	 * @return 予定ID
	 */
	public static long insertEvent(final Context context, final DeviceCalendarInfo info) {
		final ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, info.getCalID());
		values.put(Events.TITLE, info.getTitle());
		values.put(Events.DESCRIPTION, info.getDescription());
		values.put(Events.EVENT_LOCATION, info.getEventLocation());
		values.put(Events.DTSTART, info.getStartMillis());
		values.put(Events.DTEND, info.getEndMillis());
		// Start and end are stored with the device's current time zone id.
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		values.put(Events.HAS_ALARM, info.getHasAlarm());
		final Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, values);
		// parseId reads the trailing number of the new event's URI, which is the event id.
		return ContentUris.parseId(uri);
	}

	/**
	 * アラームを登録します。
	 *
	 * @param minutes 何分前か。負の場合はアラーム無し
	 *
	 * @return アラームID。アラーム無しの場合は空文字
	 */
	public static String insertAlarm(final Context context, final long eventId, final int minutes) {
		if (minutes < 0) {
			return "";
		}
		final ContentValues values = new ContentValues();
		values.put(Reminders.EVENT_ID, eventId);
		values.put(Reminders.MINUTES, minutes);
		values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		final Uri uri = context.getContentResolver().insert(Reminders.CONTENT_URI, values);
		// Returned as a string so the empty no-alarm result fits the same type.
		return String.valueOf(ContentUris.parseId(uri));
	}

	/**
	 * アラームの時間を変更します。
	 */
	public static void updateAlarm(final Context context, final long alarmId, final int minutes) {
		final ContentValues values = new ContentValues();
		values.put(Reminders.MINUTES, minutes);
		context.getContentResolver().update(
				ContentUris.withAppendedId(Reminders.CONTENT_URI, alarmId), values, null, null);
	}

	/**
	 * アラームを削除します。空文字の場合は何もしません。
	 */
	public static void deleteAlarm(final Context context, final String alarmId) {
		if (TextUtils.isEmpty(alarmId)) {
			return;
		}
		context.getContentResolver().delete(
				ContentUris.withAppendedId(Reminders.CONTENT_URI, Long.parseLong(alarmId)), null, null);
	}

	/**
	 * 予定を削除します。
	 */
	public static void deleteEvent(final Context context, final long eventId) {
		context.getContentResolver().delete(
				ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null);
	}
}
