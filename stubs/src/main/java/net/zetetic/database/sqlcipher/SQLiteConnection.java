/*
 * Stand-in for SQLCipher for Android (net.zetetic:sqlcipher-android): its native library is
 * Android-only and cannot load on the JVM (Robolectric). Only the members the app calls; the
 * database underneath is android.database.sqlite, unencrypted.
 */
package net.zetetic.database.sqlcipher;

import android.os.CancellationSignal;

/** One connection, as handed to a SQLiteDatabaseHook. */
public final class SQLiteConnection {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteConnection(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Runs a statement. The cipher PRAGMAs (key, rekey, cipher_*) have no meaning without
     * SQLCipher and are skipped.
     */
    public void execute(String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
        if (SQLiteDatabase.isCipherPragma(sql)) {
            return;
        }
        if (bindArgs == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, bindArgs);
        }
    }
}
