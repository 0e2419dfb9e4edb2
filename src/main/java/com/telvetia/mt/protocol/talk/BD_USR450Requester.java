package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.CommentInfo;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * Loads one page of comments for a file, starting from mCommentSeq. reqType is passed through to
 * the server unchanged.
 */
public class BD_USR450Requester extends TALKTasRequester {

    /** The Constant TAG. */
    private static final String TAG = BD_USR450Requester.class.getSimpleName();

    /** The Constant REQUEST_PERPAGE. */
    private static final short REQUEST_PERPAGE = 15;

    /** The m room id. */
    private int mRoomId;

    /** The m file seq. */
    private int mFileSeq;

    /** The m comment seq. */
    private int mCommentSeq;

    /** The m req type. */
    private short mReqType;

    /** The m comment list. */
    private ArrayList<CommentInfo> mCommentList;

    /** The m total count. */
    private short mTotalCount;

    /** The m list count. */
    private short mListCount;

    /**
     * Instantiates a new bD_ US r450 requester.
     *
     * @param context the context
     * @param roomId the room id
     * @param fileSeq the file seq
     * @param commentSeq the comment seq
     * @param reqType the req type
     * @param resultHandler the result handler
     */
    public BD_USR450Requester(Context context, int roomId, int fileSeq, int commentSeq, short reqType, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "BD_USR450";
        mRoomId = roomId;
        mFileSeq = fileSeq;
        mCommentSeq = commentSeq;
        mReqType = reqType;
        mCommentList = new ArrayList<>();
    }

    /**
     * Gets the comment list.
     *
     * @return the comment list
     */
    public ArrayList<CommentInfo> getCommentList() {
        return mCommentList;
    }

    /**
     * Gets the comment seq.
     *
     * @return the comment seq
     */
    public int getCommentSeq() {
        return mCommentSeq;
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
    public short getTotalCount() {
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
        body.setValue("fileSeq", mFileSeq);
        body.setValue("commentSeq", mCommentSeq);
        body.setValue("reqType", mReqType);
        // The page size is fixed at 15 comments; unlike the album file request, the caller cannot
        // override it.
        body.setValue("listPerPage", REQUEST_PERPAGE);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder tasBeanHolder) {
        super.onReceive(tasBeanHolder);

        if (this.isSuccess()) {
            try {
                // commentTotalCount and listCount are unboxed into short fields. A missing value
                // throws inside the try and marks the request failed.
                mTotalCount = tasBeanHolder.getCurrent().getValue("commentTotalCount", Short.class);
                mListCount = tasBeanHolder.getCurrent().getValue("listCount", Short.class);

                // 조회된 데이터가 있으면 출력
                Collection<TasBean> list = null;
                list = tasBeanHolder.getCurrent().getValue("commentList", Collection.class);

                // An empty or absent list is not an error. The call stays successful, with an
                // empty mCommentList and the counts above.
                if (list != null && list.size() > 0) {
                    // Comments are appended in server order to the list created in the
                    // constructor.
                    for (TasBean item : list) {
                        CommentInfo comment = new CommentInfo();
                        comment.commentSeq = item.getValue("commentSeq", Integer.class);
                        comment.content = item.getValue("content", String.class);
                        comment.userIdnfr = item.getValue("userIdnfr", Integer.class);
                        comment.userName = item.getValue("userName", String.class);
                        comment.position = item.getValue("position", String.class);
                        comment.department = item.getValue("department", String.class);
                        comment.userThumbUrl = item.getValue("userThumbUrl", String.class);
                        comment.regDate = item.getValue("regDate", String.class);

                        mCommentList.add(comment);

                        AppLogger.debug(TAG, "commentSeq=" + comment.commentSeq + ", content=" + comment.content + ", userIdnfr=" + comment.userIdnfr + ", userName=" + comment.userName + ", position=" + comment.position + ", department=" + comment.department + ", userThumbUrl=" + comment.userThumbUrl + ", regDate=" + comment.regDate);
                    }
                } else {
                    AppLogger.debug(TAG, "commentList data list is null");
                }
            } catch (Exception e) {
                // Any exception while reading turns the call into a failure. An error message
                // already set by the base class is kept.
                if (StringUtils3.isEmpty(mErrorMsg)) {
                    mErrorMsg = mContext.getResources().getString(2131951897);
                }
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951897);
            }

            AppLogger.error(TAG, "BD_USR450 Failure ==> responseBody status : " + this.getStatus());
        }

        // Make result Message
        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12368, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}
