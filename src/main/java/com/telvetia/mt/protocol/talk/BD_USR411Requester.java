/*
 * Fetches one page of files from a selected inbox as message "BD_USR411", starting from a given
 * file sequence. makeBody sends the room id, the inbox's id, the start sequence and a page size of
 * 15. onReceive writes the server's album id and name back into the caller's ItemListPacket. It
 * stores the paging values createDate, listCount and totalCount, and turns each "photoList" entry
 * into a RoomInfo in mInboxFileList. Unlike the inbox-list request, an empty file page is not
 * treated as a failure. The requester always posts itself to the result handler under code 12337.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.ItemListPacket;
import com.telvetia.mt.dto.protocol.RoomInfo;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * <pre>
 * 받은 파일함 파일 리스트 조회
 * </pre>
 */

public class BD_USR411Requester extends TALKTasRequester {
    private static final String TAG = BD_USR411Requester.class.getSimpleName();
    /**
     * Sent as "listPerPage", so each reply carries at most this many files if the server honours
     * it.
     */
    private static final short REQUEST_PERPAGE = 15;

    /**
     * Taken from the reply's "totalCount" and "listCount"; both stay 0 until a successful reply is
     * parsed.
     */
    private int mTotalCount = 0;
    private String mCreateDate = "";
    private short mListCount = 0;

    private int mRoomId = 0; // room id

    /**
     * This is the caller's object, not a copy. makeBody reads its id, and onReceive overwrites its
     * id and name, so the caller's reference sees the server's values.
     */
    private ItemListPacket mInboxInfo = null; // selected inbox
    /**
     * Sent as "fileSeq" to choose where the page starts. onReceive never changes it, so getFileSeq
     * returns the requested start.
     */
    private int mFileSeq = 0;

    /**
     * Created in the constructor and only appended to, so it holds the files of every reply this
     * instance has parsed.
     */
    private ArrayList<RoomInfo> mInboxFileList = null; // received file list

    /**
     * @param context the context of application
     * @param roomId the room id of talk
     * @param inboxInfo the selected inbox
     * @param fileSeq the file sequence to start search
     * @param handler the handler of fragment
     */
    public BD_USR411Requester(Context context, int roomId,
                              ItemListPacket inboxInfo, int fileSeq, Handler handler) {
        super(context, handler);

        mMessageId = "BD_USR411";
        mRoomId = roomId;
        mInboxInfo = inboxInfo;
        mFileSeq = fileSeq;
        mInboxFileList = new ArrayList<RoomInfo>();
    }

    /**
     * @return the mCreateDate
     */
    public String getCreateDate() {
        return mCreateDate;
    }

    /**
     * @return the mFileSeq
     */
    public int getFileSeq() {
        return mFileSeq;
    }

    /**
     * @return the mInboxFileList
     */
    public ArrayList<RoomInfo> getInboxFileList() {
        return mInboxFileList;
    }

    /**
     * @return the mInboxInfo
     */
    public ItemListPacket getInboxInfo() {
        return mInboxInfo;
    }

    /**
     * @return the mListCount
     */
    public short getListCount() {
        return mListCount;
    }

