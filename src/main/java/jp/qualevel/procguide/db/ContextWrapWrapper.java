/*
 * Wraps a Context so that database names resolve to files in getFilesDir(), while all other calls
 * go to the base context.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

public final class ContextWrapWrapper extends ContextWrapper {
    public ContextWrapWrapper(Context base) {
        super(base);
    }

    // データベースファイルをファイルディレクトリ直下に置く
    @Override
    public File getDatabasePath(String name) {
        return new File(getFilesDir(), name);
    }
}
