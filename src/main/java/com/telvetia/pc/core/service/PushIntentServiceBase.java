package com.telvetia.pc.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.telvetia.pc.core.manager.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PushItem;
import app.prefs.PreferenceStore;
import util.Logger;

/**
 * <pre>
 * PushIntent Service 기본 클래스
 * 각각의 애플리케이션마다 해당 서비스를 상속받아서 독립적으로 구현해줘야한다.
 * 사용할 구현 클래스의 이름은 {@link PreferenceStore} 클래스의 Push 서비스에 이름을 등록해줘야한다.
 * </pre>
 */

abstract public class PushIntentServiceBase {
	
	/**
	 * All queued work runs one message at a time on a single HandlerThread, in the order it was
	 * sent, so the on* callbacks never overlap. The concrete subclass is built by reflection from
	 * the name in PreferenceStore and needs an accessible no-argument constructor.
	 */
	private static final String TAG = "a";
	
	/** PUSH 타입 기본 속성 - TPC Push Key 값이다. */
	public static final int TYPE_TPC_KEY 		= 1;
	/** PUSH 타입 기본 속성 - FCM Push Key 값이다. */
	public static final int TYPE_FCM_KEY 		= 2;
	/** PUSH 타입 기본 속성 - 현재 PUSH 리스트를 수신해야 한다는 것을 명시 한다. 즉, 수신대기 메세지를 PULL 받음을 명시한다 */
	public static final int TYPE_PROCESS_MESSAGES = 3;
	/** PUSH 타입 기본 속성 - 사용자가 처리되지 않았던 이전 PUSH 리스트를 가져와야 한다는 것을 명시한다 */
	public static final int TYPE_UNPROCESSED_MESSAGES = 4;
	/** PUSH 타입 기본 속성 - PUSH 과정에서 에러가 발생했음을 명시한다. */
	public static final int TYPE_ERROR = 5;
	/** PUSH 타입 기본 속성 - 'reset' 지정 */
	public static final int TYPE_RESET = 6;
	/** PUSH 타입 기본 속성 - 'summary' 지정  */
	public static final int TYPE_SUMMARY = 7;
	
