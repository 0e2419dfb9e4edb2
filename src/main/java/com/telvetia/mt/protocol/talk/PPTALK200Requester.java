/*
 * Requests one page of a talk room's message list from the server and turns each returned item
 * into a ChatSession. The room and page are fixed by the constructor, and setOption must run
 * before makeBody builds the outgoing TasBean. After the base class has handled the response,
 * onReceive reads the totals and the "talkList" items, calling setJsonMessage on each item to
 * decode its extJsonStr with the shared Gson and to fill readInfoMap. On success and on failure
 * alike, the requester then posts itself to the result handler, and the receiver reads the results
 * through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.PushMessage;
import com.telvetia.mt.dto.UserDate;
import com.telvetia.mt.dto.database.LinkPreview;
import com.telvetia.mt.dto.database.NotificationPayload;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ChatSession;
import com.telvetia.mt.dto.push.PushNotice;
import com.telvetia.mt.dto.push.talk.TalkImage;
import com.telvetia.mt.dto.push.talk.TalkReaction;
import com.telvetia.mt.protocol.AbstractListenerRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import response.TasBeanHolder;

/**
 * 대화 내용 정보를 조회한다.
 */
public class PPTALK200Requester extends AbstractListenerRequester<PPTALK200Requester> {
	private static final String TAG = PPTALK200Requester.class.getSimpleName();

	/**
	 * Page size sent as "listPerPage"; makeBody narrows it to short.
	 */
	public static final short LIST_PER_PAGE = 100;

	private TalkRoom mReqRoomInfo;
	private int mReqRoomId;
	private int mReqPage;

	/**
	 * Sent as "option" in makeBody and narrowed to short there, so a value outside the short range
	 * wraps; defaults to 0 unless setOption runs first.
	 */
	private int option = 0;

	/**
	 * Response totals, filled only when onReceive gets a successful response and reads them
	 * without an exception.
	 */
	private int mResTotalCount = 0;
	private short mResTotalPage = 0;
	private String mResExtJsonStr;
	/**
	 * Stays null until onReceive reaches the list step; from then on it holds the parsed items of
	 * the last response.
	 */
	private ArrayList<ChatSession> mTalkMessageInfoList = null;
	/**
	 * Keyed by each message's ownerId (the "tID" value), so a later message with the same ownerId
	 * replaces the earlier entry; the map is never cleared and collects entries across responses
	 * on this instance.
	 */
	private Map<Integer, List<UserDate>> readInfoMap = new HashMap<>();

	Gson gson = new Gson();

	/**
	 * The room must be non-null, because its messageId becomes the requested room id and isMyTalk
	 * is checked for every received item.
	 */
	public PPTALK200Requester(Context context, TalkRoom room, int page, Handler handler) {
		super(context, handler);
		mMessageId = "PPTALK200";
		mReqRoomInfo = room;
		mReqRoomId = room.messageId;
		mReqPage = page;
	}

	/**
	 * Leaves no room and no handler; -1 in the room id and page marks that no request was
	 * configured.
	 */
	public PPTALK200Requester(Context context) {
		super(context, null);
		mReqRoomInfo = null;
		mReqRoomId = -1;
		mReqPage = -1;
	}

	/**
	 * Returns the live map that setJsonMessage keeps filling, not a snapshot.
	 */
	public Map<Integer, List<UserDate>> getReadInfoMap() {
		return readInfoMap;
	}

	public int getReqPage() {
		return mReqPage;
	}

	public int getReqRoomId() {
		return mReqRoomId;
	}

	public TalkRoom getReqRoomInfo() {
		return mReqRoomInfo;
	}

	public String getResExtJsonStr() {
		return mResExtJsonStr;
	}

	public int getResTotaCount() {
		return mResTotalCount;
	}

	public int getResTotaPage() {
		return mResTotalPage;
	}

	/**
	 * Null before a response is parsed; may hold a partial list if parsing stopped on an
	 * exception.
	 */
	public ArrayList<ChatSession> getTalkMessageInfoList() {
		return mTalkMessageInfoList;
	}

