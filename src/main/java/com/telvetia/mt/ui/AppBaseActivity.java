/*
 * Base for the app's screens. onCreate captures the window, loads the PreferenceStore session,
 * creates the DialogManager and registers an ActivityUpdateListener with UpdateManager, which
 * onDestroy removes again. Outgoing protocols pass through checkInput, which refuses to send and
 * finishes the screen when there is no active network. After creation, onPostCreate binds
 * MessageHandler instances to the screen so they can show the common error dialogs for protocol
 * results. Back presses go through one callback steered by shouldFinishOnBack, and on API 35 and
 * above most screens pad their decor view for system bars, cutouts and the keyboard.
 */
package com.telvetia.mt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.preferences.PreferenceStore;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.BaseActivity;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.lockscreen.PasswordLockScreenActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;

public abstract class AppBaseActivity extends BaseActivity {
    private static final String logTag = "m";
    /**
     * Null until onCreate; the MessageHandler, checkInput and the update listener all show their
     * dialogs through it.
     */
    public DialogManager dialogManager;
    /** The same manager as dialogManager, under the name the screens use. */
    public DialogManager mDialogManager;
    /** Handler the screens hand to their requesters. */
    public Handler mNetworkHandler;
    /**
     * Set in onCreate; until then clearWindowFlags does nothing.
     */
    private Window window = null;
    /**
     * One listener per activity instance, so the same object that onCreate adds can be removed in
     * onDestroy.
     */
    private final UpdateListener updateListener = new ActivityUpdateListener(this);
    public MessageHandler messageHandler;
    /**
     * Shared dismiss listener that finishes this screen; checkInput uses it for the no-network
     * message.
     */
    public DialogInterface.OnDismissListener finishOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            AppBaseActivity.this.finish();
        }
    };
    public PreferenceStore appSession = null;
    /**
     * User identifier read from the session in onCreate; it stays 0 before that.
     */
    public int sessionCode = 0;
    /**
     * Gestures
     */
    protected OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (!AppBaseActivity.this.shouldFinishOnBack()) {
                AppBaseActivity.this.finish();
            }
        }
    };

    /**
     * Package-level entry that lets ActivityUpdateListener reach the private clearWindowFlags.
     */
    static void clearSecureWindowFlags(AppBaseActivity appBaseActivity) {
        appBaseActivity.clearWindowFlags();
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Gestures
     */
    private void registerBackCallback() {
        this.getOnBackPressedDispatcher().addCallback(this.backPressCallback);
    }

    /**
     * Removing FLAG_SECURE allows screenshots of this window; onCreate calls this once, and update
     * 524335 calls it again later.
     */
    private void clearWindowFlags() {
        if (this.window == null) {
            return;
        }
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected boolean checkInput() {
        if (NetworkUtil.hasActiveNetwork(this.baseContext)) {
            return true;
        }
        // With no network, dismissing this dialog finishes the screen, and the false result tells
        // the caller not to proceed.
        this.dialogManager.showMessageWithDismissListener(this.baseContext.getResources().getString(R.string.error_disconnected_network), this.baseContext.getResources().getString(R.string.confirm), this.finishOnDismissListener);
        return false;
    }


    @Override
    public void onProtocolResult(BaseProtocol protocol) {
        // The request reaches the shared client instance only when checkInput passes, so with no
        // network the protocol is dropped and the no-network dialog shows instead.
        if (checkInput()) {
            ObfuscatedTasClientHolder.getInstance().sendRequest(this.baseContext, protocol);
        }
    }

    /**
     * Gestures
     */
    protected boolean shouldFinishOnBack() {
        return false;
    }

    /**
     * Gestures
     */
    protected void handleBackPress() {
        // Lets subclasses run the same back logic from their own buttons or gestures.
        this.backPressCallback.handleOnBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerBackCallback();

        this.window = this.getWindow();

        this.appSession = PreferenceStore.getInstance(this.baseContext);
        this.sessionCode = this.appSession.getUserIdnfr();
        this.dialogManager = new DialogManager(this);
        // Both names point at one DialogManager, so dialogs opened under either are dismissed
        // together in onDestroy.
        this.mDialogManager = this.dialogManager;
        clearWindowFlags();
        UpdateManager updateManager = UpdateManager.getInstance();
        // Removing before adding keeps the same listener from being registered twice with the
        // UpdateManager.
        updateManager.removeListener(this.updateListener);
        updateManager.addListener(this.updateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialogManager is still null if onCreate did not get that far; otherwise every open
        // dialog is dismissed before the screen goes.
        if (this.dialogManager != null) {
            this.dialogManager.dismissAll();
        }
        // Without this, UpdateManager would keep a reference to the destroyed activity and could
        // try to show dialogs on it.
        UpdateManager.getInstance().removeListener(this.updateListener);
    }

    public DialogManager getMessageDialog() {
        return this.dialogManager;
    }

    private void bindHandler(Handler handler) {
        // Only MessageHandler instances get the back-reference; any other Handler, or null, is
        // left alone.
        if (handler instanceof MessageHandler) {
            ((MessageHandler) handler).activity = this;
        }
    }

    // 엣지투엣지 하단 세이프에어리얼 개선
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Subclasses set their handlers in init or onCreate, so both are in place here.
        bindHandler(this.mNetworkHandler);
        bindHandler(this.messageHandler);
        // Screens other than TalkConversationActivity get the inset handling below from API 35 on.
        if (Build.VERSION.SDK_INT >= 35) {
            if (!(this instanceof TalkConversationActivity)) {
                WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
                controller.setAppearanceLightStatusBars(true); // 아이콘 색 반전
                ViewCompat.setOnApplyWindowInsetsListener(
                        getWindow().getDecorView(),
                        new androidx.core.view.OnApplyWindowInsetsListener() {
                            @NonNull
                            @Override
                            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                                // IME inset 가져오기
                                Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                                // Safe area inset 가져오기 (IME가 없을 때 bottom도 반영해야 함)
                                Insets safeAreaInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

                                // The inset values are logged on each inset pass.
                                AppLogger.error(getLogTag(), "onApplyWindowInsets imeInsets.bottom=" + imeInsets.bottom + ", sysInsets.bottom=" + safeAreaInsets.bottom);

                                int left = safeAreaInsets.left;
                                int top = safeAreaInsets.top;
                                int right = safeAreaInsets.right;
                                // IME가 있으면 IME bottom, 없으면 system bottom 사용
                                int bottom = imeInsets.bottom != 0 ? imeInsets.bottom : safeAreaInsets.bottom;

                                // View의 padding에 inset 값 설정
                                v.setPadding(left, top, right, bottom);

                                // The insets are returned as received, so child views still
                                // receive them.
                                return insets;
                            }
                        });
            }
        }
    }


    @Override
    public void openOptionsMenu() {

        Configuration config = getResources().getConfiguration();

        // For screens above the large size class, screenLayout is set to large only for the super
        // call and restored afterwards; the whole field is replaced, so its other bits are also
        // off during that call.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >

                Configuration.SCREENLAYOUT_SIZE_LARGE) {

            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;

        } else {

            super.openOptionsMenu();
        }
    }

    /**
     * msg.obj is always cast to BaseProtocol. msg.what is set back to -1 once a message has been
     * shown. Static so handlers outside the activity can extend it; the screen binds itself to
     * its handlers after onCreate, and an unbound handler leaves the common handling out.
     */
    public static class MessageHandler extends Handler {
        /**
         * Set by bindHandler in onPostCreate; while it is null, handleMessage ignores every
         * message.
         */
        AppBaseActivity activity;

        @Override
        public void handleMessage(Message msg) {
            AppBaseActivity activity = this.activity;
            if (activity == null) {
                return;
            }
            int what = msg.what;
            // -9997 and -1 both show the runtime error dialog; 14600 and 14610 clear the stored
            // device and user identifiers, then on dismiss broadcast the logout action and finish
            // the screen; any other what value is left untouched.
            if (what != -9997) {
                if (what == -1) {
                    activity.dialogManager.showMessage(activity.baseContext.getResources().getString(R.string.error_runtime), activity.baseContext.getResources().getString(R.string.confirm));
                    msg.what = -1;
                } else if (what == 14600 || what == 14610) {
                    activity.appSession.removeDeviceIdnfr();
                    activity.appSession.removeUserIdnfr();
                    activity.dialogManager.showMessageWithListener(activity.baseContext.getResources().getString(R.string.error_not_registed_identifier), activity.baseContext.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent baseIntent = new Intent(activity.baseContext, MTBroadcastReceiver.class);
                            baseIntent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity.baseContext).sendBroadcast(baseIntent);
                            activity.finish();
                        }
                    });
                    msg.what = -1;
                }
            } else {
                activity.dialogManager.showMessage(activity.baseContext.getResources().getString(R.string.error_runtime), activity.baseContext.getResources().getString(R.string.confirm));
                msg.what = -1;
            }
            // The protocol is read whatever what was, so each message reaching a bound handler
            // must carry a BaseProtocol in obj.
            BaseProtocol protocol = (BaseProtocol) msg.obj;
            if (!protocol.isSuccess()) {
                int status = protocol.getStatus();
                // Only failed results go on: statuses 70 to 73, 102 and 201 fall through to the
                // error dialog below; 74 turns on the password lock and opens its screen; every
                // other failed status is ignored, and a successful protocol shows nothing.
                if (status != 102 && status != 201) {
                    switch (status) {
                        case 70:
                        case 71:
                        case 72:
                        case 73:
                            break;
                        case 74:
                            msg.what = protocol.getStatus();
                            activity.appSession.setPasswordLock(true);
                            PasswordLockScreenActivity.Companion.start(activity.baseContext);
                            return;
                        default:
                            return;
                    }
                }
                // msg.what holds the status until the dialog is shown and is then reset to -1;
                // dismissing this dialog broadcasts logout but, unlike the identifier case, leaves
                // the screen open.
                msg.what = protocol.getStatus();
                String errorMessage = protocol.getErrorMsg();
                activity.dialogManager.showMessageWithListener(errorMessage, activity.baseContext.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent baseIntent = new Intent(activity.baseContext, MTBroadcastReceiver.class);
                        baseIntent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity.baseContext).sendBroadcast(baseIntent);
                    }
                });
                msg.what = -1;
            }
        }
    }
}
