/*
 * Collects the per-event configuration: compile-time constants, plus static methods returning
 * fixed identifiers, feature switches, menu and search item lists, string resource ids for tabs
 * and menus, and map tile geometry. Only confitServerRoot consults anything at runtime, a system
 * property with a built-in fallback. Every array or list method creates a new object on each call,
 * so one caller's edits never reach another. ANALYTICS_FLG and UPDATE_SQLITE_FILE_NAME are
 * compile-time constants that Java copies into calling classes, so changing either requires
 * recompiling those callers.
 */
package jp.qualevel.procguide.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.qualevel.procguide.jald28th.R;

/**
 * イベントごとのアプリ設定です。
 */
public final class AppSetting {

	/** GA/Firebaseの計測を行う（falseにするとAnalyticsTrackingBase*がNPEになる） */
	public static final boolean ANALYTICS_FLG = true;

	/** ポスター発表として扱うセッションのカテゴリーコード */
	public static final String[] POSTER_CATEGORY_CODES = {"P"};

	/** 更新用zip内のsqliteファイル名 */
	public static final String UPDATE_SQLITE_FILE_NAME = "ConfitAppVer154.sqlite";

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private AppSetting() {
	}

	/** Confitのイベントコード */
	public static String confitEventCode() {
		// Returned as a literal, so it is the same in every display language.
		return "jald28th";
	}

	/** Confitサーバーのルート（システムプロパティ confit.root で差し替え） */
	public static String confitServerRoot() {
		// The property is read on every call, so setting it affects every later call; without it
		// the built-in default is returned.
		return System.getProperty("confit.root", "https://confit.qualevel.jp/guide/");
	}

	/** 共有時のハッシュタグ */
	public static String twitterHashtag() {
		// The value already includes the leading hash sign.
		return "#jald28th";
	}

	/** 抄録閲覧パスワード */
	public static String abstractPassword() {
		// DialogUtils.checkSummaryPassword compares typed input with this using equals, so a match
		// must be exact and case-sensitive.
		return "jald28abst";
	}

	/** バナー切替間隔（秒） */
	public static int bannerDuration() {
		return 5;
	}

	/* 機能の有効/無効 */
	public static boolean appUseLogin() { return true; }
	/** false: 一般ログイン（メール/パスワード）、true: 参加者ログイン */
	public static boolean appUseParticipant() { return true; }
	/**
	 * Each switch returns a fixed value and reads nothing at runtime, so changing a feature for an
	 * event means editing its return value here.
	 */
	public static boolean appUsePrivateMessage() { return true; }
	public static boolean appUseTalentSearch() { return true; }
	public static boolean appUseNewsOrganizer() { return true; }
	public static boolean appUseNewsExhibitor() { return true; }
	public static boolean appUsePushnews() { return true; }
	public static boolean appUseCurrentlecture() { return true; }
	public static boolean appUsePostermap() { return true; }
	public static boolean appUseShare() { return true; }
	public static boolean appUseSwitchLang() { return true; }
	public static boolean appUsePerformerlink() { return true; }
	public static boolean appUseCommentlist() { return true; }
	public static boolean appUseMaterials() { return true; }
	public static boolean appUseMemberLogin() { return true; }
	public static boolean appUseExhibitorMatchingflg() { return true; }
	public static boolean appAbstractCertification() { return true; }
	/** 参加者設定時のみ参照される */
	public static boolean appAbstractLogin() { return false; }
	public static boolean showLoginAtStart() { return true; }
	public static boolean showLikeButton() { return true; }
	/**
	 * Each WithList switch returns true and its WithoutList partner false, for likes, schedules
	 * and exhibitor bookmarks alike.
	 */
	public static boolean showLikeNumberWithList() { return true; }
	public static boolean showLikeNumberWithoutList() { return false; }
	public static boolean showScheduleNumberWithList() { return true; }
	public static boolean showScheduleNumberWithoutList() { return false; }
	public static boolean showExhibitorBookmarkNumberWithList() { return true; }
	public static boolean showExhibitorBookmarkNumberWithoutList() { return false; }
	public static boolean sessionIdDisplay() { return true; }
	public static boolean subjectIdDisplay() { return true; }
	public static boolean categoryNameDisplay() { return true; }
	public static boolean isTimetableColorByCategory() { return true; }
	public static boolean isTopMenuStyleList() { return true; }

