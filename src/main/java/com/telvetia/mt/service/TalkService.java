package com.telvetia.mt.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;

import java.util.ArrayList;

/**
 * 메시지 송수신을 처리 하는 서비스 클래스.
 * <br> 화면 이동에 영향을 받지 않도록 Non-Ui, Thread Service로 작성한다.
 * <li>protocol 송수신 처리 시 Request/Response가 아닌 경우(broadcast) 사용.
 *
 */
@SuppressLint("NewApi")
public class TalkService extends BaseTalkService
{
	// service Thread handler 객체
	private ServiceHandler serviceHandler;

	/**
	 * ServiceHandler 클래스<br>
	 * <br>
	 * 받아온 액션이나 데이터에 따라 분기 처리한다.<br>
	 * queue 로 처리 한다.
	 * 
	 */
	private class ServiceHandler extends Handler
	{

		/**
		 * 생성자
		 * 
		 * @param looper
		 */
		public ServiceHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj is always the Intent passed through obtainMessage(0, intent) in
			// sendIntent/sendIntentDelayed. The what value 0 plays no part in dispatch.
			Intent intent = (Intent) msg.obj;
			String action = intent.getAction();
			AppLogger.debug(getThreadName(), "ServiceHandler, action : " + action);

			// The literal is on the left of equals, so a null action matches no branch and the
			// message is dropped.
			if ("com.wemeets.meettalk.action.TALK_MESSAGE_SEND_ACTION".equals(action))
			{
				// 메시지 전달
				sendTextMessage((TalkRoom) intent.getParcelableExtra("ROOM_INFO"), (TalkMessage) intent.getParcelableExtra("TALK_INFO"), intent.getBooleanExtra("TALK_MYTALK_FORWARD", false), intent.getStringExtra("ROOM_NAME"));
			}
			else if ("com.wemeets.meettalk.action.TALK_FILE_FORWARD_ACTION".equals(action))
			{
				// 파일 전달
				sendFileRelay((TalkRoom) intent.getParcelableExtra("ROOM_INFO"), (TalkMessage) intent.getParcelableExtra("TALK_INFO"), intent.getBooleanExtra("TALK_MYTALK_FORWARD", false));
			}
			else if ("com.wemeets.meettalk.action.TALK_MESSAGE_READ_ACTION".equals(action))
			{
				// 읽음 메시지 전달
				TalkRoom roomInfo = (TalkRoom) intent.getParcelableExtra("ROOM_INFO");
				ArrayList<TalkMessage> unreadList = intent.getParcelableArrayListExtra("TALK_UNREAD_LIST");
				requestReadMessages(roomInfo, unreadList);
			}
			else if ("com.wemeets.meettalk.action.TALK_ROOM_EXIT_ACTION".equals(action))
			{
				// 방 퇴장
				TalkRoom roomInfo = (TalkRoom) intent.getParcelableExtra("ROOM_INFO");
				// If the extra is absent, the leave protocol is sent by default.
				boolean isSendExitRoomProtocol = intent.getBooleanExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true);
				requestRoomLeave(roomInfo, isSendExitRoomProtocol);
			}
			else if ("com.wemeets.meettalk.action.EVENT_SERVICE_START_ACTION".equals(action))
			{
				// 서비스 시작
				startService();
			}
			else if ("com.wemeets.meettalk.action.LOGIN_INFO_ACTION".equals(action))
			{
				// 로그인 정보 처리
				requestAddressList();
			}
			else if ("com.wemeets.meettalk.action.LOGOUT_ACTION".equals(action))
			{
				// 로그아웃 요청
				requestLogout();
			}
			else if ("com.wemeets.meettalk.action.APP_VERSION_INFO_ACTION".equals(action))
			{
				// 앱 버전 정보 요청
				requestAppVersion();
			}
			else if ("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION".equals(action))
			{
				// 읽음 메시지 수신 업데이트
				int roomId = intent.getIntExtra("ROOM_ID", 0);
				// A missing ROOM_ID extra arrives here as 0.
				updateReadStatus(roomId);
			}
			else if ("com.wemeets.meettalk.action.TALK_ROOM_INFO_REQUEST_ACTION".equals(action))
			{
				// 대화방 정보 요청
				requestRoomInfo(
						(TalkRoom) intent.getParcelableExtra("ROOM_INFO"), (TalkMessage) intent.getParcelableExtra("TALK_INFO"), intent.getBooleanExtra("IS_LIST_CHANGE_ORDER", false));
			}
			else if ("com.wemeets.meettalk.action.APP_STATE_FOREGROUND".equals(action))
			{
				// 1: foreground
				requestMostat(1);
			}
			else if ("com.wemeets.meettalk.action.APP_STATE_BACKGROUND".equals(action))
			{
				// 0: background
				requestMostat(0);
			}
		}

	}

	// Singleton
	private static TalkService INSTANCE = new TalkService();
	/**
	 * Also used as the log tag and as the name of the service HandlerThread.
	 */
	private static final String threadName = TalkService.class.getSimpleName();

	/**
	 * Single eager instance from getInstance(). init(Context) must run before sendIntent or
	 * sendIntentDelayed, because serviceHandler is only assigned there and stays null until then.
	 */
	private TalkService() {
	}

	public static TalkService getInstance() {
		return INSTANCE;
	}
	/**
	 * 소켓 연결 전에 serviceHandler가 생성되기 때문에 접속 정보가 null일 수 있으므로
	 * serviceHandler.sendMessage 전에 userIdnfr를 업데이트 함.
	 */
	public void sendIntent(Intent intent)
	{
		userId = userSession.getUserIdnfr();
		// Every intent runs on the single service thread, one at a time, in arrival order.
		serviceHandler.sendMessage(serviceHandler.obtainMessage(0, intent));
	}

	public void sendIntentDelayed(Intent intent, long delay)
	{
		userId = userSession.getUserIdnfr();
		// delay is in milliseconds from now. userId is read at call time, not when the delayed
		// message runs.
		serviceHandler.sendMessageDelayed(serviceHandler.obtainMessage(0, intent), delay);
	}

	@Override
	public void init(Context context)
	{
		super.init(context);

	    /**
	     * 내부에서 service thread 사용<br>
	     */
		HandlerThread thread = new HandlerThread(threadName);
		// start() must come before getLooper(), which returns null for a thread that has not
		// started.
		thread.start();

		// handleMessage therefore runs on this background thread, never on the main thread.
		serviceHandler = new ServiceHandler(thread.getLooper());
	}

	static String getThreadName()
	{
		return threadName;
	}

}
