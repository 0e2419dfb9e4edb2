/*
 * Receives push messages from the base push service, reads each message's JSON payload by its type
 * string and passes it to the matching talk, letter or common processor, or to the video call
 * service. initialize builds the preference store, reads the signed-in user number and creates the
 * three processors with it. onPushMessage drops pushes while that number is not positive;
 * otherwise it runs handlePushIntent and reports the push id back. onTpcToken stores a new TPC
 * key, registers it with the server and gives the refreshed user number to all three processors.
 * An FCM token is registered only once a TPC key has been stored.
 */
package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import app.preferences.PreferenceStore;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.ForegroundTracker;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.BookmarkRequest;
import com.telvetia.mt.dto.ScheduledNotice;
import com.telvetia.mt.dto.TalkMessageDto;
import com.telvetia.mt.dto.push.PushCall;
import com.telvetia.mt.dto.push.PushChatInvite;
import com.telvetia.mt.dto.push.PushDeltalkDate;
import com.telvetia.mt.dto.push.PushLogout;
import com.telvetia.mt.dto.push.PushNoticeDelete;
import com.telvetia.mt.dto.push.PushP2pClose;
import com.telvetia.mt.dto.push.PushP2pDelete;
import com.telvetia.mt.dto.push.PushP2pForced;
import com.telvetia.mt.dto.push.PushP2pNoti;
import com.telvetia.mt.dto.push.PushP2pRead;
import com.telvetia.mt.dto.push.PushReadInfo;
import com.telvetia.mt.dto.push.PushReadNotice;
import com.telvetia.mt.dto.push.PushRoomName;
import com.telvetia.mt.dto.push.PushRoomSettings;
import com.telvetia.mt.dto.push.PushNotice;
import com.telvetia.mt.dto.push.PushSummary;
import com.telvetia.mt.dto.push.talk.TalkFile;
import com.telvetia.mt.dto.push.talk.TalkQuote;
import com.telvetia.mt.net.TasRequestManager;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMPUSHKEYRequester;
import com.telvetia.mt.service.RTCFaceTalkService;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.facetalk.CallInfo;
import com.telvetia.mt.ui.facetalk.CallStatus;
import com.telvetia.pc.core.service.PushIntentServiceBase;
import letter.LetterDeletePush;
import letter.LetterItem;
import letter.LetterLeavePush;
import letter.LetterReadPush;
import letter.LetterWithdrawPush;
import meeting.DocMeetingPush;
import meeting.MeetingClosePush;
import app.dto.project.ProjectTopic;
import app.dto.project.ProjectUnreadCount;
import schedule.SchedulePush;
import todo.TodoBadgePush;
import todo.TodoPush;
import vote.VoteBadgePush;
import vote.VotePush;

/**
 * The callbacks read context3, session and the three processors, which stay null until initialize
 * assigns them, so initialize has to run before any callback that uses them.
 */
public class PushReceiverService extends PushIntentServiceBase {

	private static final String TAG3 = "g";

	/**
	 * Set in initialize and never reassigned; it holds the signed-in user number and the stored
	 * TPC push key.
	 */
	private PreferenceStore session = null;

	/**
	 * One parser is shared by handlePushIntent, which reads each payload twice: once as the
	 * summary and once as the type-specific class.
	 */
	private Gson gson;

	private Context context3;
	/**
	 * The three processors are built in initialize with the same context, user number, store and
	 * notification helper, and each handles a separate group of push types.
	 */
	private PushCommonProcessor notificationHandler;
	private PushLetterProcessor letterHandler;
	private PushTalkProcessor talkHandler;

	/**
	 * Zero means no signed-in user, and onPushMessage ignores pushes while this is zero or
	 * negative. It is refreshed in onTpcToken; for example, a value of 0 read at initialize keeps
	 * dropping pushes until onTpcToken reads a positive number.
	 */
	private int userSeq = 0;

	/**
	 * The parser is made here, so it exists even before initialize runs.
	 */
	public PushReceiverService() {
		gson = new Gson();
	}

	/**
	 * When there is no active network, the request is dropped without being queued or retried
	 * here.
	 */
	private void sendRequest(BaseProtocol requester) {
		if (!NetworkUtil.hasActiveNetwork(context3)) {
			return;
		}

		TasRequestManager.getInstance().sendRequest(context3, requester);
	}

