/*
 * Requests one page of replies for a project topic and turns the server's answer into TopicRelay
 * objects that callers read back from this same instance. makeBody puts the project id, topic id,
 * last content id and page size into a JSON string under the "IN_JSON" key. onReceive parses the
 * "OUT_JSON" string into the private ContainerAddrelist and listData shapes, copies each entry
 * into a TopicRelay, and records the last-page flag and the reply counts. On success or failure,
 * if a result handler is set, onReceive then posts this requester to it with code 16658, so the
 * getters are read from inside that handler.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.AttachmentItem;
import app.dto.attachment.TopicRelay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import response.TasBeanHolder;

/**
 * class PROJT0112Requester<br>
 * create an instance of this class directly to request the reply list of a project topic
 */
public class PROJT0112Requester extends TALKTasRequester{
    private static final String TAG = PROJT0112Requester.class.getSimpleName();
    /**
     * Replies collected by onReceive, in the order the server lists them; it is only appended to
     * and never cleared, so a second response on the same instance adds to the earlier items.
     */
    private ArrayList<TopicRelay> mTopicRelayItemDto = new ArrayList<>();
    private int mProjectId;
    private int mTopicId;
    private int mLastContentId;
    private int mPerPage;
    /**
     * Stays true until a successful response is parsed; after that it is true only when the server
     * sends exactly "Y".
     */
    private Boolean lastPageYn = true;
    private int replyCnt = 0;
    private int unreadReplyCnt = 0;

    /**
     * Only stores the ids and paging values, which makeBody later writes unchanged into the
     * request JSON.
     */
    public PROJT0112Requester(Context context, int projectId,int topicId,int lastContentId,int perPage,  Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PROJT0112";
        this.mProjectId = projectId;
        this.mTopicId = topicId;
        this.mLastContentId = lastContentId;
        this.mPerPage = perPage;

    }

    /**
     * Taken from the server's "replyCnt" field and stays 0 until a successful parse; it is not the
     * number of loaded items, which getTopicRelayCount returns.
     */
    public int getReplyCnt() {
        return replyCnt;
    }

    //number of loaded topic replies
    @SuppressWarnings("unused")
    public int getTopicRelayCount() {
        if (this.mTopicRelayItemDto == null)
            return 0;
        else
            return this.mTopicRelayItemDto.size();
    }

    /**
     * Returns null instead of throwing when the list is empty or the index is at or past the end;
     * with 3 items, index 3 gives null and index 2 gives the last reply.
     */
    @SuppressWarnings("unused")
    public TopicRelay getTopicRelayItem(int index) {
        TopicRelay item = null;
        int size = this.mTopicRelayItemDto.size();
        if (size == 0 || size <= index) {
            return item;
        }
        item = this.mTopicRelayItemDto.get(index);
        return item;
    }

    public int getUnreadReplyCnt() {
        return unreadReplyCnt;
    }

    @SuppressWarnings("unused")
    public Boolean isLastTopicRelay() {
        return lastPageYn;
    }

