/*
 * Runs one video call at a time as a foreground service. It keeps the call's CallInfo and moves it
 * through ringing, established, rejected and closed states, playing a looping ringtone and
 * vibration while a call rings. It also hosts a WebView that loads the call page and exposes a
 * JavaScript bridge, and keeps a foreground notification that matches the current status. Changes
 * arrive either from a bound activity through CallBinder or as a "CALL" extra in onStartCommand,
 * and each goes through handleCallStatus, then showCallNotification, then usually sendCallRequest.
 * Server replies come back on CallHandler, and the call, webView and handler fields are shared by
 * all of these paths.
 */
package com.telvetia.mt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.facetalk.VIDEOCALLRequester;
import com.telvetia.mt.ui.facetalk.CallInfo;
import com.telvetia.mt.ui.facetalk.CallStatus;
import com.telvetia.mt.ui.facetalk.FaceTalkActivity;
import com.telvetia.mt.utils.widget.NoHideWebView;
import app.config2.ServerConfig;
import talk.factory.TalkDAOFactory;
import app.preferences.PreferenceStore;

public class RTCFaceTalkService extends Service
{
    private static final String TAG = RTCFaceTalkService.class.getSimpleName();

    /**
     * Holds the ringtone player, or null when nothing is ringing; playRingtone replaces it and
     * stopRingtone releases and clears it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Releases the player and cancels vibration only when the ringer is in vibrate mode, because
     * that is the only mode in which playRingtone starts vibrating. Exceptions are swallowed, so
     * teardown paths such as onDestroy, the JS bridge and handleCallStatus can call this at any
     * time.
     */
    public void stopRingtone()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        try
        {
            // 좀 더 안전하게 ringer mode 확인
            int ringerMode = android.media.AudioManager.RINGER_MODE_SILENT;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
            {
                ringerMode = audioManager.getRingerMode();
                if (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
                {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).cancel();
                }
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Calls stopRingtone first, so a repeated call (for example RING_IN ringing and later a
     * CALLING reply) never leaves a second player running or stacks vibrations. Any failure while
     * loading or preparing is printed and dropped, so the call goes on without sound.
     */
    public void playRingtone()
    {
        try
        {
            stopRingtone();
            mediaPlayer = new MediaPlayer();
            // The ring stream makes the ringer volume apply instead of media volume.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/2131886089"));
            mediaPlayer.setLooping(true);
            // prepare is synchronous and must finish before start; looping keeps the sound going
            // until stopRingtone releases the player.
            mediaPlayer.prepare();
            mediaPlayer.start();

            // 좀 더 안전하게 ringer mode 확인
            int ringerMode = android.media.AudioManager.RINGER_MODE_SILENT;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
            {
                ringerMode = audioManager.getRingerMode();
                if (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
                {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        // Waveform timings alternate off and on, starting with off, and repeat
                        // index 1 loops from the 500 ms on-segment. So after an initial 1000 ms
                        // wait the device vibrates 500, pauses 1000 and vibrates 500, then jumps
                        // back to index 1, until Vibrator.cancel runs in stopRingtone.
                        long[] pattern = {1000, 500, 1000, 500};
                        v.vibrate(VibrationEffect.createWaveform(pattern, 1));
                    }
                    else
                    {
                        long[] pattern = {500, 1000, 500, 1000};
                        // Before API 26 the same off/on convention and repeat index apply through
                        // the older vibrate(long[], int) call.
                        v.vibrate(pattern, 1);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The call page's WebView is created with the service as its context and handed to the UI
     * through CallBinder.getWebView. It is null until loadCallPage builds it and again after
     * closeWebView.
     */
    private WebView webView = null;

    /**
     * In-process interface returned from onBind. Its methods check and change the service's single
     * call field in the same handleCallStatus, showCallNotification, sendCallRequest order as
     * onStartCommand. A wrong-state action throws a plain Exception instead of being ignored.
     */
    public class CallBinder extends Binder {

        /**
         * Returns false while any call exists whose status is not CLOSE, so a REJECT or OUT_REJECT
         * call also blocks a new one. Otherwise it creates a RING_OUT call with an empty callId,
         * loads the page, shows the "connecting" notification and sends VIDEO_CALL_CALLING. The
         * server-assigned id is filled in later by CallHandler.
         */
        public boolean startOutgoingCall(int roomId, OrgMember member)
        {
            if (call != null && call.status != CallStatus.CLOSE)
                return false;

            call = new CallInfo("", CallStatus.RING_OUT, roomId, member.getId(), member.getDisplayName());
            handleCallStatus(call);
            showCallNotification(call);
            // sendCallRequest reads callFlags from the call field, so the field must be set before
            // this line.
            sendCallRequest(call.callId, call.roomId, "VIDEO_CALL_CALLING");
            return true;
        }
        
        /**
         * Allowed only from RING_IN. ESTABLISH loads the page and stops the ringtone before
         * VIDEO_CALL_ACCEPT is sent. A successful ACCEPT reply makes CallHandler call stopSelf,
         * which does not destroy the service while an activity is still bound.
         */
        public void acceptCall() throws Exception
        {
            if (call == null)
            {
                AppLogger.error(TAG, "establishCall, call is null");
                throw new Exception("establishCall, call is null");
            }
            if (call.status != CallStatus.RING_IN)
            {
                AppLogger.error(TAG, "establishCall, call status is not RING_IN : " + call.status);
                throw new Exception("establishCall, call status is not RING_IN : " + call.status);
            }
            call.status = CallStatus.ESTABLISH;
            handleCallStatus(call);
            showCallNotification(call);
            sendCallRequest(call.callId, call.roomId, "VIDEO_CALL_ACCEPT");
        }
        
        /**
         * Moves RING_IN to OUT_REJECT without sending anything itself, because the OUT_REJECT
         * branch of handleCallStatus already sends VIDEO_CALL_REJECT.
         */
        public void rejectCall() throws Exception
        {
            if (call == null)
            {
                AppLogger.error(TAG, "establishCall, call is null");
                throw new Exception("establishCall, call is null");
            }
            if (call.status != CallStatus.RING_IN)
            {
                AppLogger.error(TAG, "establishCall, call status is not RING_IN : " + call.status);
                throw new Exception("establishCall, call status is not RING_IN : " + call.status);
            }
            call.status = CallStatus.OUT_REJECT;
            handleCallStatus(call);
            showCallNotification(call);
        }
        
        /**
         * Allowed from ESTABLISH or RING_OUT. CLOSE tears down the page and ringtone and schedules
         * the service stop 3 s later, and VIDEO_CALL_CANCEL is then sent with the same callId and
         * roomId.
         */
        public void cancelCall() throws Exception
        {
            if (call == null)
            {
                AppLogger.error(TAG, "establishCall, call is null");
                throw new Exception("establishCall, call is null");
            }
            if (call.status != CallStatus.ESTABLISH && call.status != CallStatus.RING_OUT)
            {
                AppLogger.error(TAG, "establishCall, call status is not ESTABLISH : " + call.status);
                throw new Exception("establishCall, call status is not ESTABLISH : " + call.status);
            }
            call.status = CallStatus.CLOSE;
            handleCallStatus(call);
            showCallNotification(call);
            sendCallRequest(call.callId, call.roomId, "VIDEO_CALL_CANCEL");
        }
        
        /**
         * Works only in ESTABLISH. It runs the page's setMuteAudio function by loading a
         * javascript: URL; the boolean is concatenated as the literal true or false. Without a
         * WebView the call does nothing.
         */
        public void setMute(boolean mute) throws Exception
        {
            if (call == null)
            {
                AppLogger.error(TAG, "mute, call is null");
                throw new Exception("mute, call is null");
            }
            if (call.status != CallStatus.ESTABLISH)
            {
                AppLogger.error(TAG, "mute, call status is not ESTABLISH : " + call.status);
                throw new Exception("mute, call status is not ESTABLISH : " + call.status);
            }
            
            if (webView != null)
            {
                webView.loadUrl("javascript:setMuteAudio(" + mute + ");");
            }
        }
        
        /**
         * Same checks and mechanism as setMute, calling the page's clickVideoOnOff with true or
         * false.
         */
        public void setVideoEnabled(boolean enabled) throws Exception
        {
            if (call == null)
            {
                AppLogger.error(TAG, "video, call is null");
                throw new Exception("video, call is null");
            }
            if (call.status != CallStatus.ESTABLISH)
            {
                AppLogger.error(TAG, "video, call status is not ESTABLISH : " + call.status);
                throw new Exception("video, call status is not ESTABLISH : " + call.status);
            }
            
            if (webView != null)
            {
                webView.loadUrl("javascript:clickVideoOnOff(" + enabled + ");");
            }
        }
        
        public CallInfo getCall()
        {
            return call;
        }
        
        /**
         * May return null before loadCallPage or after closeWebView.
         */
        public WebView getWebView()
        {
            return webView;
        }
        
        /**
         * Package-private, so only code in this package can reach the service instance through the
         * binder.
         */
        RTCFaceTalkService getService()
        {
            return RTCFaceTalkService.this;
        }
    }
    
    /**
     * The one call the service tracks: null until the first start command or outgoing call, and
     * replaceable once its status is CLOSE. The binder, CallHandler and the JS bridge all read and
     * write it.
     */
    private CallInfo call;
    private final IBinder binder = new CallBinder();
    /**
     * Bound to the Looper of the thread that constructs the service, so delayed stops, foreground
     * re-posts and bridge callbacks all run there.
     */
    private Handler handler = new Handler();
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        AppLogger.error(TAG, "onCreate");
    }
    
    /**
     * After stopping media and the page, tells the server the outcome based on the status at that
     * moment. A RING_IN call whose id equals currentCallId (set when a REJECT reply arrived) sends
     * REJECT. A RING_IN call with any other id restarts the service with the same call; for
     * example, if it was destroyed while ringing before any REJECT reply, currentCallId is still
     * null and the call is restarted. RING_OUT or ESTABLISH sends CLOSE, and every other status
     * sends nothing.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppLogger.error(TAG, "onDestroy");
        stopRingtone();
        closeWebView();
        if (call != null)
        {
            if (call.status == CallStatus.RING_IN && call.callId.equals(currentCallId))
            {
                sendCallRequest(call.callId, call.roomId, "VIDEO_CALL_REJECT");
            }
            else if (call.status == CallStatus.RING_IN && !call.callId.equals(currentCallId))
            {
                RTCFaceTalkService.startCall(this, call);
            }
            else if (call.status == CallStatus.RING_OUT || call.status == CallStatus.ESTABLISH)
            {
                sendCallRequest(call.callId, call.roomId, "VIDEO_CALL_CLOSE");
            }
        }
    }

    /**
     * Kept across notifications, so each rebuild starts from the previous status's settings; that
     * is why the non-ringing branches explicitly null the custom views and the full-screen intent.
     */
    NotificationCompat.Builder notificationBuilder = null;

    /**
     * Expects a "CALL" extra. If a different live call (status not CLOSE) already exists, the
     * newcomer is answered with VIDEO_CALL_BUSY and nothing else changes. If the same live call
     * arrives, only its status is copied, keeping the stored callId, roomId and flags. Otherwise
     * the new call replaces the field. For example, the notification's reject action sends this
     * call's id with OUT_REJECT, which takes the second path and leads handleCallStatus to send
     * VIDEO_CALL_REJECT.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CallInfo newCall = (CallInfo)intent.getSerializableExtra("CALL");
        AppLogger.error(TAG, "onStartCommand, curr call : " + (call == null ? "null" : call.toString()) + "\n" +
                "------------------------------------, new call : " + newCall.toString());
        if (call != null && call.status != CallStatus.CLOSE && !(call.callId.equals(newCall.callId)))
        {
            AppLogger.error(TAG, "onStartCommand, already calling");
            // The BUSY reply carries the newcomer's id and room, but sendCallRequest takes
            // callFlags from the current call.
            sendCallRequest(newCall.callId, newCall.roomId, "VIDEO_CALL_BUSY");
        }
        else
        {
            if (call != null && call.status != CallStatus.CLOSE)
            {
                call.status = newCall.status;
            }
            else
            {
                call = newCall;
            }
            handleCallStatus(call);
            showCallNotification(call);
        }
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until another start arrives.
        return START_NOT_STICKY;
    }

    /**
     * Called each time a notification is shown on API 26 and above; the channel is built at
     * default importance and raised to HIGH before it is registered.
     */
    private void createNotificationChannel(String channelId)
    {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            // 생성할 Notification Channel 객체를 정의하고 설정을 구성합니다.
            NotificationChannel channel = new NotificationChannel(channelId, "Face Talk Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            
            // 채널의 중요성을 설정합니다.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            
            // Notification Channel을 생성합니다.
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }
    
    /**
     * Returns true only when NetworkUtil reports an active network; no permission is checked here,
     * and false makes sendRequest drop the request.
     */
    private boolean hasPermission()
    {
        if (!NetworkUtil.hasActiveNetwork(this))
        {
            return false;
        }

        return true;
    }

    /**
     * Does nothing when a WebView already exists, so RING_OUT and a later ESTABLISH keep the same
     * page and URL. The member lookup reads call.roomId, so call must be set first; every caller
     * passes that same roomId.
     */
    private void loadCallPage(int roomId)
    {
        if (webView == null)
        {
            webView = new NoHideWebView(this);
            webView.setId(View.generateViewId());
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.setBackgroundColor(Color.BLACK);

            // Lets the page start its audio and video streams without a tap inside the WebView.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            // SSL errors fall back to the default WebViewClient handling, which cancels the load.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                {
                    super.onReceivedSslError(view, handler, error);
                }

                // Always returns true, so the WebView never navigates on its own. A URL whose host
                // equals the configured VC host (ignoring case) is reloaded into the same view,
                // and any other URL, including one with no host, is dropped.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    if (ServerConfig.getVcHost().equalsIgnoreCase(Uri.parse(url).getHost()))
                    {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            // Grants every requested resource (such as camera and microphone) only when the
            // request's origin host matches the VC host; a null or other origin is denied.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request)
                {
                    AppLogger.error(TAG, "onPermissionRequest : " + request);
                    Uri origin = request.getOrigin();
                    if (origin != null && ServerConfig.getVcHost().equalsIgnoreCase(origin.getHost()))
                    {
                        request.grant(request.getResources());
                    }
                    else
                    {
                        request.deny();
                    }
                }
            });

            // The page reaches these methods as the global object appschemeandroid. WebView calls
            // them on its own background thread, which is why the call-field updates are posted to
            // handler.
            webView.addJavascriptInterface(new JsBridge() {
                @JavascriptInterface
                @Override
                public void callId(final String callId)
                {
                    AppLogger.error(TAG, "callId : " + callId);
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            call.callId = callId;
                        }
                    });
                }

                @JavascriptInterface
                @Override
                public void tmfFn(String command)
                {
                    AppLogger.error(TAG, "tmfFn : " + command);
                    if ("audiostop".equals(command))
                    {
                        stopRingtone();
                    }
                    else if ("close".equals(command))
                    {
                        handler.post(new Runnable() {

                            @Override
                            public void run()
                            {
                                call.status = CallStatus.CLOSE;
                                handleCallStatus(call);
                                showCallNotification(call);
                            }

                        });
                    }
                }

            }, "appschemeandroid");


            // Looks up the current user's member record in this room. If the DAO throws, it falls
            // back to a placeholder that has the user id and the name "...".
            OrgMember member;
            try {
                member = TalkDAOFactory.getMemberInfoInRoom(call.roomId, PreferenceStore.getInstance(this).getUserIdnfr());
            } catch (DaoException e) {
                e.printStackTrace();
                member = new OrgMember();
                member.setId(PreferenceStore.getInstance(this).getUserIdnfr());
                // 여기서 DB를 읽지 않고 기본명을 지정하도록 한다.
                member.setName("...");
            }

            // Locale.ROOT keeps the %d numbers in ASCII digits on any device locale. The name is
            // URI-encoded and followed by the literal "(M)": with roomId 42, id 7 and name "A B",
            // the query contains roomId=42&userId=7&userName=A%20B(M).
            String url = String.format(java.util.Locale.ROOT, "https://%s:%d/page/index.html?m=1&roomId=%d&userId=%d&userName=%s(M)&organization=ExampleOrg&gc=%s&sc=MTVC", ServerConfig.getVcHost(), ServerConfig.getVcPort(),roomId, member.getId(), Uri.encode(member.getName()), PreferenceStore.getInstance(this).getGroupCode());
            AppLogger.error(TAG, "url : " + url);
            webView.loadUrl(url);
        }
    }

    /**
     * Replaces the page with an empty document before destroying the view. Clearing the field lets
     * the next loadCallPage build a fresh view, and repeated calls are harmless.
     */
    private void closeWebView()
    {
        AppLogger.error(TAG, "closeRTC");
        if (webView != null)
        {
            webView.loadUrl("javascript:document.open();document.close();");
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
    /**
     * Set by CallHandler when the server confirms a REJECT; onDestroy compares it with the call's
     * id to choose between sending REJECT and restarting the call.
     */
    private String currentCallId = null;
    
    /**
     * Turns the screen on brightly for an incoming ring. The 3000 ms timeout releases the lock by
     * itself, so it is never released explicitly, and ON_AFTER_RELEASE keeps the screen on briefly
     * afterwards. A new lock is created on each call.
     */
    private void acquireWakeLock()
    {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // PowerManager.ACQUIRE_CAUSES_WAKEUP : 화면을 켜기위해
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), TAG);
        wakeLock.acquire(3000);
    }
    
    /**
     * Performs the side effects for the status already stored in the call and never changes the
     * status itself. BUSY and CLOSE stop the service after a delay, while REJECT stops it at once.
     * OUT_REJECT tears down and sends REJECT but leaves the stop to CallHandler's reply. CLOSE and
     * OUT_REJECT publish the same update code.
     */
    private void handleCallStatus(CallInfo call)
    {
        switch (call.status)
        {
            case RING_IN:
                acquireWakeLock();
                playRingtone();
                break;
            case RING_OUT:
                loadCallPage(call.roomId);
                break;
            case BUSY:
                closeWebView();
                stopRingtone();
                // The 3000 ms delay outlasts the 500 ms foreground re-post in
                // showCallNotification, which runs right after this method, so stopForeground
                // comes after the final notification has been posted.
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run()
                    {
                        stopForeground(true);
                        RTCFaceTalkService.this.stopSelf();
                    }
                }, 3000);
                UpdateManager.getInstance().notifyUpdate(524305, call.roomId, 0, call, null);
                break;
            case ESTABLISH:
                loadCallPage(call.roomId);
                stopRingtone();
                UpdateManager.getInstance().notifyUpdate(524307, call.roomId, 0, call, null);
                break;
            case REJECT:
                closeWebView();
                stopRingtone();
                // Unlike BUSY and CLOSE, REJECT drops the foreground and stops immediately, before
                // showCallNotification runs.
                stopForeground(true);
                RTCFaceTalkService.this.stopSelf();
                UpdateManager.getInstance().notifyUpdate(524304, call.roomId, 0, call, null);
                break;
            case OUT_REJECT:
                closeWebView();
                stopRingtone();
                UpdateManager.getInstance().notifyUpdate(524303, call.roomId, 0, call, null);
                sendCallRequest(call.callId, call.roomId, "VIDEO_CALL_REJECT");
                break;
            case CLOSE:
                closeWebView();
                stopRingtone();
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run()
                    {
                        stopForeground(true);
                        RTCFaceTalkService.this.stopSelf();
                    }
                }, 3000);
                UpdateManager.getInstance().notifyUpdate(524303, call.roomId, 0, call, null);
                break;
            default:
                // nothing to do
                break;
        }
    }
    
    /**
     * Builds the notification for the current status, makes sure the channel exists and posts it
     * under the fixed id 103 through startForeground, so each status replaces the same
     * notification. If one with that id is already active, it is removed and re-posted 500 ms
     * later. For example, when RING_IN moves to ESTABLISH, the ringing layout disappears and the
     * "in call" text appears half a second later.
     */
    private void showCallNotification(CallInfo call)
    {
        AppLogger.error(TAG, "startForegroundService, CallStatus : " + call.status);
        // 포그라운드 서비스 시작

        if(notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, "FACE_TALK_2");
        }

        // 포그라운드 알림 빌더 -- 초기화 초기화 Start-======
        
      //  사용자가 Notification 을 클릭할 경우 이벤트 처리 Intent
        Intent rejectIntent = new Intent(this, FaceTalkActivity.class);
        rejectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rejectIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        rejectIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        rejectIntent.putExtra("ESTABLISH", false);
        rejectIntent.putExtra("OUTGOING", false);
        rejectIntent.putExtra("RID", call.roomId);
        
        // 사용자가 Notification 에서 [영상통화 수락] 버튼 선택할 경우 이벤트 처리 Intent
        Intent establishIntent = new Intent(this, FaceTalkActivity.class);
        establishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        establishIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        establishIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        establishIntent.putExtra("ESTABLISH", true);
        establishIntent.putExtra("OUTGOING", false);
        establishIntent.putExtra("RID", call.roomId);

        // 사용자가 Notification 에서 [영상통화 중지, 영상통화 거절] 버튼 선택할 경우 이벤트 처리 Intent
        Intent cancelIntent = new Intent(this, RTCFaceTalkService.class);
        cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cancelIntent.putExtra("CALL", new CallInfo(call.callId, CallStatus.OUT_REJECT, call.roomId));

        // The distinct request codes 1, 2 and 3 keep the PendingIntents separate. Both activity
        // intents target the same component and differ only in extras, so with one code
        // FLAG_UPDATE_CURRENT would make them share one set of extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, establishIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent rejectAtvIntent = PendingIntent.getActivity(this, 2, rejectIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent cancelAtvIntent = PendingIntent.getService(this, 3, cancelIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // 포그라운드 알림 빌더 -- 설정 설정 Start-======
        Notification n = null;
        // STEP 1   Title, content notification 의 content area 표시 텍스트 설정
        if (call.status == CallStatus.RING_IN)
        {
            // The ringing layout's text is set to the caller's name, and its two clickable views
            // get the accept intent and the service-side reject intent.
            RemoteViews contentView = new RemoteViews(getPackageName(), 2131558477);
            contentView.setTextViewText(2131362165, call.displayName + " (님)에게 영상통화가 왔습니다!");
            contentView.setTextColor(2131362165, Color.parseColor("#000000"));
            contentView.setOnClickPendingIntent(2131361965, contentIntent);
            contentView.setOnClickPendingIntent(2131361966, cancelAtvIntent);

            // The full-screen intent with high priority lets the incoming call open the activity
            // directly, and "call" is the standard call category string.
            n = notificationBuilder
                    .setContentTitle( "MeetFace" )
                    .setSmallIcon( 2131230853 )
                    .setStyle (new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView( contentView )
                    .setCustomBigContentView( contentView )
                    .setCustomHeadsUpContentView( contentView )
                    .setOngoing(true)
                    .setCategory( "call" )
                    .setFullScreenIntent ( rejectAtvIntent, true )
                    .setPriority( NotificationCompat.PRIORITY_HIGH )
                    .setContentIntent(rejectAtvIntent)
                    .build();
        }
        else if (CallStatus.RING_OUT == call.status)
        {
            // The custom views and the full-screen intent are reset to null because the shared
            // builder would otherwise still carry the ringing layout.
            n = notificationBuilder
                    .setContentTitle( "FaceTalk" )
                    .setContentText("통화연결중...")
                    .setSmallIcon( 2131230853 )
                    .setContentIntent(rejectAtvIntent )
                    .setCustomContentView( null )
                    .setCustomBigContentView( null )
                    .setCustomHeadsUpContentView( null )
                    .setOngoing(true)
                    .setCategory( "alarm" )
                    .setFullScreenIntent ( null, false )
                    .setPriority( NotificationCompat.PRIORITY_DEFAULT )
                    .build();

        }
        else if (CallStatus.ESTABLISH == call.status)
        {
            n = notificationBuilder
                    .setContentTitle( "FaceTalk" )
                    .setContentText("통화중...")
                    .setSmallIcon( 2131230853 )
                    .setContentIntent(rejectAtvIntent )
                    .setCustomContentView( null )
                    .setCustomBigContentView( null )
                    .setCustomHeadsUpContentView( null )
                    .setOngoing(true)
                    .setCategory( "alarm" )
                    .setFullScreenIntent ( null, false )
                    .setPriority( NotificationCompat.PRIORITY_DEFAULT )
                    .build();
        }
        else if (CallStatus.CLOSE == call.status)
        {
            n = notificationBuilder
                    .setContentTitle( "FaceTalk" )
                    .setContentText("통화가 종료되었습니다.")
                    .setSmallIcon( 2131230853 )
                    .setContentIntent(cancelAtvIntent )
                    .setCustomContentView( null )
                    .setCustomBigContentView( null )
                    .setCustomHeadsUpContentView( null )
                    .setOngoing(true)
                    .setCategory( "alarm" )
                    .setFullScreenIntent ( null, false )
                    .setPriority( NotificationCompat.PRIORITY_DEFAULT )
                    .build();
        }
        else if (CallStatus.OUT_REJECT == call.status)
        {
            n = notificationBuilder
                .setContentTitle( "FaceTalk" )
                .setContentText("통화를 거절하였습니다.")
                .setSmallIcon( 2131230853 )
                .setContentIntent(cancelAtvIntent )
                .setCustomContentView( null )
                .setCustomBigContentView( null )
                .setCustomHeadsUpContentView( null )
                .setOngoing(true)
                .setCategory( "alarm" )
                .setFullScreenIntent ( null, false )
                .setPriority( NotificationCompat.PRIORITY_DEFAULT )
                .build();
        }
        else
        {
            n = notificationBuilder
                    .setContentTitle( "FaceTalk" )
                    .setContentText( "" + call.status )
                    .setSmallIcon( 2131230853 )
                    .setContentIntent(cancelAtvIntent )
                    .setCustomContentView( null )
                    .setCustomBigContentView( null )
                    .setCustomHeadsUpContentView( null )
                    .setOngoing(false)
                    .setCategory( "msg" )
                    .setFullScreenIntent ( null, false )
                    .setPriority( NotificationCompat.PRIORITY_DEFAULT )
                    .build();
        }

        // 포그라운드 알림 빌더 -- 설정 설정 End-======
        int notification_id = 103;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            createNotificationChannel("FACE_TALK_2");
        }

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // n is set in every branch above, so the null check never skips posting.
        if (n != null)
        {
            final Notification notification = n;
            boolean isForegroundNotificationVisible = false;
            if (mNotificationManager != null)
            {
                // Scans this app's active notifications for the fixed id 103 to tell a first post
                // from a replacement.
                StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
                for (StatusBarNotification statusBarNotification : activeNotifications)
                {
                    if (statusBarNotification.getId() == notification_id)
                    {
                        isForegroundNotificationVisible = true;
                        break;
                    }
                }
            }
            AppLogger.error(TAG, "isForegroundNotificationVisible  : " + isForegroundNotificationVisible);

            if (isForegroundNotificationVisible)
            {
                // 포그라운드를 내리고 0.5초 후 다시 시작
                stopForeground(true);
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run()
                    {
                        // On API 30 and above the service is started in the foreground with the
                        // camera service type.
                        if (Build.VERSION.SDK_INT >= 30)
                        {
                            startForeground(notification_id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA);
                        }
                        else
                        {
                            startForeground(notification_id, notification);
                        }
                    }
                }, 500);
            }
            else
            {
                if (Build.VERSION.SDK_INT >= 30)
                {
                    startForeground(notification_id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA);
                }
                else
                {
                    startForeground(notification_id, notification);
                }
            }
        }
    }
    
    /**
     * The id, type and room come from the arguments, but callFlags is read from the call field, so
     * call must be non-null. The reply is delivered to requestHandler. When there is no network
     * the request is dropped and no reply ever arrives.
     */
    private void sendCallRequest(String callId, int roomId, String callType)
    {
        TALKTasRequester request = new VIDEOCALLRequester(this, callId, callType, roomId, call.callFlags, requestHandler);
        request.makeTasRequest();
        sendRequest(request);
    }
    
    /**
     * Returns false without sending when hasPermission finds no active network; otherwise the
     * request goes to the shared client holder.
     */
    protected boolean sendRequest(BaseProtocol request)
    {
        if (!hasPermission())
        {
            return false;
        }
        ObfuscatedTasClientHolder.getInstance().sendRequest(this, request);
        return true;
    }
    
    /**
     * Created during field initialization, so replies run on the same thread as the other
     * call-state changes.
     */
    private Handler requestHandler = new CallHandler();
    
    /**
     * Acts only on one message code. A failed request publishes an update carrying its status and
     * call type. A successful CALLING reply takes the server's callId and starts ringing for the
     * caller. A successful REJECT or ACCEPT reply for the current callId stops the service; REJECT
     * also records currentCallId for onDestroy.
     */
    class CallHandler extends Handler
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 12455)
            {
                VIDEOCALLRequester requester = (VIDEOCALLRequester) msg.obj;
                if (!requester.isSuccess())
                {
                    UpdateManager.getInstance().notifyUpdate(524306, call.roomId, requester.getStatus(), call, requester.getCallType());
                    return;
                }
                
                if (requester.getCallType().equals("VIDEO_CALL_CALLING"))
                {
                    // initialize callId
                    call.callId = requester.getResponseData().callId;
                    
                    playRingtone();
                }
                else if (requester.getCallId().equals(call.callId) && requester.getCallType().equals("VIDEO_CALL_REJECT"))
                {
                    currentCallId = requester.getCallId();
                    if (call == null || call.callId.equals(requester.getCallId()))
                    {
                        stopForeground(true);
                        RTCFaceTalkService.this.stopSelf();
                    }
                }
                else if (requester.getCallId().equals(call.callId) && requester.getCallType().equals("VIDEO_CALL_ACCEPT"))
                {
                    stopForeground(true);
                    RTCFaceTalkService.this.stopSelf();
                }
            }
        }
    }

    /**
     * Entry point for other components. On API 26 and above the service must be started as a
     * foreground service, and the non-busy path of onStartCommand then calls startForeground
     * through showCallNotification.
     */
    public static void startCall(Context context, CallInfo call)
    {
        Intent i = new Intent(context, RTCFaceTalkService.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("CALL", call); // 필요한 데이터를 Intent에 추가
        if (Build.VERSION.SDK_INT >= 26)
        {
            context.startForegroundService(i);
        }
        else
        {
            context.startService(i);
        }
    }

    interface JsBridge {
        public void callId(String callId);
        public void tmfFn(String command);
    }
}
