/*
 * Receives push messages through the PushIntentServiceBase callbacks, parses each message's JSON
 * payload into a typed object and hands it to one of three processors, or handles it in place.
 * initialize must run first: it reads the logged-in user id from PreferenceStore and builds the
 * common, talk and letter processors that later callbacks use. onPushMessage drops everything
 * while no user id is set. Otherwise handlePushIntent parses a PushSummary to learn the type, and
 * processData picks a branch by that type string. The token callbacks register the FCM token and
 * the TPC push key with the server through CMPUSHKEYRequester, and onTpcToken also refreshes the
 * user id held by the processors.
 */
package com.telvetia.meettalk

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import letter.LetterDeletePush
import letter.LetterItem
import letter.LetterLeavePush
import letter.LetterReadPush
import letter.LetterStarPush
import letter.LetterWithdrawPush
import meeting.DocMeetingPush
import meeting.MeetingClosePush
import app.dto.project.ProjectTopic
import app.dto.project.ProjectUnreadCount
import schedule.SchedulePush
import todo.TodoBadgePush
import todo.TodoPush
import vote.VoteBadgePush
import vote.VotePush
import app.preferences.PreferenceStore
import com.google.gson.Gson
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.constants.dispatchUpdate
import com.telvetia.mt.core.protocol.BaseProtocol
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.NetworkUtil
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.BookmarkRequest
import com.telvetia.mt.dto.RoomReservation
import com.telvetia.mt.dto.ScheduledNotice
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.push.CaptureSetting
import com.telvetia.mt.dto.push.ChatEditInfo
import com.telvetia.mt.dto.push.ExpireSetting
import com.telvetia.mt.dto.push.PushCall
import com.telvetia.mt.dto.push.PushChatInvite
import com.telvetia.mt.dto.push.PushDeltalkDate
import com.telvetia.mt.dto.push.PushLogout
import com.telvetia.mt.dto.push.PushNotice
import com.telvetia.mt.dto.push.PushNoticeDelete
import com.telvetia.mt.dto.push.PushP2pClose
import com.telvetia.mt.dto.push.PushP2pDelete
import com.telvetia.mt.dto.push.PushP2pForced
import com.telvetia.mt.dto.push.PushP2pNoti
import com.telvetia.mt.dto.push.PushP2pRead
import com.telvetia.mt.dto.push.PushReadInfo
import com.telvetia.mt.dto.push.PushReadNotice
import com.telvetia.mt.dto.push.PushRoomName
import com.telvetia.mt.dto.push.PushRoomSettings
import com.telvetia.mt.dto.push.PushSummary
import com.telvetia.mt.dto.push.talk.TalkFile
import com.telvetia.mt.dto.push.talk.TalkQuote
import com.telvetia.mt.dto.push.talk.TalkReaction
import com.telvetia.mt.net.ObfuscatedTasClientHolder
import com.telvetia.mt.protocol.COMMTasRequester
import com.telvetia.mt.protocol.comm.CMPUSHKEYRequester
import com.telvetia.mt.repository.LetterRepository
import com.telvetia.mt.service.RTCFaceTalkService
import com.telvetia.mt.ui.component.NotificationHelper
import com.telvetia.mt.ui.facetalk.CallInfo
import com.telvetia.mt.ui.facetalk.CallStatus
import com.telvetia.pc.core.service.PushIntentServiceBase
import talk.factory.TalkDAOFactory

/**
 * 푸시 수신 처리 서비스
 *
 * TPC 또는 FCM을 통해 수신한 푸시 메시지를 처리하는 서비스입니다.
 * 대부분의 푸시 메시지는 적절한 Processor에게 전달하여 처리합니다:
 * - PushCommonProcessor: 공통 기능 처리
 * - PushTalkProcessor: 채팅 관련 처리
 * - PushLetterProcessor: 편지 관련 처리
 */
class PushHandlerService : PushIntentServiceBase() {
    /**
     * Zero or less means no user is logged in, and onPushMessage drops messages in that state. It
     * is read from preferences in initialize and read again in onTpcToken.
     */
    private var loginUserId: Int = 0
    /**
     * These lateinit fields are set only in initialize. A callback that reads them before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var preferences: PreferenceStore
    /**
     * Each processor gets its own copy of loginUserId when it is built, so onTpcToken has to write
     * a fresh value into all three.
     */
    private lateinit var commonProcessor: PushCommonProcessor
    private lateinit var talkProcessor: PushTalkProcessor
    private lateinit var letterProcessor: PushLetterProcessor
    /**
     * Shared parser for every payload except video calls, which handleVideoCall parses with a
     * separate Gson instance.
     */
    private val gson = Gson()

