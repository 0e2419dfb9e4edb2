/*
 * Asks the server for a download URL for one attachment and passes the reply back through a
 * Handler message. makeBody picks which value to send as "fileSeq" from the attachment. onReceive
 * then stores the returned URL and may set a flag on the same AttachFile object. The handler
 * always receives the requester itself, so the receiver reads the URL, page and attachment through
 * the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.protocol.TALKTasRequester;
import response.TasBeanHolder;

public class PPTALK102Requester extends TALKTasRequester {
    private static final String TAG = PPTALK102Requester.class.getSimpleName();

    private AttachFile mAttachementInfo;
    private String mResponseDownloadUrl;
    private int mCurrentFileViewerPage;

    public PPTALK102Requester(Context context, int currentFileViewerPage, AttachFile attachementInfo, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPTALK102";
        // The page number is never sent to the server; it is only handed back by
        // getReqCurrentFileViewerPage so the receiver can match the reply to the viewer page that
        // asked for it.
        mCurrentFileViewerPage = currentFileViewerPage;
        mAttachementInfo = attachementInfo;
    }

    public AttachFile getAttachementInfo() {
        return mAttachementInfo;
    }

    public int getReqCurrentFileViewerPage() {
        return mCurrentFileViewerPage;
    }

    public String getResponseDownloadUrl() {
        return mResponseDownloadUrl;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bodyBean = new TasBean();

        // fileSeq
        if (mAttachementInfo.getTdvFileSeq() > 0) {
            String tdvFileSeqToString = String.valueOf(mAttachementInfo.getTdvFileSeq());
            bodyBean.setValue("fileSeq", tdvFileSeqToString);
        } else if (mAttachementInfo.getFilePath() != null && mAttachementInfo.getFilePath().startsWith("tmt://")) {
            // keep only the digits of a tmt:// path
            String OnlyNumber = mAttachementInfo.getFilePath().replaceAll("[^\\d]", "");
            bodyBean.setValue("fileSeq", OnlyNumber);
        } else {
            // Any other path is sent as it is, including null when no path is set.
            bodyBean.setValue("fileSeq", mAttachementInfo.getFilePath());
        }

        bodyBean.setValue("extJsonStr", "");

        return bodyBean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                // If reading the reply throws, the catch below turns the success into a failure
                // and sets the error message, so the handler still gets a result it can check.
                mResponseDownloadUrl = response.getCurrent().getValue("downloadUrl", String.class);
                AppLogger.error(TAG, "* downloadUrl(response) = " + mResponseDownloadUrl);
                // Only attachments with no path, or with a path that has no URI scheme such as a
                // plain file path, are flagged; an "https" or "tmt" path leaves the flag
                // unchanged.
                if (mAttachementInfo.getFilePath() == null
                        || StringUtils3.isEmpty(Uri.parse(mAttachementInfo.getFilePath()).getScheme())) {
                    mAttachementInfo.setTdvUseYn("Y");
                }
            } catch (Exception e) {
                mErrorMsg = mContext.getString(2131951961);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // An error message already set by the superclass is kept; the default string is used
            // only when none is set.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(2131951961);
            }
            AppLogger.error(TAG, "File URL Send Failure ==> responseBody status : " + getStatus());
        }

        // The handler is posted on both success and failure, with this requester as the message
        // object.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12400, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
