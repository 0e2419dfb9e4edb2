/*
 * Supplies the shared behaviour for the app's screens. On attach it stores the activity, context,
 * dialog manager, preference store and current user id, and it listens for update events from
 * onActivityCreated until onDetach. ResponseHandler turns server results into error dialogs, a
 * logout broadcast or the lock screen. Permission requests go through requestPermission or
 * requestMissingPermissions, which keep one pending callback that onRequestPermissionsResult calls
 * later, and progressHelper routes link taps to phone, web or mail actions.
 */
package com.telvetia.mt.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.BaseActivity;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.ActivityUtils;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.lockscreen.PasswordLockScreenActivity;
import com.telvetia.mt.utils.OnItemActionListener;

import app.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends com.telvetia.mt.core.ui.BaseFragment implements UpdateListener {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult routes on them, and
     * any other code goes to the superclass.
     */
    private static final int REQUEST_PHONE = 101;
    private static final int REQUEST_WRITE_STORAGE = 102;
    private static final int REQUEST_RECORD_AUDIO = 103;
    private static final int REQUEST_READ_STORAGE = 104;
    private static final int REQUEST_CAMERA = 105;
    private static final int REQUEST_NOTIFICATIONS = 107;
    private static final int REQUEST_READ_IMAGES = 108;
    private static final int REQUEST_READ_VIDEO = 109;

    /**
     * Permission groups passed to requestPermissions; PHONE_PERMISSIONS asks for both phone
     * permissions in a single request.
     */
    private static String[] WRITE_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] READ_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static String[] PHONE_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };

    private static String[] AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    private static String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    private static String[] NOTIFICATION_PERMISSIONS = new String[]{
            Manifest.permission.POST_NOTIFICATIONS
    };

    //==============================================================================================
    // 전역 설정 변수
    //==============================================================================================

    public static int sessionFlag;
    /** The same user id as sessionFlag, under the names the screens use. */
    public static int hostKey;
    /**
     * These fields are static, so every fragment instance shares them and the last fragment to
     * attach sets their value.
     */
    public static int userId;
    public static int currentUserId;

    //==============================================================================================
    // 멤버 변수
    //==============================================================================================

    protected String myPackageName;
    protected ResponseHandler messageHandler;
    /**
     * Created in onAttach and null before it runs.
     */
    public DialogManager dialogManager;
    public PreferenceStore session = null;
    /** The same objects as dialogManager, session and context, under the names the screens use. */
    public DialogManager mDialogManager;
    public PreferenceStore mPreferences;
    /** The same store again, under the name the lock and talk screens use for its lock and login values. */
    public PreferenceStore lockSettings;
    public Context mContext;
    /** Handlers the screens hand to their requesters. */
    protected Handler mNetworkHandler;
    protected Handler mHandler;
    /**
     * Passes a link tap, with its view, link text and type, on to handleLinkAction.
     */
    protected OnItemActionListener progressHelper = (view, url, type) -> handleLinkAction(view, url, type);

    //==============================================================================================
    // 권한 변수
    //==============================================================================================

    private PermissionCallback pendingCallback;
    /**
     * Permissions found missing by the latest requestMissingPermissions call; rebuilt on each
     * call.
     */
    private List<String> pendingPermissions = new ArrayList<>();

    /**
     * Outcome of a permission request; the request helpers call onGranted at once when the
     * permission is already held.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    //==============================================================================================
    // 클래스 정의
    //==============================================================================================

    public class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Message codes are handled first; -9997 falls through to -1 and shows the same
            // message dialog.
            switch (msg.what) {
                //----------------------------------------------------
                // 서버 에러
                case -9997:

                case -1:
                    dialogManager.showMessage(
                            context.getResources().getString(2131951759),
                            context.getResources().getString(2131951757));
                    break;

                // For these two codes the stored device and user ids are removed before the dialog
                // appears, and dismissing it broadcasts the logout action and finishes the
                // activity if one is still attached.
                case 14600:
                case 14610:
                    session.removeDeviceIdnfr();
                    session.removeUserIdnfr();

                    dialogManager.showMessageWithListener(
                            context.getResources().getString(2131951977),
                            context.getResources().getString(2131951757),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent intent = new Intent(
                                            context, MTBroadcastReceiver.class);
                                    intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");

                                    LocalBroadcastManager.getInstance(
                                            context).sendBroadcast(intent);
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.finish();
                                }
                            });
                    break;
            }
            //----------------------------------------------------

            BaseProtocol resProtocol = (BaseProtocol) msg.obj;

            // After the code switch, each message's obj is read as a BaseProtocol; a null obj or a
            // successful result ends handling here.
            if (resProtocol != null) {

                if (!resProtocol.isSuccess()) {

                    switch (resProtocol.getStatus()) {
                        // For these failure statuses the server's error text is shown, and
                        // dismissing it sends the logout broadcast and finishes the attached
                        // activity.
                        case 70:
                        case 71:
                        case 72:
                        case 73:
                        case 102:
                        case 201:

                            msg.what = resProtocol.getStatus();

                            String errMsg = resProtocol.getErrorMsg();
                            dialogManager.showMessageWithCancelListener(
                                    errMsg, context.getResources().getString(2131951757),
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            Intent intent = new Intent(
                                                    context, MTBroadcastReceiver.class);
                                            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");

                                            LocalBroadcastManager.getInstance(
                                                    context).sendBroadcast(intent);
                                            if (activity == null) {
                                                return;
                                            }
                                            activity.finish();
                                        }
                                    });

                            break;
                        // Status 74 turns the password lock on in the preferences and opens the
                        // lock screen from the hosting activity.
                        case 74:
                            msg.what = resProtocol.getStatus();
                            session.setPasswordLock(true);
                            PasswordLockScreenActivity.Companion.start(requireActivity());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Used by the no-network dialogs; it ends the activity with RESULT_CANCELED, but only while
     * the fragment is added and an activity is attached.
     */
    public DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (isAdded() && activity != null) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        }
    };
    public DialogInterface.OnDismissListener mOnDismissListener = onDismissListener;

    //==============================================================================================
    // 이벤트 정의
    //==============================================================================================

    @Override
    protected boolean validateInput() {

        // Without an active network this shows a dialog whose dismissal closes the activity, and
        // it returns false so the caller stops.
        if (!NetworkUtil.hasActiveNetwork(getContext())) {
            dialogManager.showMessageWithDismissListener(context.getResources().getString(2131952471),
                    context.getResources().getString(2131951757), onDismissListener);
            return false;
        }

        return true;
    }

    protected boolean checkNetwork(Context context) {
        if (!NetworkUtil.hasActiveNetwork(context)) {
            // The message text comes from the passed context's resources and the button text from
            // this fragment's context.
            dialogManager.showMessageWithDismissListener(context.getResources().getString(2131952471), this.context.getResources().getString(2131951757),
                    onDismissListener);
            return false;
        }

        return true;
    }

    /**
     * The request is sent through the shared client only when checkNetwork passes; otherwise the
     * no-network dialog is shown and nothing is sent.
     */
    protected void sendProtocol(Context context, BaseProtocol protocol) {
        if (!checkNetwork(context)) {
            return;
        }

        ObfuscatedTasClientHolder.getInstance().sendRequest(context, protocol);
    }

    @Override
    public void onProtocolResult(BaseProtocol resProtocol) {

        if (!validateInput()) {
            return;
        }

        ObfuscatedTasClientHolder.getInstance().sendRequest(getContext(), resProtocol);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isIgnoringBattery passes this name to PowerManager; it is null until this line runs.
        myPackageName = context.getPackageName();

        // The registration made here is undone in onDetach.
        UpdateManager updateManager = UpdateManager.getInstance();
        updateManager.removeListener(this);
        updateManager.addListener(this);

        // Sets the calling thread's policy to permit every operation; because StrictMode policy
        // belongs to the thread, it stays in effect after this fragment is gone.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseActivity.deactivate();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These must be set before any other method here runs, since dialogs, preferences and
        // permission checks all read activity, context, dialogManager or session.
        this.activity = activity;
        this.context = this.activity.getBaseContext();
        dialogManager = new DialogManager(this.activity);
        session = PreferenceStore.getInstance(this.context);
        // The m-prefixed fields and lockSettings refer to the same objects, so assigning a new
        // value to one does not update the others.
        mDialogManager = dialogManager;
        mPreferences = session;
        lockSettings = session;
        mContext = this.context;
        // The user id is read once per attach and copied into all four static fields.
        sessionFlag = session.getUserIdnfr();
        hostKey = sessionFlag;
        userId = sessionFlag;
        currentUserId = sessionFlag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dialogManager is only created in onAttach, so it is null if the fragment is destroyed
        // without ever having been attached.
        if (dialogManager != null) {
            dialogManager.dismissAll();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that the dismiss listeners and onUpdate, which check activity for null, do
        // nothing once the fragment is detached.
        activity = null;
        // Pairs with the registration made in onActivityCreated.
        UpdateManager.getInstance().removeListener(this);
        super.onDetach();
    }

    @Override
    public void onUpdate(int msg, int param1, int param2, Object value, Object param) {
        switch (msg) {
            case 629145:
                if (activity != null) {
                    activity.finish();
                }
                break;

            // Update 327680 carries a title in value and a message in param, both cast to String.
            // They are shown only when the fragment has no child fragment, its activity is on top,
            // and it is added, visible and user-visible. Any exception, such as a detached
            // fragment's null activity, is swallowed.
            case 327680:
                try {
                    if ((getChildFragmentManager() != null)
                            && (getChildFragmentManager().getFragments().size() > 0)) {
                        return;
                    }

                    String className = getActivity().getComponentName().getClassName();
                    if (ActivityUtils.isTopActivity(context, className)
                            && isAdded() && isVisible() && getUserVisibleHint()) {
                        String title = (String) value;
                        String message = (String) param;
                        dialogManager
                                .showMessageWithTitle(title, message, context.getResources()
                                                .getString(2131951757),
                                        (DialogInterface.OnDismissListener) null);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.e(TAG, "requestCode ==> " + requestCode);

        // Both branches behave alike. pendingCallback is set by requestPermission or
        // requestMissingPermissions, but is null in a fragment recreated while the request was
        // open; then no callback runs.
        switch (requestCode) {
            case REQUEST_PHONE:
            case REQUEST_WRITE_STORAGE:
            case REQUEST_RECORD_AUDIO:
            case REQUEST_CAMERA:
            case REQUEST_NOTIFICATIONS:
            case REQUEST_READ_IMAGES:
            case REQUEST_READ_VIDEO:
                // allGranted needs at least one result and every result granted, so an empty
                // result array counts as a denial.
                if (allGranted(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.onGranted();
                    }
                } else {
                    // 요청 거부시 에러토스트 메시지
                    Toast.makeText(context, context.getString(2131952380), Toast.LENGTH_SHORT).show();
                    if (pendingCallback != null) {
                        pendingCallback.onDenied();
                    }
                }
                break;
            // requestMissingPermissions also uses this code, so requests for several permissions
            // end up in this branch.
            case REQUEST_READ_STORAGE:
                if (allGranted(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.onGranted();
                    }
                } else {
                    // 요청 거부시 에러토스트 메시지
                    Toast.makeText(context, context.getString(2131952380), Toast.LENGTH_SHORT).show();
                    if (pendingCallback != null) {
                        pendingCallback.onDenied();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Clears a screen's inputs and lists. Screens that have any (AbstractOrgListFragment) override it.
     */
    protected void resetViews() {
    }

    /**
     * As in the other single-permission helpers, both rationale branches make the same request.
     * When the permission is already held, pendingCallback.onGranted runs at once, so
     * requestPermission must set pendingCallback first.
     */
    private void requestCallPhonePermission() {
        if (!hasPermission(Manifest.permission.CALL_PHONE)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE);
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE);
            }
        } else {
            pendingCallback.onGranted();
        }
    }

    private void requestNotificationPermission() {
        if (!hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                requestPermissions(NOTIFICATION_PERMISSIONS, REQUEST_NOTIFICATIONS);
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(NOTIFICATION_PERMISSIONS, REQUEST_NOTIFICATIONS);
            }
        } else {
            pendingCallback.onGranted();
        }
    }

    private void requestReadImagesPermission() {
        // Below API 33 no request is made and neither callback is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_READ_IMAGES);
                } else {
                    // No explanation needed, we can request the permission.
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_READ_IMAGES);
                }
            } else {
                pendingCallback.onGranted();
            }
        }
    }

    /**
     * Follows the same API 33 rule as requestReadImagesPermission.
     */
    private void requestReadVideoPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermission(Manifest.permission.READ_MEDIA_VIDEO)) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)) {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, REQUEST_READ_VIDEO);
                } else {
                    // No explanation needed, we can request the permission.
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, REQUEST_READ_VIDEO);
                }
            } else {
                pendingCallback.onGranted();
            }
        }
    }

    private void requestCameraPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        } else {
            pendingCallback.onGranted();
        }
    }

    /**
     * Checks only READ_PHONE_STATE but asks for both phone permissions, so the REQUEST_PHONE
     * branch gets two grant results and needs both granted before it calls onGranted.
     */
    private void requestPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(PHONE_PERMISSIONS, REQUEST_PHONE);
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(PHONE_PERMISSIONS, REQUEST_PHONE);
            }
        } else {
            pendingCallback.onGranted();
        }
    }

    private void requestWriteStoragePermission() {
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(WRITE_STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(WRITE_STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
            }
        } else {
            pendingCallback.onGranted();
        }
    }

    /**
     * The result arrives under REQUEST_READ_STORAGE, whose branch behaves like the others.
     */
    private void requestReadStoragePermission() {
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
            }
        } else {
            pendingCallback.onGranted();
        }
    }

    private void requestRecordAudioPermission() {
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                requestPermissions(AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
            }
        } else {
            pendingCallback.onGranted();
        }
    }

    /**
     * 배터리 최적화 여부 확인
     * @return true : 무제한, false : 최적화
     */
    protected boolean isIgnoringBattery() {
        // Reads myPackageName, which is set in onActivityCreated.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isIgnoreBattery = powerManager.isIgnoringBatteryOptimizations(myPackageName);

        Log.e(TAG, "mMyPackageName ==> " + myPackageName);
        Log.e(TAG, "isIgnoreBattery ==> " + isIgnoreBattery);
        return isIgnoreBattery;
    }

    protected void confirmLogout() {
        // The logout dialog appears only when the stored auth id is empty; otherwise this method
        // does nothing.
        if (StringUtils3.isEmpty(session.getAuthId())) {
            dialogManager.showMessageWithListener(
                    context.getResources().getString(2131951977),
                    context.getResources().getString(2131951757),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent intent = new Intent(
                                    context, MTBroadcastReceiver.class);
                            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");

                            LocalBroadcastManager.getInstance(
                                    context).sendBroadcast(intent);
                            // The activity may have detached while the dialog was open.
                            if (activity == null) {
                                return;
                            }
                            activity.finish();
                        }
                    });
        }
    }

    /**
     * Checks against the fragment's stored context, so onAttach must have run first.
     */
    protected boolean hasPermission(final String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the callback, then picks a helper by permission name. A name not listed here makes no
     * request and calls neither callback, and the callback stays pending.
     */
    protected void requestPermission(final String permission, final PermissionCallback callback) {
        this.pendingCallback = callback;

        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            requestPhoneStatePermission();
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // From API 30 on, WRITE_EXTERNAL_STORAGE is reported as granted without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                callback.onGranted();
            } else {
                requestWriteStoragePermission();
            }
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestReadStoragePermission();
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            requestRecordAudioPermission();
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            requestCameraPermission();
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            requestCallPhonePermission();
        } else if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
            requestNotificationPermission();
        } else if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
            requestReadImagesPermission();
        } else if (permission.equals(Manifest.permission.READ_MEDIA_VIDEO)) {
            requestReadVideoPermission();
        }
    }

    /**
     * Returns true after calling onGranted when every listed permission is already held. Otherwise
     * it requests only the missing ones and returns false, and the outcome comes later through
     * onRequestPermissionsResult. For example, with CAMERA held and RECORD_AUDIO not held, only
     * RECORD_AUDIO is requested.
     */
    protected boolean requestMissingPermissions(final String[] permissions, final PermissionCallback callback) {

        // The list is emptied first so that permissions missing on an earlier call are not
        // requested again.
        if (!pendingPermissions.isEmpty()) {
            pendingPermissions.removeAll(pendingPermissions);
        }

        // Replaces any callback still pending from an earlier request.
        this.pendingCallback = callback;

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }

        String[] missingPermissions = pendingPermissions.toArray(new String[pendingPermissions.size()]);

        if (missingPermissions.length == 0) {
            pendingCallback.onGranted();
            return true;
        }

        // All missing permissions go out in one request under REQUEST_READ_STORAGE.
        requestPermissions(missingPermissions, REQUEST_READ_STORAGE);
        return false;
    }

    protected boolean allGranted(int[] grantResults) {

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

    /**
     * type chooses the action: 0 opens a three-item choice list for the phone number in path, 1
     * opens path as a web address, and 2 starts a send intent addressed to path. Any other type
     * does nothing.
     */
    private void handleLinkAction(View v, String path, int type) {
        switch (type) {
            case 0: //전화하기
                String[] items = {context.getResources().getString(2131953483), context.getResources().getString(2131952379),
                        context.getResources().getString(2131951762)};
                // PhoneActionListener acts on positions 0, 1 and 2 of this list, so the item order
                // here and its position checks must stay in step.
                dialogManager.showMultiChoiceWithButtons(items, false,
                        new PhoneActionListener(this, path), path, context.getResources().getString(2131951738));

                break;

            case 1: //웹접속
                try {
                    String urlStr = path;

                    // 스킴 접두어를 소문자로 맞추고, 없으면 http://를 붙인다
                    if (path.toLowerCase().startsWith("https")) {
                        urlStr = "https" + urlStr.substring(5);
                    } else if (path.toLowerCase().startsWith("http")) {
                        urlStr = "http" + urlStr.substring(4);
                    } else {
                        urlStr = "http://" + urlStr;
                    }

                    // If the activity cannot be started, for example because no app handles the
                    // intent, the exception is silently ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
                } catch (Exception e) {
                }
                break;

            case 2: // 메일 보내기
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // The address goes into EXTRA_EMAIL as a one-element array, and any failure to
                    // start the activity is ignored.
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{path});

                    startActivity(i);
                } catch (Exception e) {
                }
                break;

        }
    }

    /**
     * Package-level entry point that lets PhoneActionListener, which is in the same package, reach
     * the private callPhoneNumber.
     */
    static void startCallFrom(BaseFragment fragment, String phone) {
        fragment.callPhoneNumber(phone);
    }

    private void callPhoneNumber(final String cellPhoneNumber) {

        // Uses the CALL_PHONE flow: the call starts at once if the permission is held or after the
        // user grants it, and a denial shows a toast.
        this.requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {
            @Override
            public void onDenied() {
                Toast.makeText(context, getString(2131952380), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted() {
                try {
                    // ACTION_CALL places the call directly instead of opening the dialer; any
                    // exception is shown as a toast with its message.
                    Intent iPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cellPhoneNumber));
                    startActivity(iPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
