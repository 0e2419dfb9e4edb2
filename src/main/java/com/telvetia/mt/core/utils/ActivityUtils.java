/*
 * Decides whether this app's own process is the one in front by scanning the processes that
 * ActivityManager reports, and separately compares the top task's activity class to a given name.
 * isHomeApp takes the first process that is foreground, has an unknown importance reason and has a
 * processState of 2, read by reflection. It returns false only when that process's name equals the
 * package name. isNotHomeApp and isHomeAppCheck both lead to that one check. Each scan logs every
 * process at error level through AppLogger.
 */
package com.telvetia.mt.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

public class ActivityUtils {


    public static boolean isNotHomeApp(Context mContext) {
        return !isHomeApp(mContext);
    }

    /**
     * 최상위 프로세스가 이 앱이 아니면 참을 리턴한다.
     */
    public static boolean isHomeApp(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.RunningAppProcessInfo topApp = null;
        Field field = null;
        try {
            // processState is not public, so it is looked up by reflection. If the lookup fails,
            // field stays null, and each read in the loop throws and is swallowed. That leaves
            // state null, so no process is chosen.
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        if (processes != null && processes.size() > 0) {

            for (ActivityManager.RunningAppProcessInfo app : processes) {
                AppLogger.error("ActivityUtil", "* isIdle : app.processName = " + app.processName + ", app.importance = " + app.importance + ", app.importanceReasonCode = " + app.importanceReasonCode);
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                    Integer state = null;
                    try {

                        state = field.getInt(app);
                        AppLogger.error("ActivityUtil", "* isIdle : app.processState = " + state);
                    } catch (Exception e) {
                    }
                    // A process must pass both foreground tests and read processState 2 to be
                    // taken, and the first such process ends the scan.
                    if (state != null && state == 2) {
                        topApp = app;
                        break;
                    }
                }
            }
        }

        // Starts as true, so finding no matching process or finding one with another name both
        // report that another app is on top.
        boolean isHomeApp = true;
        String currentComponentPackageName;
        String packageName;
        if (topApp != null) {
            currentComponentPackageName = topApp.processName;
            packageName = mContext.getPackageName();
            // The comparison is exact, so a process whose name adds a suffix to the package name
            // does not count as this app.
            if (currentComponentPackageName.equals(packageName)) {
                isHomeApp = false;
            }
        } else {
            currentComponentPackageName = "";
            packageName = "";
        }

        AppLogger.error("ActivityUtil", "* isIdle : Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + ", currentComponentPackageName = " + currentComponentPackageName + ", packageName = " + packageName + ", isHomeApp = " + isHomeApp);
        return isHomeApp;
    }

    public static boolean isHomeAppCheck(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        return isHomeApp(mContext);
    }

    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task and reads entry 0, so this needs at least one task in the result. The
        // match is exact on the fully qualified class name.
        ActivityManager.RunningTaskInfo top = am.getRunningTasks(1).get(0);

        String topClassName = top.topActivity.getClassName();

        if (topClassName.equals(className)) {
            return true;
        }
        return false;

    }

}
