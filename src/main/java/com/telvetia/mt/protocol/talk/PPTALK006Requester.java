/*
 * Sends a "PPTALK006" request to delete the messages with the given talk ids from one room, and
 * records when the server applied it. On success, the reply's sendDate becomes getSendDate in
 * milliseconds; when that date is blank, the current time is used instead. On failure a fallback
 * error text is set. In both cases the requester posts itself to the result Handler with code
 * 12325.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 메시지 삭제 요청 Requester <br/>
 * 
 */
public class PPTALK006Requester extends TALKTasRequester {
	private static final String TAG = PPTALK006Requester.class.getSimpleName();

	private int mRoomId;
	private int[] mTids;
	
	/**
	 * Stays 0 until a successful reply arrives.
	 */
	private long mSendDate;
	
	public PPTALK006Requester(Context c, int roomId, int[] tids, Handler resultHandler) {
		super(c, resultHandler);
		
		mMessageId = "PPTALK006";
		
		mRoomId = roomId;
		mTids = tids;
	}
	
	public long getSendDate() {
		return mSendDate;
	}
	public int[] getTids() {
		return mTids;
	}
	
    @Override
    protected TasBean makeBody() {
    	TasBean body = new TasBean();
    	
        Collection<TasBean> talkList = new ArrayList<TasBean>();
        
    	// Each talk id becomes its own bean with a single "id" field; an empty array sends an
    	// empty talkList.
    	for (int tid : mTids) {
            TasBean talk = new TasBean();
            talk.setValue("id", tid);
            
            AppLogger.debug(TAG, "id : "+ tid);
            
    		talkList.add(talk);
    	}
        
        body.setValue("roomId", mRoomId);
    	body.setValue("talkList", talkList);
    	
    	return body;
    }
    
    @Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);
		
		if(isSuccess()) {
			String date = holder.getCurrent().getValue("sendDate", String.class);
			
			if(StringUtils.isEmpty(date)) {
				// With no server date, the current time is formatted with the pattern and parsed
				// back with it, so both branches go through the same string-to-millis conversion.
				mSendDate = StringUtils.toMillis(DateUtils.formatStringDate(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"), "yyyyMMddHHmmssSSS"));
			}
			else {
				mSendDate = StringUtils.toMillis(DateUtils.formatStringDate(date, "yyyyMMddHHmmssSSS"));
			}
		}
		else {
	    	// Only a blank error text is replaced with the resource fallback.
	    	if (StringUtils.isEmpty(mErrorMsg)) {
	    		mErrorMsg = mContext.getResources().getString(2131951958);
	    	}
	    	
	    	AppLogger.error(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
		}
		
		if (mResultHandler != null) {
	        // The receiver reads getTids and getSendDate from the posted requester.
	        mResultHandler.sendMessage(mResultHandler.obtainMessage(12325, this));
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}
