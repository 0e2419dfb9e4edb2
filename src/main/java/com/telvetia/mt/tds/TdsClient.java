/*
 * Runs one meeting session over an AndroidRequestQueue. Requests (login, pointer, draw sync,
 * logout) are built and sent on a private TaskLooper thread. Server pushes arrive through
 * pushListener and fan out via callbackAdapter to the listener set by setListener. Pointer pushes
 * first pass through PointerSender for interpolation. connect must precede requestSync, and a
 * transport drop while connected triggers a new login to the same room.
 */
package com.telvetia.mt.tds;

import android.content.Context;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DeviceUtil;
import com.telvetia.mt.dto.database.MeetingInfo;
import com.telvetia.mt.tds.net.tas.AndroidRequestQueue;
import com.telvetia.mt.tds.net.tas.TasClientWrapper;
import com.telvetia.mt.tds.protocol.BaseProtocol;
import com.telvetia.mt.tds.protocol.StatusListener;
import com.telvetia.mt.utils.ResultCallback;

import app.media.AppUtils;
import app.page.HostStatus;
import app.page.PageAttachRef;
import app.page.PageContent;
import app.page.PointerInfo;
import app.page.ViewportInfo;
import app.preferences.PreferenceStore;
import app.sync.DrawSyncProtocol;
import app.sync.PageSyncProtocol;
import app.sync.PointSyncProtocol;
import app.sync.ZoomSyncProtocol;
import app.tds.message.GetDrawProtocol;
import app.tds.message.LoginProtocol;
import app.tds.message.LogoutProtocol;
import app.tds.message.SendPointerProtocol;

public class TdsClient {
    private static final String TAG = "TdsService";
    private MeetingInfo room;

    /**
     * disconnect sets this to null and connect creates a new one, named after the current time.
     */
    private TaskLooper taskLooper = TaskLooper.create(System.currentTimeMillis() + "");
    private TdsCallback listener = null;
    /**
     * This is set only when a login finishes and cleared by disconnect, and it gates the automatic
     * re-login.
     */
    private boolean connected = false;
    private PointerSender pointerSender = null;

    private Context context;

    /**
     * Zoom, page and draw sync pushes go to onSnapshot, onNotice and onAck. Pointer syncs go to
     * PointerSender. Any other type is forwarded whole via onProtocolMessage.
     */
    private StatusListener pushListener = new StatusListener() {
        @Override
        public void onStatusChanged(BaseProtocol protocol, int error) {

        }

        @Override
        public void onFinished(BaseProtocol protocol) {
            AppLogger.error(TAG, "pushListener, messageId : " + protocol.getMessageId());
            if (protocol instanceof ZoomSyncProtocol) {
                callbackAdapter.onSnapshot(((ZoomSyncProtocol) protocol).getResult());
            } else if (protocol instanceof PageSyncProtocol) {
                callbackAdapter.onNotice(((PageSyncProtocol) protocol).getResult());
            } else if (protocol instanceof DrawSyncProtocol) {
                callbackAdapter.onAck(((DrawSyncProtocol) protocol).getResult());
            } else if (protocol instanceof PointSyncProtocol) {
                // The field is read once because disconnect may null it, so pointer pushes before
                // connect or after disconnect are dropped.
                PointerSender sender = pointerSender;
                if (sender != null) {
                    sender.addPointer(((PointSyncProtocol) protocol).getResult());
                }
            } else {
                callbackAdapter.onProtocolMessage(protocol);
            }
        }
    };

    private AndroidRequestQueue cmcClient;

    private TasClientWrapper.DisconnectListener tasListener = new TasClientWrapper.DisconnectListener() {
        @Override
        public void onDisconnected() {
            // Re-login uses the last room given to connect. disconnect clears connected first, so
            // its own transport shutdown does not land here.
            if (connected && room != null) {
                connect(room);
            }
        }
    };

    /**
     * Every push code shares pushListener. Nothing is sent until connect or a request method posts
     * a task.
     */
    public TdsClient(Context context) {
        this.context = context;
        cmcClient = new AndroidRequestQueue(context);
        cmcClient.setDisconnectListener(tasListener);
        cmcClient.setConfig(AppUtils.createTpcClient());
        cmcClient.registerHandler("SYNC_DRAW", DrawSyncProtocol.class, pushListener);
        cmcClient.registerHandler("SYNC_PAGE", PageSyncProtocol.class, pushListener);
        cmcClient.registerHandler("SYNC_POIN", PointSyncProtocol.class, pushListener);
        cmcClient.registerHandler("SYNC_ZOOM", ZoomSyncProtocol.class, pushListener);
        cmcClient.registerHandler("GETSYDRAW", GetDrawProtocol.class, pushListener);
    }

    /**
     * The request's listener ignores both status and completion, so nothing is reported back.
     */
    public void sendPointer(PointerInfo pointerInfo, ResultCallback<PointerInfo> callback) {
        taskLooper.post(new TaskLooper.Task() {
            @Override
            public void run() {
                SendPointerProtocol protocol = new SendPointerProtocol(new StatusListener<SendPointerProtocol>() {
                    @Override
                    public void onStatusChanged(SendPointerProtocol protocol, int error) {
                    }

                    @Override
                    public void onFinished(SendPointerProtocol protocol) {
                    }
                });
                protocol.setPointer(pointerInfo);
                protocol.buildMessage();
                cmcClient.sendRequest(protocol);
            }
        });
    }