    /**
     * @return the mTotalCount
     */
    public int getTotalCount() {
        return mTotalCount;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", mRoomId);
        // mInboxInfo must be non-null before the body is built, because its id is read here.
        bean.setValue("albumSeq", mInboxInfo.id);
        bean.setValue("fileSeq", mFileSeq);
        bean.setValue("listPerPage", REQUEST_PERPAGE);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                mInboxInfo.id = response.getBody().getValue("albumSeq", Integer.class);
                // As in the inbox list, album seq 0 takes its name from a string resource instead
                // of the server's "albumName".
                if (mInboxInfo.id == 0) {
                    mInboxInfo.name = mContext.getResources().getString(2131951650);
                } else {
                    mInboxInfo.name = response.getBody().getValue("albumName", String.class);
                }

                mCreateDate = response.getBody().getValue("createDate", String.class);
                // listCount and totalCount are unboxed into primitives. If getValue yields null,
                // unboxing throws and control passes to the catch block, which marks the request
                // failed.
                mListCount = response.getBody().getValue("listCount", Short.class);
                mTotalCount = response.getBody().getValue("totalCount", Integer.class);

                Collection<TasBean> col = response.getBody().getValue("photoList", Collection.class);
                // An empty or missing "photoList" is only logged. Success stays as the server
                // reported it, and mInboxFileList stays as it was.
                if (col != null && col.size() > 0) {
                    for (TasBean photoBean : col) {
                        // Server keys map onto RoomInfo fields by position, not by meaning.
                        // fileSeq goes to type, tdvUseYN to confirmFlag, fileType to level,
                        // fileName to title, fileUrl to subtitle and thumbUrl to author. userIdnfr
                        // goes to count, userName to startDate, position to endDate, department to
                        // place, userThumbUrl to memo, userCls to url and regDate to code. isEmot
                        // goes to enabled, emotCount to kind and commentCount to priority. Readers
                        // of the list must use the same mapping.
                        RoomInfo fileInfo = new RoomInfo();
                        fileInfo.type = photoBean.getValue("fileSeq", Integer.class);
                        fileInfo.confirmFlag = photoBean.getValue("tdvUseYN", String.class);
                        fileInfo.level = photoBean.getValue("fileType", Short.class);
                        fileInfo.title = photoBean.getValue("fileName", String.class);
                        fileInfo.subtitle = photoBean.getValue("fileUrl", String.class);
                        fileInfo.author = photoBean.getValue("thumbUrl", String.class);
                        fileInfo.count = photoBean.getValue("userIdnfr", Integer.class);
                        fileInfo.startDate = photoBean.getValue("userName", String.class);
                        fileInfo.endDate = photoBean.getValue("position", String.class);
                        fileInfo.place = photoBean.getValue("department", String.class);
                        fileInfo.memo = photoBean.getValue("userThumbUrl", String.class);
                        fileInfo.url = photoBean.getValue("userCls", String.class);
                        fileInfo.code = photoBean.getValue("regDate", String.class);
                        fileInfo.enabled = photoBean.getValue("isEmot", Boolean.class);
                        fileInfo.kind = photoBean.getValue("emotCount", Short.class);
                        fileInfo.priority = photoBean.getValue("commentCount", Short.class);

                        // for fileType 3 with tdvUseYN "Y" the file sequence stands in for the file url
                        if (fileInfo.level == 3 && fileInfo.confirmFlag.equals("Y")) {
                            // For example, fileSeq 57 gives subtitle "57", replacing the fileUrl
                            // read above.
                            fileInfo.subtitle = fileInfo.type + "";
                        }

                        mInboxFileList.add(fileInfo);

                        // The expireDate shown comes from tag, which this method never sets, so it
                        // logs whatever the RoomInfo already held.
                        AppLogger.debug(TAG, "fileSeq=" + fileInfo.type + ", tdvUseYN=" + fileInfo.confirmFlag + ", fileType=" + fileInfo.level + ", fileName=" + fileInfo.title + ", fileUrl=" + fileInfo.subtitle + ", thumbUrl=" + fileInfo.author + ", userIdnfr=" + fileInfo.count + ", userName=" + fileInfo.startDate + ", position=" + fileInfo.endDate + ", department=" + fileInfo.place + ", userThumbUrl=" + fileInfo.memo + ", userCls=" + fileInfo.url + ", regDate" + fileInfo.code + ", isEmot=" + fileInfo.enabled + ", emotCount=" + fileInfo.kind + ", commentCount=" + fileInfo.priority + ", expireDate=" + fileInfo.tag);
                    }
                } else {
                    AppLogger.debug(TAG, "fileList data list is null");
                }

            } catch (Exception e) {
                // Parsing errors mark the request failed. An existing error message is kept;
                // otherwise a resource string is used.
                if (StringUtils3.isEmpty(mErrorMsg)) {
                    mErrorMsg = mContext.getResources().getString(2131951888);
                }
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951888);
            }
            AppLogger.error(TAG, "BD_USR411 Failure ==> responseBody status : " + getStatus());
        }

        // Posted on both outcomes; the receiver reads the results and isSuccess from the requester
        // in the message object.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(
                12337, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
