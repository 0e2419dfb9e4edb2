/*
 * Fetches the server's attachment policy and stores it in the global PreferenceStore: a size
 * limit, plus allowed extensions when the reply has an extension header. The request body is
 * empty. On success and on failure alike, the result is posted to the handler with this requester
 * attached.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import app.preferences.PreferenceStore;

import response.TasBeanHolder;

public class PPTALK103Requester extends TALKTasRequester {
    private static final String TAG = PPTALK103Requester.class.getSimpleName();

    private V2_PPTALK103_GetFilePolicy.ResponseHeader extension = null;

    /**
     * The size comes back in megabytes, and only the byte value derived from it is stored
     * globally.
     */
    private int mFileSize = 0;

    public PPTALK103Requester(Context context, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPTALK103";
    }

    @Override
    protected TasBean makeBody() {
        TasBean bodyBean = new TasBean();

        return bodyBean;
    }


    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            // fileSize
            mFileSize = response.getCurrent().getValue("fileSize", Integer.class);

            // 파일 사이즈 전역 셋팅
            PreferenceStore.getInstance().setFileSizeLimit(mFileSize * 1024l * 1024l);

            // Header - 파일 확장자
            if (!TextUtils.isEmpty(mResExtJsonStrH)) {
                Gson gson = new Gson();
                try {
                    extension = gson.fromJson(mResExtJsonStrH, V2_PPTALK103_GetFilePolicy.ResponseHeader.class);
                    PreferenceStore.getInstance().setFileExtension(extension.getExt());
                    PreferenceStore.getInstance().setFileExtensionAll(extension.getExtAll());
                } catch (Exception e) {
                    // a malformed extension header is ignored
                }
            }

        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951962);
            }
            AppLogger.error(TAG, "Attach FileSize Request Failure ==> responseBody status : " + getStatus());
        }

        // The policy is already saved in PreferenceStore, so the handler message mainly tells the
        // caller that the request has finished.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12438, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
