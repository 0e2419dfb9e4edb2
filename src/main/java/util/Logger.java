/*
 * Sends messages to Android's log and appends them to a text file on external storage, each gated
 * by a PreferenceStore flag read on every call. Each level has a plain method checking the two
 * flags independently, and a WithThrowable variant that returns early when both are off, appends
 * the stack trace, then calls the plain method when printing or writes the file directly
 * otherwise. writeToFile finds the path through getLogFilePath and, in partial-save mode, keeps
 * only entries tagged "PARTIAL_SAVE_LOG_TAG" and restarts the file every two days.
 */
package util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.prefs.PreferenceStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class        Logger {

    private static final String TAG = "c";
    private static final String LOG_PREFIX = "[TPC]";
    private static final String LOG_DIR = "/MT/logs";
    private static final String LOG_FILE_NAME = "tpc_log.txt";
    /**
     * When non-null, replaces the external storage root under which the log directory is made; it
     * is only consulted while external storage is mounted.
     */
    public static String logDirOverride;


    private Logger() {
        super();
    }

    /**
     * log debug level message
     */
    public static void debug(String tag, String msg) {
        // Android log tags take the form "[TPC]::tag"; the file line stores the bare tag instead.
        if (PreferenceStore.getInstance().isPrintLog())
            Log.d(String.format("%s::%s", LOG_PREFIX, tag), msg);

        if (PreferenceStore.getInstance().isSaveFileLog())
            writeToFile(tag, msg);
    }

    /**
     * log debug level message with stacktrace
     * @param msg message String
     * @param t Exception or Throwable
     */
    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        if (PreferenceStore.getInstance().isPrintLog() == false && PreferenceStore.getInstance().isSaveFileLog() == false)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append('\n');
        sb.append(stackTraceToString(t));

        // Only one branch runs, so with both flags on the entry reaches the file once, through
        // debug; the else branch is reached only when file saving is on, since the early return
        // ruled out both flags being off.
        if (PreferenceStore.getInstance().isPrintLog())
            debug(tag, sb.toString());
        else
            writeToFile(tag, sb.toString());
    }

    /**
     * log error level message
     */
    public static void error(String tag, String msg) {
        if (PreferenceStore.getInstance().isPrintLog())
            Log.e(String.format("%s::%s", LOG_PREFIX, tag), msg);

        if (PreferenceStore.getInstance().isSaveFileLog())
            writeToFile(tag, msg);
    }

    /**
     * log error level message with stacktrace
     * @param t Exception or Throwable
     */
    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        if (PreferenceStore.getInstance().isPrintLog() == false && PreferenceStore.getInstance().isSaveFileLog() == false)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append('\n');
        sb.append(stackTraceToString(t));

        if (PreferenceStore.getInstance().isPrintLog())
            error(tag, sb.toString());
        else
            writeToFile(tag, sb.toString());
    }

    /**
     * log file path
     * @return log file path, or an empty string when external storage is not mounted
     */
    private static String getLogFilePath() {
        String strLogPath = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // For example, an override of "/data/x" yields "/data/x/MT/logs/tpc_log.txt"; an empty
            // override yields an empty path, and nothing is written.
            String strExternalStoragePath = logDirOverride!=null ? logDirOverride :
                    Environment.getExternalStorageDirectory().getAbsolutePath();

            if (!TextUtils.isEmpty(strExternalStoragePath)) {
                strExternalStoragePath += LOG_DIR;
                File fileLogDir = new File(strExternalStoragePath);
                // Creates any missing folders on the way; the path is returned whether or not
                // creation succeeds.
                if (!fileLogDir.exists())
                    fileLogDir.mkdirs();

                strLogPath = strExternalStoragePath + "/" + LOG_FILE_NAME;
            }
        }

        return strLogPath;
    }

    /**
     * throwable to String
     * @return stack trace as String, or an empty string for null
     */
    public static String stackTraceToString(Throwable t) {
        if (t == null)
            return "";

        StringWriter stringWriter = new StringWriter();
        // printStackTrace writes the exception, its frames and any cause chain into the
        // StringWriter.
        t.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    public static void info(String tag, String msg) {
        if (PreferenceStore.getInstance().isPrintLog())
            Log.i(String.format("%s::%s", LOG_PREFIX, tag), msg);

        if (PreferenceStore.getInstance().isSaveFileLog())
            writeToFile(tag, msg);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable t) {
        if (PreferenceStore.getInstance().isPrintLog() == false && PreferenceStore.getInstance().isSaveFileLog() == false)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append('\n');
        sb.append(stackTraceToString(t));

        if (PreferenceStore.getInstance().isPrintLog())
            info(tag, sb.toString());
        else
            writeToFile(tag, sb.toString());
    }

    /**
     * Time of the last partial-save file restart in epoch milliseconds, shared by all callers;
     * zero means no restart yet, so the first partial-save write always restarts the file, since
     * any current epoch time exceeds two days.
     */
    private static long lastResetTime = 0L;

    private static void writeToFile(String tag, String msg) {
        boolean isPartialSave = PreferenceStore.getInstance().isPartialSaveFileLog();
        boolean isDeleteFile = false;

        if (isPartialSave) {
            // In partial-save mode, entries with any other tag are dropped from the file.
            if (tag.equals("PARTIAL_SAVE_LOG_TAG") == false)
                return;

            Date date = new Date();
            long curTimeInMills = date.getTime();

            // start a new log file every two days
            if ((curTimeInMills - lastResetTime) > 172800000L || (curTimeInMills - lastResetTime) < 0L) {
                lastResetTime = curTimeInMills;
                isDeleteFile = true;
            }
        } else
            lastResetTime = 0L;

        if (TextUtils.isEmpty(msg))
            msg = "";

        String strLogPath = getLogFilePath();
        // An empty path, from unmounted storage, means the entry is skipped without any error.
        if (TextUtils.isEmpty(strLogPath) == false) {
            BufferedWriter bufWriter = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            String logMessage = null;

            // Partial-save lines omit the tag, since they all share one; other lines read "time :
            // [tag] message" and end in CRLF.
            if (isPartialSave)
                logMessage = String.format("%s : %s\r\n", dateFormat.format(new Date(System.currentTimeMillis())), msg);
            else
                logMessage = String.format("%s : [%s] %s\r\n", dateFormat.format(new Date(System.currentTimeMillis())), tag, msg);

            try {
                File file = new File(strLogPath);

                if(isDeleteFile){
                    if(file.exists()){
                        // The note goes after this entry's line break, so the new file begins with
                        // the entry and then a line reporting whether the old file was deleted.
                        logMessage += " => previous logFile deleted. : isDeleteSuccess = " + file.delete() + "\r\n";
                    }else{
                        logMessage += " => new logFile created.\r\n";
                    }
                }

                // Append mode with a 1 KB buffer; closing in finally flushes the entry, and IO
                // errors are only printed to standard error, never thrown.
                bufWriter = new BufferedWriter(new FileWriter(file, true), 1024);

                bufWriter.write(logMessage);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufWriter != null) {
                    try {
                        bufWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void verbose(String tag, String msg) {
        if (PreferenceStore.getInstance().isPrintLog())
            Log.v(String.format("%s::%s", LOG_PREFIX, tag), msg);

        if (PreferenceStore.getInstance().isSaveFileLog())
            writeToFile(tag, msg);
    }
    public static void verboseWithThrowable(String tag, String msg, Throwable t) {
        if (PreferenceStore.getInstance().isPrintLog() == false && PreferenceStore.getInstance().isSaveFileLog() == false)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append('\n');
        sb.append(stackTraceToString(t));

        if (PreferenceStore.getInstance().isPrintLog())
            verbose(tag, sb.toString());
        else
            writeToFile(tag, sb.toString());
    }

    public static void warn(String tag, String msg) {
        if (PreferenceStore.getInstance().isPrintLog())
            Log.w(String.format("%s::%s", LOG_PREFIX, tag), msg);

        if (PreferenceStore.getInstance().isSaveFileLog())
            writeToFile(tag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        if (PreferenceStore.getInstance().isPrintLog() == false && PreferenceStore.getInstance().isSaveFileLog() == false)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append('\n');
        sb.append(stackTraceToString(t));

        if (PreferenceStore.getInstance().isPrintLog())
            warn(tag, sb.toString());
        else
            writeToFile(tag, sb.toString());
    }

    // The short names and the three-argument error the push client calls.

    public static void error(String tag, String msg, Throwable t) {
        errorWithThrowable(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        errorWithThrowable(tag, msg, t);
    }
}
