/*
 * Sends a new letter. Subject, body text, thread id, recipient ids and attachment ids go in the
 * request body, while cc recipients go in a separate JSON string that setParams assigns to
 * mReqExtJsonStrH. On success, the server's thread id, letter id, sent time and sender title are
 * copied into a Result, and the requester is posted to the result handler in either outcome.
 * setParams must run before the body is built, because makeBody reads only the fields it stores.
 */
package com.telvetia.mt.protocol.letter;

import app.letter.model.NLetterAttachDto;
import app.letter.model.LetterUser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import response.TasBeanHolder;

/**
 * 신규 쪽지 전송
 */
public class LetterWriteRequester extends TALKTasRequester {
    private static final String TAG = LetterWriteRequester.class.getSimpleName();

    // 쪽지 제목
    public String subject;
    // 쪽지 내용
    public String content;
    // Thread Id
    public String threadId;
    // 쪽지 수신자 정보
    public List<LetterUser> receiverList;
    // 쪽지 참조자 정보
    public List<LetterUser> cc;
    // 쪽지 첨부파일 정보
    public List<NLetterAttachDto> attacheList;

    public Result result = null;

    public LetterWriteRequester(Context context, Handler mResultHandler) {
        super(context, mResultHandler);

        mMessageId = "LETTER001";
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("subject", subject);
        body.setValue("contents", content);
        // threadId must be a decimal integer string; a null or non-numeric value throws
        // NumberFormatException, so every send needs a thread id string.
        body.setValue("thread-id", Integer.parseInt(threadId));

        // Built even when receiverList is null, so the body always has a receivers entry, possibly
        // an empty collection.
        Collection<TasBean> receivers = new ArrayList<>();

        TasBean receiver;
        if (receiverList != null) {
            for (LetterUser dto : receiverList) {
                receiver = new TasBean();
                receiver.setValue("id", dto.getId());
                // Each receiver is tagged with type 0 as a short, while the cc entries built in
                // setParams carry type 0 as an int inside JSON.
                receiver.setValue("type", (short) 0);
                receivers.add(receiver);
            }
        }

        body.setValue("receivers", receivers);

        // As with receivers, an empty collection is sent when there are no attachments, so
        // attach-file-ids is always present.
        Collection<TasBean> attachFileIds = new ArrayList<>();
        TasBean attach;
        if (attacheList != null && attacheList.size() > 0) {
            for (NLetterAttachDto dto : attacheList) {
                attach = new TasBean();
                attach.setValue("id", dto.getId());
                attachFileIds.add(attach);
            }
        }
        body.setValue("attach-file-ids", attachFileIds);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder responseTasBeanHolder) {
        super.onReceive(responseTasBeanHolder);
        if (isSuccess()) {
            result = new Result();
            // These ids are unboxed into int fields, so a null thread-id or notice-id in the reply
            // throws NullPointerException.
            result.threadId = responseTasBeanHolder.getCurrent().getValue("thread-id", Integer.class);
            result.letterId = responseTasBeanHolder.getCurrent().getValue("notice-id", Integer.class);
            result.sentTime = responseTasBeanHolder.getCurrent().getValue("sent-time", String.class);
            result.senderTitle = responseTasBeanHolder.getCurrent().getValue("senderTitle", String.class);
        } else {
            // result stays null on failure.
            AppLogger.error(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            Message message = mResultHandler.obtainMessage(12440, this);
            mResultHandler.sendMessage(message);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    public LetterWriteRequester setParams(String subject, String content, String threadId, List<LetterUser> sendTarget, List<LetterUser> cc, List<NLetterAttachDto> attachDtoList) {
        this.subject = subject;
        this.content = content;
        this.threadId = threadId;
        this.receiverList = sendTarget;
        this.cc = cc;
        this.attacheList = attachDtoList;

        // The cc recipients are not put in the body; they travel in this map, which always carries
        // isPushSummary set to true.
        Map<String, Object> mJsonMap = new HashMap<>();
        mJsonMap.put("isPushSummary", true);
        if (cc != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (LetterUser dto : cc) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", dto.getId());
                item.put("type", 0);
                list.add(item);
            }
            // Example: one cc user with id 7 yields an object with isPushSummary true and a cc
            // list holding one entry with id 7 and type 0; with cc null, only isPushSummary is
            // written.
            mJsonMap.put("cc", list);
        }

        Gson gson = new Gson();
        // The JSON is fixed at this point, so changing the cc list afterwards does not change it,
        // whereas the receiver and attachment lists are read again by makeBody.
        mReqExtJsonStrH = gson.toJson(mJsonMap);

        return this;
    }

    /**
     * Filled only from a successful reply.
     */
    public class Result {
        public int threadId;
        public int letterId;
        public String sentTime;
        public String senderTitle;
    }
}
