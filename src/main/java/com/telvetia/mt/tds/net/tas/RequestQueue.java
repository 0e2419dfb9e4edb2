package com.telvetia.mt.tds.net.tas;

import android.util.Pair;

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.protocol.BaseProtocol;
import com.telvetia.mt.tds.protocol.StatusListener;

import app.media.ResourceLoader;
import app.request.RequestTimeoutTask;

import response.TasBeanHolder;
import response.TasBeanPair;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <h2>요청 큐</h2> 실제 소켓을 통하여 전송할 각종 TAS 요청을 리퀘스트 큐에서 관리함으로써 각 요청에서 별도의 소켓 커넥션을 맺을 필요가
 * 없어지고 일원화된 소켓 관리가 가능해진다.
 */
public class RequestQueue {

	private static final String TAG = "TASRequestQueue";

	/** TAS 클라이언트 */
	private TasClientWrapper wrapper;

	/** 커넥션 설정값 */
	protected ClientConfig config = null;

	/** 전송 완료 후 대기 중인 작업 저장소 */
	private PendingRequestStore pendingStore = new PendingRequestStore();

	/** 타임아웃 감지용 타이머 */
	private Timer timer = new Timer();

	/** TAS 클라이언트 접속 시도 중 여부 */
	private boolean connecting = false;

	/** 서버와 단절시 사용할 콜백 */
	private TasClientWrapper.DisconnectListener disconnectListener;

