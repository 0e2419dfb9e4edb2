/*
 * Hosts a video-conference page in one WebView that outlives any screen. start launches the
 * service, as a foreground service on API 26 and above, and binds to it. onStartCommand shows the
 * ongoing notification and loads the room page, and screens borrow the view through attachWebView
 * and removeWebView. The view and its current parent are static and shared by every caller;
 * loadRoom creates the view on first use. onDestroy detaches and destroys the view, so
 * attachWebView returns null until a later start loads a room.
 */
package com.telvetia.mt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.config2.ServerConfig;
import app.preferences.PreferenceStore;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.utils.widget.NoHideWebView;

public class RTCService extends Service {
    private static final String TAG = RTCService.class.getSimpleName();
    /**
     * Handed to every bound client; getService returns this running instance.
     */
    private final IBinder binder = new RTCBinder();
    /**
     * The parent the shared view was last added to by attachWebView; removeWebView detaches the
     * view from it.
     */
    private static ViewGroup container;
    public static WebView webView;
    /**
     * The room currently loaded, -1 before the first load; loadRoom uses it to skip reloading the
     * same room.
     */
    public int roomId = -1;

    static String getTag() {
        return TAG;
    }

    /**
     * Synchronized on the class so two callers can't attach at the same time. A null target
     * returns null, and when no view exists yet the result is null with nothing attached.
     */
    public static synchronized WebView attachWebView(ViewGroup target) {
        AppLogger.error(TAG, "addRTC, webView : " + RTCService.webView + ", thread : " + Thread.currentThread().getName());

        if (target == null) {
            return null;
        }

        if (RTCService.webView != null) {
            // Matching is by view id. If the target has the last container's id and already holds
            // a child with the view's id, the view is returned unchanged.
            if (container != null && container.getId() == target.getId()) {

                for (int i = 0; i < target.getChildCount(); i++) {
                    if (target.getChildAt(i).getId() == RTCService.webView.getId()) {
                        AppLogger.error(TAG, "addRTC, already addView");
                        return RTCService.webView;
                    }
                }
            }

            // A view can have only one parent, so it is first detached from the recorded
            // container; otherwise addView would throw IllegalStateException.
            removeWebView();
            target.addView(RTCService.webView);
            container = target;
        }

        return RTCService.webView;
    }

    private void destroyWebView() {
        if(RTCService.webView != null) {
            // Blanks the page and drops its history before destroy, then clears the static field
            // so attachWebView returns null.
            RTCService.webView.loadUrl("javascript:document.open();document.close();");
            RTCService.webView.clearHistory();
            RTCService.webView.destroy();
            RTCService.webView = null;
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must match the one given to the notification builder; creating it
            // again with the same id doesn't add a second channel.
            NotificationChannel channel = new NotificationChannel("IDDDD",
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    private void loadRoom(int roomId, int userId, String userName) {
        // The same room with a live view keeps the running page. A different room first blanks the
        // current page and clears its history before the new URL loads.
        if (RTCService.webView != null && this.roomId == roomId) {
            AppLogger.error(TAG, "openRTC, already load RTC");
            return;
        } else if (RTCService.webView != null) {
            RTCService.webView.loadUrl("javascript:document.open();document.close();");
            RTCService.webView.clearHistory();
        }

        this.roomId = roomId;

        // The view is built only while the static field is null; later rooms reuse it with the
        // same settings and clients.
        if (RTCService.webView == null) {
            RTCService.webView = new NoHideWebView(this);
            // The generated id is what attachWebView uses to find the view among a container's
            // children.
            RTCService.webView.setId(View.generateViewId());
            RTCService.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RTCService.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            RTCService.webView.getSettings().setDefaultTextEncodingName("UTF-8");
            RTCService.webView.getSettings().setJavaScriptEnabled(true);
            RTCService.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            RTCService.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            RTCService.webView.setBackgroundColor(0xFF000000);
            // Lets audio and video start without a user tap.
            RTCService.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            RTCService.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            RTCService.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any TLS certificate error cancels the load instead of proceeding.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation loads inside this same view; returning true stops the
                    // system from handling the URL itself.
                    view.loadUrl(url);
                    return true;
                }
            });

            RTCService.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onPermissionRequest(final PermissionRequest request) {
                    AppLogger.error(TAG, "onPermissionRequest : " + request);
                    // Requested resources are granted in full only to the conference origin;
                    // requests from any other page are denied.
                    if (isConferenceOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            });
        }

        // Builds the room URL from the conference host and port, both ids, the URI-encoded name
        // with (M) appended, and the stored group code. For example, roomId 5, userId 12 and name
        // "a b" give roomId=5&userId=12&userName=a%20b(M). Locale.ROOT keeps the %d digits ASCII.
        String url = String.format(java.util.Locale.ROOT, "https://%s:%d/page/index.html?roomId=%d&userId=%d&userName=%s(M)&organization=Silvymobile&gc=%s&sc=MT", ServerConfig.getVcHost(), ServerConfig.getVcPort(), roomId, userId, Uri.encode(userName), PreferenceStore.getInstance(this).getGroupCode());
        RTCService.webView.loadUrl(url);
    }

