/*
 * Gives read and write access to procguide.db, a prebuilt database stored as chunk files under the
 * asset folder dbfiles. setDatabase must run before the getters, because a missing file is rebuilt
 * there by joining the chunks in name order. The public constructor wraps the context in
 * ContextWrapWrapper, so every path lookup here points into the app's files directory. The two
 * getters skip the base helper and open that file directly.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

public final class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "procguide.db";

    private static final int DB_VERSION = 1;

    // データベースファイルを分割したファイルが置いてあるディレクトリ
    private static final String PARENT_PATH_TO_DIVIDED_FILE = "dbfiles";

    private Context _context;

    private DatabaseOpenHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);

        _context = context;
    }

    public DatabaseOpenHelper(Context context) {
        this(new ContextWrapWrapper(context), DB_NAME);
    }

    public void setDatabase() throws IOException {
        // An existing file is never rebuilt, so changed asset chunks take effect only once the
        // current file is gone.
        if (!checkDatabaseExists()) {
            // Opens or creates the database through the base helper first, and closes it only
            // after the chunks have been written to the path from getDatabasePath.
            super.getReadableDatabase();
            combineDevidedFiles(_context.getFilesDir());
            super.close();
        }
    }

    public boolean checkDatabaseExists() {
        return _context.getDatabasePath(DB_NAME).exists();
    }

    /*
     * DBファイルを復元する
     */
    private void combineDevidedFiles(File destDir) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        new File(destDir.getAbsolutePath()).mkdirs();
        File destFile = _context.getDatabasePath(DB_NAME);
        Logger.debug("START COPY");

        try {
            AssetManager mgr = _context.getAssets();
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile), 8 * 1024);
            String[] files = mgr.list(PARENT_PATH_TO_DIVIDED_FILE);
            // Chunks are joined in case-insensitive name order, so names must sort as intended:
            // part10 sorts before part2, while part02 and part10 keep their order.
            Arrays.sort(files, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            for (String fileName : files) {
                // Access mode 2 is AssetManager.ACCESS_STREAMING.
                inputStream = new BufferedInputStream(mgr.open(PARENT_PATH_TO_DIVIDED_FILE + "/" + fileName, 2), 8 * 1024);
                byte[] bytes = new byte[8 * 1024];
                int n;
                while ((n = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, n);
                }
                outputStream.flush();
                StreamUtils.close(inputStream);
                inputStream = null;
            }
        } catch (Exception e) {
            // On any failure the partial file is deleted, so checkDatabaseExists reports false and
            // the next setDatabase call copies again. The exception is reported, not thrown.
            destFile.delete();

            CrashReport.notify(e);
            Logger.error("ERROR! => combining deviced files: " + e);

        } finally {
            StreamUtils.close(inputStream);
            StreamUtils.close(outputStream);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase SQLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase SQLiteDatabase, int i, int i2) {
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Each call opens a new handle that the caller must close. On SQLiteException the error is
        // reported and null is returned, so callers have to check for null.
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(
                    _context.getDatabasePath(DB_NAME).getAbsolutePath(),
                    null, SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
            CrashReport.notify(e);
            Logger.error("" + e);
        }

        return database;

    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(
                    _context.getDatabasePath(DB_NAME).getAbsolutePath(),
                    null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            CrashReport.notify(e);
            Logger.error("" + e);
        }

        return database;

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs for databases opened through the base helper, as in setDatabase; handles from the
        // two getters above are opened directly and skip this hook.
        super.onOpen(db);

        db.disableWriteAheadLogging();
    }
}
