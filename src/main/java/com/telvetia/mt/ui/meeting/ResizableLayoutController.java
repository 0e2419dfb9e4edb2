/*
 * Keeps one size, rtcSize, which drags on the resize bar set and refreshLayout writes into
 * rtcView's height or width, depending on orientation; docView is then relaid out to take the
 * rest. onTouchEvent must receive the screen's touch events, and a drag counts only when it goes
 * down on the bar. startRtc and stopRtc work as a pair: the context bound in startRtc is the one
 * unbound in stopRtc.
 */
package com.telvetia.mt.ui.meeting;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvetia.mt.service.RTCService;

/**
 * Splits the meeting screen between the RTC video (rtcView) and the document (docView). Dragging
 * resizeBar moves the split; the RTC WebView of RTCService is shown in rtcView while started.
 */
public class ResizableLayoutController {
    private final View rtcView;
    private final View docView;
    private final View resizeBar;
    /**
     * Anything other than landscape is handled as portrait.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /** Height of the video area in portrait, width in landscape; 0 keeps the layout's size. */
    private int rtcSize = 0;
    private boolean dragging = false;
    private Context boundContext;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a ViewGroup rtcView can host the WebView; with any other view the connection
            // adds nothing.
            if (rtcView instanceof ViewGroup) {
                RTCService.attachWebView((ViewGroup) rtcView);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ResizableLayoutController(View rtcView, View docView, View resizeBar) {
        this.rtcView = rtcView;
        this.docView = docView;
        this.resizeBar = resizeBar;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Drops the dragged size, so refreshLayout writes no size until the next drag; layout
        // params set earlier stay as they are.
        rtcSize = 0;
        refreshLayout();
    }

    public void startRtc(int roomId, int userId, String userName) {
        boundContext = rtcView.getContext();
        RTCService.start(boundContext, roomId, userId, userName, connection);
    }

    public void stopRtc(Context context) {
        RTCService.removeWebView();
        if (boundContext != null) {
            // Clearing boundContext makes a second stop skip unbinding.
            boundContext.unbindService(connection);
            boundContext = null;
        }
    }

    /** Follows a drag that starts on the resize bar; other touches are left alone. */
    public void onTouchEvent(MotionEvent event) {
        // Raw event coordinates are relative to the screen, so both views are located on screen
        // too.
        int[] bar = new int[2];
        int[] rtc = new int[2];
        resizeBar.getLocationOnScreen(bar);
        rtcView.getLocationOnScreen(rtc);
        boolean portrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test includes the bar's edges; a press outside the bar leaves dragging
                // false for the whole gesture.
                dragging = event.getRawX() >= bar[0] && event.getRawX() <= bar[0] + resizeBar.getWidth()
                        && event.getRawY() >= bar[1] && event.getRawY() <= bar[1] + resizeBar.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The size is the finger's distance from the video's top, or its left edge in
                    // landscape: a top at 200 and a finger at 700 give 500. A finger above that
                    // edge clamps to 0, which refreshLayout ignores.
                    rtcSize = Math.max(0, Math.round(portrait ? event.getRawY() - rtc[1] : event.getRawX() - rtc[0]));
                    refreshLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
    }

    public void refreshLayout() {
        ViewGroup.LayoutParams lp = rtcView.getLayoutParams();
        // With no layout params, or a size of 0, rtcView is left as it is.
        if (lp != null && rtcSize > 0) {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                lp.height = rtcSize;
            } else {
                lp.width = rtcSize;
            }
            rtcView.setLayoutParams(lp);
        }
        // docView is relaid out every time, even when no size was written.
        docView.requestLayout();
    }
}
