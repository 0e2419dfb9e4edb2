/*
 * Fetches a list of files for the project, topic and reply ids given, with PROJT0301, and keeps
 * the files for the receiver. makeBody puts isFileBox, projectId, replyId and topicId into a JSON
 * string under IN_JSON and logs the same JSON at debug level. onReceive decodes OUT_JSON into
 * ContainerAddrelist, copies every listData entry into a ProjectFile appended to
 * mProjectFileItems, and then posts message 17153 with this requester as its object. The handler
 * reads the result through getFileCount and getFileItem. A decoding exception turns the request
 * into a failure with this request's own error string.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.ProjectFile;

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

public class PROJT0301Requester extends TALKTasRequester {

    private static final String TAG = PROJT0301Requester.class.getSimpleName();

    /**
     * Sent as an int exactly as given; the constructor does no checking of any of the four ids.
     */
    private int isFileBox = 0;
    private int projectId = 0;
    private int replyId = 0;
    private int topicId = 0;

    /**
     * Appended to by onReceive and not cleared here; getFileCount and getFileItem read it.
     */
    private ArrayList<ProjectFile> mProjectFileItems = new ArrayList<ProjectFile>();

    /**
     * topicId comes before replyId in the parameters, so swapped arguments would send each id
     * under the other's key without any error.
     */
    public PROJT0301Requester(Context context, int isFileBox, int projectId, int topicId,
            int replyId, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0301";

        this.isFileBox = isFileBox;
        this.projectId = projectId;
        this.topicId = topicId;
        this.replyId = replyId;
    }

    public int getFileCount() {
        return (mProjectFileItems == null ? 0 : mProjectFileItems.size());
    }

    /**
     * For example, with two files, position 1 returns the second file and position 2 returns null;
     * an empty list returns null for any position.
     */
    public ProjectFile getFileItem(int postion) {
        int count = mProjectFileItems.size();
        if (count != 0 && count > postion) {
            return mProjectFileItems.get(postion);
        } else {
            return null;
        }
    }


    @Override protected TasBean makeBody() {
        TasBean tasBean = new TasBean();

        Map<String, Object> params = new HashMap<>();
        params.put("isFileBox", isFileBox);
        params.put("projectId", projectId);
        params.put("replyId", replyId);
        params.put("topicId", topicId);

        // Gson renders the map as a flat JSON object such as
        // {"isFileBox":1,"projectId":5,"replyId":0,"topicId":7}; with a HashMap the key order may
        // differ.
        tasBean.setValue("IN_JSON", new Gson().toJson(params));
        // Serializes the map a second time just for the debug log, so the logged text matches what
        // was stored.
        AppLogger.debug(TAG, "makeBody:" + new Gson().toJson(params));

        return tasBean;
    }

    @Override public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            // 정상수신 여부
            try {
                AppLogger.debug(TAG, "isSuccess");

                Gson gson = new Gson();
                TasBean tasBean = response.getCurrent();

                String json_responseBody = tasBean.getValue("OUT_JSON", String.class);
                // A null result or a missing list array makes getList(data).length throw, and the
                // catch below then marks the request as failed.
                ContainerAddrelist data = gson.fromJson(json_responseBody, ContainerAddrelist.class);

                AppLogger.debug(TAG, "isSuccess cnt:" + ContainerAddrelist.getList(data).length);

                // An empty array skips the loop and leaves mProjectFileItems unchanged, which
                // still counts as success.
                if (ContainerAddrelist.getList(data).length > 0) {
                    for (int i = 0; i < ContainerAddrelist.getList(data).length; i++) {
                        listData item = ContainerAddrelist.getList(data)[i];

                        // Copies all fifteen fields by name into the shared ProjectFile type used
                        // by callers.
                        ProjectFile postItem = new ProjectFile();

                        postItem.id = item.id;
                        postItem.userId = item.userId;
                        postItem.type = item.type;
                        postItem.size = item.size;
                        postItem.projectId = item.projectId;
                        postItem.topicId = item.topicId;
                        postItem.replyId = item.replyId;
                        postItem.userName = item.userName;
                        postItem.userPosition = item.userPosition;
                        postItem.userPictureUrl = item.userPictureUrl;
                        postItem.regDate = item.regDate;
                        postItem.name = item.name;
                        postItem.url = item.url;
                        postItem.thumbnail = item.thumbnail;
                        postItem.contentType = item.contentType;

                        mProjectFileItems.add(postItem);
                    }
                }
            }
            catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(2131952642);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131952642);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Sent in both outcomes; with no handler the result is only logged and never delivered.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(
                    mResultHandler.obtainMessage(17153, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }


    /**
     * Gson target for OUT_JSON, holding one list array; getList reads it from the instance passed
     * in.
     */
    private class ContainerAddrelist {
        private listData[] list;

        static listData[] getList(ContainerAddrelist item) {
            return item.list;
        }
    }

    /**
     * One file entry bound to same-named JSON keys, with ids, type and size as ints, and names,
     * dates, links and contentType as strings.
     */
    private class listData {
        @SerializedName("id") public int id = 0;
        @SerializedName("userId") public int userId = 0;
        @SerializedName("type") public int type = 0;
        @SerializedName("size") public int size = 0;
        @SerializedName("projectId") public int projectId = 0;
        @SerializedName("topicId") public int topicId = 0;
        @SerializedName("replyId") public int replyId = 0;
        @SerializedName("userName") public String userName = "";
        @SerializedName("userPosition") public String userPosition = "";
        @SerializedName("userPictureUrl") public String userPictureUrl = "";
        @SerializedName("regDate") public String regDate = "";
        @SerializedName("name") public String name = "";
        @SerializedName("url") public String url = "";
        @SerializedName("thumbnail") public String thumbnail = "";
        @SerializedName("contentType") public String contentType = "";
    }
}
