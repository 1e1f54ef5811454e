/*
 * Checks the server for newer conference data and swaps in a downloaded SQLite database.
 * getUpdateStatusData compares the server's updatedAt with the local web_update_date property. It
 * raises the update popup flag once per new server date, remembered in web_latest_update_date, and
 * returns the response whenever the server is newer. replaceSQLiteData renames the current
 * database to a backup and moves the new file from the files directory into place. If the new
 * database cannot be found on open, it restores the backup.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.db.ContextWrapWrapper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

import org.json.JSONObject;

public final class ConfitUpdateHelper {
    public static final String REPLACE = "replace";
    public static final String UPDATE = "update";

    public static final String TYPE = "type";
    public static final String UPDATED_AT = "updatedAt";

    private static final String UPDATE_STATUS_ACTION = "update_status?eventCode=";

    private Context _context;

    public ConfitUpdateHelper(final Context context) {
        _context = context;
    }

    /**
     * DataUpdateチェック
     * update_statusからサーバ上のDB更新日時を得る。
     *
     * @return サーバ上に新しい更新データがある場合は取得したデータ。無い場合・失敗時はnull
     */
    public JSONObject getUpdateStatusData() {
        ConfitResult result = null;
        JSONObject updateData = null;
        try {
            result = ConfitApi.get(UPDATE_STATUS_ACTION + AppSetting.confitEventCode());
            if (result.getResponseCode() == 200) {
                updateData = result.getData();
            } else {
                return null;
            }
            // updatedAt is cast to String, so any other type throws and the catch below turns it
            // into a null result.
            String serverUpdatedAt = (String) updateData.get("updatedAt");//Confitサーバー上のDB更新日
            PropertyDao propertyDao = new PropertyDao(_context.getApplicationContext());

            Property property = propertyDao.findByKey("web_update_date");
            String localUpdatedAt = "";//ローカルのDB更新日時
            if (property != null) {
                localUpdatedAt = property.getValue();
            }

            //端末側に渡した後に最新の更新日時
            Property webLatestUpdateDateProperty =
                    propertyDao.findByKey("web_latest_update_date");
            String webLatestUpdateDate = "";//前回通知したサーバの更新日時
            if (webLatestUpdateDateProperty != null) {
                webLatestUpdateDate = webLatestUpdateDateProperty.getValue();
            }

            // Unparsable values count as 0. A missing local date, which is an empty string, gives
            // 0, so any positive server date counts as newer.
            int localLastSyncDate = 0;
            try {
                localLastSyncDate = Integer.parseInt(localUpdatedAt);
            } catch (NumberFormatException e) {
                Logger.error(e + "");
            }
            int updatedAt = 0;
            try {
                updatedAt = Integer.parseInt(serverUpdatedAt);
            } catch (NumberFormatException e) {
                Logger.error(e + "");
            }
            // サーバの更新日時とローカルのDB更新日時を比較（ローカルのDB更新日時が小さい場合は、サーバ上にDB更新データあり）
            if (localLastSyncDate < updatedAt) {
                //サーバー上のデータ更新日と最新のアップデートを比較
                if (!serverUpdatedAt.equals(webLatestUpdateDate)) {
                    //更新を促すポップアップを表示
                    GlobalPreferences.getInstance(_context).setAttribute(
                            "data_update_popup_flg",
                            "1");
                    // The popup flag and web_latest_update_date are written only for a server date
                    // not seen before. The data is still returned on every call while the server
                    // is newer. For example, with local 100 and server 120, each call returns
                    // data, but only the first sets the popup.
                    if (webLatestUpdateDateProperty == null) {
                        webLatestUpdateDateProperty = new Property();
                    }
                    //最新の更新日時を保存
                    webLatestUpdateDateProperty.setKey("web_latest_update_date");
                    webLatestUpdateDateProperty.setValue(serverUpdatedAt);
                    propertyDao.save(webLatestUpdateDateProperty);
                }
                return updateData;
            }
        } catch (final Exception e) {
            //予期せぬ例外(ネットワーク系エラー等の不具合、ログイン情報が異常等)が発生しても、正常スルーとする。
            Logger.error("Unknown error = " + e);
        }

        // Reached when the server is not newer or when an exception was caught.
        return null;
    }

    /**
     * filesディレクトリにある更新用のSQLiteファイルで、既存のSQLiteを置換する。
     *
     * @throws java.io.IOException 失敗時 例外をスローする。
     */
    public void replaceSQLiteData() throws IOException {
        ContextWrapWrapper contextWrapWrapper = new ContextWrapWrapper(_context);

        //現在のDB
        File oldDb = contextWrapWrapper.getDatabasePath("procguide.db");
        //現在のDBバックアップ
        File backUpDb = contextWrapWrapper.getDatabasePath("procguide.db.bak");
        //新しいDB(リネームされる前と、処理終了したときはFileの実体は無い)
        File newdDb = new File(contextWrapWrapper.getFilesDir(), "ConfitAppVer154.sqlite");
        // A missing download file aborts the method before the current database is renamed.
        if (!newdDb.exists()) {
            throw new IOException("更新データのsqliteファイルが見つからない.sqliteのファイル名（バージョン）が異なる可能性あり.AppSetting.UPDATE_SQLITE_FILE_NAME要変更.");
        }

        try {

            //現在のDBファイルをバックアップ
            oldDb.renameTo(backUpDb);

            //最新のDBファイルをDB名でリネーム
            newdDb.renameTo(contextWrapWrapper.getDatabasePath("procguide.db"));

            // openDatabaseの際に、Databaseが見つからなかった場合はDB作成処理をさせない為、DBのチェックを行う。
            DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(contextWrapWrapper);
            // If the swapped-in database is not found, the backup is renamed back to procguide.db
            // and an IOException reports the failure.
            if (!databaseOpenHelper.checkDatabaseExists()) {
                backUpDb.renameTo(oldDb);
                throw new IOException("更新データのsqliteファイルのオープンに失敗");
            }

            //置換に成功したのでバックアップを削除する
            backUpDb.delete();
        } finally {
            StreamUtils.close((InputStream) null);
            StreamUtils.close((OutputStream) null);
        }
    }

}
