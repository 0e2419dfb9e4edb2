/*
 * Sends a project-detail request and turns the reply into one ProjectDetailItem plus a list of
 * TopicItem entries. makeBody packs the project id and a room id into a JSON string under IN_JSON.
 * onReceive lets the base class handle the reply first, then reads OUT_JSON with Gson into the
 * private ContainerAddrelist and listData types and copies their fields out. Both success and
 * failure end with a message posted to the result handler that carries this requester, so the
 * receiver reads the results through the getters. setRoomId must be called before the body is
 * built for the room id to be sent.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.ProjectDetailItem;
import app.dto.attachment.TopicItem;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

/**
 * <pre>
 * 프로젝트 상세 조회
 *
 * 1. Project Detail Info
 * 2. Project Topic List
 * </pre>
 *
 */
public class PROJT0005Requester extends TALKTasRequester {
    private static final String TAG = PROJT0005Requester.class.getSimpleName();

    /**
     * Values a caller can pass to callType; the shown code only stores and returns the chosen
     * value, and it does not change the request body or the parsing.
     */
    public static final int CALL_PROJECT_MEMBER = 1;
    public static final int CALL_PROJECT_SCHEDULE = 2;
    private int callType = 0;

    /**
     * Set once in the constructor and sent as the projectId key of every request built by this
     * instance.
     */
    private int mProjectId;

    /**
     * Each topic in the reply is appended here, not replaced, so a second onReceive on the same
     * instance would add to the first batch.
     */
    private ArrayList<TopicItem> mTopicListItem = new ArrayList<TopicItem>();

    /**
     * Created up front so getProjectDetailItem never returns null; after a failure it keeps its
     * default field values or whatever was copied before the failure.
     */
    private ProjectDetailItem mProjectDetailItem = new ProjectDetailItem();

    /**
     * Sent as roomId in the request; it stays -1 unless setRoomId is called before makeBody runs.
     */
    private int roomId = -1;

    /**
     * Only stores the type; getCallType hands it back to whoever reads this requester later, such
     * as the handler that gets the result message.
     */
    public void callType(int type) {
        this.callType = type;
    }
    public int getCallType() {
        return callType;
    }

    /**
     * The message id selects the server operation; the project id is kept for makeBody.
     */
    public PROJT0005Requester(Context context, int projectId, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PROJT0005";
        mProjectId = projectId;
    }

    public ProjectDetailItem getProjectDetailItem() {
        return mProjectDetailItem;
    }

