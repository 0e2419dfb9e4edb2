/*
 * Adds one or more address entries to the user's favorites and collects the favorite ids the
 * server assigns. Each ProtocolCode in the request list becomes an addressList entry, with its
 * code, type and text sent as id, type and extJsonStr. On success onReceive appends every id from
 * the response's fvtIdList to mResFavoriteIdList. The requester is then posted to the handler with
 * what=12293.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.protocol.ProtocolCode;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import response.TasBeanHolder;

/**
 * 즐겨찾기 DATA 추가 요청
 */
public class PPFVRT002Requester extends TALKTasRequester {
    private static final String TAG = PPFVRT002Requester.class.getSimpleName();
    
    /** 즐겨찾기 DATA 추가 요청 리스트 */
    private List<ProtocolCode> mReqAddressSimpleList;
    /** 즐겨찾기 DATA IDNFR 리스트 */
    private ArrayList<Integer> mResFavoriteIdList = null;

    public PPFVRT002Requester(Context aContext, List<ProtocolCode> aAddressSimpleList, Handler aResultHander) {
        super(aContext, aResultHander);
        mMessageId = "PPFVRT002";
        
        // This must not be null, because makeBody iterates it directly and would throw
        // NullPointerException.
        mReqAddressSimpleList = aAddressSimpleList;
        mResFavoriteIdList = new ArrayList<Integer>();
    }

    /**
     * 즐겨찾기 DATA 추가 요청 리스트
     * 
     * @return 즐겨찾기 추가 요청 리스트
     */
    public List<ProtocolCode> getReqAddressSimpleList() {
        return mReqAddressSimpleList;
    }

    /**
     * 즐겨찾기 DATA IDNFR 리스트
     * 
     * @return 즐겨찾기 IDNFR 리스트
     */
    public List<Integer> getResFavoriteIdList() {
        return mResFavoriteIdList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqAddressSimpleList = new TasBean();

        // 주소록정보(복수)
        Collection<TasBean> addressLists = new ArrayList<TasBean>();
        TasBean dto;
        for (ProtocolCode requestDto : mReqAddressSimpleList) {
            dto = new TasBean();
            dto.setValue("id", requestDto.code);
            dto.setValue("type", requestDto.type);
            dto.setValue("extJsonStr", requestDto.text);
            addressLists.add(dto);
            
            AppLogger.debug(TAG, "dto.mId ==> " + requestDto.code);
            AppLogger.debug(TAG, "dto.mType ==> " + requestDto.type);
            AppLogger.debug(TAG, "dto.mExtJsonStr ==> " + requestDto.text);
        }
        reqAddressSimpleList.setValue("addressList", addressLists);

        return reqAddressSimpleList;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if (isSuccess()) {
            TasBean resFavoriteList = holder.getCurrent();
            Collection<TasBean> favoriteIdns = resFavoriteList.getValue("fvtIdList",
                    Collection.class);
            // A missing fvtIdList is replaced by an empty iterator, so a success with no ids
            // leaves the result list unchanged instead of failing.
            Iterator<TasBean> iter = favoriteIdns != null ? favoriteIdns.iterator() : new ArrayList<TasBean>().iterator();
            while (iter.hasNext()) {
                TasBean idItem = iter.next();

                Integer favoriteIdn = idItem.getValue("id", Integer.class);
                // Ids are appended in response order. With three entries the list grows by three,
                // after any ids already in it.
                mResFavoriteIdList.add(favoriteIdn);
            }
        } else {
            if (StringUtils.isEmpty(mErrorMsg)) {
                // Error text already supplied by the response is kept; this resource string is
                // only the fallback.
                mErrorMsg = mContext.getString(2131951939);
            }
            
            AppLogger.error(TAG, "Favorite DATA Add Failure ==> responseBody status : " + this.getStatus());
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12293, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
