/*
 * Builds meeting requests (TDV lookup and session entry), sends them through the shared client
 * holder when a network is active, and routes replies back to each request's own callback. Each
 * requester is created with this manager's ResultHandler, so replies arrive as Handler messages
 * whose what is a protocol id and whose obj is the requester. A missing network is reported right
 * away as onError(-1), while server replies come later through handleMessage.
 */
package com.telvetia.mt.ui.meeting.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.meeting.AbstractMeetingRequester;
import com.telvetia.mt.protocol.meeting.MeetingEnterRequester;
import com.telvetia.mt.protocol.meeting.MeetingTdvRequester;
import com.telvetia.mt.utils.ResultCallback;

import talk.factory.TalkDAOFactory;
import app.preferences.PreferenceStore;

/**
 * [Meeting] 관련 요청자를 관리하는 클래스
 */
public class MeetingRequestManager {

    private Context context;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the manager, and replies for every request from this manager are delivered there.
     */
    private ResultHandler resultHandler = new ResultHandler();

    public MeetingRequestManager(Context context) {
        this.context = context;
    }

    private boolean isNetworkAvailable() {
        if (!NetworkUtil.hasActiveNetwork(context)) {
            return false;
        }
        return true;
    }

    /**
     * 회의 TDV 정보를 요청한다.
     *
     * @param roomId        회의 대화방 식별자
     * @param meetingId     회의 식별자
     * @param resultListener 결과 콜백
     */
    public void requestMeetingTdv(int roomId, int meetingId, ResultCallback<MeetingTdvRequester> resultListener) {
        TALKTasRequester protocol = new MeetingTdvRequester(context, resultHandler).setParams(roomId, meetingId)
                .setResultListener(resultListener);
        protocol.makeTasRequest();
        // sendRequest returns false only when no network is active, so the listener gets -1 at
        // once instead of waiting for a reply that will never come.
        if (!sendRequest(protocol) && resultListener != null) {
            resultListener.onError(-1);
        }
    }

    /**
     * 회의 세션 접속을 요청한다.
     * @param roomId 대화방 식별자
     * @param meetingId 회의 식별자
     * @param alarm 알람 설정 여부
     * @param resultListener 결과 콜백
     */
    public void enterMeeting(int roomId, int meetingId, boolean alarm, ResultCallback<MeetingEnterRequester> resultListener) {
        final int myRegistrationId = PreferenceStore.getInstance(context)
                .getUserIdnfr();

        // 기존 메시지 식별자와 겹치지 않도록 넘버링
        int messageId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        // If the lookup throws, the loop stops and the last id tried is used. For example, a
        // time-derived 5000 that is already stored for this user moves on to 5001.
        try {
            while (TalkDAOFactory.getMessageInfoById(messageId, myRegistrationId) != null) {
                messageId++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TALKTasRequester protocol = new MeetingEnterRequester(context, resultHandler)
                .setParams(roomId, meetingId, messageId, alarm)
                .setResultListener(resultListener);
        protocol.makeTasRequest();
        if (!sendRequest(protocol) && resultListener != null) {
            resultListener.onError(-1);
        }
    }

    /**
     * 네트워크가 연결되어 있으면 요청을 전송한다.
     * @param requestData 전송할 요청
     * @return 네트워크가 없으면 false
     */
    protected boolean sendRequest(BaseProtocol requestData) {
        // Connectivity is checked first so nothing is handed to the client while offline, and
        // callers treat the false result as an error.
        if (!isNetworkAvailable())
            return false;

        ObfuscatedTasClientHolder.getInstance().sendRequest(context, requestData);
        return true;
    }

    static class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the protocol id. 12447 and 12448 go to onSuccess, and any other id
            // is passed to onError as the error code.
            int protocolId = msg.what;
            switch (protocolId) {
                // 회의 요청 응답
                case 12447:
                case 12448: {
                    AbstractMeetingRequester requester = (AbstractMeetingRequester) msg.obj;
                    if (requester.resultListener != null) {
                        requester.resultListener.onSuccess(requester);
                    }
                    break;
                }
                default: {
                    // The instanceof guard means a message whose obj is not a meeting requester is
                    // ignored rather than failing the cast.
                    if (msg.obj instanceof AbstractMeetingRequester) {
                        AbstractMeetingRequester requester = (AbstractMeetingRequester) msg.obj;
                        if (requester.resultListener != null)
                            requester.resultListener.onError(protocolId);
                    }
                    break;
                }
            }
        }
    }
}