    @Override
    protected TasBean makeBody() {

        // The body is a single TasBean entry, "IN_JSON", holding the map serialized by Gson, e.g.
        // {"projectId":5,"topicId":9,"lastContentId":0,"perPage":20}, with keys in whatever order
        // the HashMap yields them.
        TasBean outDataSet = new TasBean();
        Map<String, Object> outHashMap = new HashMap<String, Object>();
        outHashMap.put("projectId", this.mProjectId);
        outHashMap.put("topicId", this.mTopicId);
        outHashMap.put("lastContentId", this.mLastContentId);
        outHashMap.put("perPage", this.mPerPage);

        String outJsonString = new Gson().toJson(outHashMap);
        outDataSet.setValue("IN_JSON", outJsonString);
        AppLogger.debug(TAG, "makeBody:" + new Gson().toJson(outHashMap));

        return outDataSet;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        // The base handling runs before isSuccess(), mErrorMsg and getStatus() are read below.
        super.onReceive(response);

        if (isSuccess()) {
            try {
                AppLogger.debug(TAG, "isSuccess");

                // A null "OUT_JSON" makes Gson return null, and the next line then throws; that
                // and any parse error land in the catch, which turns the result into a failure.
                ContainerAddrelist list = new Gson().fromJson(response.getCurrent().getValue("OUT_JSON", String.class), ContainerAddrelist.class);
                // Any value other than "Y", including a missing field, makes lastPageYn false.
                lastPageYn = "Y".equals(ContainerAddrelist.getLastPageYn(list));

                replyCnt = list.replyCnt;
                unreadReplyCnt = list.unreadReplyCnt;

                // A missing "list" array leaves the field null, so reading length throws into the
                // catch, with the flag and counts above already set.
                if (ContainerAddrelist.getList(list).length > 0) {
                    for (int i = 0; i < ContainerAddrelist.getList(list).length; i++) {
                        listData good = ContainerAddrelist.getList(list)[i];
                        // Each server entry is copied field by field into a new TopicRelay; a
                        // field added to listData needs a matching line here before callers can
                        // see it.
                        TopicRelay dto = new TopicRelay();
                        dto.replyId = good.replyId;
                        dto.creatorUserId = good.creatorUserId;
                        dto.creatorName = good.creatorName;
                        dto.creatorPosition = good.creatorPosition;
                        dto.creatorPictureUrl = good.creatorPictureUrl;
                        dto.content = good.content;
                        dto.fileCnt = good.fileCnt;
                        dto.regDate = good.regDate;
                        dto.fileList = good.fileList;
                        dto.newYn = good.newYn;
                        dto.creatorDeptName = good.creatorDeptName;
                        dto.level = good.level;
                        dto.replyCreatorYn = good.replyCreatorYn;
                        dto.deleteYn    = good.deleteYn;
                        dto.isChangeYn  = good.isChangeYn;

                        this.mTopicRelayItemDto.add(dto);
                    }
                }

            } catch (Exception e) {
                // On a parse failure the success flag is cleared and the message is taken from a
                // string resource by its numeric id, so the handler sees the same failure shape as
                // for a server error.
                this.mErrorMsg = this.mContext.getResources().getString(2131952631);
                this.mIsSuccess = false;
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());

            }
        } else {
            // Keeps an error message already set by the base handling and falls back to the string
            // resource only when none is present.
            if (StringUtils3.isEmpty(this.mErrorMsg))
                this.mErrorMsg = this.mContext.getResources().getString(2131952631);

            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : "+getStatus());
        }

        if (this.mResultHandler != null) {
            // Posted on success and on failure alike, with this requester as the message object,
            // so the receiver tells the outcome by calling isSuccess() and the getters on it.
            Message msg = this.mResultHandler.obtainMessage(16658, this);
            this.mResultHandler.sendMessage(msg);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }

    }

    /**
     * Gson target for the whole "OUT_JSON" object; the static accessors take the instance as an
     * argument and throw when it is null.
     */
    private class ContainerAddrelist {
        private String lastPageYn;

        static String getLastPageYn(ContainerAddrelist data) {
            return data.lastPageYn;
        }

        private listData[] list;

        static listData[] getList(ContainerAddrelist data) {
            return data.list;
        }

        public int replyCnt;
        public int unreadReplyCnt;
    }

    private class listData {
        @SerializedName("replyId")
        public int replyId;
        @SerializedName("creatorUserId")
        public int creatorUserId;
        @SerializedName("creatorName")
        public String creatorName;
        @SerializedName("creatorPosition")
        public String creatorPosition;
        @SerializedName("creatorPictureUrl")
        public String creatorPictureUrl;
        @SerializedName("content")
        public String content;
        @SerializedName("fileCnt")
        public int fileCnt;
        @SerializedName("regDate")
        public String regDate;
        @SerializedName("fileList")
        public List<AttachmentItem> fileList;
        @SerializedName("newYn")
        public String newYn;
        @SerializedName("creatorDeptName")
        public String creatorDeptName;
        @SerializedName("level")
        public int level;

        @SerializedName("replyCreatorYn")
        public String replyCreatorYn;

        @SerializedName("deleteYn")
        public String deleteYn;

        @SerializedName("isChangeYn")
        public String isChangeYn;

    }
}
