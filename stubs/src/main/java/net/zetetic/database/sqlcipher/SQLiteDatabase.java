/*
 * Stand-in for SQLCipher for Android (net.zetetic:sqlcipher-android): its native library is
 * Android-only and cannot load on the JVM (Robolectric). Only the members the app calls; each
 * hands on to android.database.sqlite.SQLiteDatabase, so the file is not encrypted.
 */
package net.zetetic.database.sqlcipher;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Locale;

/**
 * Each call is handed straight to a plain android.database.sqlite database, so unlike SQLCipher
 * nothing is encrypted.
 */
public final class SQLiteDatabase {
    /** The constructor slot of SQLiteOpenHelper takes one; the app passes null. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** PRAGMA key / rekey / cipher_* only make sense to SQLCipher. */
    static boolean isCipherPragma(String sql) {
        String s = sql.trim().toLowerCase(Locale.ROOT);
        return s.startsWith("pragma key") || s.startsWith("pragma rekey") || s.startsWith("pragma cipher");
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void execSQL(String sql) {
        if (!isCipherPragma(sql)) {
            db.execSQL(sql);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        if (!isCipherPragma(sql)) {
            db.execSQL(sql, bindArgs);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        return db.replaceOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }
}
