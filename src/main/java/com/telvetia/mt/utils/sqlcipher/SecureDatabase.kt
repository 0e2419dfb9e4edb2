/*
 * Base for SQLCipher-encrypted databases. init loads the native library and initializes the key
 * store once per process, and then a subclass instance calls open to get a writable database
 * through DatabaseOpenHelper, keyed with the CipherKeyManager password for databaseName. Creating
 * and upgrading the database are handed to the subclass's callback. The other members use the
 * lateinit database, so open must run first or they throw UninitializedPropertyAccessException.
 * Work goes through the synchronized runInTransaction helpers or the raw begin/mark/end calls, and
 * rekeyDatabase changes the stored key and the database key together.
 */
package com.telvetia.mt.utils.sqlcipher

import android.app.Application
import android.content.Context
import com.telvetia.mt.core.utils.AppLogger
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import net.zetetic.database.sqlcipher.SQLiteOpenHelper

abstract class SecureDatabase(val context: Context, val databaseName: String, val version: Int) {

    abstract val callback: DatabaseCallback

    companion object {
        val tag: String
            get() = SecureDatabase::class.java.simpleName

        fun init(application: Application) {
            // The native library has to be loaded before any SQLCipher class opens a database.
            System.loadLibrary("sqlcipher")

            // The key store gets the application here, before open asks it for a password.
            CipherKeyManager.getInstance().initialize(application)
        }
    }

    protected lateinit var database: SQLiteDatabase

    val databaseHandle: SQLiteDatabase get() = database

    fun beginTransaction() {
        database.beginTransaction()
    }

    fun endTransaction() {
        database.endTransaction()
    }

    fun open() {
        // Each call builds a new helper, so the password is read again from CipherKeyManager, and
        // onCreate or onUpgrade runs during this call when the file is new or its version is
        // older.
        database = DatabaseOpenHelper(context = context).writableDatabase
    }

    fun rekeyDatabase() {
        database.beginTransaction()

        // The old passphrase is read first because rotateKey overwrites the stored key on the next
        // line.
        val oldPassphrase = CipherKeyManager.getInstance().getOrCreatePassword(databaseName)
        try {
            val newPassphrase = CipherKeyManager.getInstance().rotateKey(databaseName)

            // 키 변경
            database.execSQL(String.format("PRAGMA key = '%s';", oldPassphrase))
            database.execSQL(String.format("PRAGMA rekey = '%s';", newPassphrase))

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            // The database keeps the old key, so the stored key goes back to it.
            CipherKeyManager.getInstance().restoreKey(databaseName, oldPassphrase)
            // After the old key is restored the exception is rethrown, and the finally block ends
            // the transaction without success, so it rolls back.
            throw e
        } finally {
            database.endTransaction()
        }
    }


    fun emptyHook() {
    }


    fun markTransactionSuccessful() {
        database.setTransactionSuccessful()
    }

    /**
     * Example: with start at 1_000_000_000 ns and end at 1_003_700_000 ns, the division gives 3
     * ms, because whole-number division drops the 0.7 ms. If block throws, nothing is logged and
     * the exception passes through.
     */
    fun <T> measureTime(func: String, block: () -> T): T {
        val start = System.nanoTime() // 1️⃣ 시작 시간 기록
        val result = block() // 2️⃣ 코드 블럭 실행
        val end = System.nanoTime() // 3️⃣ 끝난 시간 기록

        val elapsedMs = (end - start) / 1_000_000  // ms 단위 계산
        AppLogger.debug(tag, "⏱ $func::실행 시간: $elapsedMs ms")

        return result // 반환값 유지
    }

    /**
     * Synchronized, so two transaction runners on one instance never interleave. Any Exception
     * from run skips setTransactionSuccessful and yields false, and endTransaction in finally runs on every path.
     */
    @Synchronized
    fun runInTransaction(run: (SQLiteDatabase) -> Unit): Boolean {
        try {
            database.beginTransaction()

            run.invoke(database)

            database.setTransactionSuccessful()
            return true

        }
        catch (e: Exception) {
            AppLogger.error(tag, "transaction Exception", e)
            return false
        }
        finally {
            database.endTransaction()
        }
    }

    /**
     * Unlike runInTransaction, this commits even when run returns false. Only an exception skips
     * setTransactionSuccessful, and then the method also returns false, so false alone does not
     * show whether anything was rolled back.
     */
    @Synchronized
    fun runInTransactionResult(run: (SQLiteDatabase) -> Boolean): Boolean {
        try {
            database.beginTransaction()

            val result = run.invoke(database)

            database.setTransactionSuccessful()
            return result
        }
        catch (e: Exception) {
            AppLogger.error(tag, "transaction Exception", e)
        }
        finally {
            database.endTransaction()
        }

        return false
    }

    /**
     * The password is fetched when the helper is constructed, so a key rotated later is used only
     * by the next open.
     */
    inner class DatabaseOpenHelper(context: Context) : SQLiteOpenHelper(
        context,
        databaseName,
        CipherKeyManager.getInstance().getPasswordBytes(databaseName),
        null,
        version,
        1,
        null,
        object : SQLiteDatabaseHook {

            override fun preKey(connection: SQLiteConnection?) {
                // pass
            }

            override fun postKey(connection: SQLiteConnection?) {
                if (connection != null ) {
                    connection.execute("PRAGMA cipher_memory_security = OFF;", null, null)
                }
            }
        },
        true
    ) {
        override fun onConfigure(db: SQLiteDatabase) {
            AppLogger.error(tag, "onConfigure name:$databaseName")
        }

        override fun onOpen(database: SQLiteDatabase?) {
            super.onOpen(database)
        }

        override fun onCreate(database: SQLiteDatabase?) {
            // callback is abstract and is read at call time, so the subclass's value decides
            // creation and upgrade.
            callback.onCreate(database)
        }

        override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            callback.onUpgrade(database, oldVersion, newVersion)
        }
    }
}
