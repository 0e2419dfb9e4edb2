package com.telvetia.mt.ui.talk;

import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import talk.factory.TalkDAOFactory;

import android.os.Handler;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.database.TalkMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @DESC 대화방 리스트 각 row의 읽음 상태를 갱신하는 작업
 */
class TalkReadUpdateTask implements Runnable {
    /**
     * 대화방 프래그먼트
     */
    final AbstractTalkRoomFragment fragment;

    /**
     * 읽음 상태를 갱신할 메시지 배열
     */
    final TalkMessage[] messages;

    /**
     * 재시도 여부
     */
    final Boolean retry;

    /**
     * 업데이트 요청 ID
     */
    final int requestId;

    /**
     * TalkReadUpdateTask
     *
     * @param fragment  대화방 프래그먼트
     * @param messages  읽음 상태를 갱신할 메시지 배열
     * @param retry     재시도 여부
     * @param requestId 업데이트 요청 ID
     */
    TalkReadUpdateTask(final AbstractTalkRoomFragment fragment, final TalkMessage[] messages, final Boolean retry,
                       final int requestId) {
        this.fragment = fragment;
        this.messages = messages;
        this.retry = retry;
        this.requestId = requestId;
    }

    /**
     * @see Runnable#run()
     */
    @Override
    public void run() {
        AppLogger.error(AbstractTalkRoomFragment.LOG_TAG, "TALK_SEND_READ_UPDATE, size : " + ((messages != null) ? messages.length : 0)
                + ", retry : " + retry);
        // The messages are copied into an ArrayList because the list from Arrays.asList is
        // fixed-size and its remove would throw.
        final List<TalkMessage> pending = new ArrayList<>(Arrays.asList(messages));
        // 처리할 메시지 목록과 루프안의 각 아이템 비교
        for (int i = 0; i < fragment.messageAdapter.getCount(); i++) {
            TalkMessage message = null;
            for (TalkMessage talkMessage : pending) {
                if (talkMessage == null) {
                    continue;
                }
                AppLogger.error(AbstractTalkRoomFragment.LOG_TAG, "TALK_SEND_READ_UPDATE, atid: "
                        + fragment.messageAdapter.getItem(i).talkId + ", tid : " + talkMessage.talkId +
                        ", statusMemberIds : " + talkMessage.receiverIds);
                // Adapter rows and pending messages are matched only by talkId.
                if (fragment.messageAdapter.getItem(i).talkId == talkMessage.talkId) {
                    String value = TalkDAOFactory.getStatusMemberIds(BaseFragment.sessionFlag,
                            fragment.roomInfo.messageId, talkMessage.talkId);
                    // A null stored value leaves the message pending, so it is sent again in the
                    // retry below.
                    if (value != null) {
                        fragment.messageAdapter.getItem(i).receiverIds = value;
                        fragment.messageAdapter.notifyDataSetChanged();
                        AppLogger.error(AbstractTalkRoomFragment.LOG_TAG, "find");
                        message = talkMessage;
                    }
                    // 같은 tid를 찾으면 값의 유무와 관계없이 탐색 종료
                    break;
                }
            }
            // Removal happens outside the inner loop, because changing pending while iterating it
            // would throw ConcurrentModificationException.
            if (message != null) {
                boolean result = pending.remove(message);
                AppLogger.error(AbstractTalkRoomFragment.LOG_TAG, "find delete :" + result);
            }
        }
        // 처리할 메시지가 남아 있으면 재시도 준비
        if (pending.size() > 0) {
            // After 1500 ms the messages still unmatched are sent again through sendReadUpdate
            // under the same requestId.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TalkMessage[] pendingArray = pending.toArray(new TalkMessage[pending.size()]);
                    UpdateManager.getInstance().notifyUpdate(1049880,
                            requestId, 0, false, pendingArray);
                }
            }, 1500);
        }
    }
}
