/*
 * Packs a room type, a room name, the room's member ids, a talk id and an expire time of zero into
 * one JSON string under IN_JSON. On success, it parses the OUT_JSON reply into the public
 * responseData. makeBody reads the TalkRoom given to the constructor. onReceive fills responseData
 * only on success and then posts the requester to the result handler, where the receiver can check
 * isSuccess and read responseData.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class PPROOM011Requester extends TALKTasRequester {

	private static final String TAG = PPROOM011Requester.class.getSimpleName();

	private TalkRoom roomInfo;
	private String initRoomName;
	private int talkId;

	/**
	 * Null until a successful reply is parsed; a failed status leaves it untouched.
	 */
	public Response responseData;

	/**
	 * Gson target for OUT_JSON: each field takes the JSON key named in its annotation, and a key
	 * absent from the reply leaves that field at its Java default.
	 */
	public class Response {

		@SerializedName("roomId")
		public int roomId;

		@SerializedName("sendDate")
		public String sendDate;

		@SerializedName("roomName")
		public String roomName;

		@SerializedName("talkId")
		public int talkId;

		@SerializedName("roomLeader")
		public int roomLeader;

		@SerializedName("memberType")
		public short memberType;

		@SerializedName("roomType")
		public short roomType;

		@SerializedName("messageType")
		public short messageType;

		@SerializedName("message")
		public String message;

	}

	public PPROOM011Requester(Context context, TalkRoom roomInfo, String initRoomName, int talkId,
			Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM011";

		this.roomInfo = roomInfo;
		this.initRoomName = initRoomName;
		this.talkId = talkId;
	}

	/**
	 * Make message body
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
	 */
	@Override
	protected TasBean makeBody () {

		TasBean documentTASBean = new TasBean();
		Map<String, Object> jsonMap = new HashMap<String, Object>();

		// The values go into a map rather than into TasBean fields because the whole body is sent
		// as a single JSON string.
		jsonMap.put("roomType", roomInfo.roomType);
		jsonMap.put("roomName", initRoomName);

		ArrayList<Map<String, Object>> bodyMapList = new ArrayList<Map<String, Object>>();

		// Members are added only when the id list is non-null and the count is positive; for ids
		// {"3", "8"} memberList becomes [{"id":3,"type":0},{"id":8,"type":0}], otherwise it is an
		// empty array.
		if (roomInfo.getMemberIds() != null && roomInfo.getMemberCount() > 0) {
			for (String memberId : roomInfo.getMemberIds()) {

				Map<String, Object> memberMap = new HashMap<String, Object>();
				memberMap.put("id", StringUtils3.toInt(memberId));
				memberMap.put("type", (short) 0);

				bodyMapList.add(memberMap);

			}
		}

		jsonMap.put("memberList", bodyMapList);
		jsonMap.put("talkId", talkId);

		jsonMap.put("expireTime", 0);

		// Gson serialises the HashMap, so key order in the string follows HashMap iteration rather
		// than the order of the put calls.
		documentTASBean.setValue("IN_JSON", new Gson().toJson(jsonMap));
		return documentTASBean;
	}

	/**
	 * Response
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#onReceive(response.TasBeanHolder)
	 */
	@Override
	public void onReceive (TasBeanHolder holder) {
		super.onReceive(holder);

		if (this.isSuccess()) {
			AppLogger.debug(TAG, "Room profile image reset SUCCESS");
			TasBean tasBean = holder.getCurrent();
			Gson gson = new Gson();
			// If OUT_JSON is missing, fromJson returns null and responseData stays null. Parse
			// errors are not caught here, so a malformed OUT_JSON throws out of onReceive before
			// the handler is notified.
			responseData = gson.fromJson(tasBean.getValue("OUT_JSON", String.class), Response.class);
		}
		else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951952);
			}
			AppLogger.error(TAG, "Room profile image reset Request Failure ==> responseBody status : " + this.getStatus());
		}

		if (this.mResultHandler != null) {
			// The message is posted whatever the outcome, with the requester as its object.
			Message msg = this.mResultHandler.obtainMessage(12456, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}