    /**
     * The room must already be set by connect, since its meetingId is read when the task runs. A
     * status change reports the raw error, and completion reports success or the result code.
     */
    public void requestSync(int fileId, int page, ResultCallback<GetDrawProtocol> callback) {
        taskLooper.post(new TaskLooper.Task() {
            @Override
            public void run() {
                GetDrawProtocol protocol = new GetDrawProtocol(new StatusListener<GetDrawProtocol>() {
                    @Override
                    public void onStatusChanged(GetDrawProtocol protocol, int error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onFinished(GetDrawProtocol protocol) {
                        if (protocol.isSuccess()) {
                            callback.onSuccess(protocol);
                        } else {
                            callback.onError(protocol.getResultCode());
                        }
                    }
                });
                protocol.setRequestParams(room.meetingId, fileId, page);
                protocol.buildMessage();
                cmcClient.sendRequest(protocol);
            }
        });
    }

    /**
     * callbackAdapter reads this on every event, so a replaced or null listener takes effect for
     * later events.
     */
    public void setListener(TdsCallback tdsCallback) {
        this.listener = tdsCallback;
    }

    /**
     * Rebuilds the looper and pointer sender if disconnect cleared them. The room is stored before
     * posting so that requestSync and the reconnect path see it.
     */
    public void connect(MeetingInfo room) {
        if (taskLooper == null) {
            taskLooper = TaskLooper.create(System.currentTimeMillis() + "");
        }

        if (pointerSender == null) {
            pointerSender = new PointerSender(callbackAdapter);
        }

        this.room = room;

        taskLooper.post(new TaskLooper.Task() {
            @Override
            public void run() {
                LoginProtocol protocol = new LoginProtocol(new StatusListener<LoginProtocol>() {
                    @Override
                    public void onStatusChanged(LoginProtocol protocol, int error) {
                        // Status changes report the protocol's result code, not the error
                        // argument.
                        callbackAdapter.onError(protocol.getResultCode());
                    }

                    @Override
                    public void onFinished(LoginProtocol protocol) {
                        // Because connected is only set here, a drop before login completes does
                        // not trigger a re-login.
                        connected = true;
                        callbackAdapter.onPage(protocol.getResponse());
                    }
                });

                protocol.setLoginParams(PreferenceStore.getInstance(context).getUserIdnfr(), room.meetingId, false, DeviceUtil.getAndroidId(context));
                protocol.buildMessage();
                cmcClient.sendRequest(protocol);
            }
        });
    }

    /**
     * Pointer workers are stopped first and still drain queued points. Clearing connected keeps
     * the coming transport close from counting as a drop. Clearing the field makes a later connect
     * build a new looper.
     */
    public void disconnect() {
        if (pointerSender != null) {
            pointerSender.stopAll();
            pointerSender = null;
        }
        connected = false;
        final TaskLooper looper = taskLooper;
        taskLooper = null;
        if (looper != null) {
            looper.post(new TaskLooper.Task() {
                @Override
                public void run() {
                    LogoutProtocol protocol = new LogoutProtocol(new StatusListener<LogoutProtocol>() {
                        @Override
                        public void onStatusChanged(LogoutProtocol protocol, int error) {
                            // The transport is closed whether the logout reports a status change
                            // or finishes.
                            cmcClient.disconnect();
                        }

                        @Override
                        public void onFinished(LogoutProtocol protocol) {
                            cmcClient.disconnect();
                        }
                    });

                    protocol.setWifiMac(DeviceUtil.getAndroidId(context));
                    protocol.buildMessage();
                    cmcClient.sendRequest(protocol);

                    // Quitting inside this task lets it finish. Tasks posted after it on this
                    // looper are dropped.
                    looper.quit();
                }
            });
        }
    }

    /**
     * Forwards each event to the listener if one is set. Since PointerSender also calls it,
     * interpolated points arrive here from worker threads.
     */
    private TdsCallback callbackAdapter = new TdsCallback() {
        @Override
        public void onProtocolMessage(BaseProtocol message) {
            if (listener != null) {
                listener.onProtocolMessage(message);
            }
        }

        @Override
        public void onAck(PageContent info) {
            if (listener != null) {
                listener.onAck(info);
            }
        }

        @Override
        public void onPage(HostStatus info) {
            if (listener != null) {
                listener.onPage(info);
            }
        }

        @Override
        public void onPointer(PointerInfo pointerInfo) {
            if (listener != null) {
                listener.onPointer(pointerInfo);
            }
        }

        @Override
        public void onNotice(PageAttachRef info) {
            if (listener != null) {
                listener.onNotice(info);
            }
        }

        @Override
        public void onError(int error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onSnapshot(ViewportInfo info) {
            if (listener != null) {
                listener.onSnapshot(info);
            }
        }
    };

}
