/*
 * Keeps a sticky background service running only while the stored auth, group and id preferences
 * are all present. It can also schedule or cancel an exact wake-up broadcast to
 * MTBroadcastReceiver. isConfigured gates onStartCommand. scheduleAlarm and cancelAlarm build the
 * same broadcast intent, so a cancel matches the alarm that was scheduled.
 */
package com.telvetia.mt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.preferences.PreferenceStore;

import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.receiver.MTBroadcastReceiver;

public class WakeupService extends Service {
    private static final String TAG = "WakeupService";

    public static void start(final Context context) {
        Intent intent = new Intent(context, WakeupService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound; it runs only through start.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    /**
     * All five must hold: the app is authorized, the auth id and group code are non-empty, and the
     * user and device ids are above zero.
     */
    public static boolean isConfigured(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        return preferenceStore.isAppAuth() &&
                !StringUtils3.isEmpty(preferenceStore.getAuthId()) &&
                !StringUtils3.isEmpty(preferenceStore.getGroupCode()) &&
                preferenceStore.getUserIdnfr() > 0 &&
                preferenceStore.getDeviceIdnfr() > 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");

        // Without configuration the service stops itself and asks not to be restarted; otherwise
        // START_STICKY has the system recreate it after its process is killed.
        if(!isConfigured(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        return START_STICKY;
    }

    /**
     * triggerAtMillis is a delay, not a time: 60000 fires about a minute after the call, even in
     * idle mode. MTBroadcastReceiver has no branch for this action, so it forwards the intent to
     * TalkService.
     */
    private void scheduleAlarm(long triggerAtMillis) {
        Intent intent = new Intent(this, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.action.WAKE_UP");
        // cancelAlarm rebuilds the same component, action and request code 0, which is what lets
        // its PendingIntent match this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtMillis, pendingIntent);
    }

    public void cancelAlarm() {
        Intent intent = new Intent(this, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.action.WAKE_UP");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Removes any alarm whose PendingIntent matches; nothing happens if none is scheduled.
        alarmManager.cancel(pendingIntent);
    }
}