	/** トップメニュー・左メニューの項目（表示順）。"!"で始まるものは見出し */
	public static String[] topMenuList() {
		// A new array is built on each call, so callers may filter or reorder the result; the last
		// two entries are ASCII identifiers rather than escaped text and carry no heading marker.
		return new String[] {
				"!\u30a4\u30d9\u30f3\u30c8\u60c5\u5831",
				"\u6328\u62f6",
				"\u4e3b\u50ac\u8005\u304b\u3089\u306e\u304a\u77e5\u3089\u305b",
				"\u30de\u30a4\u30b9\u30b1\u30b8\u30e5\u30fc\u30eb",
				"\u30e1\u30c3\u30bb\u30fc\u30b8",
				"\u30ed\u30b0\u30a4\u30f3",
				"!\u30d7\u30ed\u30b0\u30e9\u30e0",
				"\u767a\u8868\u4e2d\u306e\u8b1b\u6f14",
				"\u53e3\u982d\u767a\u8868\u30bf\u30a4\u30e0\u30c6\u30fc\u30d6\u30eb",
				"\u30dd\u30b9\u30bf\u30fc\u767a\u8868\u30bf\u30a4\u30e0\u30c6\u30fc\u30d6\u30eb",
				"\u8b1b\u6f14\u691c\u7d22",
				"\u30d7\u30ed\u30b0\u30e9\u30e0",
				"\u30bb\u30c3\u30b7\u30e7\u30f3\u4f1a\u5834",
				"\u30dd\u30b9\u30bf\u30fc\u4f1a\u5834",
				"\u4eba\u6750\u691c\u7d22",
				"\u3042\u306a\u305f\u306e\u95a2\u9023\u8b1b\u6f14",
				"\u8b1b\u6f14\u53d6\u6d88",
				"!\u5c55\u793a\u4f1a",
				"\u51fa\u5c55\u8005\u304a\u77e5\u3089\u305b",
				"\u51fa\u5c55\u8005\u4e00\u89a7\u30fb\u691c\u7d22",
				"!\u958b\u50ac\u60c5\u5831",
				"\u958b\u50ac\u6982\u8981\u30e1\u30cb\u30e5\u30fc",
				"\u4f1a\u5834\u6848\u5185",
				"\u30a2\u30f3\u30b1\u30fc\u30c81",
				"\u30a2\u30f3\u30b1\u30fc\u30c82",
				"!\u30de\u30a4\u30e1\u30cb\u30e5\u30fc",
				"\u3044\u3044\u306d\uff01\u3057\u305f\u8b1b\u6f14",
				"\u51fa\u5c55\u8005\u30d6\u30c3\u30af\u30de\u30fc\u30af",
				"\u8b1b\u6f14\u30e1\u30e2",
				"\u51fa\u5c55\u8005\u30e1\u30e2",
				"\u30a2\u30ab\u30a6\u30f3\u30c8\u8a2d\u5b9a",
				"\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb",
				"\u53cb\u9054\u306b\u3059\u3059\u3081\u308b",
				"Web\u3068\u540c\u671f",
				"\u7dcf\u5408\u6848\u5185",
				"!\u305d\u306e\u4ed6",
				"\u958b\u50ac\u6982\u8981",
				"\u5229\u7528\u30ac\u30a4\u30c9",
				"\u51fa\u5c55\u8005\u691c\u7d22",
				"\u5c55\u793a\u4f1a\u5834",
				"\u4f1a\u5834\u30a2\u30af\u30bb\u30b9",
				"\u30ad\u30fc\u30ef\u30fc\u30c9\u5225\u8b1b\u6f14\u4e00\u89a7",
				"\u51fa\u5c55\u8005\u4e00\u89a7",
				"dashboard_menu_participants",
				"dashboard_menu_presenter"
		};
	}

