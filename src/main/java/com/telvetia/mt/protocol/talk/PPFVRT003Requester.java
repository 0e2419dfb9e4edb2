/*
 * Deletes favorites by their ids. makeBody wraps each id of the request list in its own bean under
 * favoriteIdList. onReceive logs the result or sets a fallback error text, then posts the
 * requester to the handler with what=12294.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import response.TasBeanHolder;

/**
 * 즐겨찾기 DATA 삭제 요청<br>
 * CMD_ID : PPFVRT003<br>
 */
public class PPFVRT003Requester extends TALKTasRequester  {
    
    private static final String TAG = PPFVRT003Requester.class.getSimpleName();
    
    /** 즐겨찾기 삭제 요청 ID 리스트 */
    private List<Integer> mReqFavoriteIdList;
    
    /**
     * Only the second constructor sets this; with the first it keeps the int default of 0. It is
     * not part of the request body built here.
     */
    public int targetUserId;
   

    public PPFVRT003Requester(Context aContext, List<Integer> aFavoriteIdList, Handler aResultHander) {
        super(aContext, aResultHander);
        mMessageId = "PPFVRT003";
        
        mReqFavoriteIdList = aFavoriteIdList;
    }

    /**
     * Same message id and id list as the other constructor, plus the target user id.
     */
    public PPFVRT003Requester(Context aContext, List<Integer> aFavoriteIdList, int aTargetUserId, Handler aResultHander) {
        super(aContext, aResultHander);
        mMessageId = "PPFVRT003";

        mReqFavoriteIdList = aFavoriteIdList;
        targetUserId = aTargetUserId;
    }

    /**
     * 즐겨찾기 삭제 요청 ID 리스트
     * @return mReqFavoriteIdList 즐겨찾기 삭제 요청 ID 리스트
     */
    public List<Integer> getReqFavoriteIdList() {
        return mReqFavoriteIdList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqFavoriteIdn = new TasBean();

        // 즐겨찾기(복수)
        Collection<TasBean> favoriteLists = new ArrayList<TasBean>();
        TasBean dto;
        // The list must be non-null. Each element is unboxed with intValue, so a null element
        // throws NullPointerException. Ids [5, 9] produce two beans, one with id 5 and one with id
        // 9.
        for (Integer favoriteIdn : mReqFavoriteIdList) {
            dto = new TasBean();
            dto.setValue("id", favoriteIdn.intValue());
            favoriteLists.add(dto);
        }
        reqFavoriteIdn.setValue("favoriteIdList", favoriteLists);

        return reqFavoriteIdn;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);
        
        if (isSuccess()) {
            AppLogger.debug(TAG, "Favorite DATA Remove SUCCESS");
        } else {
            if (StringUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(2131951940);
            }
            
            AppLogger.error(TAG, "Favorite DATA Remove Failure ==> responseBody status : " + this.getStatus());
        }
        
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12294, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
