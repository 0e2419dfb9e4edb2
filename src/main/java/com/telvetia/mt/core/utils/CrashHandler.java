/*
 * Uncaught-exception handler that writes a plain-text crash report to a per-user file and then
 * hands the exception to the handler it replaced. The report combines device and app metadata, the
 * recent messages drained from AppLogger's buffer, and the full cause chain. It is created and
 * registered through AppLogger.installCrashHandler.
 */
package com.telvetia.mt.core.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final boolean ENABLED = true;

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private int    userId  = 0;
    private String logDir  = null;

    public CrashHandler(Context context, int userId, String logDir, Thread.UncaughtExceptionHandler previousHandler) {
        this.context = context;
        this.userId  = userId;
        this.logDir = logDir;
        this.previousHandler = previousHandler;
    }

    private static final String TAG = "q";

    /**
     * 에러 메시지를 {userId}-A-{시각}.log 파일로 생성한다.
     * @param pMsg 출력할 에러 msg
     * @param pFullPath 로그 파일을 만들 폴더
     */
    private void writeErrorFile(final String pMsg, final String pFullPath) {
        String          sFile = "";
        FileOutputStream   fos   = null;

        // The timestamp has one-second resolution, and FileOutputStream opens without append. So
        // two crashes for the same user within one second use the same name, and the later file
        // overwrites the earlier.
        SimpleDateFormat logFileFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        sFile = userId + "-A-" + logFileFmt.format(new Date()) + ".log";

        // 폴더 생성
        {
            // Failures here are only printed. The file open below then fails and is logged
            // instead.
            try {
                File dir = new File( pFullPath );
                if (dir.exists() == false) dir.mkdirs();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        File f = new File(pFullPath, sFile);
        try {
            fos = new FileOutputStream(f);
            // Encodes with the platform default charset.
            fos.write(pMsg.getBytes());
            fos.flush();
        } catch (Exception e) {
            Log.d(TAG, "doWriteErrorMsg, Exception : " + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Walks the cause chain and prints a full trace for each link in turn.
     */
    private static synchronized String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        while(tr != null) {
            tr.printStackTrace(pw);
            tr = tr.getCause();
        }
        String str = sw.toString();
        pw.close();
        return str;
    }

    public String getLogDir() { return logDir; }

    public void setUserId(int uid) { this.userId = uid; }

    /**
     * Builds the report in three sections: metadata, the drained recent-log buffer, then the stack
     * trace. It writes the file before delegating, because the previous handler may end the
     * process.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String stackstack = getStackTraceString(ex);
        Log.d(TAG, stackstack);

        String pMsg;
        {
            StringBuilder buff = new StringBuilder();
            buff.append("\n############################################################")
                .append("\n\t\t\t\tMeta")
                .append("\n############################################################")
                .append("\nUserId:")
                .append(userId)
                .append("\nAppVersion:")
                .append(KeyboardUtils.getAppVersion(context))
                .append("\nModel:")
                .append(Build.MODEL)
                .append("\nOsVersion:")
                .append(Build.VERSION.RELEASE);
            buff.append("\n\n\n############################################################")
                .append("\n\t\t\t\tLast log")
                .append("\n############################################################");
            // Draining empties AppLogger's buffer, so the report holds at most the last 50
            // messages.
            for(String log: AppLogger.drainRecentLogs()) {
                buff.append("\n").append(log);
            }
            buff.append("\n\n\n############################################################")
                .append("\n\t\t\t\tException log")
                .append("\n############################################################")
                .append("\n")
                .append(stackstack);
            pMsg = buff.toString();
        }

        writeErrorFile(pMsg, logDir);

        // This is null when no default handler existed at install time. In that case the crash is
        // only recorded in the file.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
