/*
 * Fetches one project topic together with its replies and turns the answer into a TopicItem plus a
 * list of TopicRelay objects held on this instance. makeBody sends the project, topic and reply
 * ids with a fixed version marker "V2" as an "IN_JSON" string. onReceive parses "OUT_JSON" into
 * ContainerAddrelist. Its replyList entries become TopicRelay items, and its topicInfo object is
 * copied field by field into the TopicItem. If a result handler is set, the requester then posts
 * itself to it with code 16660 on success and on failure, and the handler reads getTopicItem and
 * the list getters from it.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.AttachmentItem;
import app.dto.attachment.ProjectMemberItem;
import app.dto.attachment.TopicItem;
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
 * class PROJT0114Requester<br>
 * create an instance of this class directly to request a project topic together with its replies
 */
public class PROJT0114Requester extends TALKTasRequester{
    private static final String TAG = PROJT0114Requester.class.getSimpleName();
    private int mProjectId;
    private int mTopicId;
    private int mReplyId;
    /**
     * Created up front so getTopicItem never returns null; before a successful response it holds
     * only TopicItem's defaults.
     */
    private TopicItem mTopicListItemDto = new TopicItem();
    private TopicRelay mTopicRelayItemDto = new TopicRelay();
    private Boolean lastPageYn = true;
    private int replyCnt = 0;
    private int unreadReplyCnt = 0;

    /**
     * Replies in server order; onReceive only appends, so a second response on the same instance
     * adds to the earlier items.
     */
    private ArrayList<TopicRelay> mTopicRelayItems = new ArrayList<TopicRelay>();

    public PROJT0114Requester(Context context, int projectId, int topicId, int replyId, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PROJT0114";
        this.mProjectId = projectId;
        this.mTopicId = topicId;
        this.mReplyId = replyId;

    }

    /**
     * Returns the same TopicItem object that onReceive fills in place.
     */
    public TopicItem getTopicItem() {
        return mTopicListItemDto;
    }

    public TopicRelay getTopicRelayItem() {
        return mTopicRelayItemDto;
    }

    public int getTopicRelayListCount() {
        if (this.mTopicRelayItems == null)
            return 0;
        else
            return this.mTopicRelayItems.size();
    }

    /**
     * Returns null when the list is empty or the index is at or past the end; with 4 replies,
     * index 4 gives null and index 3 gives the last one.
     */
    public TopicRelay getTopicRelayListItem(int index) {
        TopicRelay item = null;
        int size = this.mTopicRelayItems.size();
        if (size == 0 || size <= index) {
            return item;
        }
        item = this.mTopicRelayItems.get(index);
        return item;
    }

