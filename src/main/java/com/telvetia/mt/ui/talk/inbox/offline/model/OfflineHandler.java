package com.telvetia.mt.ui.talk.inbox.offline.model;

import android.content.Context;

import app.preferences.PreferenceStore;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.OfflineInboxRepository;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.download.DownloadListener;
import com.telvetia.mt.utils.download.SequentialDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the per-inbox file actions. Use create to get the subclass that matches an InboxType.
 */
public abstract class OfflineHandler {
    protected Context context;
    protected int userId;
    /**
     * Set by openAttachment and read by the subclasses' response handlers. It stays null until
     * openAttachment is called on this instance.
     */
    protected ErrorCallback callback;
    protected OfflineInboxRepository repository;

    /**
     * userId is read once here, so a later change to the stored user is not seen by this instance.
     */
    protected OfflineHandler(Context context, InboxType type){
        this.context = context;
        this.userId = PreferenceStore.getInstance(context).getUserIdnfr();
        this.repository = OfflineInboxRepository.create(context, type);
    }

    public interface ErrorCallback {
        void onError(int status, String errorMessage);
    }

    private boolean isNetworkAvailable() {
        if (!NetworkUtil.hasActiveNetwork(context)) {
            return false;
        }
        return true;
    }

    /**
     * TASK and PROJECT share one model. Any unlisted type falls back to the TALK model.
     */
    public static OfflineHandler create(Context context, InboxType type) {
        switch (type) {
            case TALK:
                return new TalkInboxMessageModel(context, type);
            case W2P:
                return new TalkInboxDownloadModel(context, type);
            case LETTER:
                return new LetterOfflineHandler(context, type);
            case MEETING:
                return new MeetingOfflineHandler(context, type);
            case TASK:
                return new TalkInboxFileModel(context, type);
            case PROJECT:
                return new TalkInboxFileModel(context, type);
            default:
                return new TalkInboxMessageModel(context, type);
        }
    }

    /**
     * Files are fetched in list order, and the results are delivered through the listener.
     */
    public void downloadFiles(List<AttachFile> attachList, DownloadListener listener){
        SequentialDownloader.create().download(attachList, listener);
    }

    /**
     * @param roomId : 채팅 방 정보
     * @param messageIds : Message Id List
     * @param resultCallback : 결과 전달 시 호출되는 메소드
     */
    public abstract void deleteMessages(int roomId, List<Integer> messageIds, ResultCallback<List<Integer>> resultCallback);

    /**
     * 파일에 대해 멤버 전달 요청시 호출되는 함수
     * @param roomId : 채팅 방 정보
     * @param file : 첨부 파일 정보
     */
    public abstract void forwardFileToMember(int roomId, AttachFile file);

    /**
     * 파일에 대해 삭제 요청시 호출
     * @param roomId : 채팅 방 정보
     * @param messages : 메신저 리스트
     */
    public abstract void forwardMessagesToMember(int roomId, ArrayList<Integer> messages);

    /**
     * 파일에 대해 My데이터 저장 요청시 호출
     * @param file : 첨부 파일 정보
     */
    public abstract void saveToMyTalk(AttachFile file);

    /**
     * 파일에 대해 채팅방 전달 요청시 호출
     * @param roomId : 채팅 방 정보
     * @param file : 첨부 파일 정보
     */
    public abstract void forwardFileToRoom(int roomId, AttachFile file);

    /**
     * 파일에 대해 삭제 요청시 호출
     * @param roomId : 채팅 방 정보
     * @param messages : 메신저 리스트
     */
    public abstract void forwardMessagesToRoom(int roomId, ArrayList<Integer> messages);

    /**
     * 첨부파일에 대해 열기 요청시 호출되는 함수
     * @param attachFile : 첨부 파일 정보
     * @param errorCallback : 에러 발생시 호출
     */
    public abstract void openAttachment(AttachFile attachFile, ErrorCallback errorCallback);

    /**
     * 쪽지 열기 요청시 호출되는 함수
     * @param roomId : 채팅 방 정보
     * @param messageId : 쪽지 ID
     */
    public abstract void viewMessage(int roomId, int messageId);

    public OfflineInboxRepository getRepository(){ return this.repository; }

    /**
     * Returns false only when there is no active network, and then nothing is sent. True means the
     * request was handed off, not that it succeeded. The result comes back through the protocol's
     * handler.
     */
    protected boolean sendRequest(BaseProtocol protocol) {
        if (!isNetworkAvailable()) {
            return false;
        }
        ObfuscatedTasClientHolder.getInstance().sendRequest(context, protocol);
        return true;
    }

    protected void notifyUpdater(int type, int flag, int count, Object param1, Object param2){
        UpdateManager.getInstance().notifyUpdate(type, flag, count, param1, param2);
    }
}
