/*
 * Stand-in for SQLCipher for Android (net.zetetic:sqlcipher-android): its native library is
 * Android-only and cannot load on the JVM (Robolectric). Only the members the app calls; the
 * database underneath is android.database.sqlite, unencrypted.
 */
package net.zetetic.database.sqlcipher;

/** Hook run around keying a connection. */
public interface SQLiteDatabaseHook {
    void preKey(SQLiteConnection connection);

    void postKey(SQLiteConnection connection);
}