    @Override
    protected TasBean makeBody() {
        TasBean outDataSet = new TasBean();
        Map<String,Object> outHashMap = new HashMap<String, Object>();
        outHashMap.put("projectId",this.mProjectId);
        outHashMap.put("topicId",this.mTopicId);
        outHashMap.put("replyId",this.mReplyId);
        // The constant "V2" is sent with every request, and the response is read with the
        // topicInfo/replyList shape defined below.
        outHashMap.put("version","V2");

        // Serializes to e.g. {"projectId":5,"topicId":9,"replyId":12,"version":"V2"}, with keys in
        // whatever order the HashMap yields them.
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

                // A null "OUT_JSON" makes Gson return null, and the log on the next line then
                // throws; the catch below turns that into a failure.
                ContainerAddrelist dto = new Gson().fromJson(response.getCurrent().getValue("OUT_JSON", String.class), ContainerAddrelist.class);
                // Reads replyList before the loop, so a response without "replyList" fails here,
                // before any reply or topic field is copied.
                AppLogger.debug(TAG, "isSuccess cnt:"+ContainerAddrelist.getReplyList(dto).length);
                // Replies are stored before topicInfo is read, so a response missing "topicInfo"
                // throws after this loop: mTopicRelayItems is already filled, mTopicListItemDto is
                // left unchanged, and the result is marked failed.
                if (ContainerAddrelist.getReplyList(dto).length > 0) {
                    for (int i = 0; i < ContainerAddrelist.getReplyList(dto).length; i++) {
                        replyList good = ContainerAddrelist.getReplyList(dto)[i];
                        // Copies each deserialized reply field into a new TopicRelay; a field
                        // added to replyList needs a matching line here before callers can see it.
                        TopicRelay relay = new TopicRelay();
                        relay.replyId = good.replyId;
                        relay.creatorUserId = good.creatorUserId;
                        relay.creatorName = good.creatorName;
                        relay.creatorPosition = good.creatorPosition;
                        relay.creatorPictureUrl = good.creatorPictureUrl;
                        relay.content = good.content;
                        relay.fileCnt = good.fileCnt;
                        relay.regDate = good.regDate;
                        relay.fileList = good.fileList;
                        relay.newYn = good.newYn;
                        relay.level = good.level;
                        relay.replyCreatorYn = good.replyCreatorYn;
                        relay.deleteYn  = good.deleteYn;
                        relay.creatorDeptName = good.creatorDeptName;
                        relay.isChangeYn = good.isChangeYn;
                        this.mTopicRelayItems.add(relay);
                        AppLogger.debug(TAG, "# mlistUserData.regDate : " + good.regDate);
                    }
                }

                //set Topic Item
                this.mTopicListItemDto.topicId = dto.topicInfo.topicId;
                this.mTopicListItemDto.creatorName = dto.topicInfo.creatorName;
                this.mTopicListItemDto.creatorUserId = dto.topicInfo.creatorUserId;
                this.mTopicListItemDto.creatorPosition = dto.topicInfo.creatorPosition;
                this.mTopicListItemDto.creatorPictureUrl = dto.topicInfo.creatorPictureUrl;
                this.mTopicListItemDto.subject = dto.topicInfo.subject;
                this.mTopicListItemDto.content = dto.topicInfo.content;
                this.mTopicListItemDto.regDate = dto.topicInfo.regDate;
                this.mTopicListItemDto.todoCnt = dto.topicInfo.todoCnt;
                this.mTopicListItemDto.voteCnt = dto.topicInfo.voteCnt;
                this.mTopicListItemDto.replyCnt = dto.topicInfo.replyCnt;

                this.mTopicListItemDto.fileCnt = dto.topicInfo.fileCnt;
                this.mTopicListItemDto.scheduleCnt = dto.topicInfo.scheduleCnt;

                this.mTopicListItemDto.unreadVoteCnt = dto.topicInfo.unreadVoteCnt;
                this.mTopicListItemDto.unreadFileCnt = dto.topicInfo.unreadFileCnt;
                this.mTopicListItemDto.unreadScheduleCnt = dto.topicInfo.unreadScheduleCnt;
                this.mTopicListItemDto.unreadTodoCnt = dto.topicInfo.unreadTodoCnt;
                this.mTopicListItemDto.unreadReplyCnt = dto.topicInfo.unreadReplyCnt;
                this.mTopicListItemDto.pinYn = dto.topicInfo.pinYn;
                this.mTopicListItemDto.lastYn = dto.topicInfo.lastYn;

                this.mTopicListItemDto.lastContent = dto.topicInfo.lastContent;
                this.mTopicListItemDto.lastName = dto.topicInfo.lastName;
                this.mTopicListItemDto.lastPictureUrl = dto.topicInfo.lastPictureUrl;
                this.mTopicListItemDto.lastFileCount = dto.topicInfo.lastFileCount;

                this.mTopicListItemDto.lastPosition = dto.topicInfo.lastPosition;
                this.mTopicListItemDto.lastDate = dto.topicInfo.lastDate;
                this.mTopicListItemDto.roomId = dto.topicInfo.roomId;
                this.mTopicListItemDto.newYn = dto.topicInfo.newYn;
                this.mTopicListItemDto.completeStatus = dto.topicInfo.completeStatus;
                this.mTopicListItemDto.creatorDeptName = dto.topicInfo.creatorDeptName;

            } catch (Exception e) {
                // A parse failure clears the success flag and takes the message from a string
                // resource by its numeric id, matching the shape of the server-error path.
                this.mErrorMsg = this.mContext.getResources().getString(2131952633);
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
                this.mErrorMsg = this.mContext.getResources().getString(2131952633);

            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : "+getStatus());
        }