    companion object {
        // The class's simple name, used as the tag for every log line here.
        private val logTag: String = PushHandlerService::class.java.simpleName
        // Exposes the private log tag to code outside this class.
        val tag get() = logTag
    }

    /**
     * super.initialize runs before anything here. If no user has logged in yet, the id read below
     * is 0, and the processors keep 0 until onTpcToken updates them.
     */
    override fun initialize(context: Context) {
        super.initialize(context)
        
        this.context = context
        preferences = PreferenceStore.getInstance(context)
        // Read once here; a later login is picked up only through onTpcToken.
        loginUserId = preferences.userIdnfr
        
        // Processor 초기화
        commonProcessor = PushCommonProcessor(
            context, loginUserId, preferences, NotificationHelper.getInstance(context)
        )
        talkProcessor = PushTalkProcessor(
            context, loginUserId, preferences, NotificationHelper.getInstance(context)
        )
        letterProcessor = PushLetterProcessor(
            context, loginUserId, preferences, NotificationHelper.getInstance(context)
        )
    }

    /**
     * Gates on login, runs the handling inside a catch-all, then reports the message state back
     * through updateMessageState.
     */
    override fun onPushMessage(intent: Intent) {
        if (loginUserId <= 0) {
            AppLogger.error(logTag, "Login Not Yet!!!")
            return
        }
        
        // Falls back to -1 when the intent has no pushId extra; that value is still passed to
        // updateMessageState.
        val pushId = intent.getIntExtra("pushId", -1)

        // Any exception from parsing or handling is printed here, and the state update below still
        // runs. This includes Gson's JsonSyntaxException on malformed data and the
        // NullPointerException from a missing deviceMessageUuid at !!.
        try {
            handlePushIntent(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // Runs after every message that passed the login check, whatever the outcome, reporting
        // state 2 with "success". A message dropped by the login check gets no update.
        updateMessageState(pushId, 2, "success")
    }
    
    private fun handlePushIntent(intent: Intent) {
        val deviceMessageUuid = intent.getStringExtra("deviceMessageUuid")
        val data = intent.getStringExtra("data")
        // The summary extras from the intent overwrite whatever the JSON payload holds in the same
        // fields. summaryCnt falls back to 0 when the extra is absent.
        val summaryYn = intent.getStringExtra("summaryYn")
        val summaryCnt = intent.getIntExtra("summaryCnt", 0)
        val lastSummaryYn = intent.getStringExtra("lastSummaryYn")
        
        AppLogger.debug(logTag, "pushData ==> $data")
        AppLogger.debug(logTag, "deviceMessageUuid ==> $deviceMessageUuid")
        
        // Empty or absent data stops here, so later branches that use data!! never see null.
        if (StringUtils3.isEmpty(data)) {
            AppLogger.error(logTag, "PUSH DATA problem")
            return
        }
        // The payload is parsed as PushSummary only to read its type and carry the summary
        // details. processData parses the same string again into the class its branch needs.
        val pushSummary: PushSummary = gson.fromJson(data, PushSummary::class.java)
        pushSummary.summaryYn = summaryYn
        pushSummary.summaryCount = summaryCnt
        pushSummary.lastSummaryYn = lastSummaryYn
        val pushType = pushSummary.type

        // A push with a missing or empty type is logged and ignored.
        if (!StringUtils3.isEmpty(pushType) && !StringUtils3.isEmpty(data)) {
            AppLogger.debug(logTag, pushSummary.toString())
            processData(pushSummary, pushType, data, deviceMessageUuid)
        } else {
            AppLogger.error(logTag, "PUSH DATA problem")
        }
    }
    
    private fun processData(pushSummary: PushSummary, pushType: String?, data: String?, deviceMessageUuid: String?) {
        when (pushType) {
            // 채팅 관련 푸시
            "TALK_MESSAGE_EDIT" -> {
                talkProcessor.processEditMessage(gson.fromJson(data, ChatEditInfo::class.java))
            }

            "TALK_REACTION_UPDATE" -> {
                talkProcessor.processTalkEvent(gson.fromJson(data, TalkReaction::class.java))
            }

            "USER_POLICY_CHANGE" -> {
                val captureYnInfo = gson.fromJson(data, CaptureSetting::class.java)
                // Only an exact "Y" enables capture; null, "y" or any other value is stored as
                // "N".
                preferences.setCaptureYn(if (captureYnInfo.captureYn != "Y") "N" else "Y")

                // Fires update 524335 after the new value is stored, so code that reacts to this
                // event reads the new setting.
                dispatchUpdate(524335, 0, 0, null, null)
            }

            "P2P_TIMEOUT" -> {
                val expireSetting = gson.fromJson(data, ExpireSetting::class.java)
                // Day counts are multiplied by 1440, so 7 days gives 10080 and 0 gives 0. The raw
                // day count is kept separately below.
                preferences.setTalkExpireTime(
                    if (expireSetting.talkExpireDay == 0) 0L else expireSetting.talkExpireDay * 1440L
                )
                preferences.setLetterExpireTime(
                    if (expireSetting.letterExpireDay == 0) 0L else expireSetting.letterExpireDay * 1440L
                )
                // The days after which the settings' "Delete messages" row deletes talks (shown for a positive count).
                preferences.setTalkDeleteDay(expireSetting.talkExpireDay)
            }

            "P2P_RESET" -> {
                // Local letters and talk messages are wiped before the update events below, so
                // listeners that reload on those events find empty stores.
                LetterRepository.getInstance().clearAll()
                TalkDAOFactory.removeAllMessage()

                UpdateManager.getInstance().notifyUpdate(
                    524324, 0, 0, null, null
                )
                UpdateManager.getInstance().notifyUpdate(
                    524301, 0, 0, null, null
                )
                UpdateManager.getInstance().notifyUpdate(
                    524325, 0, 0, null, null
                )
                // Also cancels notifications already posted for the wiped messages.
                NotificationHelper.getInstance(context).cancelAllNotifications()
                UpdateManager.getInstance().notifyUpdate(
                    1049872, 0, 0, 0, 0
                )
                UpdateManager.getInstance().notifyUpdate(
                    524289, 0, 0, null, ""
                )
                // Sent through LocalBroadcastManager, so only receivers registered inside this app
                // process get RUN_MAIN_ACTIVITY.
                val broadcast = Intent("RUN_MAIN_ACTIVITY")
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast)
            }

            "P2P_TALK_TEXT",
            "P2P_TALK_TEXT_COMMENTS" -> {
                // 텍스트 메시지 (일반 또는 댓글)
                val pushObject = gson.fromJson(data, TalkQuote::class.java)
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "P2P_TALK_AUDIO",
            "P2P_TALK_VIDEO",
            "P2P_TALK_IMAGE",
            "P2P_TALK_IMAGE_BUNDLE",
            "P2P_TALK_DOC",
            "P2P_TALK_ETC"
                -> {
                // 파일 관련 메시지
                val pushObject = gson.fromJson(data, TalkFile::class.java)
                // Audio, video, image, image bundle, document and other attachments all share the
                // TalkFile class.
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "TALK_N_SCHEDULE_REG",
            "TALK_N_SCHEDULE_MOD",
            "TALK_N_SCHEDULE_ALARM",
            "TALK_N_SCHEDULE_DELETE"
                -> {
                // 일정 관련
                val pushObject = gson.fromJson(data, SchedulePush::class.java)
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "TALK_VOTE_REG",
            "TALK_VOTE_CLOSE"
                -> {
                // 투표 관련
                val pushObject = gson.fromJson(data, VotePush::class.java)
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "TALK_TODO_REG",
            "TALK_TODO_SHARE",
            "TALK_TODO_MOD",
            "TALK_TODO_DELETE",
            "TALK_TODO_ALARM"
                -> {
                // 할일 관련
                val pushObject = gson.fromJson(data, TodoPush::class.java)
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "W2P_TALK_NOTI" -> {
                val pushObject = gson.fromJson(data, PushNotice::class.java)
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "P2P_DOC_MEETING" -> {
                // 문서실 회의
                val pushObject = gson.fromJson(data, DocMeetingPush::class.java)
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "P2P_MEETING_ENTER",
            "P2P_MEETING_LEAVE"
                -> {
                // 회의 입장 / 퇴장
                val pushObject = gson.fromJson(data, MeetingClosePush::class.java)
                // Enter and leave parse into the same MeetingClosePush class used by start/close
                // below and by P2P_MEETING_CLOSE_NOTI further down.
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "P2P_MEETING_START",
            "P2P_MEETING_CLOSE"
                -> {
                // 회의 시작 / 종료
                val pushObject = gson.fromJson(data, MeetingClosePush::class.java)
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "TALK_PROJECT_REG",
            "TALK_PROJECT_REG_TOPIC",
            "TALK_PROJECT_CHANGE_NAME",
            "TALK_PROJECT_CHANGE_HOST",
            "TALK_PROJECT_CHANGE_DATE",
            "TALK_PROJECT_CLOSE",
            "TALK_TOPIC_CHANGE_MANAGER"
                -> {
                // 프로젝트/토픽 관련
                val pushObject = gson.fromJson(data, ProjectTopic::class.java)
                talkProcessor.process(pushSummary, pushObject, deviceMessageUuid!!)
            }

            "P2P_INVITE",
            "P2P_LEAVE"
                -> {
                // 초대 / 퇴장
                val pushObject = gson.fromJson(data, PushChatInvite::class.java)
                // Invite and leave go to processInviteLeave with the summary but without the
                // device message UUID, so a null UUID does not matter here.
                talkProcessor.processInviteLeave(pushSummary, pushObject)
            }

            "P2P_READ" -> {
                // 읽음
                val pushObject = gson.fromJson(data, PushP2pRead::class.java)
                talkProcessor.processRead(pushObject)
            }

            "P2P_READ_BUNDLE" -> {
                // 일괄 읽음
                val pushReadNotice = gson.fromJson(data, PushReadNotice::class.java)
                talkProcessor.processReadBundle(pushReadNotice)
            }

            "P2P_READ_OFFSET" -> {
                // 오프셋 읽음
                val pushReadInfoObject = gson.fromJson(data, PushReadInfo::class.java)
                talkProcessor.processReadOffset(pushReadInfoObject)
            }

            "TALK_BOOKMARK_INSERT" -> {
                // 북마크 등록
                val talkMessageDto = gson.fromJson(data, TalkMessageDto::class.java)
                // A bookmark insert is parsed as a full TalkMessageDto and goes to processDocPush.
                // A bookmark delete uses BookmarkRequest and goes to processNotice.
                talkProcessor.processDocPush(talkMessageDto)
            }

            "TALK_BOOKMARK_DELETE" -> {
                // 북마크 삭제
                val pushNotice = gson.fromJson(data, BookmarkRequest::class.java)
                talkProcessor.processNotice(pushNotice)
            }

            "P2P_NOTI" -> {
                // 채팅방 푸시설정
                val pushP2pNoti = gson.fromJson(data, PushP2pNoti::class.java)
                talkProcessor.processAlarmSet(pushP2pNoti)
            }

            "P2P_NOTI_DEL" -> {
                // 채팅방 푸시설정 삭제
                val pushNoticeDelete = gson.fromJson(data, PushNoticeDelete::class.java)
                talkProcessor.processAlarmCancel(pushNoticeDelete)
            }

            "P2P_ROOM_NAME" -> {

                // 채팅방 이름변경
                val pushRoom = gson.fromJson(data, PushRoomName::class.java)
                // The shared room name and the user's own room name both arrive as PushRoomName;
                // only the processor method differs.
                talkProcessor.processRoomNameChange2(pushRoom)
            }

            "P2P_MY_ROOM_NAME" -> {
                // 내 채팅방 이름변경
                val pushRoom = gson.fromJson(data, PushRoomName::class.java)
                talkProcessor.processMyRoomNameChange(pushRoom)
            }

            "P2P_FORCED" -> {
                // 멤버 FORCE 퇴장
                val memberOut = gson.fromJson(data, PushP2pForced::class.java)
                talkProcessor.processMemberOut(memberOut)
            }

            "P2P_DEL",
            "P2P_DEL_MGR"
                -> {
                // Both delete variants use one class and one handler.
                val pushP2pDelete = gson.fromJson(data, PushP2pDelete::class.java)
                talkProcessor.processP2pDelete(pushP2pDelete)
            }

            "P2P_CLOSE" -> {
                // 채팅방 종료
                val roomClose = gson.fromJson(data, PushP2pClose::class.java)
                talkProcessor.processRoomClose(roomClose)
            }

            "P2P_ROOM_CONFIG" -> {
                // 채팅방 설정
                val roomSettings = gson.fromJson(data, PushRoomSettings::class.java)
                talkProcessor.processRoomFlagChange(roomSettings)
            }

            "W2P_DELTALKDATE" -> {
                // 날짜 기준 대화 삭제
                val deleteTalkDate = gson.fromJson(data, PushDeltalkDate::class.java)
                talkProcessor.processDeleteTalkByDate(deleteTalkDate)
            }

            "TALK_RESERVE_CNT" -> {
                // 채팅방 예약
                val pushObject = gson.fromJson(data, RoomReservation::class.java)
                talkProcessor.processRoomFlag(pushObject)
            }

            // 편지 관련 푸시
            "LETTER_NEW",
            "LETTER_RELAY",
            "LETTER_POINT_NEW"
                -> {
                // 새 편지 수신
                val pushObject = gson.fromJson(data, LetterItem::class.java)
                // New, relayed and point letters are all saved through the same LetterItem path.
                letterProcessor.processLetterSave(pushObject)
            }

            "LETTER_READ" -> {
                // 편지 읽음
                val pushObject = gson.fromJson(data, LetterReadPush::class.java)
                letterProcessor.processLetterReceived(pushObject)
            }

            "LETTER_WITHDRAW" -> {
                // 편지 회수
                val pushObject = gson.fromJson(data, LetterWithdrawPush::class.java)
                letterProcessor.processLetterMove(pushObject)
            }

            "LETTER_DELETE" -> {
                // 편지 삭제
                val pushObject = gson.fromJson(data, LetterDeletePush::class.java)
                letterProcessor.processLetterRemoved(pushObject)
            }

            "LETTER_LEAVE" -> {
                val pushObject = gson.fromJson(data, LetterLeavePush::class.java)
                letterProcessor.processLetterEmpty(pushObject)
            }

            "LETTER_IMPORTANT" -> {
                // 편지 중요 표시
                val pushObject = gson.fromJson(data, LetterStarPush::class.java)
                letterProcessor.processLetterStar(pushObject)
            }

            // 공통 푸시
            "P2P_MEETING_CLOSE_NOTI" -> {
                val pushObject = gson.fromJson(data, MeetingClosePush::class.java)
                commonProcessor.processMeetingEvent(pushObject)
            }

            "CM_LOGOUT" -> {
                // 로그아웃
                val pushLogout = gson.fromJson(data, PushLogout::class.java)
                commonProcessor.processLogout(pushLogout)
            }

            "VIDEO_CALL" -> {
                // Video calls are handled only while AppConfig.useAddressBook is on; otherwise the
                // push is dropped. data is non-null here because handlePushIntent already returned
                // on empty data.
                if (AppConfig.useAddressBook) {
                    handleVideoCall(data!!)
                }
            }

            "TALK_TODO_BADGE" -> {
                val pushObject = gson.fromJson(data, TodoBadgePush::class.java)
                commonProcessor.processTodoBadge(pushObject)
            }

            "TALK_PROJECT_REG_REPLY" -> {
                // Reply registration and reply read both parse ProjectTopic but go to different
                // common processor methods.
                val pushObject = gson.fromJson(data, ProjectTopic::class.java)
                commonProcessor.processProjectReply(pushObject)
            }

            "TALK_PROJECT_READ_REPLY" -> {
                val pushObject = gson.fromJson(data, ProjectTopic::class.java)
                commonProcessor.processNotificationCancel(pushObject)
            }

            "TALK_PROJECT_BADGE" -> {
                val pushObject = gson.fromJson(data, ProjectUnreadCount::class.java)
                commonProcessor.processAlarmSetting(pushObject)
            }

            "TALK_VOTE_BADGE" -> {
                val voteBadgePush = gson.fromJson(data, VoteBadgePush::class.java)
                commonProcessor.processVoteBadge(voteBadgePush)
            }

            "TALK_SERVICE_INSPECTION" -> {
                val pushObject = gson.fromJson(data, ScheduledNotice::class.java)
                commonProcessor.processUpdateEvent(pushObject)
            }
        }
    }

    /**
     * Without an active network the request is dropped with no retry and no log, and callers get
     * no signal either way.
     */
    private fun sendRequest(protocol: BaseProtocol) {
        if (!NetworkUtil.hasActiveNetwork(context)) {
            return
        }
        ObfuscatedTasClientHolder.getInstance().sendRequest(context, protocol)
    }

    /**
     * Errors reported by the push base class are only logged.
     */
    override fun onError(statusCode: Int, errorMessage: String?) {
        AppLogger.error(
            logTag, "onError statusCode: ${statusCode}, errorMessage: ${errorMessage}"
        )
    }

    /**
     * The FCM token is sent only once a TPC push key is stored. Before that it is not sent at all,
     * and onTpcToken later registers the key with an empty FCM token.
     */
    override fun onFcmToken(token: String?) {
        AppLogger.debug(logTag, "onGcmToken: $token")
        
        if (!StringUtils3.isEmpty(preferences.tpcPushKey)) {
            // The requester carries both the FCM token and the stored TPC key. makeTasRequest
            // builds it before it is handed to sendRequest.
            val tasRequester: COMMTasRequester = CMPUSHKEYRequester(
                context, token, preferences.tpcPushKey, null
            )
            tasRequester.makeTasRequest()
            sendRequest(tasRequester)
        }
    }

    /**
     * Runs when a new TPC key arrives: it stores the key, registers it with the server and
     * refreshes the user id in every processor.
     */
    override fun onTpcToken(token: String?) {
        AppLogger.debug(logTag, "onTcpPushKey: $token")
        
        // Process the TPC token
        loginUserId = preferences.userIdnfr
        // Stored first, so the requester below reads the new key back from preferences.
        preferences.setTpcPushKey(token)

        // Send the push key to the TAS server
        val tasRequester: COMMTasRequester = CMPUSHKEYRequester(
            context, "", preferences.tpcPushKey, null
        )
        // The FCM token argument is empty here, so only the TPC key is registered.
        tasRequester.makeTasRequest()
        sendRequest(tasRequester)
        
        // Set the login user id for all processors
        commonProcessor.loginUserId = loginUserId
        talkProcessor.loginUserId = loginUserId
        letterProcessor.loginUserId = loginUserId
    }

    /**
     * 화상통화 푸시 처리
     */
    private fun handleVideoCall(data: String) {
        // callType picks the CallStatus passed to RTCFaceTalkService.startCall. Only the incoming
        // ring carries the caller id and message args. CANCEL and CLOSE both map to CLOSE, and an
        // unknown callType starts nothing.
        val pushCall = Gson().fromJson(data, PushCall::class.java)
        if (pushCall.callType == "VIDEO_CALL_CALLING") {
            // 전화 수신
            RTCFaceTalkService.startCall(
                context, CallInfo(
                    pushCall.callId, CallStatus.RING_IN, pushCall.rid, pushCall.userIdnfr, pushCall.messageArgs
                )
            )
        } else if (pushCall.callType == "VIDEO_CALL_CANCEL") {
            // 전화 취소
            RTCFaceTalkService.startCall(
                context, CallInfo(
                    pushCall.callId, CallStatus.CLOSE, pushCall.rid
                )
            )
        } else if (pushCall.callType == "VIDEO_CALL_REJECT") {
            // 전화 거절
            RTCFaceTalkService.startCall(
                context, CallInfo(
                    pushCall.callId, CallStatus.REJECT, pushCall.rid
                )
            )
        } else if (pushCall.callType == "VIDEO_CALL_ACCEPT") {
            // 전화 승인
            RTCFaceTalkService.startCall(
                context, CallInfo(
                    pushCall.callId, CallStatus.ESTABLISH, pushCall.rid
                )
            )
        } else if (pushCall.callType == "VIDEO_CALL_CLOSE") {
            // 전화 종료
            RTCFaceTalkService.startCall(
                context, CallInfo(
                    pushCall.callId, CallStatus.CLOSE, pushCall.rid
                )
            )
        } else if (pushCall.callType == "VIDEO_CALL_BUSY") {
            // 통화 중
            RTCFaceTalkService.startCall(
                context, CallInfo(
                    pushCall.callId, CallStatus.BUSY, pushCall.rid
                )
            )
        }
    }
}
