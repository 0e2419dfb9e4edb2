package com.telvetia.pc.core.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.telvetia.pc.core.manager.PushManager;

import java.util.List;

import model.PushItem;
import app.prefs.PreferenceStore;
import util.Logger;

/**
 * <pre>
 * PushJob Service 기본 클래스
 * 각각의 애플리케이션마다 해당 서비스를 상속받아서 독립적으로 구현해줘야한다.
 * 사용할 구현 클래스의 이름은 {@link PreferenceStore} 클래스의 Push 서비스에 이름을 등록해줘야한다.
 * </pre>
 *
 */
abstract public class PushJobService extends JobIntentService {
	
	/**
	 * Work is handed to JobIntentService, which calls onHandleWork one item at a time on a
	 * background thread. There is no summary type here, so a value of 7 is ignored. All work for
	 * one class must use the same job ID, so JOB_ID stays fixed.
	 */
	private static final String TAG = "b";
	
	/**
	 * <pre>
	 * 해당 JOB ID이다.
	 * </pre>
	 */
	private static final int JOB_ID = 1002;
	
	/** PUSH 타입 기본 속성 - TPC Push Key 값이다. */
	public static final int TYPE_TPC_KEY 		= 1;
	/** PUSH 타입 기본 속성 - FCM Push Key 값이다. */
	public static final int TYPE_FCM_KEY		= 2;
	/** PUSH 타입 기본 속성 - 현재 PUSH 리스트를 수신해야 한다는 것을 명시 한다. 즉, 수신대기 메세지를 PULL 받음을 명시한다 */
	public static final int TYPE_PROCESS_MESSAGES = 3;
	/** PUSH 타입 기본 속성 - 사용자가 처리되지 않았던 이전 PUSH 리스트를 가져와야 한다는 것을 명시한다 */
	public static final int TYPE_UNPROCESSED_MESSAGES = 4;
	/** PUSH 타입 기본 속성 - PUSH 과정에서 에러가 발생했음을 명시한다. */
	public static final int TYPE_ERROR = 5;
	/** PUSH 타입 기본 속성 - 'reset' 지정 */
	public static final int TYPE_RESET = 6;
	
	
	/**
	 * <pre>
	 * 에러 메세지 처리용 메소드
	 * </pre>
	 *
	 * @param context				context
	 * @param errorStateCode		에러 코드.
	 * @param errorMessage			에러 메세지
	 */
	public static void sendError(Context context, int errorStateCode, String errorMessage) {
		Intent intent = new Intent();
		intent.putExtra("type", TYPE_ERROR);
		intent.putExtra("errorStateCode", errorStateCode);
		intent.putExtra("errorMessage", errorMessage);
		enqueueIntent(context, intent);
	}
	
		/**
	 * <pre>
	 * Firebase push key 전달 메소드
	 * </pre>
	 *
	 * @param context			context
	 * @param fcmPushKey		Firebase 에서 발급된 push key 정보
	 */
	public static void sendFcmPushKey(Context context, String fcmPushKey) {
		Intent intent = new Intent();
		intent.putExtra("type", TYPE_FCM_KEY);
		intent.putExtra("fcmPushKey", fcmPushKey);
		enqueueIntent(context, intent);
	}

	/**
	 * <pre>
	 * 펜딩된 메세지 처리용 메소드
	 * 해당 메소드를 호출시 펜딩된 메세지를 PULL 받게 된다.
	 * </pre>
	 *
	 * @param context			context
	 */
	public static void sendProcessMessages(Context context) {
		Intent intent = new Intent();
		intent.putExtra("type", TYPE_PROCESS_MESSAGES);
		enqueueIntent(context, intent);
	}
	
	/**
	 * <pre>
	 * reset 이벤트를 전달하는 메소드
	 * </pre>
	 *
	 * @param context		context
	 */
	public static void sendReset(Context context) {
		Intent intent = new Intent();
		intent.putExtra("type", TYPE_RESET);
		enqueueIntent(context, intent);
	}
	
