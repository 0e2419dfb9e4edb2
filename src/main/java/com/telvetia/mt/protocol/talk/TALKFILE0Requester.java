/*
 * Sends a file message to a talk room as one request and merges the server's reply into the room
 * and message objects it was given. makeBody builds an IN_JSON string holding the message's room
 * and talk ids, the room type and expiry setting, and the file id. When the message has no
 * positive roomId, it also adds the member list and the name from setInitRoomName, and it attaches
 * an empty local file as fileData. onReceive parses OUT_JSON into the private Response type and
 * rewrites room id, type, title, attachment URLs, talk id, time and member ids on the shared
 * TalkRoom and TalkMessage. It then posts itself to the result handler whether the call succeeded
 * or not.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import response.TasBeanHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TALKFILE0Requester extends TALKTasRequester
{
	private static final String TAG = TALKFILE0Requester.class.getSimpleName();

	/**
	 * Room id as it was at construction. onReceive later overwrites roomInfo.messageId with the
	 * server's roomId, but this copy keeps the requested value for getReqRoomId.
	 */
	private int mReqRoomId = 0;
	/**
	 * The same object as message.fileInfo at construction, so the URLs and flags onReceive writes
	 * into the message's attachment show up here too, unless fileInfo is replaced in between.
	 */
	private AttachFile mReqAttachInfo;
	private TalkRoom mRoomInfo;
	private TalkMessage mMessageInfo;
	/**
	 * Sent unchanged as fileId in the request JSON.
	 */
	private int mReqFileId;

	public String uploadTag;
	/**
	 * Sent only when the message's roomId is zero or negative, and null until setInitRoomName is
	 * called.
	 */
	private String initRoomName;
	
	/**
	 * roomInfo and message are held by reference, so every change onReceive makes lands in the
	 * caller's own objects.
	 */
	public TALKFILE0Requester(Context context, TalkRoom roomInfo, TalkMessage message, int fileId, Handler receiver)
	{
		super(context, receiver);
		mMessageId = "TALKFILE0";

		mReqFileId = fileId;
		mReqRoomId = roomInfo.messageId;
		mReqAttachInfo = message.fileInfo;
		mRoomInfo = roomInfo;
		mMessageInfo = message;
	}

	public TalkMessage getMessageInfo()
	{
		return mMessageInfo;
	}

	public AttachFile getReqAttachInfo()
	{
		return mReqAttachInfo;
	}

	public int getReqRoomId()
	{
		return mReqRoomId;
	}

	/**
	 * Has a side effect: for room types 10 and 30 and for the own-chat room it sets unreadCount to
	 * 0 before returning, replacing any value onReceive took from roomLeader.
	 */
	public TalkRoom getRoomInfo()
	{
		if (mRoomInfo.roomType == 10 || mRoomInfo.roomType == 30
				|| mRoomInfo.isMyTalk())
		{
			mRoomInfo.unreadCount = 0;
		}
		return mRoomInfo;
	}

	@Override
	protected TasBean makeBody()
	{
		TasBean inputRecord = new TasBean();
		Map<String, Object> extParam = new HashMap<String, Object>();

		extParam.put("roomId", mMessageInfo.roomId);
		extParam.put("roomType", mRoomInfo.roomType);

		Collection<Map<String, Object>> uidList = new ArrayList<Map<String, Object>>();

		// A zero or negative room id adds the members and the initial room name. With a positive
		// id, memberList goes out as an empty array and roomName is left out. Example: members "3"
		// and "7" in a room of type 1 become {id:3,type:1} and {id:7,type:1}, and any other room
		// type gives type 0.
		if (mMessageInfo.roomId <= 0)
		{
			String[] memberIds = mRoomInfo.getMemberIds();
			// A null id array or a member count of 0 leaves the list empty, and the empty list is
			// still sent.
			if (memberIds != null && mRoomInfo.getMemberCount() > 0)
			{
				for (String id : memberIds)
				{
					Map<String, Object> member = new HashMap<String, Object>();
					member.put("id", StringUtils3.toInt(id));
					member.put("type",
							mRoomInfo.roomType == 1 ? (short)1
									: (short)0);
					uidList.add(member);
				}
			}
			extParam.put("roomName", initRoomName);
		}
		extParam.put("memberList", uidList);
		extParam.put("talkId", mMessageInfo.talkId);

		// 빈 dummy 파일을 fileData 로 전송
		File sampleFile = new File(AppConfig.Config.StorageConfig.tempDir, "dummy");
		// The empty file is created only when absent and is reused by later requests. If creating
		// it fails, the exception is printed and the File is still attached.
		if (!sampleFile.exists())
		{
			sampleFile.getParentFile().mkdirs();
			try (FileOutputStream fos = new FileOutputStream(sampleFile))
			{
				fos.write(new byte[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		extParam.put("fileId", mReqFileId);
		// Fixed values, independent of the message's own attachment details.
		extParam.put("fileType", (short)-1);
		extParam.put("fileName", "");
		inputRecord.setValue("fileData", sampleFile);

		extParam.put("expireTime", mRoomInfo.settings.getExpireTime());
		extParam.put("extJsonStr", "");
		
		// Gson turns the whole map into the single IN_JSON string, with the short and int values
		// written as plain JSON numbers.
		String jsonString = new Gson().toJson(extParam);
		inputRecord.setValue("IN_JSON", jsonString);

		return inputRecord;
	}

	@Override
	public void onReceive(TasBeanHolder holder)
	{
		// The base handling runs first, and only then is isSuccess() consulted.
		super.onReceive(holder);

		if (isSuccess())
		{
			try
			{
				String jsonResponse = holder.getCurrent().getValue("OUT_JSON", String.class);
				Gson gson = new Gson();
				// If OUT_JSON is absent, Gson returns null and the first Response accessor throws,
				// which the catch below turns into a failure.
				Response resArcive = gson.fromJson(jsonResponse, Response.class);

				// The server's roomId is written to both the room's messageId and the message's
				// roomId, so the two stay equal.
				mRoomInfo.messageId = Response.getRoomId(resArcive);
				mMessageInfo.roomId = mRoomInfo.messageId;
				mRoomInfo.roomType = Response.getRoomType(resArcive);
				// unreadCount is taken from roomLeader only when isNonDefaultType() holds, and
				// getRoomInfo may still reset it to 0.
				if (mRoomInfo.isNonDefaultType())
					mRoomInfo.unreadCount = Response.getRoomLeader(resArcive);
				mRoomInfo.roomKind = Response.getMemberType(resArcive);
				mRoomInfo.title = Response.getRoomName(resArcive);

				String thumbUrl = Response.getThumbnailUrl(resArcive);
				String attachUrl = Response.getFileDownloadUrl(resArcive);
				// Edits the message's existing attachment in place. A null fileInfo throws here
				// and ends in the failure path.
				AttachFile attachInfo = mMessageInfo.fileInfo;
				// The boolean tdvUseYN is stored as the string "Y" or "N".
				attachInfo.setTdvUseYn(Response.isTdvUseYN(resArcive) ? "Y" : "N");
				attachInfo.setTdvFileSeq(Response.getTdvFileSeq(resArcive));
				attachInfo.setFilePath(attachUrl);
				attachInfo.setPcDownUrl(attachUrl);
				attachInfo.setOriginThumb(thumbUrl);
				mResExtJsonStrBody = Response.getExtJsonStr(resArcive);
				// An empty extJsonStr skips the ExtJsonBody parse and leaves the file's valid
				// duration unchanged. getExpireDate() is called only after mExtJsonBody has been
				// set.
				if (!StringUtils3.isEmpty(mResExtJsonStrBody))
				{
					mExtJsonBody = new Gson().fromJson(mResExtJsonStrBody, ExtJsonBody.class);
					attachInfo.setFileValidDuration(getExpireDate());
				}
				mMessageInfo.fileInfo = attachInfo;

				int talkId = Response.getTalkId(resArcive);
				String sendDate = Response.getSendDate(resArcive);

				mMessageInfo.talkId = talkId;
				// sendDate is rendered with the 17-digit pattern yyyyMMddHHmmssSSS and parsed as a
				// long, so a later send time gives a larger createdTime.
				mMessageInfo.createdTime = StringUtils3.toLong(
						DateUtils.formatStringDate(sendDate, "yyyyMMddHHmmssSSS"));

				// 업데이트 및 연관 정보
				mMessageInfo.updateDisplayMessage(mContext);
				// Both message refresh calls run after talkId and createdTime are set and before
				// the room copies category, type and text from the message, so the room receives
				// their results.
				mMessageInfo.updateTimeText(mContext);

				// 방 정보 업데이트
				mRoomInfo.timestamp = mMessageInfo.createdTime;
				// The room's summary fields all come from the just-updated message, and timestamp
				// and modifiedTime both equal createdTime.
				mRoomInfo.subtype = mMessageInfo.category;
				mRoomInfo.colorCode = mMessageInfo.displayType;
				mRoomInfo.messageType = mMessageInfo.contentType;
				mRoomInfo.content = mMessageInfo.message;
				mRoomInfo.modifiedTime = mMessageInfo.createdTime;
				// 최신 내용 (첨부파일 일 경우)
				if (mRoomInfo.messageType == 8)
				{
					// extraText is replaced only for messageType 8 with a non-null attachment;
					// otherwise it keeps its earlier value.
					if (mMessageInfo.fileInfo != null)
						mRoomInfo.extraText = mMessageInfo.fileInfo.getOriginFileName();
				}

				// 전체 방 변경으로 업데이트.
				mRoomInfo.buildDisplayText(mContext);
				// Display text and date are built after every room field above is set; calling
				// them earlier would format stale values.
				mRoomInfo.buildFormattedDate(mContext);

				// Both successful branches set kind to 202.
				if (mRoomInfo.isMyTalk())
				{
					// 나와의 채팅
					mRoomInfo.memberIds = "";
					// The own-chat room gets empty member and receiver id strings, whatever
					// userIdnfrList holds.
					mMessageInfo.receiverIds = "";
					mMessageInfo.kind = 202;
				}
				else
				{
					Collection<ID> responseUidList = Response.getUserIdnfrList(resArcive);
					if (responseUidList != null && (responseUidList.size() > 0))
					{
						String uidString = "";
						ArrayList<Integer> uids = new ArrayList<Integer>();
						for (ID responseUid : responseUidList)
						{
							uids.add(ID.getId(responseUid));
						}
						// The loop below joins the ids with a comma before every one but the
						// first: a list of 3 and 7 gives "3,7", and a single 5 gives "5".
						ArrayList<Integer> sortedUids = StringListUtils.sortedUnique(uids);
						for (int i = 0; i < sortedUids.size(); i++)
						{
							// member 목록
							int responseUid = sortedUids.get(i);
							if (i == 0) uidString += responseUid;
							else
								uidString += "," + responseUid;
						}
						mRoomInfo.memberIds = uidString;
						mMessageInfo.receiverIds = uidString;
						mMessageInfo.kind = 202;
					}
					else
					{
						// A missing or empty list marks the request failed, but the room and
						// message fields written above stay changed.
						AppLogger.error(TAG, "userIdnfr data list is null");
						mErrorMsg = mContext.getString(2131951955);
						mIsSuccess = false;
					}
				}
			}
			catch (Exception e)
			{
				// Any exception during parsing or updating becomes a failure with the same fixed
				// error string. The full trace goes to logcat only when that is enabled; otherwise
				// just the message is logged.
				mErrorMsg = mContext.getString(2131951955);
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) e.printStackTrace();
				else
					AppLogger.error(TAG, e.getMessage());
			}
		}
		else
		{
			// An error message already set is kept; the fixed string is only a fallback.
			if (StringUtils3.isEmpty(mErrorMsg)) mErrorMsg = mContext.getString(2131951955);
			AppLogger.error(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
		}

		// The handler gets this requester as the message object on success and on failure, so the
		// receiver checks isSuccess() and reads the getters.
		if (mResultHandler != null)
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12445, this));
		else
			AppLogger.error(TAG, "mResultHandler is NULL");
	}

	private class Response
	{
		@SerializedName("memberType")
		private short memberType;
		@SerializedName("fileDownloadYN")
		private boolean fileDownloadYN;
		@SerializedName("roomName")
		private String roomName;
		@SerializedName("tdvUseYN")
		private boolean tdvUseYN;
		@SerializedName("thumbnailUrl")
		private String thumbnailUrl;
		@SerializedName("tdvFileSeq")
		private int tdvFileSeq;
		@SerializedName("roomType")
		private short roomType;
		@SerializedName("talkId")
		private int talkId;
		@SerializedName("autoReply")
		private String autoReply;
		@SerializedName("expireTime")
		private int expireTime;
		@SerializedName("roomId")
		private int roomId;
		@SerializedName("roomLeader")
		private int roomLeader;
		@SerializedName("sendDate")
		private String sendDate;
		@SerializedName("userIdnfrList")
		private List<ID> userIdnfrList;
		@SerializedName("fileDownloadUrl")
		private String fileDownloadUrl;
		@SerializedName("extJsonStr")
		private String extJsonStr;

		static String getExtJsonStr(Response res)
		{
			return res.extJsonStr;
		}

		static String getFileDownloadUrl(Response res)
		{
			return res.fileDownloadUrl;
		}

		static short getMemberType(Response res)
		{
			return res.memberType;
		}

		static int getRoomId(Response res)
		{
			return res.roomId;
		}

		static int getRoomLeader(Response res)
		{
			return res.roomLeader;
		}

		static String getRoomName(Response res)
		{
			return res.roomName;
		}

		static short getRoomType(Response res)
		{
			return res.roomType;
		}

		static String getSendDate(Response res)
		{
			return res.sendDate;
		}

		static int getTalkId(Response res)
		{
			return res.talkId;
		}

		static int getTdvFileSeq(Response res)
		{
			return res.tdvFileSeq;
		}

		static boolean isTdvUseYN(Response res)
		{
			return res.tdvUseYN;
		}

		static String getThumbnailUrl(Response res)
		{
			return res.thumbnailUrl;
		}

		static List<ID> getUserIdnfrList(Response res)
		{
			return res.userIdnfrList;
		}
	}

	/**
	 * One entry of userIdnfrList, of which only id is read.
	 */
	private class ID
	{
		@SerializedName("id")
		private int id;
		
		static int getId(ID res)
		{
			return res.id;
		}
	}
	
	/**
	 * Takes effect only if called before the request body is built, and matters only when the
	 * message's roomId is zero or negative.
	 */
	public void setInitRoomName(String name)
	{
		initRoomName = name;
	}
}
