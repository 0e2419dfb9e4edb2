/*
 * Hosts the RTCService WebView in a plain FrameLayout. initData starts the service for the room
 * and the logged-in user. Once the service connects, the connection drops the WebView into the
 * container. onDestroy detaches the WebView and unbinds.
 */
package com.telvetia.mt.ui.meeting;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.FrameLayout;

import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.service.RTCService;
import com.telvetia.mt.ui.PermissionLockActivity;

import app.preferences.PreferenceStore;
import talk.factory.TalkDAOFactory;

/**
 * Full-screen video conference of room RID: starts RTCService and shows its shared WebView.
 */
public class RTCActivity extends PermissionLockActivity {
    private FrameLayout container;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The container must already exist, which holds because onCreate sets it before
            // initData starts the service.
            RTCService.attachWebView(container);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        initData(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing RID becomes -1 and is passed on as is.
        int roomId = getIntent().getIntExtra("RID", -1);
        int userId = PreferenceStore.getInstance(this).getUserIdnfr();
        String userName = "";
        // The name falls back to empty when the member is not found or the lookup throws; the
        // service still starts.
        try {
            OrgMember me = TalkDAOFactory.getMemberInfoInRoom(roomId, userId);
            if (me != null) {
                userName = me.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RTCService.start(this, roomId, userId, userName, connection);
    }

    @Override
    protected void onDestroy() {
        RTCService.removeWebView();
        // Unbinds the same connection handed to RTCService.start, after the WebView has been
        // removed.
        unbindService(connection);
        super.onDestroy();
    }
}