	/**
	 * <pre>
	 * TPC Push Key를 전달하는 메소드
	 * </pre>
	 *
	 * @param context		context
	 * @param tpcPushKey	push key 정보
	 */
	public static void sendTpcPushKey(Context context, String tpcPushKey) {
		Intent intent = new Intent();
		intent.putExtra("type", TYPE_TPC_KEY);
		intent.putExtra("tpcPushKey", tpcPushKey);
		enqueueIntent(context, intent);
	}
	
	/**
	 * <pre>
	 * 처리되지 않은 메세지 처리용 메소드
	 * 해당 메소드를 호출시 처리되지 않은 메세지가 있으면 그를 메세지를 PULL 받게 된다.
	 * </pre>
	 *
	 * @param context			context
	 */
	public static void sendUnprocessedMessages(Context context) {
		Intent intent = new Intent();
		intent.putExtra("type", TYPE_UNPROCESSED_MESSAGES);
		enqueueIntent(context, intent);
	}
	
	// ============================================================================================
	// Private method
	// ============================================================================================
	
	private static void enqueueIntent(Context context, Intent intent) {
		try {
			// The named class must be a concrete subclass that is declared as a service in the
			// manifest. If the lookup or the enqueue fails, the intent is dropped and the error is
			// only logged.
			Class<?> cls = Class.forName( PreferenceStore.getInstance().getPushServiceName() );
			JobIntentService.enqueueWork(context, cls, JOB_ID, intent);
		} catch (Exception e) {
			Logger.error("PARTIAL_SAVE_LOG_TAG", "enqueueWork, Exception", e);
		}
	}
	
	/**
	 * <pre>
	 * Push 호출시 이를 Intent 객체로 만들어서 전달하기 위함이다.
	 * </pre>
	 *
	 * @param data				수신받은 PUSH 데이터
	 * @param lastSummaryYn		리스트의 마지막 메세지 여부
	 * @return					Intent 객체
	 */
	private Intent buildIntent(PushItem data, boolean lastSummaryYn) {
		// Carries fewer extras than the PushIntentServiceBase version: there is no broadcastAction
		// or applicationPackageName.
		Intent push = new Intent();
		push.putExtra("pushId", data.pushId);
		push.putExtra("deviceMessageUuid", data.deviceMessageUuid);
		push.putExtra("data", data.data);
		push.putExtra("summaryYn", data.summaryYn);
		push.putExtra("summaryCnt", data.summaryCnt);
		push.putExtra("lastSummaryYn", lastSummaryYn ? "Y":"N");
		
		return push;
	}
	
	/**
	 * <pre>
	 * 수신 펜딩된 메세지 리스트 가져와서 처리 해주는 메소드
	 * </pre>
	 */
	private void processPendingMessages() {
		// Repeats until confirmPendingPushes returns an empty list. Failures are only logged, and
		// the item's state is not changed.
		while(true) {
			List<PushItem> pushItems = PushManager.getInstance().confirmPendingPushes();
			Logger.debug("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, list size : " + pushItems.size());
			if(pushItems.size() == 0) {
				break;
			} else {
				for (int i = 0; i < pushItems.size(); i++) {
					try {
						PushItem data = pushItems.get(i);
						// Only the last item of each fetched batch gets "Y".
						onPushMessage( buildIntent(data, (i == pushItems.size() - 1) ? true : false ));
					} catch (Exception e) {
						Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, Exception", e);
					}
				}
			}
		}
	}
	
