/*
 * Requests the user's chat room list and converts the response into ContactGroup objects, each
 * carrying its members as ContactEntry items. isAll(true) stores an isAll flag as JSON in
 * mReqExtJsonStrH, makeBody sends an empty body, and onReceive parses roomList on success.
 * Whatever the outcome, the requester is posted to the handler with what=12390. The parsed rooms
 * are read through getRoomInfoList.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.protocol.ContactEntry;
import com.telvetia.mt.dto.protocol.ContactGroup;
import com.telvetia.mt.protocol.AbstractListenerRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import response.TasBeanHolder;

public class PPROOM000Requester extends AbstractListenerRequester<PPROOM000Requester> {

	private static final String TAG = PPROOM000Requester.class.getSimpleName();
	
	/** 대화방 리스트 */
	private ArrayList<ContactGroup> mRoomInfoList = null;
	
	public PPROOM000Requester(Context aContext, Handler aResultHandler) {
		super(aContext, aResultHandler);
		mMessageId = "PPROOM000";
	}
	
	/**
	 * 대화방 리스트
	 * @return	대화방 리스트 
	 */
	public ArrayList<ContactGroup> getRoomInfoList() {
		return mRoomInfoList;
	}

	// 모든 대화방 요청
	public void isAll(boolean isAll) {
		if (isAll) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("isAll", 1);
			Gson gson = new Gson();
			mReqExtJsonStrH = gson.toJson(m);
		}
	}

	@Override
	protected TasBean makeBody() {
		// No body fields are set for this message.
		TasBean reqBody = new TasBean();
		return reqBody;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess()) {
			try {
				// The list is created before parsing, so a success without roomList yields an
				// empty list rather than null.
				mRoomInfoList = new ArrayList<ContactGroup>();
				TasBean roomList = holder.getCurrent();
				
				// 대화방 정보 처리
				String roomListKey = "roomList";
				Collection<TasBean> roomInfos = roomList.getValue(roomListKey, Collection.class);
				if (roomInfos != null && roomInfos.size() > 0) {
					Iterator<TasBean> iter = roomInfos.iterator();
					while (iter.hasNext()) {
						TasBean roomItem = iter.next();
						// ContactGroup's general-purpose fields are reused for room data under
						// unrelated names, as the trailing comments show. Readers of
						// getRoomInfoList must use the same mapping; for example, the last message
						// text is in addressB and its sender's user id is in total.
						ContactGroup roomInfo = new ContactGroup();
						
						// 대화방 정보
						roomInfo.id		=	roomItem.getValue("roomId", 			Integer.class);			// 대화방 아이디
						roomInfo.name	=	roomItem.getValue("roomName", 			String.class);			// 대화방 이름
						roomInfo.kind	=	roomItem.getValue("badgeCnt", 			Integer.class);			// 배지카운트
						roomInfo.order	=	roomItem.getValue("roomLeader", 		Integer.class);			// 방장 유저ID
						roomInfo.level	=	roomItem.getValue("roomType", 			Short.class);			// 대화방 유형
						roomInfo.memo	=	roomItem.getValue("roomTitleImgUrl", 	String.class);			// 대화방 타이틀 이미지 URL
						roomInfo.type	=	roomItem.getValue("memberType", 		Short.class);			// 대화방 맴버유형
						roomInfo.size	=	roomItem.getValue("lastTalkId",			Integer.class);			// 마지막 대화 id
						
						roomInfo.addressA	=	roomItem.getValue("lastType",			String.class);			// 마지막 대화 타입
						roomInfo.addressB	=	roomItem.getValue("lastMsg", 			String.class);			// 마지막 대화 내용
						roomInfo.phone		=	roomItem.getValue("lastMsgDate", 		String.class);			// 마지막 대화 시간
						roomInfo.flagA		=	roomItem.getValue("lastMsgType", 		Short.class);			// 마지막 메시지 유형
						roomInfo.flagB		=	roomItem.getValue("lastReadCnt", 		Short.class);			// 마지막 메시지 읽음 수
						roomInfo.total		=	roomItem.getValue("lastSenderId", 		Integer.class);			// 보낸 사람 유저 Id

						roomInfo.tagA		=	roomItem.getValue("lastSenderName", 	String.class);			// 보낸 사람(유저명)
						roomInfo.tagB		=	roomItem.getValue("lastSenderPosition",	String.class);			// 보낸 사람(직급)
						roomInfo.tagD		=	roomItem.getValue("lastSenderPhotoUrl", String.class);			// 보낸 사람(사진)
						roomInfo.tagC		=	roomItem.getValue("extJsonStr", 		String.class);	// 확장 필드 Json Str
						
						// Rooms of type 50 have their unread badge count forced to 0. A room with
						// roomType 50 and badgeCnt 3 is stored with kind 0.
						if (roomInfo.level == 50) {
							roomInfo.kind = 0; // 안읽은 메세지 배지 카운트를 0으로 셋팅
						}
						
						AppLogger.debug(TAG, "* roomInfo.roomId:" + roomInfo.id + ", roomInfo.roomName:" + roomInfo.name 
															+ ", roomInfo.roomType = " + roomInfo.level
															+ ", roomInfo.memberType = " + roomInfo.type
															+ ", roomInfo.extJsonStr:" +roomInfo.tagC);
						

						// 대화방 멤버 처리
						Collection<TasBean> members = roomItem.getValue("addressList", Collection.class);
						// A room without addressList is still added, just with no member items.
						if (members == null) {
							members = new ArrayList<TasBean>();
						}
						Iterator<TasBean> iterMembersInfo = members.iterator();
						while (iterMembersInfo.hasNext()) {
							TasBean memberItem = iterMembersInfo.next();
							
							// Member data is likewise mapped onto generic ContactEntry names: user
							// id in seq, name in title, position in body, picture URL in writer,
							// and extension JSON in regDate.
							ContactEntry memberInfo = new ContactEntry();
							
							// 대화방 멤버 정보
							memberInfo.seq		= memberItem.getValue("userIdnfr", Integer.class);
							memberInfo.title	= memberItem.getValue("name", String.class);
							memberInfo.body		= memberItem.getValue("position", String.class);
							memberInfo.writer	= memberItem.getValue("pictureUrl", String.class);	// 사진 URL
							memberInfo.regDate	= memberItem.getValue("extJsonStr", String.class);	// 확장 필드 Json Str
							
							roomInfo.items.add(memberInfo);
							
							AppLogger.debug(TAG, "--- member.userIdnfr:" + memberInfo.seq + ", member.name:" + memberInfo.title 
									+ ", member.position:" + memberInfo.body+ ", member.pictureUrl:" + memberInfo.writer
									+ ", member.extJsonStr:" +memberInfo.regDate);
							
						}
						// Rooms are added in response order, and only after all their members are
						// attached.
						mRoomInfoList.add(roomInfo);
					}
				} else {
					AppLogger.error(TAG, "RoomInfo list is null");
				}
			} catch (Exception e) {
				
				// Unlike the plain failure branch, this overwrites any existing error text. Rooms
				// parsed before the exception stay in mRoomInfoList, and mIsSuccess is cleared to
				// mark the request failed.
				mErrorMsg = mContext.getResources().getString(2131951941);
				mIsSuccess = false;
				if(AppLogger.isLogcatEnabled()){
					e.printStackTrace();
				}else{
					AppLogger.error(TAG, e.getMessage());
				}
			}
		} else {
			
			// Here existing error text from the response is kept; the resource string is only a
			// fallback.
			if (StringUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951941);
			}
			
			AppLogger.error(TAG, "RoomInfo List Failure ==> responseBody status : " + this.getStatus());
		}
		
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12390, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}