	/**
	 * Maps the call type to a CallStatus and starts the face talk service with a CallInfo. Only
	 * the calling case passes the caller id and message args. Cancel and close both become CLOSE,
	 * and any other call type does nothing.
	 */
	private void handleVideoCallPush(String jsonData) {
		PushCall pushCall = new Gson().fromJson(jsonData, PushCall.class);
		if ("VIDEO_CALL_CALLING".equals(pushCall.callType)) {
			CallInfo info = new CallInfo(pushCall.callId, CallStatus.RING_IN, pushCall.rid, pushCall.userIdnfr, pushCall.messageArgs);
			RTCFaceTalkService.startCall(context3, info);
		} else if ("VIDEO_CALL_CANCEL".equals(pushCall.callType)) {
			CallInfo info = new CallInfo(pushCall.callId, CallStatus.CLOSE, pushCall.rid);
			RTCFaceTalkService.startCall(context3, info);
		} else if ("VIDEO_CALL_REJECT".equals(pushCall.callType)) {
			CallInfo info = new CallInfo(pushCall.callId, CallStatus.REJECT, pushCall.rid);
			RTCFaceTalkService.startCall(context3, info);
		} else if ("VIDEO_CALL_ACCEPT".equals(pushCall.callType)) {
			CallInfo info = new CallInfo(pushCall.callId, CallStatus.ESTABLISH, pushCall.rid);
			RTCFaceTalkService.startCall(context3, info);
		} else if ("VIDEO_CALL_CLOSE".equals(pushCall.callType)) {
			CallInfo info = new CallInfo(pushCall.callId, CallStatus.CLOSE, pushCall.rid);
			RTCFaceTalkService.startCall(context3, info);
		} else if ("VIDEO_CALL_BUSY".equals(pushCall.callType)) {
			CallInfo info = new CallInfo(pushCall.callId, CallStatus.BUSY, pushCall.rid);
			RTCFaceTalkService.startCall(context3, info);
		}
	}

