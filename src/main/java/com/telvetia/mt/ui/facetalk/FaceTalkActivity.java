/*
 * Binds RTCFaceTalkService and, once connected, acts on the intent's RID, OUTGOING and ESTABLISH
 * extras, then keeps the screen in step with the service's current call. Every button works
 * through the binder, and updateViews shows the buttons for the call's state, moves the service's
 * WebView into callLayout and finishes the screen when no call is ringing or running.
 * UpdateManager events for this room rerun updateViews on the UI thread. A new intent is handled
 * again if the service is already bound, and the WebView is detached before unbinding.
 */
package com.telvetia.mt.ui.facetalk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.service.RTCFaceTalkService;

import app.preferences.PreferenceStore;
import talk.factory.TalkDAOFactory;

/**
 * Face-talk (video call) screen for room RID. It binds RTCFaceTalkService: OUTGOING calls the
 * other member of the room, ESTABLISH accepts the ringing call, otherwise a ringing call can be
 * accepted or declined here. The call page (the service's WebView) is shown while the call runs.
 */
public class FaceTalkActivity extends AppCompatActivity implements UpdateListener {

    private static final String TAG = FaceTalkActivity.class.getSimpleName();

    /**
     * Null until onServiceConnected runs, so handleCall is called only once it is set.
     */
    private RTCFaceTalkService.CallBinder binder;
    private int roomId;
    /**
     * Cleared by handleCall after its first use, so it is acted on once per intent that carries
     * it.
     */
    private boolean outgoing;
    private boolean establish;
    /**
     * Mirrors of the call's audio and video state, flipped only after the binder call returns
     * without throwing.
     */
    private boolean muted = false;
    private boolean videoEnabled = true;

