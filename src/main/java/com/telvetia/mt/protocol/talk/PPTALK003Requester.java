/*
 * Builds a "PPTALK003" request that marks messages in one room as read, then reports the outcome
 * to the caller's Handler. The base requester drives the exchange: it calls makeBody to get the
 * payload and later calls onReceive with the reply. In onReceive, success and error text are
 * settled first, then the requester posts itself to the Handler with code 12323.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.protocol.IntRange;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 메시지 읽음 처리 요청 Requester
 */
public class PPTALK003Requester extends TALKTasRequester {
	private static final String TAG = PPTALK003Requester.class.getSimpleName();

	private int mRoomId;
	/**
	 * Each IntRange is used as a pair, not a span: start is sent as senderUserIdnfr and end as
	 * talkId.
	 */
	private ArrayList<IntRange> mTalkList;

	public PPTALK003Requester(Context c, int roomId, ArrayList<IntRange> talkList, Handler resultHandler) {
		super(c, resultHandler);
		
		mMessageId = "PPTALK003";
		
		mRoomId = roomId;
		mTalkList = talkList;
	}
	
	public int getRoomId() {
		return mRoomId;
	}
	
	public ArrayList<IntRange> getTalkList() {
		return mTalkList;
	}
	
    @Override
    protected TasBean makeBody() {
    	TasBean body = new TasBean();
    	
        Collection<TasBean> talkList = new ArrayList<TasBean>();
        
    	// An empty list still sends a talkList key with no elements, while a null list throws
    	// before any body is returned.
    	for (IntRange item : mTalkList) {
            TasBean talk = new TasBean();
            talk.setValue("senderUserIdnfr", item.start);
            talk.setValue("talkId", item.end);
            
            AppLogger.debug(TAG, "senderUserIdnfr : "+ item.start);
            AppLogger.debug(TAG, "talkId : "+ item.end);
            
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
		    AppLogger.debug(TAG, "Message Read DATA SUCCESS");
		}
		else {
	    	// Only a blank error text is replaced, so a message already set by the base onReceive
	    	// takes precedence over the local resource string.
	    	if (StringUtils.isEmpty(mErrorMsg)) {
	    		mErrorMsg = mContext.getResources().getString(2131951956);
	    	}
	    	
	    	AppLogger.error(TAG, "Message Read DATA Failure ==> responseBody status : " + getStatus());
		}
		
		if (mResultHandler != null) {
	        // The requester itself is the message object, so the receiver reads isSuccess,
	        // getRoomId and getTalkList from it.
	        mResultHandler.sendMessage(mResultHandler.obtainMessage(12323, this));
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}