	/**
	 * 푸시 후처리
	 * 
	 * @param intent
	 */
	private int handlePushIntent(Intent intent) throws DaoException {

		// Defaults to -1 when the extra is absent; every return path gives this id back so
		// onPushMessage can report it.
		int pushId = intent.getIntExtra("pushId", -1);

		// Summary 처리 부분
		String deviceMessageUuid = intent.getStringExtra("deviceMessageUuid");
		String pushData = intent.getStringExtra("data");
		String summaryYn = intent.getStringExtra("summaryYn");
		// Defaults to 0 when the intent carries no count.
		int summaryCnt = intent.getIntExtra("summaryCnt", 0); // int 값으로 받아오기 때문에 기본값은 0으로 대채
		String lastSummaryYn = intent.getStringExtra("lastSummaryYn");

		AppLogger.debug(TAG3, "pushData ==> " + pushData);
		AppLogger.debug(TAG3, "deviceMessageUuid ==> " + deviceMessageUuid);

		// An empty payload is rejected before parsing, so the id comes back with nothing
		// processed.
		if (StringUtils.isEmpty(pushData)) {
			AppLogger.error(TAG3, "PUSH DATA problem");
			return pushId;
		}
		// The summary flags and count come from the intent extras, not from the JSON, and are set
		// on the parsed summary before it reaches the talk processor.
		PushSummary pushSummary = gson.fromJson(pushData, PushSummary.class);
		pushSummary.setSummaryYn(summaryYn);
		pushSummary.setSummaryCount(summaryCnt);
		pushSummary.setLastSummaryYn(lastSummaryYn);

		String type = pushSummary.getType();
		// A payload with no type string is logged and returned unprocessed.
		if (StringUtils.isEmpty(type) || StringUtils.isEmpty(pushData)) {
			AppLogger.error(TAG3, "PUSH DATA problem");
			return pushId;
		}
		AppLogger.debug(TAG3, pushSummary.toString());

		// Routes by exact type string, and the first match wins. Talk content types go to process
		// with the summary and device message UUID. Room state changes go to the talk processor's
		// specific methods. Letter types go to the letter processor; badge, logout, meeting-close
		// and inspection types go to the common processor. An unmatched type falls through and
		// does nothing.
		if ("P2P_TALK_TEXT".equals(type) || "P2P_TALK_TEXT_COMMENTS".equals(type)) { // 일반 텍스트 인용하기 루트 메시지
			// 채팅
			talkHandler.process(pushSummary, gson.fromJson(pushData, TalkQuote.class), deviceMessageUuid);

		} else if ("P2P_TALK_AUDIO".equals(type) || "P2P_TALK_VIDEO".equals(type) || "P2P_TALK_IMAGE".equals(type) || "P2P_TALK_DOC".equals(type) || "P2P_TALK_ETC".equals(type)) {
			// 파일 전송
			talkHandler.process(pushSummary, gson.fromJson(pushData, TalkFile.class), deviceMessageUuid);

		} else if ("TALK_N_SCHEDULE_REG".equals(type) || "TALK_N_SCHEDULE_MOD".equals(type) || "TALK_N_SCHEDULE_ALARM".equals(type) || "TALK_N_SCHEDULE_DELETE".equals(type)) {
			// 일정
			talkHandler.process(pushSummary, gson.fromJson(pushData, SchedulePush.class), deviceMessageUuid);

		} else if ("TALK_VOTE_REG".equals(type) || "TALK_VOTE_CLOSE".equals(type)) {
			// 투표
			talkHandler.process(pushSummary, gson.fromJson(pushData, VotePush.class), deviceMessageUuid);

		} else if ("TALK_TODO_REG".equals(type) || "TALK_TODO_SHARE".equals(type) || "TALK_TODO_MOD".equals(type) || "TALK_TODO_DELETE".equals(type)
				|| "TALK_TODO_ALARM".equals(type)) {
			// TO DO
			talkHandler.process(pushSummary, gson.fromJson(pushData, TodoPush.class), deviceMessageUuid);

		} else if ("W2P_TALK_NOTI".equals(type)) {
			// 공지사항
			talkHandler.process(pushSummary, gson.fromJson(pushData, PushNotice.class), deviceMessageUuid);

		} else if ("P2P_DOC_MEETING".equals(type)) {
			// 회의자료
			talkHandler.process(pushSummary, gson.fromJson(pushData, DocMeetingPush.class), deviceMessageUuid);

		} else if ("P2P_MEETING_ENTER".equals(type) || "P2P_MEETING_LEAVE".equals(type)) {
			// 회의
			talkHandler.process(pushSummary, gson.fromJson(pushData, MeetingClosePush.class), deviceMessageUuid);

		} else if ("P2P_MEETING_START".equals(type) || "P2P_MEETING_CLOSE".equals(type)) {
			// 회의
			talkHandler.process(pushSummary, gson.fromJson(pushData, MeetingClosePush.class), deviceMessageUuid);
			
		} else if ("TALK_PROJECT_REG".equals(type) || "TALK_PROJECT_REG_TOPIC".equals(type) ||	
				"TALK_PROJECT_CHANGE_NAME".equals(type) || "TALK_PROJECT_CHANGE_HOST".equals(type) || 
				"TALK_PROJECT_CHANGE_DATE".equals(type) || "TALK_PROJECT_CLOSE".equals(type)) {
			// PROJECT
			talkHandler.process(pushSummary, gson.fromJson(pushData, ProjectTopic.class), deviceMessageUuid);

		} else if ("P2P_INVITE".equals(type) || "P2P_LEAVE".equals(type)) {
			// 멤버 초대, 멤버 퇴장
			talkHandler.applyInvite(pushSummary, gson.fromJson(pushData, PushChatInvite.class));

		} else if ("P2P_READ".equals(type)) {
			// 읽음 푸시
			talkHandler.processRead(gson.fromJson(pushData, PushP2pRead.class));

		} else if ("P2P_READ_BUNDLE".equals(type)) {
			// 묶음 읽음 푸시
			talkHandler.processReadBundle(gson.fromJson(pushData, PushReadNotice.class));

		} else if ("P2P_READ_OFFSET".equals(type)) {
			// 일괄 읽음 표시 완료 푸시
			talkHandler.processReadOffset(gson.fromJson(pushData, PushReadInfo.class));

		} else if ("TALK_BOOKMARK_INSERT".equals(type)) {
			// 문서함
			talkHandler.processDocPush(gson.fromJson(pushData, TalkMessageDto.class));

		} else if ("TALK_BOOKMARK_DELETE".equals(type)) {
			// 공지
			talkHandler.processNotice(gson.fromJson(pushData, BookmarkRequest.class));

		} else if ("P2P_NOTI".equals(type)) {
			// 채팅방 알림 설정 푸시
			talkHandler.processAlarmSet(gson.fromJson(pushData, PushP2pNoti.class));

		} else if ("P2P_NOTI_DEL".equals(type)) {
			// 채팅방 알림 해제 푸시
			talkHandler.processAlarmCancel(gson.fromJson(pushData, PushNoticeDelete.class));

		} else if ("P2P_ROOM_NAME".equals(type)) {
			// 채팅방 명칭 변경 푸시
			talkHandler.processRoomNameChange2(gson.fromJson(pushData, PushRoomName.class));

		} else if ("P2P_MY_ROOM_NAME".equals(type)) {
			// 채팅방 닉네임 변경 푸시
			talkHandler.processMyRoomNameChange(gson.fromJson(pushData, PushRoomName.class));

		} else if ("P2P_FORCED".equals(type)) {
			// 강퇴 푸시
			talkHandler.processMemberOut(gson.fromJson(pushData, PushP2pForced.class));

		} else if ("P2P_DEL".equals(type) || "P2P_DEL_MGR".equals(type)) {
			// 삭제 푸시
			talkHandler.processP2pDelete(gson.fromJson(pushData, PushP2pDelete.class));

		} else if ("P2P_CLOSE".equals(type)) {
			// 채팅방 닫기 푸시
			talkHandler.processRoomClose(gson.fromJson(pushData, PushP2pClose.class));

		} else if ("P2P_ROOM_CONFIG".equals(type)) {
			// 채팅방 설정 변경 푸시
			talkHandler.processRoomFlagChange(gson.fromJson(pushData, PushRoomSettings.class));
		} else if ("W2P_DELTALKDATE".equals(type)) {
			// 날짜별 톡 메시지 삭제 푸시
			talkHandler.processDeleteTalkByDate(gson.fromJson(pushData, PushDeltalkDate.class));
		} else if ("LETTER_NEW".equals(type) || "LETTER_RELAY".equals(type) || "LETTER_POINT_NEW".equals(type)) {
			// 서신이 도착(전달받은 경우 포함) 되었을 때
			letterHandler.processLetterSave(gson.fromJson(pushData, LetterItem.class));

		} else if ("LETTER_READ".equals(type)) {
			// 전송된 서신이 읽음 처리되었을 때
			letterHandler.processLetterReceived(gson.fromJson(pushData, LetterReadPush.class));

		} else if ("LETTER_WITHDRAW".equals(type)) {
			// 서신을 회수했을 때
			letterHandler.processLetterMove(gson.fromJson(pushData, LetterWithdrawPush.class));

		} else if ("LETTER_DELETE".equals(type)) {
			// 서신이 삭제되었을 때
			letterHandler.processLetterRemoved(gson.fromJson(pushData, LetterDeletePush.class));

		} else if ("LETTER_LEAVE".equals(type)) {
			// 서신 보관함 관련 전체 삭제 처리되었을 때
			letterHandler.processLetterEmpty(gson.fromJson(pushData, LetterLeavePush.class));

		} else if ("P2P_MEETING_CLOSE_NOTI".equals(type)) {
			// 회의 종료 정보 푸시
			notificationHandler.processMeetingEvent(gson.fromJson(pushData, MeetingClosePush.class));
		} else if ("CM_LOGOUT".equals(type)) {
			// 강제 로그아웃
			notificationHandler.processLogout(gson.fromJson(pushData, PushLogout.class));
		} else if ("VIDEO_CALL".equals(type)) {
			// A video call push is acted on only when the address book option is on; otherwise it
			// is skipped but still reported as handled by onPushMessage.
			if (AppConfig.useAddressBook) {
				handleVideoCallPush(pushData);
			}
		} else if ("TALK_TODO_BADGE".equals(type)) {
			// TO DO 사용자별 갯수 확인에 따른 푸시(앱알림설정)
			notificationHandler.processTalkSettingA(gson.fromJson(pushData, TodoBadgePush.class));

		} else if ("TALK_PROJECT_REG_REPLY".equals(type)) {
			// 프로젝트 공지 Reply 푸시
			notificationHandler.processProjectReply(gson.fromJson(pushData, ProjectTopic.class));

		} else if ("TALK_PROJECT_BADGE".equals(type)) {
			// 프로젝트 사용자별 갯수 확인에 따른 푸시(앱알림설정)
			notificationHandler.processAlarmSetting(gson.fromJson(pushData, ProjectUnreadCount.class));

		} else if ("TALK_VOTE_BADGE".equals(type)) {
			// 투표 사용자별 갯수 확인에 따른 푸시(앱알림설정)
			notificationHandler.processTalkSettingB(gson.fromJson(pushData, VoteBadgePush.class));

		} else if ("TALK_SERVICE_INSPECTION".equals(type)) {
			// 서비스 점검 푸시
			notificationHandler.processUpdateEvent(gson.fromJson(pushData, ScheduledNotice.class));
		}

		// Reached for handled and unmatched types alike.
		return pushId;
	}