    /**
     * Returns the room id that was sent, not the one in the reply; the reply's room id goes to
     * mProjectDetailItem.roomId.
     */
    public int getRoomId() {
        return roomId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        // For project 42 with no room set, the map serializes to a JSON object with projectId 42
        // and roomId -1; HashMap does not fix the key order.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("projectId", mProjectId);
        dataMap.put("roomId", roomId);
        AppLogger.debug(TAG, "makeBody:" + new Gson().toJson(dataMap));
        body.setValue("IN_JSON", new Gson().toJson(dataMap));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        // Runs before isSuccess() is checked, so the branch below sees whatever success state,
        // status and error message the base handling leaves.
        super.onReceive(holder);

        if(isSuccess()){
            try{
                AppLogger.debug(TAG, "isSuccess");
                // The reply carries its data as one JSON string under OUT_JSON, which Gson maps
                // onto ContainerAddrelist by the SerializedName keys.
                String responseStr = holder.getCurrent().getValue("OUT_JSON", String.class);
                ContainerAddrelist container = new Gson().fromJson(responseStr, ContainerAddrelist.class);

                AppLogger.debug(TAG, "topicList:"+ContainerAddrelist.getTopicList(container).length);
                // If the reply has no topicList, the accessor returns null and reading length
                // throws, which the catch below turns into a failure.
                if(ContainerAddrelist.getTopicList(container).length > 0) {
                    // Copies the eight topic fields one to one into a new TopicItem per entry, in
                    // reply order.
                    for (int i = 0; i < ContainerAddrelist.getTopicList(container).length; i++) {
                        listData data = ContainerAddrelist.getTopicList(container)[i];

                        TopicItem item = new TopicItem();

                        item.newYn          		= data.newYn;
                        item.subject        		= data.subject;
                        item.topicId          		= data.topicId;
                        item.upperId            	= data.upperId;
                        item.depth       			= data.depth;
                        item.completeStatus       	= data.completeStatus;
                        item.regDate            	= data.regDate;
                        item.orderby          		= data.orderby;
                        mTopicListItem.add(item);
                    }
                }

                AppLogger.debug(TAG, "-----------------------------------------------------------");
                AppLogger.debug(TAG, "title:"+ContainerAddrelist.getTitle(container));
                AppLogger.debug(TAG, "summary:"+ContainerAddrelist.getSummary(container));
                AppLogger.debug(TAG, "allDayYn:"+ContainerAddrelist.getAllDayYn(container));
                AppLogger.debug(TAG, "endDate:"+ContainerAddrelist.getEndDate(container));
                AppLogger.debug(TAG, "todoCount:"+ContainerAddrelist.getTodoCount(container));
                AppLogger.debug(TAG, "scheduleCount:"+ContainerAddrelist.getScheduleCount(container));
                AppLogger.debug(TAG, "voteCount:"+ContainerAddrelist.getVoteCount(container));
                AppLogger.debug(TAG, "status:"+ContainerAddrelist.getStatus(container));
                AppLogger.debug(TAG, "fileCount:"+ContainerAddrelist.getFileCount(container));
                AppLogger.debug(TAG, "pinYn:"+ContainerAddrelist.getPinYn(container));
                AppLogger.debug(TAG, "projectColor:"+ContainerAddrelist.getProjectColor(container));
                AppLogger.debug(TAG, "-----------------------------------------------------------");

                // These copies run only after the topic loop, so an exception there leaves the
                // detail item untouched.
                mProjectDetailItem.projectId = ContainerAddrelist.getProjectId(container);
                mProjectDetailItem.creatorUserId = ContainerAddrelist.getCreatorUserId(container);
                mProjectDetailItem.title = ContainerAddrelist.getTitle(container);
                mProjectDetailItem.summary = ContainerAddrelist.getSummary(container);
                mProjectDetailItem.status = ContainerAddrelist.getStatus(container);
                mProjectDetailItem.allDayYn = ContainerAddrelist.getAllDayYn(container);
                mProjectDetailItem.endDate = ContainerAddrelist.getEndDate(container);
                mProjectDetailItem.todoCount = ContainerAddrelist.getTodoCount(container);
                mProjectDetailItem.scheduleCount = ContainerAddrelist.getScheduleCount(container);
                mProjectDetailItem.voteCount = ContainerAddrelist.getVoteCount(container);
                mProjectDetailItem.fileCount = ContainerAddrelist.getFileCount(container);
                mProjectDetailItem.pinYn = ContainerAddrelist.getPinYn(container);
                mProjectDetailItem.projectColor = ContainerAddrelist.getProjectColor(container);
                mProjectDetailItem.roomId = ContainerAddrelist.getRoomId(container);
                mProjectDetailItem.memberYn = container.memberYn;
                mProjectDetailItem.publicYn = container.publicYn;
                mProjectDetailItem.categoryName = container.categoryName;
                mProjectDetailItem.categoryId = container.categoryId;
                mProjectDetailItem.creatorName = container.creatorName;
                mProjectDetailItem.creatorPosition = container.creatorPosition;
                mProjectDetailItem.isChangeYn = container.isChangeYn;
                mProjectDetailItem.creatorDeptName = container.creatorDeptName;

            }catch(Exception e){
                // Any parse or copy error is reported as a failure: a fixed string resource
                // becomes the message and the success flag is cleared, as if the server had
                // failed.
                mErrorMsg = mContext.getResources().getString(2131952614);
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }

        }else{
            // Keeps a message the base handling already set and falls back to the fixed string
            // resource only when none is present.
            if(StringUtils3.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getResources().getString(2131952614);

            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : "+getStatus());
        }


        // Posted on both paths with this requester as the message object, so the receiver checks
        // isSuccess and then reads the getters.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16389, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Must be called before makeBody runs; afterwards the new value only changes what getRoomId
     * returns.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Gson target for the OUT_JSON object; fields missing from the reply keep Java defaults, so
     * ints read 0 and strings read null.
     */
    private class ContainerAddrelist {

        @SerializedName("projectId")
        private int projectId;

        @SerializedName("roomId")
        private int roomId;

        @SerializedName("creatorUserId")
        private String creatorUserId;

        @SerializedName("title")
        private String title;

        @SerializedName("summary")
        private String summary;

        @SerializedName("status")
        private int status;

        @SerializedName("allDayYn")
        private String allDayYn;

        @SerializedName("endDate")
        private String endDate;

        @SerializedName("todoCount")
        private int todoCount;

        @SerializedName("scheduleCount")
        private int scheduleCount;

        @SerializedName("voteCount")
        private int voteCount;

        @SerializedName("fileCount")
        private int fileCount;

        @SerializedName("pinYn")
        private String pinYn;

        @SerializedName("projectColor")
        private String projectColor;

        @SerializedName("topicList")

        private listData[] topicList;

        @SerializedName("memberYn")
        public String memberYn;

        @SerializedName("publicYn")
        public String publicYn;

        @SerializedName("categoryName")
        public String categoryName;

        @SerializedName("categoryId")
        public int categoryId;

        @SerializedName("creatorName")
        public String creatorName;

        @SerializedName("creatorPosition")
        public String creatorPosition;

        @SerializedName("isChangeYn")
        public String isChangeYn;

        @SerializedName("creatorDeptName")
        public String creatorDeptName;

        /**
         * Each static accessor takes the parsed instance as an argument and does no null check, so
         * a null container makes it throw inside the try block in onReceive.
         */
        static int getProjectId(ContainerAddrelist container) {
            return container.projectId;
        }

        static int getRoomId(ContainerAddrelist container) {
            return container.roomId;
        }

        static String getCreatorUserId(ContainerAddrelist container) {
            return container.creatorUserId;
        }

        static String getTitle(ContainerAddrelist container) {
            return container.title;
        }

        static String getSummary(ContainerAddrelist container) {
            return container.summary;
        }

        static int getStatus(ContainerAddrelist container) {
            return container.status;
        }

        static String getAllDayYn(ContainerAddrelist container) {
            return container.allDayYn;
        }

        static String getEndDate(ContainerAddrelist container) {
            return container.endDate;
        }

        static int getTodoCount(ContainerAddrelist container) {
            return container.todoCount;
        }

        static int getScheduleCount(ContainerAddrelist container) {
            return container.scheduleCount;
        }

        static int getVoteCount(ContainerAddrelist container) {
            return container.voteCount;
        }

        static int getFileCount(ContainerAddrelist container) {
            return container.fileCount;
        }

        static String getPinYn(ContainerAddrelist container) {
            return container.pinYn;
        }

        static String getProjectColor(ContainerAddrelist container) {
            return container.projectColor;
        }

        static listData[] getTopicList(ContainerAddrelist container) {
            return container.topicList;
        }

    }

    /**
     * One topic entry from topicList; upperId and depth are copied through unchanged as TopicItem
     * fields.
     */
    private class listData {

        @SerializedName("newYn")
        public String newYn;

        @SerializedName("subject")
        public String subject;

        @SerializedName("topicId")
        public int topicId;

        @SerializedName("upperId")
        public int upperId;

        @SerializedName("depth")
        public int depth;

        @SerializedName("completeStatus")
        public int completeStatus;

        @SerializedName("regDate")
        public String regDate;

        @SerializedName("orderby")
        public String orderby;

    }
}
