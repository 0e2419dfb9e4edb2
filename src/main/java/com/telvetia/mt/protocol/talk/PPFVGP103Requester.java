package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * 
 * 즐겨찾기 그룹 프로필 이미지 변경 요청
 * 
 */
public class PPFVGP103Requester extends TALKTasRequester {

    private static final String TAG = PPFVGP103Requester.class.getSimpleName();

    private int mFvrtGroupIdnfr;
    /**
     * Holds the requested URL until a successful response replaces it with the server's url value.
     * After a failure it still holds the requested one.
     */
    private String mFvrtGroupImgUrl;

    /**
     * 즐겨찾기 그룹 프로필 이미지 변경 요청 생성자
     * 
     * @param context  context 정보
     * @param aFvrtGrouptIdnfr 즐겨찾기 그룹 IDNFR 값
     * @param aFvrtGroupImgUrl 즐겨찾기 그룹 프로필 URL
     * @param aResultHandler  결과 alert 용 핸들러
     */
    public PPFVGP103Requester(Context context, int aFvrtGrouptIdnfr, String aFvrtGroupImgUrl, Handler aResultHandler) {
        super(context, aResultHandler);
        mMessageId = "PPFVGP103";
        
        mFvrtGroupIdnfr = aFvrtGrouptIdnfr;
        mFvrtGroupImgUrl = aFvrtGroupImgUrl;
    }

    /**
     * 즐겨찾기 그룹 프로필 이미지 변경요청 응답(새로운 프로필 이미지 URL)
     * 
     * @return 즐겨찾기 그룹 프로필 이미지 URL
     */
    public String getFvrtGroupImgUrl() {
        return mFvrtGroupImgUrl;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
        bean.setValue("fvrtGroupImgUrl", mFvrtGroupImgUrl);

        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if (isSuccess()) {
            TasBean responsBody = holder.getCurrent();
            // Overwrites the URL that was sent, so getFvrtGroupImgUrl() reports the new image URL
            // only when isSuccess() is true.
            mFvrtGroupImgUrl = responsBody.getValue("url", String.class);
        } else {
            // A message from the server takes precedence over the local fallback.
            if (StringUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951937);
            }

            AppLogger.error(TAG, "Setting profile image Request Failure ==> responseBody status : " + this.getStatus());
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12435, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