	@Override
	protected void initialize(Context context) {
		// The base class is set up first, then this class's own state.
		super.initialize(context);

		this.context3 = context;

		// The store is fetched before the user number is read, since the number comes from it.
		session = PreferenceStore.getInstance(context3);
		userSeq = session.getUserIdnfr();

		// userSeq is passed by value, so a later change of user must be pushed to each processor
		// with setUserSeq, as onTpcToken does.
		notificationHandler = new PushCommonProcessor(context3, userSeq, session, NotificationHelper.getInstance(context3));
		talkHandler = new PushTalkProcessor(context3, userSeq, session, NotificationHelper.getInstance(context3));
		letterHandler = new PushLetterProcessor(context3, userSeq, session, NotificationHelper.getInstance(context3));

	}

	@Override
	protected void onError(int errorCode, String message) {
		// Errors are only logged; no retry or state change happens here.
		AppLogger.error(TAG3, "onError statusCode: " + errorCode + ", errorMessage: " + message);
	}

	@Override
	protected void onFcmToken(String token) {
		// The FCM token is registered together with the stored TPC key.
		AppLogger.debug(TAG3, "onGcmToken: " + token);
		// With no TPC key stored yet, the FCM token is not sent.
		if (!StringUtils.isEmpty(session.getTpcPushKey())) {
			COMMTasRequester requester = new CMPUSHKEYRequester(context3, token, session.getTpcPushKey(), null);
			// The request body is built before it is sent.
			requester.makeTasRequest();
			sendRequest(requester);
		}

	}

