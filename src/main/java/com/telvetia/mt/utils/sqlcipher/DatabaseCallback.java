/*
 * Hooks for creating a SQLCipher database and for upgrading it from an old schema version number
 * to a new one.
 */
package com.telvetia.mt.utils.sqlcipher;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import annotations.Nullable2;

public interface DatabaseCallback {
    public void onCreate(@Nullable2 SQLiteDatabase pchDatabase);

    public void onUpgrade(@Nullable2 SQLiteDatabase pchDatabase, int nOldVersion, int nNewVersion);
}