	/**
	 * <pre>
	 * 처리되지 않은 메세지 리스트 가져와서 처리 해주는 메소드
	 * </pre>
	 */
	private void processUnprocessedMessages() {
		// Ends only when getPendingPushes returns an empty list. A failing item is set to state 2
		// before the next fetch.
		while(true) {
			List<PushItem> pushItems = PushManager.getInstance().getPendingPushes();
			Logger.debug("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onUnprocessedMessage, list size : " + pushItems.size());
			if(pushItems.size() == 0) {
				break;
			} else {
				for (int i = 0; i < pushItems.size(); i++) {
					try {
						PushItem data = pushItems.get(i);
						onPushMessage(buildIntent(data, (i == pushItems.size() - 1) ? true : false ));
					} catch (Exception e) {
						Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, Exception", e);
						PushManager.getInstance().setPushState(pushItems.get(i).pushId, 2, e.getMessage());
					}
				}
			}
		}
	}

	
	/**
	 * <pre>
	 * Push 호출시 이를 Intent 객체를 수신 처리 해주는 메소드
	 * 각각의 애플리케이션마다 자신의 상황에 맞추어서 구현을 해줘야한다.
	 * </pre>
	 *
	 * @param data				수신받은 PUSH 데이터
	 * 											pushId				PUSH ID
	 * 											deviceMessageUuid	단말 메세지 UUID
	 * 											data				PUSH 데이터
	 * 											summaryYn			Summary 여부
	 * 											summaryCnt			Summary 개수
	 * 											lastSummaryYn		리스트의 마지막 메세지 여부 (Y/N)
	 */
	protected abstract void onPushMessage(Intent data);
	
	/**
	 * <pre>
	 * TPC push 호출시 이를 string으로 처리 해주는 메소드
	 * 각각의 애플리케이션마다 자신의 상황에 맞추어서 구현을 해줘야한다.
	 * </pre>
	 *
	 * @param tpcPushKey 		Push Key 정보
	 */
	protected abstract void onTpcToken(String tpcPushKey);
	
	/**
	 * <pre>
	 * Firebase push 호출시 이를 string으로 처리 해주는 메소드
	 * 각각의 애플리케이션마다 자신의 상황에 맞추어서 구현을 해줘야한다.
	 * </pre>
	 *
	 * @param fcmPushKey 		Push Key 정보
	 */
	protected abstract void onFcmToken(String fcmPushKey);
	
	/**
	 * <pre>
	 * Error 발생시 처리해주는 메소드
	 * </pre>
	 *
	 * @param errorStateCode	Error 코드
	 * @param errorMessage		Error 메세지
	 */
	protected abstract void onError(int errorStateCode, String errorMessage);
	
	/**
	 * Does nothing by default; subclasses override it to react to sendReset.
	 */
	protected void onReset() {}
	
	/**
	 * <pre>
	 * 메세지 수신후 Local 메세지 스토어 처리 상태 변경 메소드
	 * </pre>
	 *
	 * @param pushId			메세지 수신후 LocaL Store 업데이트를 위한 ID 값
	 * @param messageState		메세지 수신후 변경 상태값
	 * @param errorMessage		에러 메세지
	 */
	protected void updateMessageState(int pushId, int messageState, String errorMessage) {
		PushManager.getInstance().setPushState(pushId, messageState, errorMessage);
	}
	
	@Override
	protected void onHandleWork(Intent intent) {
		// A missing type yields -1, which matches no case, so the work item is ignored.
		int type = intent.getIntExtra("type", -1);
		Logger.debug("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onHandleWork, type : " + type);
		
		switch (type) {
			case TYPE_TPC_KEY: // TPC Key 수신
				PushJobService.this.onTpcToken(intent.getStringExtra("tpcPushKey"));
				break;
			case TYPE_FCM_KEY: // Firebase Key 수신
				PushJobService.this.onFcmToken(intent.getStringExtra("fcmPushKey"));
				break;
			case TYPE_PROCESS_MESSAGES: // 펜딩된 메세지 수신
				processPendingMessages();
				break;
			case TYPE_UNPROCESSED_MESSAGES: // 처리되지 않은 메세지 수신
				processUnprocessedMessages();
				break;
			case TYPE_ERROR: // Error 수신 처리
				onError(intent.getIntExtra("errorStateCode", -1), intent.getStringExtra("errorMessage"));
				break;
			case TYPE_RESET:
				PushJobService.this.onReset();
				break;
		}
	}
	
	/**
	 * 현재 작업이 중단될 때 호출된다.
	 *
	 * @return 항상 {@code false} 를 반환하여 작업을 다시 실행하지 않는다.
	 */
	@Override
	public boolean onStopCurrentWork() {
		Logger.warn(TAG, "onStopCurrentWork call");
		return false;
	}
}