    private FrameLayout callLayout;
    private TextView nameText;
    private Button acceptButton;
    private Button declineButton;
    private Button endButton;
    private Button muteButton;
    private Button videoButton;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (RTCFaceTalkService.CallBinder) service;
            // The call can only be started or accepted through the binder, so the intent is
            // handled here rather than in onCreate.
            handleCall();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras(getIntent());
        setContentView(buildContentView());
        UpdateManager.getInstance().addListener(this);
        bindService(new Intent(this, RTCFaceTalkService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readExtras(intent);
        // If the service is not bound yet, onServiceConnected handles the new extras instead.
        if (binder != null) {
            handleCall();
        }
    }

    @Override
    protected void onDestroy() {
        UpdateManager.getInstance().removeListener(this);
        // The WebView comes from the service, so it is taken out of callLayout before this screen
        // goes away.
        detachCallView();
        unbindService(connection);
        super.onDestroy();
    }

    private void readExtras(Intent intent) {
        // Missing extras give room 0 and neither flag, so handleCall only shows whatever call the
        // service already has.
        roomId = intent.getIntExtra("RID", 0);
        outgoing = intent.getBooleanExtra("OUTGOING", false);
        establish = intent.getBooleanExtra("ESTABLISH", false);
    }

    private View buildContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        callLayout = new FrameLayout(this);
        // Added first, so the name and buttons added later draw on top of the call page.
        root.addView(callLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        nameText = new TextView(this);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(20);
        nameText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        nameParams.topMargin = 120;
        root.addView(nameText, nameParams);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        acceptButton = addButton(buttons, R.string.face_talk_accept);
        declineButton = addButton(buttons, R.string.face_talk_decline);
        muteButton = addButton(buttons, R.string.face_talk_mute);
        videoButton = addButton(buttons, R.string.face_talk_camera);
        endButton = addButton(buttons, R.string.face_talk_end);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        buttonParams.bottomMargin = 60;
        root.addView(buttons, buttonParams);

        // Accept errors are only logged; updateViews then finishes the screen if the call is no
        // longer ringing or running.
        acceptButton.setOnClickListener(v -> {
            try {
                binder.acceptCall();
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
            }
            updateViews();
        });
        // Declining and ending both close the screen even if the binder call fails.
        declineButton.setOnClickListener(v -> {
            try {
                binder.rejectCall();
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
            }
            finish();
        });
        endButton.setOnClickListener(v -> {
            try {
                binder.cancelCall();
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
            }
            finish();
        });
        muteButton.setOnClickListener(v -> {
            try {
                binder.setMute(!muted);
                muted = !muted;
                muteButton.setSelected(muted);
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
            }
        });
        videoButton.setOnClickListener(v -> {
            try {
                binder.setVideoEnabled(!videoEnabled);
                videoEnabled = !videoEnabled;
                // Selected means the camera is off, the opposite of videoEnabled.
                videoButton.setSelected(!videoEnabled);
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
            }
        });
        return root;
    }

    private Button addButton(LinearLayout parent, int textRes) {
        Button button = new Button(this);
        button.setText(textRes);
        // Shown by updateViews once the call's state is known.
        button.setVisibility(View.GONE);
        // Zero width with weight 1 shares the row equally among visible buttons; GONE ones take no
        // space.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Starts or accepts the call the intent asks for, then shows its state. */
    private void handleCall() {
        CallInfo call = binder.getCall();
        // A call is started only when the service has none or its last one is CLOSE; a live call
        // is just shown.
        if (outgoing) {
            outgoing = false;
            if (call == null || call.status == CallStatus.CLOSE) {
                TalkRoom room = null;
                try {
                    // A failed lookup is logged and leaves room null, which finishes the screen.
                    room = TalkDAOFactory.getRoomInfoById(roomId, PreferenceStore.getInstance(this).getUserIdnfr());
                } catch (Exception e) {
                    AppLogger.error(TAG, e.getMessage());
                }
                // The other member of a 1:1 room is kept as its attachment.
                if (room == null || room.attachment == null || !binder.startOutgoingCall(roomId, room.attachment)) {
                    finish();
                    return;
                }
            }
        } else if (establish && call != null && call.status == CallStatus.RING_IN) {
            try {
                binder.acceptCall();
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
            }
        }
        updateViews();
    }

    private void updateViews() {
        CallInfo call = binder == null ? null : binder.getCall();
        // Only RING_IN, RING_OUT and ESTABLISH keep the screen open; no binder, no call or an
        // ended state such as BUSY, REJECT or CLOSE finishes it.
        if (call == null || (call.status != CallStatus.RING_IN && call.status != CallStatus.RING_OUT && call.status != CallStatus.ESTABLISH)) {
            finish();
            return;
        }
        nameText.setText(call.displayName);
        boolean ringIn = call.status == CallStatus.RING_IN;
        boolean established = call.status == CallStatus.ESTABLISH;
        // Ringing in shows accept and decline; ringing out and established show end; mute and
        // camera appear only once established.
        acceptButton.setVisibility(ringIn ? View.VISIBLE : View.GONE);
        declineButton.setVisibility(ringIn ? View.VISIBLE : View.GONE);
        endButton.setVisibility(ringIn ? View.GONE : View.VISIBLE);
        muteButton.setVisibility(established ? View.VISIBLE : View.GONE);
        videoButton.setVisibility(established ? View.VISIBLE : View.GONE);

        WebView webView = binder.getWebView();
        // Moved only when not already here, and first removed from any other parent, since a view
        // can have just one.
        if (webView != null && webView.getParent() != callLayout) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            callLayout.addView(webView);
        }
    }

    private void detachCallView() {
        if (callLayout != null) {
            callLayout.removeAllViews();
        }
    }

    @Override
    public void onUpdate(int updateCase, int arg1, int arg2, Object object, Object object2) {
        // Call state changes of this room from the service: close, reject, busy, error, established.
        if (arg1 != roomId || updateCase < 524303 || updateCase > 524307) {
            return;
        }
        // onUpdate may arrive on another thread, so views are touched only on the UI thread.
        runOnUiThread(this::updateViews);
    }
}
