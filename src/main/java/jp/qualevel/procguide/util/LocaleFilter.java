package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * ロケールにより単語をフィルタします。
 */
public final class LocaleFilter {

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private LocaleFilter() {
	}

	/**
	 * 指定されたロケールによるフィルタ結果の文字列を返します。
	 *
	 * @param locale
	 *        ユーザーのロケール
	 * @param ja
	 *        日本語の文字列
	 * @param others
	 *        日本語以外の文字列
	 *
	 * @return ロケールに対応した文字列
	 */
	public static String filter(final Locale locale, final String ja, final String others) {

		// Only the language-only Locale.JAPANESE or the exact ja_JP locale match; other Japanese
		// variants fall through to the non-Japanese branch.
		if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
			// A null or whitespace-only Japanese string falls back to others, which may itself be
			// null.
			return (ja == null || TextUtils.isEmpty(ja.trim()))
					? others : ja;
		}

		return (others == null || TextUtils.isEmpty(others.trim()))
				? ja : others;
	}

	/**
	 * 言語コードによるフィルター結果の文字列を返します。
	 *
	 * @param locale
	 *        ユーザーのロケール
	 * @param ja
	 *        日本語の文字列
	 * @param others
	 *        日本語以外の文字列
	 * @param langSource
	 *        言語コード
	 *
	 * @return ロケールに対応した文字列
	 */
	public static String langFilter(final Locale locale,
									final String ja,
									final String others,
									final String langSource) {

		if (langSource == null) {
			return filter(locale, ja, others);
		}

		// An explicit language code overrides the locale; any code other than "ja", including
		// empty, selects others first.
		if (langSource.equals("ja")) {
			return (TextUtils.isEmpty(StringUtils.fillNull(ja).trim()))
					? others : ja;
		}

		return (TextUtils.isEmpty(StringUtils.fillNull(others).trim()))
				? ja : others;
	}
}
