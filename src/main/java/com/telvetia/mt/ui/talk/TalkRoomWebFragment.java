/*
 * Opens a web conference page for one talk room inside a WebView. initViews reads the room from
 * the arguments, looks up the session user's member entry, builds the page URL on the configured
 * conference host and port, and sets up the WebView. The page loads only once camera and
 * microphone are granted; otherwise the permissions are requested and initViews runs again from
 * the result callback. Permission requests from the page are granted only for the conference
 * origin, a delete event for this room finishes the activity, and resuming after a pause calls a
 * script in the page.
 */
package com.telvetia.mt.ui.talk;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.BaseFragment;
import app.config2.ServerConfig;
import talk.factory.TalkDAOFactory;

public class TalkRoomWebFragment extends BaseFragment {
    private static final String TAG = "D1";
    private TalkRoom roomInfo;
    private WebView webView;
    /**
     * Set on every pause and consumed on the next resume, so the first resume after creation calls
     * nothing.
     */
    boolean reloadPending = false;

    private boolean hasMediaPermissions() {
        // Both CAMERA and RECORD_AUDIO must be granted; 0 is PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA") == 0 && ContextCompat.checkSelfPermission(this.context, "android.permission.RECORD_AUDIO") == 0;
    }

    /**
     * Matches only https origins whose host equals the configured conference host, ignoring case,
     * and whose port equals the configured one, with a missing port taken as 443. For example, an
     * https origin on that host with no explicit port passes only if the configured port is 443,
     * while any http origin fails.
     */
    private boolean isConferenceOrigin(Uri origin) {
        if (origin == null || !"https".equalsIgnoreCase(origin.getScheme())) {
            return false;
        }
        String host = ServerConfig.getVcHost();
        if (host == null || !host.equalsIgnoreCase(origin.getHost())) {
            return false;
        }
        int port = origin.getPort() == -1 ? 443 : origin.getPort();
        return port == ServerConfig.getVcPort();
    }

    private void requestMediaPermissions() {
        // The request code 4561 must match the check in onRequestPermissionsResult.
        requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 4561);
    }

    @Override
    protected void initViews() {
        // The ROOM_INFO argument is required; its messageId serves as the room id for both the
        // member lookup and the URL.
        this.roomInfo = (TalkRoom) getArguments().getParcelable("ROOM_INFO");
        try {
            OrgMember member = TalkDAOFactory.getMemberInfoInRoom(this.roomInfo.messageId, sessionFlag);
            // Locale.ROOT keeps the numbers in ASCII digits, and the member name is URI-encoded
            // before the (M) suffix is added.
            String url = String.format(java.util.Locale.ROOT, "https://%s:%d/page/index.html?roomId=%d&userId=%d&userName=%s(M)&organization=ExampleOrg&gc=%s&sc=MT", new Object[]{ServerConfig.getVcHost(), ServerConfig.getVcPort(), Integer.valueOf(this.roomInfo.messageId), Integer.valueOf(member.getId()), Uri.encode(member.getName()), lockSettings.getGroupCode()});
            // Uses getView(), so this must run after onCreateView; onActivityCreated is where it
            // is first called.
            this.webView = getView().findViewById(R.id.webview);
            this.webView.setLayerType(2, null);
            this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(true);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            this.webView.getSettings().setMixedContentMode(0);
            AppLogger.error(TAG, "AGENT : " + this.webView.getSettings().getUserAgentString());
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is loaded in this same WebView rather than handed to
                    // another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load.
                    handler.cancel();
                }
            });
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    AppLogger.error(TalkRoomWebFragment.TAG, "onPermissionRequest : " + request);
                    if (isConferenceOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            });
            if (hasMediaPermissions()) {
                this.webView.loadUrl(url);
            } else {
                requestMediaPermissions();
            }
        } catch (DaoException e) {
            // A failed member lookup leaves the WebView unloaded; only a log entry is written.
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs the whole setup only when both permissions are now granted, which then loads the
        // page.
        if (requestCode == 4561 && hasMediaPermissions()) {
            initViews();
        }
    }

    @Override
    public void onUpdate(int whatFlag, int key, int value, Object obj, Object object) {
        super.onUpdate(whatFlag, key, value, obj, object);
        // Both event codes carry the room id in key; only a delete for this fragment's room
        // finishes the activity.
        if (whatFlag == 1049873 || whatFlag == 1049888) {
            if (this.activity != null && this.roomInfo != null && this.roomInfo.messageId == key) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.debug(TalkRoomWebFragment.TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        TalkRoomWebFragment.this.activity.finish();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talk_room_web, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // Blanks the document before clearing history and destroying the WebView.
            this.webView.loadUrl("javascript:document.open();document.close();");
            this.webView.clearHistory();
            this.webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.reloadPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.reloadPending && this.webView != null) {
            this.reloadPending = false;
            // Calls the page's republishOwnFeed(true) only when resuming after a pause and once
            // the WebView exists.
            this.webView.loadUrl("javascript:republishOwnFeed(true);");
        }
    }
}