	/** 講演検索メニューの項目 */
	public static int[] searchMenuList() {
		// Holds string resource ids, which callers resolve to text, not literal labels.
		return new int[] {
				R.string.label_search_presenter,
				R.string.label_search_author,
				R.string.label_search_date,
				R.string.label_search_section,
				R.string.label_search_program,
				R.string.label_search_advanced
		};
	}

	/** 詳細検索の項目（表示順） */
	public static String[] searchAdvancedList() {
		// Unlike the search menu, these are literal strings rather than resource ids.
		return new String[] {
				"\u8b1b\u6f14id",
				"\u8b1b\u6f14\u30bf\u30a4\u30c8\u30eb",
				"\u767a\u8868\u8005",
				"\u5ea7\u9577",
				"\u6240\u5c5e",
				"\u65e5\u4ed8",
				"\u5927\u5206\u985e",
				"\u5c0f\u5206\u985e",
				"\u30d7\u30ed\u30b0\u30e9\u30e0\u533a\u5206",
				"\u6284\u9332\u5185\u5bb9",
				"\u30ad\u30fc\u30ef\u30fc\u30c9",
				"\u4f1a\u5834"};
	}

	/** 出展者検索の項目（表示順） */
	public static String[] exhibitorSearchList() {
		return new String[] {
				"\u51fa\u5c55\u8005\u540d",
				"\u5206\u985e",
				"\u30be\u30fc\u30f3",
				"\u51fa\u5c55\u5185\u5bb9",
				"\u30d6\u30fc\u30b9\u756a\u53f7"};
	}

	/** プログラムの絞り込みタブ */
	public static ArrayList<Integer> sessionTabList() {
		// Returned as a resizable ArrayList, unlike the next two methods, whose Arrays.asList
		// results throw UnsupportedOperationException on add or remove.
		return new ArrayList<Integer>(Arrays.asList(
				R.string.program_list_eachprogram,
				R.string.program_list_eachdate,
				R.string.program_list_eachcategory,
				R.string.program_list_eachplace));
	}

	/** プログラムメニューの項目 */
	public static List<Integer> sessionCategoryMenuListIds() {
		// The same ids as the tabs, with an all-sessions entry in front.
		return Arrays.asList(
				R.string.program_list_allsession,
				R.string.program_list_eachprogram,
				R.string.program_list_eachdate,
				R.string.program_list_eachcategory,
				R.string.program_list_eachplace);
	}

	/** 出展者一覧・検索メニューの項目 */
	public static List<Integer> exhibitorDetailCategoryListIds() {
		return Arrays.asList(
				R.string.exhibitor_exhibition_all,
				R.string.exhibitor_category,
				R.string.exhibitor_eachzone,
				R.string.dashboard_menu_boothsearch,
				R.string.dashboard_menu_exhibitor_map);
	}

	/** セッション会場マップ番号（以下の配列と同じ並び） */
	public static int[] mapNumber() {
		// The six map methods are parallel arrays: index i of each describes the same map, so all
		// six must keep the same length when a map is added.
		return new int[] {1};
	}

	/** マップ画像ファイル名の前部（画像はmap_files/map-CC-RR.png） */
	public static String[] mapDir() {
		return new String[] {"map_files/map-"};
	}

	public static int[] mapPartWidth() {
		return new int[] {256};
	}

	public static int[] mapPartHeight() {
		return new int[] {256};
	}

	/**
	 * Tile counts across and down; two 256-wide tiles across give a map 512 wide, and likewise in
	 * height.
	 */
	public static int[] widthPartsCount() {
		return new int[] {2};
	}

	public static int[] heightPartsCount() {
		return new int[] {2};
	}
}