	@Override
	protected void onPushMessage(Intent data) {
		// No user number yet (zero or negative): the push is logged and dropped, and no state
		// update is sent for it.
		if (userSeq <= 0) {
			AppLogger.error(TAG3, "Login Not Yet!!!");
			return;
		}

		// Read up front so that, if handlePushIntent throws, the id from the intent is still
		// reported.
		int pushId = data.getIntExtra("pushId", -1);
		try {
			pushId = handlePushIntent(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs for every push past the login check, including ones whose handler threw or whose
		// type matched nothing.
		updateMessageState(pushId, 2, "success");
	}

	@Override
	protected void onReset() {
		// Base reset runs first; the rest only logs the app's foreground state and activity count.
		super.onReset();
		AppLogger.debug(TAG3, "onSessionClose, appState : " + ForegroundTracker.getInstance().getStatus() + ", stack : " + ForegroundTracker.getInstance().getActivityCount());
		if (ForegroundTracker.getInstance().getStatus() == ForegroundTracker.AppStatus.BACKGROUND) {
			ForegroundTracker.getInstance().getActivityCount();
		}
	}

	@Override
	protected void onTpcToken(String token) {
		// Called when a new TPC push key arrives.
		AppLogger.debug(TAG3, "onTcpPushKey: " + token);

		// The user number is read again because the user may have signed in after initialize
		// captured it.
		userSeq = session.getUserIdnfr();
		// The key is stored before the request is built, because the request reads it back from
		// the store.
		session.setTpcPushKey(token);

		// An empty FCM token string is sent along with the TPC key.
		COMMTasRequester gcmRequester = new CMPUSHKEYRequester(context3, "", session.getTpcPushKey(), null);
		gcmRequester.makeTasRequest();
		sendRequest(gcmRequester);

		// Push Handler
		notificationHandler.setUserSeq(userSeq);
		talkHandler.setUserSeq(userSeq);
		letterHandler.setUserSeq(userSeq);
	}
}
