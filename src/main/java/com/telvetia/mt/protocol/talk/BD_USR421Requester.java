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
 * Fetches one page of an album's files. The album record passed in is updated in place with the
 * server's sequence and name. Each file is stored in a RoomInfo whose general-purpose fields carry
 * file data.
 */
public class BD_USR421Requester extends TALKTasRequester {

    /** The Constant TAG. */
    private static final String TAG = BD_USR421Requester.class.getSimpleName();

    /** The Constant REQUEST_PERPAGE. */
    private static final short REQUEST_PERPAGE = 100;

    /** The m room id. */
    private int mRoomId;

    /** The m inbox info. */
    private ItemListPacket mInboxInfo;

    /** The m file seq. */
    private int mFileSeq;

    /** The m inbox file list. */
    private ArrayList<RoomInfo> mInboxFileList;

    /** The m total count. */
    private int mTotalCount = 0;

    /** The m create date. */
    private String mCreateDate = "";

    /** The m list count. */
    private short mListCount = 0;

    /**
     * Instantiates a new bD_ US r421 requester.
     *
     * @param context the context
     * @param roomId the room id
     * @param inboxInfo the inbox info
     * @param fileSeq the file seq
     * @param resultHandler the result handler
     */
    public BD_USR421Requester(Context context, int roomId, ItemListPacket inboxInfo, int fileSeq, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "BD_USR421";
        mRoomId = roomId;
        mInboxInfo = inboxInfo;
        mFileSeq = fileSeq;
        mInboxFileList = new ArrayList<>();
    }

    /**
     * Gets the creates the date.
     *
     * @return the creates the date
     */
    public String getCreateDate() {
        return mCreateDate;
    }

    /**
     * Gets the file seq.
     *
     * @return the file seq
     */
    public int getFileSeq() {
        return mFileSeq;
    }

    /**
     * Gets the inbox file list.
     *
     * @return the inbox file list
     */
    public ArrayList<RoomInfo> getInboxFileList() {
        return mInboxFileList;
    }

    /**
     * Gets the inbox info.
     *
     * @return the inbox info
     */
    public ItemListPacket getInboxInfo() {
        return mInboxInfo;
    }

    /**
     * Gets the list count.
     *
     * @return the list count
     */
    public short getListCount() {
        return mListCount;
    }

    /**
     * Gets the total count.
     *
     * @return the total count
     */
    public int getTotalCount() {
        return mTotalCount;
    }

