/*
 * Stand-in for SQLCipher's native library (libsqlcipher.so), which is built for Android only.
 * SecureDatabase.init loads it by name; the stand-in net.zetetic.database.sqlcipher classes in
 * stubs/ hand on to android.database.sqlite, so this library carries no code.
 */