	/** 메시지리스너 */
	private TasClientWrapper.MessageListener messageListener = new TasClientWrapper.MessageListener() {

		@Override
		public synchronized void onResponse(TasBeanPair tasBeanPair) {
			TasBeanHolder response = tasBeanPair.getSecond();
			// These headers must rebuild the key that PendingRequestStore.buildKey made from the
			// request; TRANSACTION_ID is read as a Long, so the request's value must print the
			// same way.
			String applicationId = response.getHeader().getValue("APPLICATION_ID", String.class);
			String messageId = response.getHeader().getValue("MESSAGE_ID", String.class);
			Object transactionId = "";
			if (response.getHeader().containsKey("TRANSACTION_ID"))
				transactionId = response.getHeader().getValue("TRANSACTION_ID", Long.class);

			Pair<BaseProtocol, TimerTask> pendingTask = pendingStore.getPendingTask(pendingStore.makeKey(applicationId, messageId, transactionId));
			// A match is removed and its timer cancelled before delivery, so the timeout cannot
			// also fire for an answered request.
			if (pendingTask != null) {
				// 동일한 조합의 요청을 보낸 상태였다면 콜백 실행으로 연계
				pendingStore.removePending(pendingTask.first);
				if (pendingTask.second != null) pendingTask.second.cancel();
				AppLogger.debug("onReceiveMessage", "APPLICATION_ID = " + applicationId + ", MESSAGE_ID = " + messageId + ", statusCode = " + response.getHeader().getValue("STATUS_CODE", Short.class));
				deliverResponse(pendingTask.first, response);
			}
			else {
				// pendingStore 에 동일한 조합의요청이 없으면 핸들러로 연계
				Pair<Class<? extends BaseProtocol>,StatusListener> handler = pendingStore.getHandler(messageId);
				if (handler != null) {
					// 협의되지 않은 메시지ID를 수신하면 즉석에서 핸들러 조회후 응답 처리
					try {
						// The handler class needs a public constructor taking a StatusListener; if
						// creation fails, the trace is printed and the response is dropped.
						deliverResponse((BaseProtocol)handler.first.getConstructor(StatusListener.class).newInstance(handler.second), response);
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public synchronized void onReceiveProgress(PlatformHeader header, int ratio) {
			// 수신 진행률
			updateProgress(header, 22, ratio);
		}

		@Override
		public synchronized void onSendProgress(PlatformHeader header, int ratio) {
			// 송신 진행률
			updateProgress(header, 12, ratio);
		}

		@Override
		public synchronized void onRequestSent(TasBeanPair tasBeanPair) {

		}
	};

	/** 연결단절리스너 */
	private TasClientWrapper.DisconnectListener disconnectHandler = new TasClientWrapper.DisconnectListener() {

		@Override
		public void onDisconnected() {
			// The wrapper is dropped first so the next sendRequest builds a new one, then every
			// waiting request fails with 9997.
			RequestQueue.this.disconnect();
			failAllPending(9997);
			if (disconnectListener != null) disconnectListener.onDisconnected();
		}
	};

	private void updateProgress(PlatformHeader header, int serviceStatus, int ratio) {
		if (header == null) {
			AppLogger.error(TAG, "processNetworkSize, failure: platformHeader is NULL");
			return;
		}
		String applicationId = header.getValue("APPLICATION_ID", String.class);
		String messageId = header.getValue("MESSAGE_ID", String.class);
		Object transactionId = "";
		if (header.containsKey("TRANSACTION_ID")) transactionId = header.getValue("TRANSACTION_ID", Long.class);

		// Progress for a request that is not pending is ignored.
		Pair<BaseProtocol, TimerTask> pendingTask = pendingStore.getPendingTask(pendingStore.makeKey(applicationId, messageId, transactionId));
		if (pendingTask != null) {
			pendingTask.first.notifyProgress(serviceStatus, ratio);
		}
	}

	/**
	 * Taken as one batch so each request is notified once and the store is already empty when
	 * callbacks run.
	 */
	private void failAllPending(int serviceStatus) {
		// 콜백대기중이던 모든 작업의 실패상태 처리 후 일괄 삭제
		List<Pair<BaseProtocol, TimerTask>> retries = pendingStore.takeAllPending();
		for (Pair<BaseProtocol, TimerTask> pendingProtocol : retries) {
			if (pendingProtocol.second != null) pendingProtocol.second.cancel();
			pendingProtocol.first.notifyStatus(serviceStatus);
		}
	}

	/**
	 * 리퀴스트 큐에 요청을 추가하고 지정한 원격지로 해당 요청을 발송한다. 요청을 보낸 후 정상적으로 응답메시지가 수신되거나 타임아웃이 발생할 때까지 기다린다. 응답의
	 * 유형이나 처리는 서브클래스에서 구현한다.
	 *
	 * @param protocol
	 *            응답 처리를 담당하는 프로토콜
	 */
	private synchronized void enqueueRequest(BaseProtocol protocol) {
		if (wrapper != null && wrapper.isConnected()) {
			String messageId = protocol.getMessage().getHeader().getValue("MESSAGE_ID", String.class);

			TimerTask timeoutTask = new RequestTimeoutTask(pendingStore, protocol);
			// Each request gets a 15-second timeout counted from sending.
			timer.schedule(timeoutTask, 15000L);
			pendingStore.addPending(protocol, timeoutTask);
			wrapper.send(protocol.getMessage());
		}
		else {
			// Requests made while disconnected fail at once with -9999 and are not tracked.
			protocol.notifyStatus(-9999);
		}
	}

	/**
	 * 메시지ID별 핸들러 등록
	 */
	public void registerHandler(String messageId, Class<? extends BaseProtocol> protocolClass, StatusListener statusListener) {
		pendingStore.registerHandler(messageId, protocolClass, statusListener);
	}

	/**
	 * 작업 완료후 커넥션을 끊어야할 시점에 사용한다.
	 *
	 */
	public synchronized void disconnect() {
		// Afterwards isConnected is false until sendRequest builds a new wrapper.
		if (wrapper != null && wrapper.isConnected()) wrapper.disconnectAsync();
		wrapper = null;
	}

	/**
	 * TAS 가 커넥션된 상태인지 여부를 반환한다.
	 *
	 * @return 커넥션 여부
	 */
	public boolean isConnected() {
		return (wrapper != null) && wrapper.isConnected();
	}

	/**
	 * TAS 에 접속 시도중인지 여부 반환
	 *
	 * @return 접속시도 여부
	 */
	public boolean isConnecting() {
		return connecting;
	}

	/**
	 * TAS 커넥션 접속 설정값을 로드한다. 자식클래스에서 구현하여 플랫폼에 맞춰 파일을 적절하게 로드한다.
	 */
	public void applyDeviceInfo() {
		if (this.config != null) {
			// This must run before connect, since an SSL connect fails while the key stream is
			// null.
			this.config.setXmlConfig(ResourceLoader.loadProtocolXml(this.config.getClientId()));
			if(this.config.getCertificate() != null) {
				this.config.getCertificate().setKeyStream(ResourceLoader.loadBksFromFile(this.config.getCertificate().getCertificatePath()));
			}
		}
	}

	/**
	 * 요청을 추가하고 TAS 서버에 송신을 시도한다.
	 * - 커넥션 연결 -> 보류중인 작업 등록 순서로 처리된다.
	 *
	 * @param protocol TAS 요청 전문
	 */
	public synchronized void sendRequest(final BaseProtocol protocol) {
		try {
			if (this.wrapper == null) {
				this.wrapper = new TasClientWrapper(disconnectHandler, messageListener);
			}

			if (!this.wrapper.isConnected()) {
				// Settings and key stream are reloaded only before a new connection.
				applyDeviceInfo();
			}

			connecting = true;
			// connect is called even when already connected; the wrapper then calls onConnected at
			// once, so enqueueRequest runs on this thread.
			this.wrapper.connect(new TasClientWrapper.ConnectionListener() {
				@Override
				public void onConnectFailed(String message) {
					connecting = false;
					protocol.notifyStatus(-9999);
				}

				@Override
				public void onConnected() {
					connecting = false;
					enqueueRequest(protocol);
				}
			}, config);
		}
		catch(Exception e) {
			// Any exception during setup or connect fails only this request, with -9999.
			e.printStackTrace();
			AppLogger.error(TAG, "sendRequest:" + this);
			protocol.notifyStatus(-9999);
		}

	}

	/**
	 * 응답을 콜백에 전달한다. - 수신된 응답을 해당 프로토콜로 적재한 후 콜백을 실행한다.
	 *
	 * @param protocol 응답을 전달할 대상 프로토콜
	 * @param response 수신된 응답
	 */
	protected void deliverResponse(final BaseProtocol protocol, final TasBeanHolder response) {
		protocol.handleResponse(response);
	}

	/**
	 * 연결단절시 호출할 리스너를 등록한다.
	 */
	public void setDisconnectListener(TasClientWrapper.DisconnectListener disconnectListener) {
		this.disconnectListener = disconnectListener;
	}

	/**
	 * 접속 설정을 바인딩한다.
	 */
	public void setConfig(ClientConfig config) {
		this.config = config;
	}

}
