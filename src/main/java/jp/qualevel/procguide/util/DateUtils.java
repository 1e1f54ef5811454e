/*
 * Converts between date strings and Date objects and builds on-screen date text, choosing Japanese
 * or English wording through LocaleFilter. A new SimpleDateFormat is created for each conversion,
 * so no formatter instance is shared across threads. A null date formats as an empty string and
 * empty or unparsable text parses as null, so the date conversions do not throw for missing data.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日付・時刻を扱うユーティリティクラスです。
 * データの日付は"yyyy/MM/dd"、時刻は"HH:mm"です。
 */
public final class DateUtils {

	/** データの日付書式 */
	private static final String DATE_PATTERN = "yyyy/MM/dd";

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private DateUtils() {
	}

	/**
	 * 文字列を日付に変換します。
	 *
	 * @return 日付。空文字や解析できない場合はnull
	 */
	public static Date string2Date(final String text, final String pattern) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			// The English locale keeps month and day names independent of the device language;
			// parse may accept text with trailing characters after the pattern.
			return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
		} catch (final ParseException e) {
			Logger.info(e.getMessage());
			return null;
		}
	}

	/**
	 * 日付を文字列に変換します。
	 *
	 * @return 文字列。日付がnullの場合は空文字
	 */
	public static String date2String(final Date date, final String pattern, final Locale locale) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, locale).format(date);
	}

	/**
	 * 画面表示用の日付を端末のロケールで返します。（例：5月20日(月) / Mon, May 20）
	 */
	public static String getScreenDate(final Date date) {
		return getScreenDateByDisplayLang(date, null);
	}

	/**
	 * 画面表示用の日付を表示言語（"ja"/"en"）で返します。nullの場合は端末のロケールです。
	 */
	public static String getScreenDateByDisplayLang(final Date date, final String displayLang) {
		// Both wordings are always formatted and LocaleFilter picks one; a null date gives an
		// empty string either way.
		return LocaleFilter.langFilter(Locale.getDefault(),
				date2String(date, "M月d日(E)", Locale.JAPANESE),
				date2String(date, "EEE, MMM d", Locale.ENGLISH),
				displayLang);
	}

	/**
	 * タブ用の短い日付を返します。（例：5/20(月) / 5/20(Mon)）
	 */
	public static String getShortScreenDate(final Date date) {
		return LocaleFilter.filter(Locale.getDefault(),
				date2String(date, "M/d(E)", Locale.JAPANESE),
				date2String(date, "M/d(E)", Locale.ENGLISH));
	}

	/**
	 * 時刻の範囲を表す区切り文字を返します。
	 */
	public static String getTimeBetweenMark() {
		return "〜";
	}

	/**
	 * 本日の日付を"yyyy/MM/dd"で返します。
	 */
	public static String today() {
		return date2String(new Date(), DATE_PATTERN, Locale.ENGLISH);
	}

	/**
	 * 時刻（"HH:mm"）の時がstartHourから何時間目かを返します。（例："09:30", 6 → 3）
	 */
	public static int getNumberInHour(final String hhmm, final int startHour) {
		// A time before startHour gives a negative result, e.g. "07:00" with 9 gives -2.
		return StringUtils.parseInt(splitTime(hhmm, ":")[0]) - startHour;
	}

	/**
	 * 時刻を区切り文字で分割します。（例："9:30" → {"9", "30"}）
	 */
	public static String[] splitTime(final String time, final String separator) {
		// String.split treats separator as a regular expression.
		return time.split(separator);
	}
}