    /*
     * (non-Javadoc)
     * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
     */
    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        body.setValue("roomId", mRoomId);
        body.setValue("albumSeq", mInboxInfo.id);
        body.setValue("fileSeq", mFileSeq);
        // A positive status on the album record overrides the page size. Zero or negative falls
        // back to REQUEST_PERPAGE, which is 100.
        body.setValue("listPerPage", mInboxInfo.status > 0 ? mInboxInfo.status : REQUEST_PERPAGE);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder tasBeanHolder) {
        super.onReceive(tasBeanHolder);

        if (this.isSuccess()) {
            try {
                // This overwrites the caller's ItemListPacket, so whoever holds it sees the
                // server's album sequence and name after the response.
                mInboxInfo.id = tasBeanHolder.getCurrent().getValue("albumSeq", Integer.class);
                // As in the album list, sequence 0 takes its name from a string resource.
                if (mInboxInfo.id == 0) {
                    mInboxInfo.name = mContext.getResources().getString(2131951650);
                } else {
                    mInboxInfo.name = tasBeanHolder.getCurrent().getValue("albumName", String.class);
                }

                mCreateDate = tasBeanHolder.getCurrentValueAs("createDate", String.class);
                // listCount and totalCount are unboxed into primitive fields. If either is absent,
                // the NullPointerException is caught below and the request is marked failed.
                mListCount = tasBeanHolder.getCurrent().getValue("listCount", Short.class);
                mTotalCount = tasBeanHolder.getCurrent().getValue("totalCount", Integer.class);

                // 조회된 데이터가 있으면 출력
                Collection<TasBean> list = null;
                list = tasBeanHolder.getCurrent().getValue("photoList", Collection.class);

                // An empty or absent photo list is not an error. The call stays successful, with
                // the counts above and an empty file list.
                if (list != null && list.size() > 0) {
                    // Files are appended to the list created in the constructor; nothing here
                    // clears it.
                    for (TasBean item : list) {
                        RoomInfo fileInfo = new RoomInfo();
                        // Field mapping: type holds fileSeq, level the file type, title the name,
                        // subtitle the file URL, author the thumbnail URL and count the uploader's
                        // id. The remaining fields follow their trailing comments.
                        fileInfo.type = item.getValue("fileSeq", Integer.class); // 파일시퀀스
                        fileInfo.confirmFlag = item.getValue("tdvUseYN", String.class);
                        fileInfo.level = item.getValue("fileType", Short.class); // 파일타입
                        fileInfo.title = item.getValue("fileName", String.class); // 파일명
                        fileInfo.subtitle = item.getValue("fileUrl", String.class); // 파일경로
                        fileInfo.author = item.getValue("thumbUrl", String.class); // 썸네일경로
                        fileInfo.count = item.getValue("userIdnfr", Integer.class); // 등록자사번
                        fileInfo.startDate = item.getValue("userName", String.class); // 등록자이름
                        fileInfo.endDate = item.getValue("position", String.class); // 직책
                        fileInfo.place = item.getValue("department", String.class); // 부서
                        fileInfo.memo = item.getValue("userThumbUrl", String.class); // 사용자썸네일
                        fileInfo.url = item.getValue("userCls", String.class); // 사용자신분
                        fileInfo.code = item.getValue("regDate", String.class); // 등록일
                        // enabled holds whether this user has expressed an emotion on the file,
                        // and kind holds the emotion count. BD_USR431 sends enabled back and
                        // stores the new total in kind.
                        fileInfo.enabled = item.getValue("isEmot", Boolean.class); // 감정표시,
                                                                                   // 해당
                                                                                   // 파일의
                                                                                   // 감정에
                                                                                   // 대해서
                                                                                   // 현재 사용자의
                                                                                   // 표현여부
                        fileInfo.kind = item.getValue("emotCount", Short.class); // 감정표현수
                        fileInfo.priority = item.getValue("commentCount", Short.class); // 댓글수
                        fileInfo.tag = item.getValue("expireDate", String.class); // 유효일

                        mInboxFileList.add(fileInfo);

                        AppLogger.debug(TAG, "fileSeq=" + fileInfo.type + ", tdvUseYN=" + fileInfo.confirmFlag + ", fileType=" + fileInfo.level + ", fileName=" + fileInfo.title + ", fileUrl=" + fileInfo.subtitle + ", thumbUrl=" + fileInfo.author + ", userIdnfr=" + fileInfo.count + ", userName=" + fileInfo.startDate + ", position=" + fileInfo.endDate
                                + ", department=" + fileInfo.place + ", userThumbUrl=" + fileInfo.memo + ", userCls=" + fileInfo.url + ", regDate" + fileInfo.code + ", isEmot=" + fileInfo.enabled + ", emotCount=" + fileInfo.kind + ", commentCount=" + fileInfo.priority + ", expireDate=" + fileInfo.tag);
                    }
                } else {
                    AppLogger.debug(TAG, "fileList data list is null");
                }
            } catch (Exception e) {
                // Any exception while reading turns the call into a failure. An error message
                // already set by the base class is kept.
                if (StringUtils3.isEmpty(mErrorMsg)) {
                    mErrorMsg = mContext.getResources().getString(2131951895);
                }
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951895);
            }

            AppLogger.error(TAG, "BD_USR421 Failure ==> responseBody status : " + this.getStatus());
        }

        // Make result Message
        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12402, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}
