package jp.qualevel.procguide.util;

/**
 * Intentで値を受け渡す際に使用される、キーの一覧です。
 *
 */
public interface IntentStrings {

	/** サービスのバインド種別 */
	public static final String SERVICE_BIND_TYPE  = "intSERVICE_BIND_TYPE";

	/** 抄録リスト取得後、参照直後か否か */
	public static final String ABSTRACT_AUTH_MSG = "strABSTRACT_AUTH_MSG";

	/** セッションPDFダウンロード取得後か否か */
	public static final String ABSTRACT_AUTH_MSG_FROM_SESSION_PDF = "strABSTRACT_AUTH_MSG_FROM_SESSION_PDF";

	/** 既読データ */
	public static final String  ALREADY_READ_POSITIONS  = "ALREADY_READ_POSITIONS";

	/** ブックマークかからの遷移か否か */
	public static final String  BOOKMARKFLG = "booleanBOOKMARK";

	/** ブックマークを開いた時のタブ */
	public static final String BOOKMARKTAB = "strBOOKMARKTAB";

	/** 共同出展者コード */
	public static final String COEXHIBITOR_CODE = "strCOEXHIBITOR_CODE";

	/** 選択している条件(ホーム) */
	public static final String 	CONDITION = "intCONDITION";

	/** コンスレッ画面から来たかどうか */
	public static final String 	CONFERENCE = "CONFERENCE";

	/** Confitソーシャルタイプ */
	public static final String CONFIT_SOCIAL_TYPE = "strCONFIT_SOCIAL_TYPE";

	/** 選択しているタブ(ホーム) */
	public static final String 	CURRENTTAB = "intCURRENTTAB";

	/** 日付 */
	public static final String 	DATE = "strDATE";
	

	/** イベントコード */
	public static final String EVENT_CODE = "EVENT_CODE";

	/** 出展者 */
	public static final String 	EXHIBITOR = "EXHIBITOR";

	/** 出展社コード */
	public static final String 	EXHIBITOR_CODE = "strExhibitorCode";

	/** 出展者見取り図を持っているか */
	public static final String EXHIBITOR_MAP_ENABLED = "booleanEXHIBITOR_MAP_ENABLED";
	
	/** 出展者ブースコード */
	public static final String 	EXHIBITOR_SECTION = "strEXHIBITOR_SECTION";

	/** 出展者ブースコード */
	public static final String 	EXHIBITOR_SECTIONS = "strEXHIBITOR_SECTIONS";
	
	/** 出展者ブースゾーン名称（出展マップ用） */
	public static final String EXHIBITOR_ZONE = "strEXHIBITOR_ZONE";

	/** ファイルキャビネット */
	public static final String FILECABINET_URL = "strFILECABINET_URL";

	/** フラグ */
	public static final String 	FROMFLG = "FROMFLG";

	/** 画像イメージ */
	public static final String 	IMG = "IMG";

	/** ブースを名称ソートするかどうか */
	public static final String IS_SORT_BY_NAME = "IS_SORT_BY_NAME";
	
	/** 最新既読データ(日時選択画面) */
	public static final String LAST_POSITION = "intLAST_POSITION";

	/** ログイン操作 */
	public static final String LOGIN_OPERATION = "strLOGIN_OPARATION";

	/** ログインしているか否かのフラグ */
	public static final String 	LOGIN_TYPE = "intLOGIN_TYPE";

	/** ニュースタイトル */
	public static final String 	NEWSINFO = "NEWSINFO";

	/** 選択しているタブ(お知らせ) */
	public static final String 	NEWSINFO_DIVISION = "NEWSINFO_DIVISION";

	/** お知らせのタイトルリスト */
	public static final String NEWS_LIST = "strNEWS_LIST";

	/** ノート対象 */
	public static final String NOTE_TARGET = "intNOTE_TARGET";

	/** 対象なしコード */
	public static final String NO_TARGET_CODE = "strNOTARGETCODE";

	/** 確認ダイアログからコメント付けるボタンを押したかどうか */
	public static final String OPEN_COMMENT_WINDOW = "strOPEN_COMMENT_WINDOW";

	/** PDFを開く際にOpenPositionにあたるもの */
	public static final String OPEN_TAB = "strOPEN_TAB";

	/** 並び順 */
	public static final String 	ORDER = "ORDER";

	/** パフォーマーユーザーコード  */
	public static final String PERFORMER_USER_CODE = "strPERFORMER_USER_CODE";

	/** パフォーマーユーザー名称  */
	public static final String PERFORMER_NAME = "strPERFORMER_NAME";
	
