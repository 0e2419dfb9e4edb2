/*
 * Adds lock-screen, battery-exemption and runtime-permission handling to AppBaseActivity. onStop
 * records whether the app left the foreground or the screen went off and stamps the time. The next
 * onResume shows the password lock or, after more than ten minutes away, the screen lock, then
 * asks for a battery-optimization exemption unless a lock flow or an open request holds it back.
 * Permission requests store one callback and route answers through onRequestPermissionsResult.
 * Refusing phone state or the exemption calls finishApp, and after a phone-state refusal the
 * GlobalState.isAppFinishing flag makes later resumes call it too. A local RUN_MAIN_ACTIVITY
 * broadcast sends the top screen back to MainActivity's Talk tab.
 */
package com.telvetia.mt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.state.GlobalState;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.BaseActivity;
import com.telvetia.mt.core.utils.ActivityUtils;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.ForegroundTracker;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;
import com.telvetia.mt.ui.lockscreen.LockType;
import com.telvetia.mt.ui.lockscreen.PasswordLockScreenActivity;
import com.telvetia.mt.ui.main.MainActivity;

public abstract class PermissionLockActivity extends AppBaseActivity {
    private static final String TAG = "l";
    /**
     * Request code 102 is shared by the write and read storage requests and by
     * checkStoragePermissions, so onRequestPermissionsResult cannot tell them apart.
     */
    private static final int REQUEST_IGNORE_BATTERY = 100;
    private static final int REQUEST_PHONE_STATE = 101;
    protected static final int REQUEST_STORAGE = 102;
    private static final int REQUEST_RECORD_AUDIO = 103;
    private static String[] phoneStatePermissions = {"android.permission.READ_PHONE_STATE"};
    private static String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static String[] readStoragePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
    private static String[] recordAudioPermissions = {"android.permission.RECORD_AUDIO"};
    /**
     * Static, so every screen of this type sees one value: set while the battery settings screen
     * or a storage request from checkStoragePermissions is open, cleared when their results
     * arrive.
     */
    protected static boolean batteryRequestPending = false;
    /**
     * Filled in onCreate; isIgnoringBattery and the exemption request both use it.
     */
    private String packageName;
    /**
     * Replaced on each requestPermission call, so only the latest caller is notified. A code 102
     * result also arrives here; when none is set (checkStoragePermissions sets none, and a
     * recreated activity has none) the result calls nothing.
     */
    private BaseFragment.PermissionCallback permissionCallback;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so only
     * screens still alive receive it.
     */
    private BroadcastReceiver runMainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RUN_MAIN_ACTIVITY".equals(intent.getAction())) {
                boolean isTopActivity = ActivityUtils.isTopActivity(PermissionLockActivity.this, PermissionLockActivity.this.getComponentName().getClassName());
                AppLogger.error(getLogTag(), "RUN_MAIN_ACTIVITY isFinishing:" + isFinishing() + "\nisDestroyed:" + isDestroyed() + "\nisTopActivity:" + isTopActivity);
                // Only a live screen that is on top and is not MainActivity itself reacts, so
                // among all registered screens just the visible one opens MainActivity.
                if (!isFinishing() && !isDestroyed() && isTopActivity && !(PermissionLockActivity.this instanceof MainActivity)) {
                    Intent newIntent = new Intent(baseContext, MainActivity.class);
                    // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward and
                    // removes the screens above it instead of stacking a new copy.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newIntent.putExtra("TO_TAB", "Talk");
                    startActivity(newIntent);
                    finish();
                }
            }
        }
    };

    private void showLockScreenIfNeeded() {
        AppLogger.debug(TAG, "mIsEnableCallLockScreen ==> " + isActive());
        AppLogger.debug(TAG, "PasswordLock ==> " + appSession.isPasswordLock());
        AppLogger.debug(TAG, "ScreenLockType ==> " + appSession.getScreenLockType());

        // The password lock takes priority; when it is set, the screen-lock timing is not checked
        // at all.
        if (appSession.isPasswordLock()) {
            PasswordLockScreenActivity.Companion.start(this);
        } else {
            // Needs isActive from BaseActivity, which updateLockScreenUsage turns on in onStop,
            // and a lock type other than NONE.
            if (isActive() && !LockType.NONE.getValue().equalsIgnoreCase(appSession.getScreenLockType())) {
                long backgroundTime = appSession.getScreenLockBackgroundTime();
                // lock again only after more than 10 minutes in the background
                boolean isBackgroundTimeCheck = backgroundTime > 0 && System.currentTimeMillis() - backgroundTime > 600000L;
                AppLogger.error(TAG, "^^^^^ showLockScreen() : start LockScreenActivity !!!, isBackgroundTimeCheck=" + isBackgroundTimeCheck + ", bt=" + (System.currentTimeMillis() - backgroundTime));
                if (isBackgroundTimeCheck) {
                    // Setting isCallLockScreen before starting the lock screen makes the
                    // checkPermissionsAndBattery call in the same onResume skip the battery check.
                    appSession.setScreenLockCall(true);
                    GlobalState.isCallLockScreen = true;

                    Intent lockScreenIntent = new Intent();
                    lockScreenIntent.setClass(this, LockScreenActivity.class);
                    lockScreenIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    lockScreenIntent.putExtra("MODE", 8193);
                    lockScreenIntent.putExtra("IS_CHECK", false);
                    lockScreenIntent.putExtra("IS_TOGETHER_FINISH", true);
                    lockScreenIntent.putExtra("LOCK_TYPE", appSession.getScreenLockType());

                    startActivity(lockScreenIntent);
                }
            }
        }
    }

    /**
     * Hides AppBaseActivity.getLogTag, so unqualified calls inside this class, including the
     * receiver's, log under TAG.
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * Lets the dismiss listeners below end the app through finishApp.
     */
    static void finishAppStatic(PermissionLockActivity permissionLockActivity) {
        permissionLockActivity.finishApp();
    }

    @RequiresApi(api = 23)
    private void requestPhoneStatePermission() {
        // When already granted, no dialog appears and the stored callback reports success at once.
        if (ContextCompat.checkSelfPermission(baseContext, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                requestPermissions(phoneStatePermissions, REQUEST_PHONE_STATE);
            } else {
                requestPermissions(phoneStatePermissions, REQUEST_PHONE_STATE);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    @RequiresApi(api = 23)
    private void requestRecordAudioPermission() {
        if (!hasPermission("android.permission.RECORD_AUDIO")) {
            if (shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
                requestPermissions(recordAudioPermissions, REQUEST_RECORD_AUDIO);
            } else {
                requestPermissions(recordAudioPermissions, REQUEST_RECORD_AUDIO);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    @RequiresApi(api = 23)
    private void requestStoragePermission() {
        // From Android 11 on, no storage request is made and the callback reports success right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionCallback.onGranted();
            return;
        }
        if (!hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                requestPermissions(storagePermissions, REQUEST_STORAGE);
            } else {
                requestPermissions(storagePermissions, REQUEST_STORAGE);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    @RequiresApi(api = 23)
    private void requestReadStoragePermission() {
        if (!hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                requestPermissions(readStoragePermissions, REQUEST_STORAGE);
            } else {
                requestPermissions(readStoragePermissions, REQUEST_STORAGE);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * Opens the system exemption screen only when the app is not already exempt.
     */
    private void checkBatteryOptimization() {
        if (!isIgnoringBattery()) {
            requestIgnoreBatteryOptimization();
        }
    }

    private void checkPermissionsAndBattery() {
        // Skipped while isPasswordLockScreen or isCallLockScreen is set, or while a battery request is open. This
        // keeps resumes that happen during those flows from reopening the settings screen.
        if (!GlobalState.isPasswordLockScreen && !GlobalState.isCallLockScreen && !batteryRequestPending) {
            checkBatteryOptimization();
            onPermissionsReady();
        }
    }

    @RequiresApi(api = 23)
    private void onPermissionsReady() {
    }

    private void updateLockScreenUsage() {
        // The app counts as foreground for any ForegroundTracker status other than BACKGROUND.
        boolean isAppForeground = ForegroundTracker.getInstance().getStatus() != ForegroundTracker.AppStatus.BACKGROUND;
        boolean isScreenOn = isScreenOn();
        boolean isLockActivity = GlobalState.isLockScreen;
        AppLogger.debug(TAG, "checkUseLockScreen() ==> isAppForeground=" + isAppForeground + ", isScreenOn : " + isScreenOn + ", mIsLockActivity : " + isLockActivity);
        // Moving between the app's own screens with the screen on deactivates the lock. Going to
        // the background, the screen turning off, or isLockScreen being set activates it.
        if (isAppForeground && isScreenOn && !isLockActivity) {
            AppLogger.debug(TAG, "checkUseLockScreen() ==> setUnUseLockScreen Call");
            BaseActivity.deactivate();
        } else {
            AppLogger.debug(TAG, "checkUseLockScreen() ==> setUseLockScreen Call");
            BaseActivity.activate();
            // the time showLockScreenIfNeeded measures the stay away from
            appSession.setScreenLockBackgroundTime(System.currentTimeMillis());
        }
    }

    /**
     * Does not finish anything itself; it only posts update 629145 through sendUpdate.
     */
    private void finishApp() {
        AppLogger.error(TAG, "^^^^^ finishApp() : this = " + this);
        sendUpdate(629145, 0, 0, null, null);
    }

    private boolean isIgnoringBattery() {
        boolean isIgnoreBattery = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(this.packageName);
        Log.e(TAG, "mMyPackageName ==> " + this.packageName);
        Log.e(TAG, "isIgnoreBattery ==> " + isIgnoreBattery);
        return isIgnoreBattery;
    }

    private void requestIgnoreBatteryOptimization() {
        // Set before leaving for settings; if the exemption is still refused, it stays set until
        // the follow-up dialog is dismissed, so the resume after returning does not open settings
        // again.
        batteryRequestPending = true;
        Intent myIntent = new Intent();
        myIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        myIntent.setData(Uri.parse("package:" + this.packageName));
        startActivityForResult(myIntent, REQUEST_IGNORE_BATTERY);
    }

    protected boolean verifyPermissions(int[] grantResults) {
        // An empty array, as Android passes for a cancelled request, counts as denied; otherwise
        // every entry must be PERMISSION_GRANTED, so one denial out of two fails.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @RequiresApi(api = 23)
    protected void requestPermission(String permission, BaseFragment.PermissionCallback callback) {
        // The callback is replaced before dispatch; a permission string outside the four branches
        // stores the callback and requests nothing.
        permissionCallback = callback;
        if (permission.equals("android.permission.READ_PHONE_STATE")) {
            requestPhoneStatePermission();
        } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestStoragePermission();
        } else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
            requestReadStoragePermission();
        } else if (permission.equals("android.permission.RECORD_AUDIO")) {
            requestRecordAudioPermission();
        }
    }

    public void adjustFontScale(Configuration configuration) {
        AppLogger.error(TAG, "adjustFontScale : " + configuration.fontScale);
        // Example: fontScale 1.5 is capped at 1.3, and with density 3.0 scaledDensity becomes 3.9,
        // so sp text renders at most 1.3 times its dp size.
        if (configuration.fontScale > 1.3) {
            AppLogger.info(TAG, "fontScale=" + configuration.fontScale);
            AppLogger.info(TAG, "font too big. scale down...");
            configuration.fontScale = 1.3F;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IGNORE_BATTERY) {
            // When the exemption is granted, the flag is cleared and the check reruns; when it is
            // refused, a message shows whose dismiss clears the flag and calls finishApp.
            if (isIgnoringBattery()) {
                batteryRequestPending = false;
                checkPermissionsAndBattery();
            } else {
                this.dialogManager.showMessageWithListener(String.format(getResources().getString(R.string.need_ingore_battery_msg), getResources().getString(R.string.app_name)), getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PermissionLockActivity.batteryRequestPending = false;
                        PermissionLockActivity.finishAppStatic(PermissionLockActivity.this);
                    }
                });
            }
        }
        // Every request code, including the battery one, still reaches super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font cap is applied each time a screen of this type is created.
        adjustFontScale(getResources().getConfiguration());
        this.packageName = getPackageName();

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(runMainReceiver, new IntentFilter("RUN_MAIN_ACTIVITY"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.error(TAG, "^^^^^ onDestroy() : this = " + this);
        try {
            // Any exception from unregistering is swallowed, so onDestroy always completes.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.runMainReceiver);
        } catch(Exception e) { }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "requestCode ==> " + requestCode);
        // On denial, a message shows whose dismiss sets isAppFinishing and calls finishApp, and
        // the return keeps the result from reaching super.
        if (requestCode == REQUEST_PHONE_STATE) {
            if (verifyPermissions(grantResults)) {
                Log.e(TAG, "verifyPermissions ==> TRUE");
                batteryRequestPending = false;
                checkPermissionsAndBattery();
            } else {
                this.dialogManager.showMessageWithListener(String.format(getResources().getString(R.string.need_permission_msg), getResources().getString(R.string.app_name), getResources().getString(R.string.app_name)), getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PermissionLockActivity.batteryRequestPending = false;
                        GlobalState.isAppFinishing = true;
                        PermissionLockActivity.finishAppStatic(PermissionLockActivity.this);
                    }
                });
                return;
            }
        } else if (requestCode != REQUEST_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (verifyPermissions(grantResults)) {
            // Both storage outcomes clear batteryRequestPending, which checkStoragePermissions
            // uses as its one-request guard.
            batteryRequestPending = false;
            if (this.permissionCallback != null) {
                this.permissionCallback.onGranted();
            }
        } else {
            batteryRequestPending = false;
            Toast.makeText(this.baseContext, this.baseContext.getString(R.string.permission_result_fail), Toast.LENGTH_SHORT).show();
            if (this.permissionCallback != null) {
                this.permissionCallback.onDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a phone-state refusal has set isAppFinishing, each resume only calls finishApp and
        // skips the lock and battery checks.
        if (GlobalState.isAppFinishing) {
            finishApp();
            return;
        }
        AppLogger.error(TAG, "^^^^^ onResume() : this = " + this);
        // The lock screen goes first because it may set isCallLockScreen, which holds back the battery
        // check below.
        showLockScreenIfNeeded();
        checkPermissionsAndBattery();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.error(TAG, "^^^^^ onStop() : this = " + this);
        // Runs on every stop, including moves between the app's own screens, where it turns the
        // lock off again.
        updateLockScreenUsage();
    }

    protected boolean checkStoragePermissions() {
        // Both read and write must be granted; if one is missing, a request starts only when no
        // other request holds batteryRequestPending, and false returns at once while the answer
        // arrives later under code 102.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (!batteryRequestPending) {
            batteryRequestPending = true;
            if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                androidx.core.app.ActivityCompat.requestPermissions(this, storagePermissions, REQUEST_STORAGE);
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, storagePermissions, REQUEST_STORAGE);
            }
        }
        return false;
    }

    protected void showError(int status) {
        // Shows the dialog without finishing the screen on dismiss.
        showErrorDialog(status, false);
    }

    /**
     * -9997, -9996 and -1 show the runtime error and, if finishOnDismiss is set, finish the screen
     * on dismiss; 14600 and 14610 clear the stored identifiers and on dismiss broadcast logout and
     * finish; every other status shows nothing.
     */
    protected void showErrorDialog(int status, boolean finishOnDismiss) {
        switch (status) {
            case -9997:
            case -9996:
            case -1:
                this.dialogManager.showMessageWithListener(this.baseContext.getResources().getString(R.string.error_runtime), this.baseContext.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finishOnDismiss) {
                            PermissionLockActivity.this.finish();
                        }
                    }
                });
                return;
            default:
                switch (status) {
                    case 14600:
                    case 14610:
                        this.appSession.removeDeviceIdnfr();
                        this.appSession.removeUserIdnfr();
                        this.dialogManager.showMessageWithListener(this.baseContext.getResources().getString(R.string.error_not_registed_identifier), this.baseContext.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent baseIntent = new Intent(baseContext, MTBroadcastReceiver.class);
                                baseIntent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(baseContext).sendBroadcast(baseIntent);
                                PermissionLockActivity.this.finish();
                            }
                        });
                        return;
                    default:
                        return;
                }
        }
    }

    protected boolean hasPermission(String permission) {
        // Checks against baseContext rather than this activity.
        return ContextCompat.checkSelfPermission(this.baseContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
