/*
 * Static logger that records every message in a 50-entry in-memory buffer and, under two
 * independent switches, sends it to logcat and appends it to MT/logs/log.txt on external storage.
 * The buffer feeds CrashHandler, which drains it into each crash report. installCrashHandler
 * registers that handler as the default uncaught-exception handler and chains the previous one.
 * The level methods differ only in the logcat priority they use.
 */
package com.telvetia.mt.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 로깅 클래스
 */
public class AppLogger {

    /**
     * Both switches start false, so nothing reaches logcat or the file until the setters are
     * called. The recent-log buffer is filled either way.
     */
    private static boolean logcatEnabled;
    private static boolean fileLoggingEnabled;

    private static final String logDirName = "/MT/logs";
    private static final String logFileName = "log.txt";

    /**
     * When non-null, this replaces the external storage root. An empty value turns file logging
     * off, because getLogFilePath then returns an empty path.
     */
    public static String logBaseDir = null;

    /**
     * This is the capacity of recentLogs. At this size each new entry first evicts the oldest, so
     * the queue stays at 50.
     */
    private static final int MAX_RECENT = 50;
    private static Queue<String> recentLogs = new LinkedList<>();

    /**
     * The formatter is shared and not thread-safe, but it is only used inside the synchronized
     * recordRecent, which serialises access to it.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private AppLogger() {
    }

    /**
     * Each level method follows the same order: buffer the raw message for crash reports, then
     * send the converted text to logcat and to the file according to the two switches.
     */
    public static void debug(String tag, String msg) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            Log.d(tag, StringUtils3.toLogText(msg));
        }
        if (isFileLoggingEnabled()) {
            writeToFile(tag, StringUtils3.toLogText(msg));
        }
    }

    /**
     * Records the raw message first. Only when logcat is on does it pass message plus stack trace
     * to the two-argument form, which records it again and may also write it to the file. With
     * logcat off, the trace is not logged anywhere.
     */
    public static void debug(String tag, String msg, Throwable tr) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            debug(tag, StringUtils3.toLogText(msg) + '\n' + stackTraceToString(tr));
        }
    }

    public static void error(String tag, String msg) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            Log.e(tag, StringUtils3.toLogText(msg));
        }
        if (isFileLoggingEnabled()) {
            writeToFile(tag, StringUtils3.toLogText(msg));
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            error(tag, StringUtils3.toLogText(msg) + '\n' + stackTraceToString(tr));
        }
    }

    /**
     * Wraps the current default handler so that handler still runs after the report is written.
     * Reports go to an error-log folder under the app's external cache directory. A second call
     * wraps the first CrashHandler inside a new one.
     */
    public static void installCrashHandler(Context context, int userId) {
        CrashHandler crashHandler = new CrashHandler(context, userId, new File(context.getExternalCacheDir(), "error-log").getAbsolutePath(),
                Thread.getDefaultUncaughtExceptionHandler()
        );
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * Returns null before installCrashHandler has run, or when other code has since replaced the
     * default handler.
     */
    public static CrashHandler getCrashHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof CrashHandler) {
            return (CrashHandler) handler;
        }
        return null;
    }

    /**
     * Creates the log directory on first use. Returns an empty string, which writeToFile treats as
     * "skip", when external storage is not mounted or the base directory is empty.
     */
    private static String getLogFilePath() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            String baseDir = logBaseDir == null ? Environment.getExternalStorageDirectory().getAbsolutePath() : logBaseDir;
            if (StringUtils3.isEmpty(baseDir)) {
                return "";
            }
            String dir = baseDir + logDirName;
            File fLog = new File(dir);
            if (!fLog.exists()) {
                fLog.mkdirs();
            }
            return dir + "/" + logFileName;
        }
        return "";
    }

    public static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter strWriter = new StringWriter();
        tr.printStackTrace(new PrintWriter(strWriter));
        return strWriter.toString();
    }

    public static void info(String tag, String msg) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            Log.i(tag, StringUtils3.toLogText(msg));
        }
        if (isFileLoggingEnabled()) {
            writeToFile(tag, StringUtils3.toLogText(msg));
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            info(tag, StringUtils3.toLogText(msg) + '\n' + stackTraceToString(tr));
        }
    }

    public static boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    public static boolean isDebugMode() {
        return isLogcatEnabled();
    }

    public static boolean isFileLoggingEnabled() {
        return fileLoggingEnabled;
    }

    /**
     * Empties the buffer oldest first. CrashHandler calls this to embed the last messages, so any
     * entries returned here are gone for later callers.
     */
    public static synchronized List<String> drainRecentLogs() {
        List<String> logs = new ArrayList<>();
        if (recentLogs.size() == 0)
            return logs;
        try {
            do {
                logs.add(recentLogs.poll());
            } while (recentLogs.size() > 0);
        } catch (Exception e) {
            return logs;
        }
        return logs;
    }

    /**
     * Entry format is timestamp, tab, tag in brackets, then the raw message with no separator. For
     * example, tag Net and message up give "<timestamp>\t[Net]up".
     */
    private static synchronized void recordRecent(String tag, String msg) {
        if (recentLogs.size() == MAX_RECENT) {
            recentLogs.poll();
        }
        String item = dateFormat.format(new Date()) + "\t[" + tag + "]" + msg;
        recentLogs.offer(item);
    }

    /**
     * Opens the file in append mode and closes it again on every call, so each line reaches disk
     * at once. Lines carry only the time of day and end with CRLF. I/O errors are only printed.
     */
    private static void writeToFile(String tag, String msg) {
        final String filePath = getLogFilePath();
        if (StringUtils3.isEmpty(filePath)) {
            return;
        }
        final String s = String.format("%s : [%s] %s\r\n", DateUtils.getNowFormatted("HH:mm:ss.SSS"), tag, msg);
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(new File(filePath), true), 1024);
            bw.write(s);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    public static void setFileLoggingEnabled(boolean enabled) {
        fileLoggingEnabled = enabled;
    }

    /**
     * Does nothing when no CrashHandler is the default handler. The new id is used in crash files
     * written afterwards.
     */
    public static void setCrashUserId(int userId) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof CrashHandler) {
            ((CrashHandler) handler).setUserId(userId);
        }
    }

    public static void verbose(String tag, String msg) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            Log.v(tag, StringUtils3.toLogText(msg));
        }
        if (isFileLoggingEnabled()) {
            writeToFile(tag, StringUtils3.toLogText(msg));
        }
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            verbose(tag, StringUtils3.toLogText(msg) + '\n' + stackTraceToString(tr));
        }
    }

    public static void warn(String tag, String msg) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            Log.w(tag, StringUtils3.toLogText(msg));
        }
        if (isFileLoggingEnabled()) {
            writeToFile(tag, StringUtils3.toLogText(msg));
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        recordRecent(tag, msg);
        if (isLogcatEnabled()) {
            warn(tag, StringUtils3.toLogText(msg) + '\n' + stackTraceToString(tr));
        }
    }
}
