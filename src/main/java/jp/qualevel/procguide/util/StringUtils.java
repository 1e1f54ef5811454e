package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文字列を扱うユーティリティクラスです。
 */
public final class StringUtils {

	/** HTMLタグ削除用の正規表現 */
	private static final String REG_HTML_TAG = "\\<.*?\\>";

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private StringUtils() {
	}

	/**
	 * 指定された文字列を10進数のint型にします。
	 *
	 * @param target 変換する文字列
	 *
	 * @return 変換後の値
	 */
	public static int parseInt(final String target) {
		// Any unparsable input, including null, yields 0, so 0 cannot be told apart from a real
		// zero.
		int result = 0;
		try {
			result = Integer.parseInt(target);
		} catch (final NumberFormatException e) {
			Logger.info(e.getMessage());
		}

		return result;
	}


	/**
	 * 指定されたHTML文字列の改行タグを改行コードに変換します。
	 *
	 * @param	html	HTML文字列
	 *
	 * @return	文字列
	 */
	public static String replaceNewline(final String html) {
		if (html == null) {
			return "";
		}
		// Matches br tags in any case with optional spaces and slash, e.g. "<br>", "<BR />" and
		// "<br/>".
		return html.replaceAll("<[bB][rR] */* *>", "\n");
	}

	/**
	 * 指定されたHTML文字列内のタグ文字列を取り除きます。
	 *
	 * @param	html	HTML文字列
	 *
	 * @return	文字列
	 */
	public static String stripHtmlTag(final String html) {
		if (html == null) {
			return "";
		}
		// The reluctant match removes each tag separately; "a<b>c</b>" becomes "ac".
		return html.replaceAll(REG_HTML_TAG, "");
	}

	/**
	 * スペースで分割します。
	 *
	 * @param	original  文字列
	 * @param	delimiter 区切り文字(スペース)
	 * @param	count     取得したい配列の長さ
	 *
	 * @return  文字列の配列
	 */
	public static String[] splitBySpace(final String original, final String delimiter, final int count) {

		final List<String> array = new ArrayList<String>();
		if (!TextUtils.isEmpty(original)) {
			// The delimiter is a regular expression, and trailing empty pieces are dropped by
			// split.
			array.addAll(Arrays.asList(original.split(delimiter)));
		}

		for (int i = array.size(); i < count; i++) {
			array.add("");
		}

		// If the split yields more than count items, the array holds them all rather than being
		// cut to count.
		return array.toArray(new String[count]);
	}

	/**
	 * Switches Current Language
	 * 
	 * @param beforeLang
	 *            Current Language
	 * @return After Switch Language
	 */
	public static String switchLang(final String beforeLang) {
		String afterLang = "";
		if ("ja".equals(beforeLang)) {
			afterLang = "en";
		} else {
			afterLang = "ja";
		}
		return afterLang;

	}

	/**
	 * 指定した文字列URLをエンコードして返します.
	 * <p>
	 * URLの文字列を渡しても全体をエンコードできるため、URL文字列をエンコードします。
	 *
	 * @param strUrl URL文字列
	 * @return エンコード後のURL文字列
	 */
	public static String encodeWholeUrl(final String strUrl) {
		URL url = null;
		try {
			url = new URL(strUrl);
			// Rebuilding through the multi-argument URI constructor percent-encodes illegal
			// characters in the path, query and fragment.
			url = new URI(url.getProtocol(),
					url.getUserInfo(),
					url.getHost(),
					url.getPort(),
					url.getPath(),
					url.getQuery(),
					url.getRef()
					).toURL();
		} catch (MalformedURLException
				| URISyntaxException e) {
			// 変換できない場合は途中までの結果か元の文字列を返す
		}

		// If the URL parse fails the input comes back unchanged; if only the URI step fails the
		// unencoded parsed URL is returned.
		return (url != null)
				? url.toString()
				: strUrl;
	}

	/**
	 * 指定された文字列が空白文字のみで構成されているか判定します.
	 *
	 * @param cs {@link CharSequence}
	 * @return 空白文字群である場合は<code>true</code>
	 */
	public static boolean isBlank(final CharSequence cs) {
		final int strLen;
		if (cs == null || (strLen = cs.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 *	HTMLへ出力する場合に特殊文字のエスケープを行います.
	 * @param source エスケープ処理を行う文字列
	 * @return エスケープ後の文字列
	 */
	public static String toHtmlString(final String source) {

		String result = "";

		// A null source throws here; repeated string concatenation makes this quadratic on long
		// input.
		for (int i = 0; i < source.length(); i++) {

			Character c = Character.valueOf(source.charAt(i));
			switch (c.charValue()) {
			case '<':
				result += "&lt;";
				break;

			case '>':
				result += "&gt;";
				break;

			case '&':
				result += "&amp;";
				break;

			case '\"':
				result += "&quot;";
				break;

			case '\'':
				result += "&#39;";
				break;

			default:
				result += c.toString();
			}
		}
		return result;
	}

	/**
	 * null文字列を空文字に置き換えます.
	 * 
	 * @param target 対象文字列
	 * @return 空文字に置き換えた文字列
	 */
	public static String fillNull(final String target) {
		if (target == null) {
			return "";
		}
		return target;
	}

}