	/** 図表ポインター x */
	public static final String 	POINTX = "intPOINTX";

	/** 図表ポインター y */
	public static final String 	POINTY = "intPOINTY";

	/** 開くポジション */
	public static final String 	POSITION = "intPOSITION";

	/** ポスター番号 */
	public static final String 	POSTER = "strPOSTER";

	/** ポスター画面から来たかどうか */
	public static final String 	POSTERFLG = "booleanPOSTER";

	/** 前画面名 */
	public static final String PREVIOUS_SCREEN = "strPREVIOUS_SCREEN";

	/** リファインタイプ */
	public static final String 	REFINIETYPE = "strREFINETYPE";

	/** RSS名 */
	public static final String RSSTOPIC = "RSSTOPIC";

	/** スケジュール画面から来たかどうか */
	public static final String 	SCHEDULEFLG = "booleanSCHEDULE";

	/** スケジュール画面のタブNo */
	public static final String SCHEDULETAB = "strSCHEDULETAB";

	/** サーチタイプ */
	public static final String 	SEARCHTYPE = "strSEARCHTYPE";

	/** 検索ワード */
	public static final String 	SEARCHWORD = "strSEARCHWORD";

	/** 検索条件 */
	public static final String 	SEARCH_CONDITION = "SEARCH_CONDITION";

	/** 検索キーワード */
	public static final String 	SEARCH_KEYWORD = "strSEARCH_KEYWORD";

	/** セッションカテゴリー */
	public static final String 	SESSION_CATEGORY = "strSESSION_CATEGORY";

	/** セッションカテゴリーコード */
	public static final String 	SESSION_CATEGORY_CODE = "srtSESSION_CATEGORY_CODE";

	/** セッションコード */
	public static final String 	SESSION_CODE = "strSESSION_CODE";

	/** セッション見取り図ID */
	public static final String  SESSION_MAP_NUMBER = "intSESSION_MAP_NUMBER";

	/** セッション見取り図タイトル */
	public static final String  SESSION_MAP_TITLE = "strSESSION_MAP_TITLE";

	/** セッション日付 */
	public static final String 	SESSION_DATE = "strSESSION_DATE";

	/** セッション場所 */
	public static final String 	SESSION_PLACE = "strSESSION_PLACE";

	/** 開始時刻 */
	public static final String 	SESSION_START_TIME = "strSESSION_START_TIME";

	/** セッション場所コード */
	public static final String 	SESSION_PLACECODE = "strSESSION_PLACECODE";

	/** セッションセクション1 */
    public static final String 	SESSION_SECTION1 = "strSESSION_SECTION1";

    /** セッションセクション2 */
    public static final String 	SESSION_SECTION2 = "strSESSION_SECTION2";

	/** セッションフラグ */
	public static final String 	SESSION = "SESSION";

	/** 演題タイトル */
	public static final String 	SUBJECT = "SUBJECT";

	/** 演題コード */
	public static final String 	SUBJECT_CODE = "strSubjectCode";

	/** 演題IDを連結した文字列 */
	public static final String SUBJECT_ID_CONCATINATED_STRING = "SUBJECT_ID_CONCATINATED_STRING";

	/** グループID */
    public static final String SUB_MENU_GROUPID = "intSUB_MENU_GROUPID";

    /** 画面ID */
    public static final String SUB_MENU_GASCREEN_ID = "intSUB_MENU_GASCREEN_ID";

    /** タイトルID */
    public static final String SUB_MENU_TITLE_ID = "intSUB_MENU_TITLE_ID";

    /** タイトル名 */
    public static final String SUB_MENU_TITLE = "strSUB_MENU_TITLE_ID";

    /** ウェブビューのデータ */
    public static final String SUB_MENU = "strSUB_MENU";

    /** URL */
    public static final String SUB_MENU_URL = "strSUB_MENU_URL";

    /** TrackingHtml */
    public static final String SUB_MENU_HTMLFILE = "strSUB_MENU_HTMLFILE";

    /** ユーザープロフィールURL */
	public static final String USER_PROFILE_URL = "strUSER_PROFILE_URL";

	/** 最新既読更新フラグ */
	public static final String 	UPDATEFLG = "booleanUPDATEFLG";

	/** 同期ボタンを押したかどうかのフラグ */
	public static final String SHOW_SYNC_RESULT = "booleanSHOW_SYNC_RESULT";

	/** アップデートステータス */
	public static final String  UPDATE_STATUS = "UPDATE_STATUS";

	/** ユーザースケジュールリスト */
	public static final String USER_SCHEDULES = "USER_SCHEDULES";
}