	@Override
	protected TasBean makeBody() {
		// The request carries the room id, the page narrowed to short (a page above 32767 would
		// wrap), the page size and the option, with empty timestamp and extJsonStr.
		TasBean tasInputBean = new TasBean();
		tasInputBean.setValue("roomId", mReqRoomId);
		tasInputBean.setValue("reqPage", (short) mReqPage);
		tasInputBean.setValue("listPerPage", (short) LIST_PER_PAGE);
		tasInputBean.setValue("option", (short) option);
		tasInputBean.setValue("timestamp", "");
		tasInputBean.setValue("extJsonStr", "");
		return tasInputBean;
	}

	@Override
	public void onReceive(TasBeanHolder responseTasMessage) {
		// The base class runs first, so isSuccess, getStatus and mErrorMsg below reflect its
		// reading of the response.
		super.onReceive(responseTasMessage);

		if (isSuccess()) {
			try {
				// Any exception raised while reading these fields or the list items is caught
				// below and turns the whole response into a failure.
				mResTotalCount = responseTasMessage.getCurrent().getValue("totalCount", Integer.class).intValue();
				mResTotalPage = responseTasMessage.getCurrent().getValue("totalPage", Short.class).shortValue();

				// A fresh list is created on each success path, so a successful response with an
				// empty "talkList" gives an empty list rather than null.
				mTalkMessageInfoList = new ArrayList<>();
				// The list is read as a raw Collection and each element is used as a TasBean.
				Collection<TasBean> receivedList = responseTasMessage.getCurrent().getValue("talkList", Collection.class);
				if (receivedList != null && receivedList.size() > 0) {

					AppLogger.debug(TAG, "START-------* receivedSize : " + receivedList.size() 
							+ ", mReqRoomId : " + mReqRoomId 
							+ ", (mReqPage : " + mReqPage + " / mResTotalPage  : " + mResTotalPage + ")" 
							+ ", mTotalCount : " + mResTotalCount 
							+ ", listPerPage : " + LIST_PER_PAGE);

					// Each server key is copied into a ChatSession field whose name differs from
					// it, e.g. "msgID" goes into roomId and "roomId" into roomType; setJsonMessage
					// later dispatches on roomId, that is, on the "msgID" value.
					for (TasBean eachItem : receivedList) {

						ChatSession messageInfo = new ChatSession();
						messageInfo.title = eachItem.getValue("ver", String.class);
						messageInfo.roomType = eachItem.getValue("roomId", Integer.class).intValue();
						messageInfo.roomId = eachItem.getValue("msgID", String.class);
						messageInfo.ownerId = eachItem.getValue("tID", Integer.class).intValue();
						// 내 대화방은 항상 읽음으로 처리
						if (mReqRoomInfo.isMyTalk()) {
							// In the user's own talk room the server's readYN is ignored and every
							// message counts as read (1).
							messageInfo.flagA = 1;
						} else {
							messageInfo.flagA = eachItem.getValue("readYN", Short.class).shortValue();
						}
						messageInfo.groupName = eachItem.getValue("recvUserID", String.class);
						messageInfo.extraA = eachItem.getValue("readUserID", String.class);

						AppLogger.debug(TAG, "1--- messageInfo.roomId:" + messageInfo.roomType 
								+ ", messageInfo.tID:" + messageInfo.ownerId 
								+ ", messageInfo.msgID:" + messageInfo.roomId 
								+ ", messageInfo.readYN:" + messageInfo.flagA 
								+ ", messageInfo.recvUserID:" + messageInfo.groupName 
								+ ", messageInfo.readUserID:" + messageInfo.extraA);

						messageInfo.flagB = eachItem.getValue("readCnt", Short.class).shortValue();
						messageInfo.flagC = eachItem.getValue("msgType", Short.class).shortValue();

						// 메시지 ===> sticker
						messageInfo.nickname = eachItem.getValue("sticker", String.class);
						// 메시지 ===> msg
						messageInfo.avatarUrl = eachItem.getValue("msg", String.class);
						// 메시지 ===> fileType
						messageInfo.level = eachItem.getValue("fileType", Short.class).shortValue();

						messageInfo.notice = eachItem.getValue("fileName", String.class);
						messageInfo.password = eachItem.getValue("thumbnailUrl", String.class);
						messageInfo.region = eachItem.getValue("downloadUrl", String.class);
						messageInfo.email = eachItem.getValue("pcDownloadUrl", String.class);
						messageInfo.joinCount = eachItem.getValue("fileSize", Integer.class).intValue();

						messageInfo.leaveCount = eachItem.getValue("sendUserIdnfr", Integer.class).intValue();
						messageInfo.cursor = eachItem.getValue("sendName", String.class);
						messageInfo.token = eachItem.getValue("sendPosition", String.class);
						messageInfo.linkUrl = eachItem.getValue("sendPhotoUrl", String.class);
						messageInfo.extraMap = eachItem.getValue("expireDate", String.class);
						// previewText holds the "sendDate" string; the notice branch of
						// setJsonMessage later turns it into each attachment's delivery time.
						messageInfo.previewText = eachItem.getValue("sendDate", String.class);

						// Runs before the item is added, so the listed item already carries its
						// decoded extras; it also records read info in readInfoMap.
						setJsonMessage(messageInfo, eachItem.getValue("extJsonStr", String.class));
						mTalkMessageInfoList.add(messageInfo);
					}

					AppLogger.debug(TAG, "END-------");

				} else {
					AppLogger.error(TAG, "TalkMessage list is null");
				}
				// Read whether or not the list was empty, so it is set on any success path that
				// gets this far without an exception.
				mResExtJsonStr = responseTasMessage.getCurrent().getValue("extJsonStr", String.class);

			} catch (Exception e) {
				// Any parse failure replaces the error message with a string resource and marks
				// the result as failed; items parsed before the exception stay in
				// mTalkMessageInfoList.
				mErrorMsg = mContext.getString(2131951965);
				mIsSuccess = false;
				// The full stack trace is printed only when logcat output is on; otherwise just
				// the exception message is logged.
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
		} else {
			// An error message already set by the base class is kept; the resource string is only
			// a fallback.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951965);
			}
			AppLogger.error(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
		}
		// The handler is notified on every path with this requester as the message object, so the
		// receiver must check isSuccess before trusting the getters.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12403, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

	/**
	 * Decodes one item's JSON extras into messageInfo, choosing what to fill by
	 * messageInfo.roomId; a null or empty string returns at once and leaves pushInfo and roomInfo
	 * unset.
	 */
	public void setJsonMessage(ChatSession messageInfo, String jsonMessage) {
		if (StringUtils3.isEmpty(jsonMessage)) return;

		PushMessage pushMessage = new PushMessage();
		pushMessage = gson.fromJson(jsonMessage, PushMessage.class);

		// pushInfo is never null once JSON is present, because a missing reaction is replaced by
		// an empty TalkReaction.
		messageInfo.pushInfo = pushMessage.getReaction() != null ? pushMessage.getReaction() : new TalkReaction();
		if (pushMessage.readInfoList != null) {
			// The read list goes into readInfoMap under the message's ownerId, only when the JSON
			// carries one.
			readInfoMap.put(messageInfo.ownerId, pushMessage.readInfoList);
		}

		messageInfo.chatOption = pushMessage.getForwardOrgSender();
		messageInfo.deviceId = pushMessage.getEditYn();
		messageInfo.appVersion = pushMessage.getEditOrgMessage();

		// A fresh roomInfo is attached for every decoded item, even for types whose branch never
		// touches it, such as P2P_TALK_TEXT.
		messageInfo.roomInfo = new NotificationPayload();

		if ("P2P_INVITE".equals(messageInfo.roomId)) {
			// 첫 번째 이름은 초대한 사람, 나머지는 초대된 사람
			List<String> othersName = new ArrayList<>();
			String name = "";
			// Names are split only when there are at least two args; e.g. args ["A","B","C"] give
			// name "A" and othersName ["B","C"], while a single arg leaves name "" and the list
			// empty.
			if (pushMessage.getMessageArgs() != null && pushMessage.getMessageArgs().length > 1) {
				for (int i = 0; i < pushMessage.getMessageArgs().length; i++) {
					if (i == 0) {
						name = pushMessage.getMessageArgs()[i];
					} else {
						othersName.add(pushMessage.getMessageArgs()[i]);
					}
				}
			}
			messageInfo.roomInfo.setType("INVITE");
			messageInfo.roomInfo.setMine(false);
			messageInfo.roomInfo.setName(name);
			messageInfo.roomInfo.setOthersName(othersName);
			// The value stored is the number of user identifiers, not an identifier.
			messageInfo.roomInfo.setTUserIdnfr(pushMessage.getUserIdentifiers().length);

		} else if ("P2P_LEAVE".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType("LEAVE");
			messageInfo.roomInfo.setMine(false);
			messageInfo.roomInfo.setName(pushMessage.getMessageArgs()[0]);

		} else if ("P2P_FORCED".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType("TYPE_MEMBER_OUT");
			// The talk id stored is the message's ownerId.
			messageInfo.roomInfo.setTid(messageInfo.ownerId);
			messageInfo.roomInfo.setMine(false);
			messageInfo.roomInfo.setName(pushMessage.getMessageArgs()[0]);
			messageInfo.roomInfo.setFromName(pushMessage.fromUserName);

		} else if ("P2P_DEL".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType("TALK_DEL");
			messageInfo.roomInfo.setTid(messageInfo.ownerId);
			messageInfo.roomInfo.setMine(false);
			messageInfo.roomInfo.setName(pushMessage.getRequesterName());

		} else if ("P2P_DEL_MGR".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType("TALK_DEL_MGR");
			messageInfo.roomInfo.setTid(messageInfo.ownerId);
			messageInfo.roomInfo.setMine(false);
			messageInfo.roomInfo.setName(pushMessage.getRequesterName());

		} else if ("P2P_TALK_TEXT".equals(messageInfo.roomId)) {
			// 링크 미리보기
			if (pushMessage.getPreviewInfo() != null) {
				messageInfo.userInfo = new LinkPreview();
				// Each preview value is trimmed before it is stored, and the same six values are
				// logged at error level below.
				messageInfo.userInfo.setOgtTitle(pushMessage.getPreviewTitle().trim());
				messageInfo.userInfo.setOgtDescription(pushMessage.getPreviewDescription().trim());
				messageInfo.userInfo.setOgtImage(pushMessage.getPreviewImageUrl().trim());
				messageInfo.userInfo.setOgtUrlType(pushMessage.getPreviewType().trim());
				messageInfo.userInfo.setOgtSiteName(pushMessage.getPreviewSiteName().trim());
				messageInfo.userInfo.setOgtInputUrl(pushMessage.getPreviewUrl().trim());

				AppLogger.error(TAG, "* getPreviewTitle = " + pushMessage.getPreviewTitle().trim());
				AppLogger.error(TAG, "* getPreviewDesc = " + pushMessage.getPreviewDescription().trim());
				AppLogger.error(TAG, "* getPreviewImageUrl = " + pushMessage.getPreviewImageUrl().trim());
				AppLogger.error(TAG, "* getPreviewSiteType = " + pushMessage.getPreviewType().trim());
				AppLogger.error(TAG, "* getPreviewSiteName = " + pushMessage.getPreviewSiteName().trim());
				AppLogger.error(TAG, "* getPreviewInputUrl = " + pushMessage.getPreviewUrl().trim());
			}

		} else if ("W2P_TALK_NOTI".equals(messageInfo.roomId)) {
			// 알림
			messageInfo.extraB = pushMessage.getTdvUseYn();
			// previewImageUrl is read as a field, not through a getter.
			messageInfo.sessionTag = pushMessage.previewImageUrl;
			messageInfo.summary = pushMessage.getTitle();
			messageInfo.members = pushMessage.getLinkList();

			// 알림 첨부 정보
			if (pushMessage.attachFiles != null) {
				// An attachments list already on messageInfo is reused and extended rather than
				// replaced.
				if (messageInfo.attachments == null) {
					messageInfo.attachments = new ArrayList<AttachFile>();
				}
				PushNotice.Attachment[] attachments = pushMessage.attachFiles;
				if (attachments != null && attachments.length > 0) {
					int size = attachments.length;
					for (int i = 0; i < size; i++) {
						PushNotice.Attachment attachment = attachments[i];
						AttachFile attachFile = new AttachFile();
						// The title is the sender name, because cursor holds "sendName".
						attachFile.setTitle(messageInfo.cursor);
						attachFile.setTdvUseYn(pushMessage.getTdvUseYn());
						attachFile.setContentType(attachment.fileType);
						// The sendDate string goes through DateUtils.formatStringDate with the
						// pattern "yyyyMMddHHmmssSSS", and StringUtils3.parseLong turns the result
						// into the delivery time.
						String messageTimestamp = messageInfo.previewText + "";
						attachFile.setDeliveryTime(StringUtils3.parseLong(DateUtils.formatStringDate(messageTimestamp, "yyyyMMddHHmmssSSS")));
						attachFile.setOriginFileName(attachment.fileName);
						attachFile.setFilePath(attachment.url);
						attachFile.setFileSize(attachment.fileSize);
						attachFile.setPcDownUrl(attachment.downloadUrl);
						attachFile.setFileValidDuration(attachment.expireDate);

						attachFile.setMessageSubType(40);
						messageInfo.attachments.add(attachFile);
					}
				}
			}
		} else if ("P2P_TALK_TEXT_COMMENTS".equals(messageInfo.roomId)) {
			// Fields of the original message that this comment answers.
			messageInfo.priority = pushMessage.orgTalkId;
			messageInfo.fileTag = pushMessage.orgUserName;
			messageInfo.fileExtra = pushMessage.orgMessageData;
			messageInfo.fileNote = pushMessage.orgUserPosition;

		} else if ("P2P_MEETING_ENTER".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType("TYPE_MEETING_ENTER");
			messageInfo.roomInfo.setMine(false);
			messageInfo.roomInfo.setName(pushMessage.getMessageArgs()[0]);
			messageInfo.roomInfo.setMeetingId(pushMessage.meetingId);
			messageInfo.roomInfo.setMeetingTitle(pushMessage.meetingTitle);

		} else if ("P2P_MEETING_LEAVE".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType("TYPE_MEETING_LEAVE");
			messageInfo.roomInfo.setMine(false);
			messageInfo.roomInfo.setName(pushMessage.getMessageArgs()[0]);
			messageInfo.roomInfo.setMeetingId(pushMessage.meetingId);
			messageInfo.roomInfo.setMeetingTitle(pushMessage.meetingTitle);

		} else if ("P2P_MEETING_CLOSE".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType("TYPE_MEETING_CLOSE");
			messageInfo.roomInfo.setMine(false);
			// Without args, the name falls back to sender name and position joined by a space;
			// e.g. cursor "A" and token "B" give "A B".
			if (pushMessage.getMessageArgs() != null && pushMessage.getMessageArgs().length > 0) {
				messageInfo.roomInfo.setName(pushMessage.getMessageArgs()[0]);
			} else {
				messageInfo.roomInfo.setName(messageInfo.cursor + " " + messageInfo.token);
			}
			messageInfo.roomInfo.setMeetingId(pushMessage.meetingId);
			messageInfo.roomInfo.setMeetingTitle(pushMessage.meetingTitle);

			// unreadCount holds the meeting id here; the PDF list is copied only when present, so
			// pendingItems may stay unset.
			messageInfo.unreadCount = pushMessage.meetingId;
			if (pushMessage.meetingPdfList != null) {
				messageInfo.pendingItems = new ArrayList<>();
				messageInfo.pendingItems.addAll(pushMessage.meetingPdfList);
			}

		} else if ("P2P_MEETING_START".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType("TYPE_MEETING_START");
			messageInfo.roomInfo.setMine(false);
			if (pushMessage.getMessageArgs() != null && pushMessage.getMessageArgs().length > 0) {
				messageInfo.roomInfo.setName(pushMessage.getMessageArgs()[0]);
			} else {
				messageInfo.roomInfo.setName(messageInfo.cursor + " " + messageInfo.token);
			}
			messageInfo.roomInfo.setMeetingId(pushMessage.meetingId);
			messageInfo.roomInfo.setMeetingTitle(pushMessage.meetingTitle);

		} else if ("P2P_DOC_MEETING".equals(messageInfo.roomId)) {
			// recentItems is replaced with a new list holding every entry of fileList.
			messageInfo.recentItems = new ArrayList<>();
			messageInfo.recentItems.addAll(pushMessage.fileList);

			// As in the meeting-close branch, unreadCount holds the meeting id, and the
			// reservation fields are stored in the generic count, time and sender fields.
			messageInfo.unreadCount = pushMessage.meetingId;
			messageInfo.lastMessage = pushMessage.meetingTitle;

			messageInfo.memberCount = pushMessage.reserve;
			messageInfo.createdTime = pushMessage.allDay;
			messageInfo.updatedTime = pushMessage.reserveAlarm;

			messageInfo.lastSender = pushMessage.reserveStartDate;
			messageInfo.lastSentAt = pushMessage.reserveEndDate;

		} else if ("TALK_TODO_REG".equals(messageInfo.roomId) || "TALK_TODO_SHARE".equals(messageInfo.roomId) 
				|| "TALK_TODO_MOD".equals(messageInfo.roomId) || "TALK_TODO_DELETE".equals(messageInfo.roomId)
				|| "TALK_TODO_ALARM".equals(messageInfo.roomId)) {
			// 업무 ------------------------------------------------------------------------------------------------------------------
			messageInfo.roomInfo.setType(messageInfo.roomId);
			messageInfo.roomInfo.setTodoId(pushMessage.getTodoId());
			messageInfo.roomInfo.setMainRoomId(pushMessage.getMainRoomId());
			messageInfo.roomInfo.setEndDate(pushMessage.getEndDate());
			messageInfo.roomInfo.setAllDayYn(pushMessage.getAllDayYn());
			messageInfo.roomInfo.setReason(pushMessage.getReason());
			messageInfo.roomInfo.setCreatorUserId(pushMessage.getCreatorUserId());
			messageInfo.roomInfo.setCreatorName(pushMessage.getCreatorName());
			messageInfo.roomInfo.setCreatorPosition(pushMessage.getCreatorPosition());
			messageInfo.roomInfo.setWorkerUserId(pushMessage.getWorkerUserId());
			messageInfo.roomInfo.setWorkerName(pushMessage.getWorkerName());
			messageInfo.roomInfo.setWorkerPosition(pushMessage.getWorkerPosition());
			messageInfo.roomInfo.setAlarm(pushMessage.getAlarm());
			messageInfo.roomInfo.setTitle(pushMessage.getTitle());

			// 프로젝트 ------------------------------------------------------------------------------------------------------------------
		} else if ("TALK_PROJECT_REG".equals(messageInfo.roomId)
				|| "TALK_PROJECT_REG_TOPIC".equals(messageInfo.roomId)
				|| "TALK_PROJECT_CHANGE_NAME".equals(messageInfo.roomId)
				|| "TALK_PROJECT_CHANGE_HOST".equals(messageInfo.roomId)
				|| "TALK_PROJECT_CHANGE_DATE".equals(messageInfo.roomId)
				|| "TALK_PROJECT_CLOSE".equals(messageInfo.roomId)
				|| "TALK_TOPIC_CHANGE_MANAGER".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType(messageInfo.roomId);
			messageInfo.roomInfo.setProjectId(pushMessage.getProjectId());
			messageInfo.roomInfo.setProjectTitle(pushMessage.getProjectTitle());
			messageInfo.roomInfo.setTopicId(pushMessage.getTopicId());
			messageInfo.roomInfo.setTopicSubject(pushMessage.getTopicSubject());
			messageInfo.roomInfo.setProjectHostId(pushMessage.getProjectHostId());
			messageInfo.roomInfo.setProjectHostName(pushMessage.getProjectHostName());
			messageInfo.roomInfo.setProjectHostPosition(pushMessage.getProjectHostPosition());
			messageInfo.roomInfo.setProjectHostDeptName(pushMessage.getProjectHostDeptName());
			messageInfo.roomInfo.setManagerUserId(pushMessage.getManagerUserId());
			messageInfo.roomInfo.setManagerName(pushMessage.getManagerName());
			messageInfo.roomInfo.setManagerPosition(pushMessage.getManagerPosition());
			messageInfo.roomInfo.setManagerDeptName(pushMessage.getManagerDeptName());
			messageInfo.roomInfo.setManagerCompany(pushMessage.getManagerCompany());

			// 투표 ------------------------------------------------------------------------------------------------------------------
		} else if ("TALK_VOTE_REG".equals(messageInfo.roomId)
				|| "TALK_VOTE_CLOSE".equals(messageInfo.roomId)) {
			// The vote title comes from the generic getTitle.
			messageInfo.roomInfo.setType(messageInfo.roomId);
			messageInfo.roomInfo.setVoteId(pushMessage.getVoteId());
			messageInfo.roomInfo.setVoteTitle(pushMessage.getTitle());
			messageInfo.roomInfo.setVoteItems(pushMessage.getItems());

			// 예정 일정 통합 ------------------------------------------------------------------------------------------------------------------
		} else if ("TALK_N_SCHEDULE_REG".equals(messageInfo.roomId)
				|| "TALK_N_SCHEDULE_MOD".equals(messageInfo.roomId)
				|| "TALK_N_SCHEDULE_ALARM".equals(messageInfo.roomId)
				|| "TALK_N_SCHEDULE_DELETE".equals(messageInfo.roomId)) {
			messageInfo.roomInfo.setType(messageInfo.roomId);
			messageInfo.roomInfo.setScheduleId(pushMessage.getScheduleId());
			messageInfo.roomInfo.setScheduleAlarm(pushMessage.getAlarm());
			messageInfo.roomInfo.setScheduleType(pushMessage.getScheduleType());
			messageInfo.roomInfo.setStartDate(pushMessage.getStartDate());
			messageInfo.roomInfo.setEndDate(pushMessage.getEndDate());
			messageInfo.roomInfo.setTitle(pushMessage.getTitle());
			messageInfo.roomInfo.setProjectId(pushMessage.getProjectId());
			messageInfo.roomInfo.setProjectTopicId(pushMessage.getProjectTopicId());
			messageInfo.roomInfo.setTodoId(pushMessage.getTodoId());

		} else if ("P2P_TALK_IMAGE_BUNDLE".equals(messageInfo.roomId)) {
			// 멀티이미지
			messageInfo.attachments = new ArrayList<AttachFile>();
			// Any existing attachments are replaced; for each image the download URL is used both
			// as the file path and as the PC download URL.
			for (TalkImage talkMultiImage : pushMessage.getImageList()){
				AttachFile attachFile = new AttachFile();
				attachFile.setFilePath(talkMultiImage.getDownUrl());
				attachFile.setPcDownUrl(talkMultiImage.getDownUrl());
				attachFile.setOriginFileName(talkMultiImage.getOrgFileName());
				attachFile.setOriginThumb(talkMultiImage.getThumbUrl());

				messageInfo.attachments.add(attachFile);
			}

		}
	}

	/**
	 * Takes effect only if called before makeBody builds the request.
	 */
	public void setOption(int option) {
		this.option = option;
	}
}