	/**
	 * Created lazily on the first send. Later calls reuse it and ignore their context argument.
	 */
	private static PushIntentServiceBase 	instance = null;
	private Context				context;
	private IntentHandler 		handler;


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
	 * Summary 메세지 처리용 메소드
	 * </pre>
	 *
	 * @param context			context
	 */
	public static void sendSummary(Context context) {
		Intent intent = new Intent();
		intent.putExtra("type", TYPE_SUMMARY);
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
	
	private static synchronized void enqueueIntent(Context context, Intent intent) {
		try {
			// If the subclass cannot be created, nothing is queued for this call. Every exception
			// here is only logged, never rethrown.
			PushIntentServiceBase service = getInstance(context);
			if (service == null) {
				Logger.warn(TAG, "enqueueWork, object is null");
				return;
			}
			
			// The what code 0 is never read; handleMessage dispatches on the "type" extra.
			service.handler.sendMessage(service.handler.obtainMessage(0, intent));
			
		} catch (Exception e) {
			Logger.error("PARTIAL_SAVE_LOG_TAG", "enqueueWork, Exception", e);
		}
	}
	
	/**
	 * Static synchronized, like enqueueIntent, so concurrent first sends create at most one
	 * instance.
	 */
	private static synchronized PushIntentServiceBase getInstance(Context context) {
		if(instance != null) {
			return instance;
		}
		try {
			instance = (PushIntentServiceBase)Class.forName(PreferenceStore.getInstance().getPushServiceName()).newInstance();
			instance.initialize(context);
		} catch (Exception e) {
			Logger.error("PARTIAL_SAVE_LOG_TAG", "enqueueWork, Exception", e);
			return null;
		}
		return instance;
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
		Intent push = new Intent();
		push.putExtra("pushId", data.pushId);
		push.putExtra("deviceMessageUuid", data.deviceMessageUuid);
		push.putExtra("data", data.data);
		push.putExtra("summaryYn", data.summaryYn);
		push.putExtra("summaryCnt", data.summaryCnt);
		// The last-item flag is sent as the string "Y" or "N", not as a boolean extra.
		push.putExtra("lastSummaryYn", lastSummaryYn ? "Y":"N");
		push.putExtra("broadcastAction", data.broadcastAction);
		push.putExtra("applicationPackageName", data.applicationPackageName);
		
		return push;
	}
	
	/**
	 * <pre>
	 * 수신 펜딩된 메세지 리스트 가져와서 처리 해주는 메소드
	 * </pre>
	 */
	private void processPendingMessages() {
		// Repeats until confirmPendingPushes returns an empty list, so items that arrive during a
		// batch are delivered too. A failed item is only logged and its state is left unchanged.
		while(true) {
			List<PushItem> pushItems = PushManager.getInstance().confirmPendingPushes();
			Logger.debug("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, list size : " + pushItems.size());
			if(pushItems.size() == 0) {
				break;
			} else {
				for (int i = 0; i < pushItems.size(); i++) {
					try {
						PushItem data = pushItems.get(i);
						// Each fetched batch flags only its own last item: three items give N, N,
						// Y, and the next batch starts again.
						onPushMessage( buildIntent(data, (i == pushItems.size() - 1) ? true : false ));
					} catch (Exception e) {
						Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onMessage, Exception", e);
					}
				}
			}
		}
	}
	
	private void processSummaryMessages() {
		// Runs once, not in a loop. Groups follow HashMap order, not arrival order. Items within a
		// group keep the order getRecentPushes returned, and a null groupKey forms a group of its
		// own.
		Map<String, List<PushItem>> summaryMap = new HashMap<>();
		
		List<PushItem> pushItems = PushManager.getInstance().getRecentPushes();
		if(pushItems == null || pushItems.size() == 0) {
			return;
		}
		
		// groupKey 단위로 메시지를 묶는다.
		for (PushItem data : pushItems) {
			List<PushItem> tmp = summaryMap.get(data.groupKey);
			if (tmp == null) {
				tmp = new ArrayList<>();
				summaryMap.put(data.groupKey, tmp);
			}
			tmp.add(data);
		}
		
		for (Map.Entry<String, List<PushItem>> entry : summaryMap.entrySet()) {
			List<PushItem> pushList = entry.getValue();
			// The flag is set per group: two items in group A and one in group B give A N, Y and B
			// Y.
			for (int i = 0; i < pushList.size(); i++) {
				try {
					PushItem data = pushList.get(i);
					onPushMessage(buildIntent(data,
							(i == pushList.size() - 1) ? true : false));
					// Pauses 10 ms between deliveries on the handler thread, so other queued work
					// waits until the whole summary run finishes.
					Thread.sleep(10);
				} catch (Exception e) {
					Logger.error("PARTIAL_SAVE_LOG_TAG",
							"[PushIntentService] onMessage, Exception", e);
					// A failure here records state 4, not the state 2 used in
					// processUnprocessedMessages.
					PushManager.getInstance().setPushState(pushList.get(i).pushId,
							4, e.getMessage());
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
		while(true) {
			// Ends only when getPendingPushes returns an empty list, so each pass must leave fewer
			// pending items for the loop to stop.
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
						Logger.error("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onUnprocessedMessage, Exception", e);
						PushManager.getInstance().setPushState(pushItems.get(i).pushId, 2, e.getMessage());
					}
				}
			}
		}
	}

	// ============================================================================================
	// public method
	// ============================================================================================
	
	public PushIntentServiceBase peekInstance() { return instance; }

	/**
	 * <pre>
	 * 초기화 메소드로 메세지 처리용 Handler 를 생성한다.
	 * </pre>
	 *
	 * @param context	context
	 */
	public void initialize(Context context) {
		this.context = context;

		// The thread is created once per instance and serves every later message.
		if (handler == null) {
			HandlerThread thread = new HandlerThread(PushIntentServiceBase.class.getName(),
					Process.THREAD_PRIORITY_DEFAULT);
			// The thread must be started first, because getLooper returns null for a thread that
			// is not alive.
			thread.start();
			handler = new IntentHandler(thread.getLooper());
		}
	}
	
	class IntentHandler extends Handler {
		private IntentHandler( Looper looper ) { super(looper); }
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = (Intent)msg.obj;
			
			// A missing or unknown type matches no case, so the message is dropped.
			int type = intent.getIntExtra("type", -1);
			Logger.debug("PARTIAL_SAVE_LOG_TAG", "[PushIntentService] onHandleWork, type : " + type);
			
			switch (type) {
				case TYPE_TPC_KEY: // TPC Key 수신
					PushIntentServiceBase.this.onTpcToken(intent.getStringExtra("tpcPushKey"));
					break;
				case TYPE_FCM_KEY: // Firebase Key 수신
					PushIntentServiceBase.this.onFcmToken(intent.getStringExtra("fcmPushKey"));
					break;
				case TYPE_PROCESS_MESSAGES: // 펜딩된 메세지 수신
					processPendingMessages();
					break;
				case TYPE_SUMMARY: // Summary 메세지 수신
					processSummaryMessages();
					break;
				case TYPE_UNPROCESSED_MESSAGES: // 처리되지 않은 메세지 수신
					processUnprocessedMessages();
					break;
				case TYPE_ERROR: // Error 수신 처리
					onError(intent.getIntExtra("errorStateCode", -1), intent.getStringExtra("errorMessage"));
					break;
				case TYPE_RESET:
					PushIntentServiceBase.this.onReset();
					break;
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
	 * 											pushId					PUSH ID
	 * 											deviceMessageUuid		단말 메세지 UUID
	 * 											data					PUSH 데이터
	 * 											summaryYn				Summary 여부
	 * 											summaryCnt				Summary 개수
	 * 											lastSummaryYn			리스트의 마지막 메세지 여부 (Y/N)
	 * 											broadcastAction			broadcast action
	 * 											applicationPackageName	애플리케이션 패키지 이름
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
	 * 서비스에서 해당 데이터를 이용해서 처리후 이를 상태 업데이트 해줄 때 이용한다.
	 * </pre>
	 *
	 * @param pushId			메세지 수신후 LocaL 메세지 스토어 업데이트를 위한 ID 값
	 * @param messageState		메세지 수신후 변경 상태값
	 * @param errorMessage		에러 메세지
	 */
	protected void updateMessageState(int pushId, int messageState, String errorMessage) {
		PushManager.getInstance().setPushState(pushId, messageState, errorMessage);
	}
}
