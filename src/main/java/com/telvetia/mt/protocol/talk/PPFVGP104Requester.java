package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * 즐겨찾기 그룹 프로필 이미지 삭제 요청
 * 
 */
public class PPFVGP104Requester extends TALKTasRequester {
    private final static String TAG = PPFVGP104Requester.class.getSimpleName();

    private int mFvrtGroupIdnfr;

    private String mFvrtGroupImgUrl;

    /**
     * 즐겨찾기 그룹 프로필 이미지 삭제 요청 생성자
     *
     * @param context  context 정보
     * @param aFvrtGroupIdnfr 즐겨찾기 그룹 Id 값
     * @param aFvrtGroupImgUrl 즐겨찾기 그룹 프로필 이미지 URL 값
     * @param aResultHandler  결과 alert 용 핸들러
     */
    public PPFVGP104Requester(Context context, int aFvrtGroupIdnfr, String aFvrtGroupImgUrl, Handler aResultHandler) {
        super(context, aResultHandler);

        mMessageId = "PPFVGP104";

        mFvrtGroupIdnfr = aFvrtGroupIdnfr;
        mFvrtGroupImgUrl = aFvrtGroupImgUrl;
    }

    @Override
    protected TasBean makeBody() {
        // Both the group id and the image URL go in the request, naming which image of that group
        // to delete.
        TasBean bean = new TasBean();
        bean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
        bean.setValue("fvrtGroupImgUrl", mFvrtGroupImgUrl);

        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        // Success carries nothing to read back. Only the status matters to the caller.
        if (isSuccess()) {
            AppLogger.debug(TAG, "Delete favorite Group profile Request SUCCESS");
        } else {
            if (StringUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951938);
            }

            AppLogger.error(TAG, "Delete favorite Group profile Request Failure ==> responseBody status : " + this.getStatus());
        }

        if (mResultHandler != null) {
            // The requester is handed to the handler on both paths, so the receiver must check
            // isSuccess() before acting.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12436, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