    /**
     * True only for https with the conference host, compared case-insensitively, and the
     * conference port; a null origin or host fails.
     */
    private static boolean isConferenceOrigin(Uri origin) {
        if (origin == null || !"https".equalsIgnoreCase(origin.getScheme())
                || origin.getHost() == null || !origin.getHost().equalsIgnoreCase(ServerConfig.getVcHost())) {
            return false;
        }
        int port = origin.getPort() == -1 ? 443 : origin.getPort();
        return port == ServerConfig.getVcPort();
    }

    /**
     * Does nothing until attachWebView has recorded a container; the static fields are left as
     * they are.
     */
    public static void removeWebView() {
        if (container != null) {
            container.removeView(RTCService.webView);
        }
    }

    private void startForegroundNotification() {
        // Id 102 is the id passed to startForeground, so if it is already active, creating the
        // channel and calling startForeground are skipped.
        boolean hasNotification = false;
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
        if(statusBarNotifications != null) {
            for (StatusBarNotification item : statusBarNotifications) {
                AppLogger.error(RTCService.getTag(), "onStartCommand, notification id : " + item.getId() + ", notification " + item.getNotification());
                if (item.getId() == 102) {
                    hasNotification = true;
                }
            }
        }

        if (!hasNotification) {
            createNotificationChannel();

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent;
            // API 31 and above require every PendingIntent to state its mutability explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            }

            Notification notification = new NotificationCompat.Builder(this, "IDDDD")
                    .setContentTitle("MeetFace")
                    .setContentText("화상회의가 실행중입니다.")
                    .setSmallIcon(R.drawable.ic_talk_icon_camera_fill)
                    .setContentIntent(pendingIntent)
                    .build();
            // On API 30 and above, the camera and microphone foreground service types are declared,
            // so the call keeps both while the app is in the background.
            if (Build.VERSION.SDK_INT >= 30) {
                startForeground(102, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(102, notification);
            }
        }
    }

    /**
     * Starts the service with the room, user and name as extras, then binds with a separate plain
     * intent so the caller receives RTCBinder through connection. The return value is
     * bindService's result.
     */
    public static boolean start(final Context context, final int roomId, final int userId, final String userName, final ServiceConnection connection) {
        Intent intent = new Intent(context, RTCService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("RID", roomId);
        intent.putExtra("UID", userId);
        intent.putExtra("UNAME", userName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 this route requires the service to call startForeground soon after
            // starting, which onStartCommand does through startForegroundNotification.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

        return context.bindService(new Intent(context, RTCService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stops the started service; while clients are still bound, the system destroys it only after
     * they unbind.
     */
    public static void stop(final Context context) {
        context.stopService(new Intent(context, RTCService.class));
    }

    class RTCBinder extends Binder {
        RTCService getService() {
            return RTCService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.error(RTCService.getTag(), "onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.error(RTCService.getTag(), "onDestroy");

        removeWebView();
        destroyWebView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // -1 marks a missing extra; if the room or user id is missing, the service stops itself
        // and loads nothing.
        int roomId = intent.getIntExtra("RID", -1);
        int userId = intent.getIntExtra("UID", -1);
        String userName = intent.getStringExtra("UNAME");

        AppLogger.error(TAG, "onStartCommand, this.roomId : " + this.roomId + ", roomId : " + roomId + ", userId : " + userId);

        if (roomId == -1 || userId == -1) {
            stop(this);
            return Service.START_NOT_STICKY;
        }

        // The notification comes before the page load; a repeated start for the same room only
        // re-checks the notification.
        startForegroundNotification();
        loadRoom(roomId, userId, userName);

        // Not sticky, so the system doesn't recreate the service after its process is killed.
        return Service.START_NOT_STICKY;
    }
}