        if (this.mResultHandler != null) {
            // Posted in every outcome with this requester attached; after a failure the receiver
            // may still find replies in the list, because the catch does not clear it.
            Message msg = this.mResultHandler.obtainMessage(16660, this);
            this.mResultHandler.sendMessage(msg);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Gson target for "OUT_JSON", holding the topicInfo object and the replyList array; the static
     * accessor takes the instance as an argument and throws when it is null.
     */
    private class ContainerAddrelist {
        @SerializedName("topicInfo")
        public ContactData topicInfo;

        private replyList[] replyList;
        static replyList[] getReplyList(ContainerAddrelist _data) { return _data.replyList; }


    }

    private class replyList {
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
        @SerializedName("level")
        public int level;

        @SerializedName("replyCreatorYn")
        public String replyCreatorYn;

        @SerializedName("deleteYn")
        public String deleteYn;

        @SerializedName("creatorDeptName")
        public String creatorDeptName;

        @SerializedName("isChangeYn")
        public String isChangeYn;

    }

    /**
     * Gson target for "topicInfo"; int fields missing from the JSON stay 0 and String fields stay
     * null, and those defaults are what gets copied into the TopicItem.
     */
    private class ContactData {
        @SerializedName("topicId")
        public int topicId;
        @SerializedName("subject")
        public String subject;
        @SerializedName("content")
        public String content;
        @SerializedName("regDate")
        public String regDate;

        @SerializedName("memberList")
        public List<ProjectMemberItem> memberList;

        @SerializedName("todoCnt")
        public int todoCnt;
        @SerializedName("voteCnt")
        public int voteCnt;

        @SerializedName("replyCnt")
        public int replyCnt;
        @SerializedName("fileCnt")
        public int fileCnt;
        @SerializedName("scheduleCnt")
        public int scheduleCnt;

        @SerializedName("unreadVoteCnt")
        public int unreadVoteCnt;

        @SerializedName("unreadFileCnt")
        public int unreadFileCnt;

        @SerializedName("unreadScheduleCnt")
        public int unreadScheduleCnt;

        @SerializedName("unreadTodoCnt")
        public int unreadTodoCnt;

        @SerializedName("unreadReplyCnt")
        public int unreadReplyCnt;

        @SerializedName("pinYn")
        public String pinYn;

        @SerializedName("lastYn")
        public String lastYn;

        @SerializedName("lastContent")
        public String lastContent;

        @SerializedName("lastName")
        public String lastName;

        @SerializedName("lastPosition")
        public String lastPosition;

        @SerializedName("lastPictureUrl")
        public String lastPictureUrl;

        @SerializedName("lastFileCount")
        public int lastFileCount;

        @SerializedName("lastUserId")
        public int lastUserId;

        @SerializedName("lastDate")
        public String lastDate;

        @SerializedName("creatorUserId")
        public int creatorUserId;

        @SerializedName("creatorName")
        public String creatorName;

        @SerializedName("creatorPosition")
        public String creatorPosition;

        @SerializedName("creatorPictureUrl")
        public String creatorPictureUrl;

        @SerializedName("roomId")
        public int roomId;

        @SerializedName("newYn")
        public String newYn;

        @SerializedName("completeStatus")
        public int completeStatus;

        @SerializedName("creatorDeptName")
        public String creatorDeptName;
    }
}
