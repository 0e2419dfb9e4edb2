/*
 * Relays a file message into a talk room: makeBody turns the room, member and attachment fields
 * into one JSON string sent as "IN_JSON". onReceive parses the "OUT_JSON" reply and writes the
 * results back into the same TalkRoom and TalkMessage given to the constructor. Because those
 * objects are shared and changed in place, getRoomInfo and getMessageInfo show server values only
 * after onReceive has run. onReceive always ends by posting message 12446, carrying this
 * requester, to the result handler, on success and on failure alike.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import response.TasBeanHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FILERELAYRequester extends TALKTasRequester {
	private static final String TAG = FILERELAYRequester.class.getSimpleName();

	private TalkRoom mRoomInfo;
	private TalkMessage mMessageInfo;

	private int mReqRoomId;
	private int mReqSenderId;

	public FILERELAYRequester(Context context, TalkRoom room, TalkMessage info, int senderId, Handler hResult) {
		super(context, hResult);

		mMessageId = "FILERELAY";
		mReqSenderId = senderId;
		// Holds the room id as it was when the request was made; onReceive later overwrites
		// room.messageId with the server's room id, but this copy keeps the requested value.
		mReqRoomId = room.messageId;
		mRoomInfo = room;
		mMessageInfo = info;
	}

	public TalkMessage getMessageInfo() {
		return mMessageInfo;
	}

	public int getReqRoomId() {
		return mReqRoomId;
	}

	public int getReqSenderId() {
		return mReqSenderId;
	}

	public TalkRoom getRoomInfo() {
		// Zeroes unreadCount on the shared room on each call when the room type is 10 or 30 or
		// isMyTalk() holds, so the caller gets the adjusted object, not a copy.
		if (mRoomInfo.roomType == 10 ||
				mRoomInfo.roomType == 30 ||
				mRoomInfo.isMyTalk()) {
			mRoomInfo.unreadCount = 0;
		}
		return mRoomInfo;
	}

	@Override
	protected TasBean makeBody() {
		// A roomKind of 1 maps to member type 1 and any other value maps to 0; the result is sent
		// as a short in each member entry.
		short roomKind = (short) (mRoomInfo.roomKind == 1 ? 1 : 0);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("roomId", mMessageInfo.roomId);
		map.put("roomType", mRoomInfo.roomType);
		map.put("senderId", mReqSenderId);

		Collection<Map<String, Object>> collectMemberList = new ArrayList<Map<String, Object>>();
		Map<String, Object> memberList;
		// Members are listed only when the message has no room yet (roomId <= 0) and the room has
		// member ids. Otherwise an empty list is still sent. For example, ids {"5","9"} with
		// roomKind 1 become [{"id":5,"type":1},{"id":9,"type":1}].
		if ((mMessageInfo.roomId <= 0) && (mRoomInfo.getMemberIds() != null) && (mRoomInfo.getMemberCount() > 0)) {
			String[] memberIds = mRoomInfo.getMemberIds();
			for (String memberId : memberIds) {
				memberList = new HashMap<String, Object>();
				memberList.put("id", StringUtils3.toIntSafe(memberId));
				memberList.put("type", roomKind);
				collectMemberList.add(memberList);
			}
		}
		map.put("memberList", collectMemberList);

		map.put("talkId", mMessageInfo.talkId);

		AttachFile fInfo = mMessageInfo.fileInfo;

		map.put("fileType", fInfo.getContentType());
		map.put("fileName", fInfo.getOriginFileName());

		// TextUtils.isEmpty treats null and "" alike, so the local file path is used whenever no
		// PC download URL is stored.
		if (!TextUtils.isEmpty(fInfo.getPcDownUrl())) {
			map.put("downUrl", fInfo.getPcDownUrl());
		} else {
			map.put("downUrl", fInfo.getFilePath());
		}

		int tdvFileSeq = fInfo.getTdvFileSeq();
		// A numeric file path replaces the stored sequence, so "1234" sends 1234. A URL or null
		// path throws NumberFormatException, which is caught, and the value from getTdvFileSeq is
		// kept.
		try {
			tdvFileSeq = Integer.parseInt(fInfo.getFilePath());
		} catch (Exception e) {
			// a non-numeric file path keeps the stored sequence
		}
		map.put("tdvFileSeq", tdvFileSeq);
		map.put("expireTime", mRoomInfo.settings.getExpireTime());
		map.put("extJsonStr", "");

		TasBean body = new TasBean();
		// The whole map goes to the server as a single Gson string under the one key IN_JSON, not
		// as separate bean values.
		body.setValue("IN_JSON", new Gson().toJson(map));

		return body;
	}

	/**
	 * Gson target for each element of the reply's userIdnfrList; only the numeric id is read.
	 */
	private class ID {
		@SerializedName("id")
		private int id;

		static int getId(ID self) {
			return self.id;
		}
	}
	
	/**
	 * Gson mapping of the OUT_JSON reply; each static accessor takes the parsed instance and
	 * returns one field.
	 */
	private class Response {
		@SerializedName("roomId")
		private int roomId;
		@SerializedName("roomType")
		private short roomType;
		@SerializedName("roomLeader")
		private int roomLeader;
		@SerializedName("memberType")
		private short memberType;
		@SerializedName("roomName")
		private String roomName;
		@SerializedName("userIdnfrList")
		private List<ID> userIdnfrList;
		@SerializedName("talkId")
		private int talkId;
		@SerializedName("sendDate")
		private String sendDate;
		@SerializedName("thumbnailUrl")
		private String thumbnailUrl;
		@SerializedName("fileDownloadUrl")
		private String fileDownloadUrl;

		@SerializedName("autoReply")
		private String autoReply;
		@SerializedName("expireTime")
		private int expireTime;

		@SerializedName("tdvUseYN")
		private boolean tdvUseYN;
		@SerializedName("tdvFileSeq")
		private int tdvFileSeq;

		@SerializedName("extJsonStr")
		private String extJsonStr;

		@SerializedName("fileDownloadYN")
		private boolean fileDownloadYN;

		static int getRoomId(Response self) {
			return self.roomId;
		}

		static short getRoomType(Response self) {
			return self.roomType;
		}

		static int getRoomLeader(Response self) {
			return self.roomLeader;
		}

		static short getMemberType(Response self) {
			return self.memberType;
		}

		static String getRoomName(Response self) {
			return self.roomName;
		}

		static List getUserIdnfrList(Response self) {
			return self.userIdnfrList;
		}

		static int getTalkId(Response self) {
			return self.talkId;
		}

		static String getSendDate(Response self) {
			return self.sendDate;
		}

		static String getThumbnailUrl(Response self) {
			return self.thumbnailUrl;
		}

		static String getFileDownloadUrl(Response self) {
			return self.fileDownloadUrl;
		}

		static boolean isTdvUseYN(Response self) {
			return self.tdvUseYN;
		}

		static int getTdvFileSeq(Response self) {
			return self.tdvFileSeq;
		}

		static String getExtJsonStr(Response self) {
			return self.extJsonStr;
		}
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		// The base handling runs before isSuccess() and getStatus() are consulted below.
		super.onReceive(holder);

		if (isSuccess()) {
			try {
				Gson gson = new Gson();
				// If OUT_JSON is missing or malformed, or the parse yields null, the accessor
				// calls below throw; the catch then marks the send as failed.
				Response responseBody = gson.fromJson(holder.getCurrent().getValue("OUT_JSON", String.class), Response.class);

				// The server's room id replaces the room's id and is copied onto the message, so a
				// message sent with roomId <= 0 now points at the room the server returned.
				mRoomInfo.messageId = Response.getRoomId(responseBody);
				mMessageInfo.roomId = mRoomInfo.messageId;
				mRoomInfo.unreadCount = Response.getRoomLeader(responseBody);
				short roomType = Response.getRoomType(responseBody);
				mRoomInfo.roomType = roomType;
				short memberType = Response.getMemberType(responseBody);
				mRoomInfo.roomKind = memberType;
				String roomName = Response.getRoomName(responseBody);
				mRoomInfo.title = roomName;
				String thumbnailURL = Response.getThumbnailUrl(responseBody);
				String downloadURL = Response.getFileDownloadUrl(responseBody);

				AttachFile fileInfo = mMessageInfo.fileInfo;
				fileInfo.setTid(Response.getTalkId(responseBody));
				fileInfo.setTdvUseYn(Response.isTdvUseYN(responseBody) ? "Y" : "N");
				fileInfo.setTdvFileSeq(Response.getTdvFileSeq(responseBody));
				// The download URL is written to both filePath and pcDownUrl, so a later makeBody
				// on this message sends it as downUrl.
				fileInfo.setFilePath(downloadURL);
				fileInfo.setPcDownUrl(downloadURL);
				fileInfo.setOriginThumb(thumbnailURL);

				mResExtJsonStrBody = Response.getExtJsonStr(responseBody);
				// The ext JSON is parsed only when non-empty; the file's valid duration is set
				// only in that case, from getExpireDate() read after mExtJsonBody is filled.
				if (!StringUtils3.isEmptyString(mResExtJsonStrBody)) {
					Gson gsonExt = new Gson();
					mExtJsonBody = gsonExt.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
					fileInfo.setFileValidDuration(getExpireDate());
				}

				mMessageInfo.fileInfo = fileInfo;
				mMessageInfo.talkId = Response.getTalkId(responseBody);
				String sendDate = Response.getSendDate(responseBody);
				// The send date is reformatted into the digit-only pattern yyyyMMddHHmmssSSS so
				// that parseLongValue can turn it into a sortable long for createdTime.
				sendDate = DateUtils.formatStringDate(sendDate, "yyyyMMddHHmmssSSS");
				mMessageInfo.createdTime = StringUtils3.parseLongValue(sendDate);
				// Display and time text are rebuilt before the room copies message, displayType
				// and category below; the copied values depend on this order.
				mMessageInfo.updateDisplayMessage(mContext);
				mMessageInfo.updateTimeText(mContext);

				mRoomInfo.timestamp = mMessageInfo.createdTime;
				mRoomInfo.subtype = mMessageInfo.category;
				mRoomInfo.colorCode = mMessageInfo.displayType;
				mRoomInfo.messageType = mMessageInfo.contentType;
				mRoomInfo.content = mMessageInfo.message;
				mRoomInfo.modifiedTime = mMessageInfo.createdTime;

				// 8: file message
				if (mMessageInfo.contentType == 8) {
					// Only file messages (contentType 8) with attachment info set the room's extra
					// text to the original file name.
					if (mMessageInfo.fileInfo != null) {
						mRoomInfo.extraText = mMessageInfo.fileInfo.getOriginFileName();
					}
				}

				// Room display text and date are built last, after every field they read has been
				// set.
				mRoomInfo.buildDisplayText(mContext);
				mRoomInfo.buildFormattedDate(mContext);

				// A non-zero sender id clears the member and receiver ids. A zero sender id takes
				// them from the reply list, which is passed through sortedUnique and joined with
				// commas, so a result list [3, 7] becomes "3,7".
				if (mReqSenderId != 0) {
					mRoomInfo.memberIds = "";
					mMessageInfo.receiverIds = "";
					mMessageInfo.kind = 202;
				} else {
					Collection userIdnfrList = Response.getUserIdnfrList(responseBody);
					// A successful reply with no user list is turned into a failure. In that case
					// kind stays unset and the default send error is reported.
					if ((userIdnfrList != null) && (userIdnfrList.size() > 0)) {
						ArrayList<Integer> userIds = new ArrayList<Integer>();
						Iterator iterator = userIdnfrList.iterator();
						while (iterator.hasNext()) {
							// The cast holds because Gson filled the field declared as List<ID>.
							ID id = (ID) iterator.next();
							userIds.add(ID.getId(id));
						}
						userIds = StringListUtils.sortedUnique(userIds);

						String userKeys = "";
						for (int i = 0; i < userIds.size(); i++) {
							int userKey = userIds.get(i);
							if (i == 0) {
								userKeys = userKeys + userKey;
							} else {
								userKeys = userKeys + "," + userKey;
							}
						}
						mRoomInfo.memberIds = userKeys;
						mMessageInfo.receiverIds = userKeys;
						mMessageInfo.kind = 202;
					} else {
						AppLogger.error(TAG, "userIdnfr data list is null");
						mErrorMsg = mContext.getString(R.string.error_no_result_message_send);
						mIsSuccess = false;
					}
				}
			} catch (Exception ex) {
				mErrorMsg = mContext.getString(R.string.error_no_result_message_send);
				mIsSuccess = false;

				if (AppLogger.isLogcatEnabled()) {
					ex.printStackTrace();
				} else {
					AppLogger.error(TAG, ex.getMessage());
				}
			}
		} else {
			// Any error message already set for this reply is kept; the default send error is used
			// only when none exists.
			if (StringUtils3.isEmptyString(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_no_result_message_send);
			}
			AppLogger.error(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
		}

		// The handler gets what 12446 with this requester as obj, so the receiver must check
		// isSuccess() and read the updated room and message from it.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12446, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}
