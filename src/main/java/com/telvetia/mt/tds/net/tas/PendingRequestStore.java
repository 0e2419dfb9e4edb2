package com.telvetia.mt.tds.net.tas;

import android.util.Pair;

import com.telvetia.mt.tds.protocol.BaseProtocol;
import com.telvetia.mt.tds.protocol.StatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 응답/진행률 콜백을 위한 핸들러 및 대기 중 작업 트랙킹 저장소
 */
public class PendingRequestStore {

	/** 응답 처리를 위한 핸들러 저장소 */
	private Map<String, Pair<Class<? extends BaseProtocol>,StatusListener>> responseHandlers = new HashMap<String, Pair<Class<? extends BaseProtocol>,StatusListener>>();

	/** 대기 중 작업 저장소 */
	private Map<String, Pair<BaseProtocol, TimerTask>> requestTasks = new HashMap<String, Pair<BaseProtocol, TimerTask>>();

	/**
	 * 핸들러 등록
	 *
	 * @param messageId TAS 메시지 ID
	 * @param protocolClass 프로토콜 클래스
	 * @param statusListener 핸들러
	 */
	public synchronized void registerHandler(String messageId, Class<? extends BaseProtocol> protocolClass, StatusListener statusListener) {
		// One handler per message ID; registering the same ID again replaces the earlier class and
		// listener.
		responseHandlers.put(messageId, Pair.create(protocolClass, statusListener));
	}

	/**
	 * 대기 중 작업 추가
	 *
	 * @param protocol 프로토콜
	 * @param timeoutTask 타임아웃 TimerTask
	 */
	public synchronized void addPending(BaseProtocol protocol, TimerTask timeoutTask) {
		// A request with the same key replaces the earlier entry, so only the latest timeout task
		// stays reachable through the store.
		requestTasks.put(buildKey(protocol), Pair.create(protocol, timeoutTask));
	}

	/**
	 * 메시지ID 로 등록된 핸들러 반환
	 *
	 * @param messageId TAS 메시지 ID
	 * @return 핸들러
	 */
	public synchronized Pair<Class<? extends BaseProtocol>,StatusListener> getHandler(String messageId) {
		return responseHandlers.get(messageId);
	}

	/**
	 * 저장소 키로 대기 중인 작업 조회
	 *
	 * @param pendingKey 저장소 키
	 * @return 존재시 {@link Pair} (1:프로토콜, 2:타이머태스크)
	 */
	public synchronized Pair<BaseProtocol, TimerTask> getPendingTask(String pendingKey) {
		return requestTasks.get(pendingKey);
	}

	/**
	 * 대기 중 작업을 모두 추출
	 *
	 * @return 모든 작업({@link Pair} : 1:프로토콜, 2:타이머태스크)
	 */
	public synchronized List<Pair<BaseProtocol, TimerTask>> takeAllPending() {
		// Copying and clearing happen under one lock, so no entry is handed out twice and callers
		// can notify the taken requests without holding the lock.
		List<Pair<BaseProtocol, TimerTask>> tasks = new ArrayList<Pair<BaseProtocol, TimerTask>>();
		for(Map.Entry<String, Pair<BaseProtocol, TimerTask>> pendingEntry : requestTasks.entrySet()) {
			tasks.add(pendingEntry.getValue());
		}
		requestTasks.clear();
		return tasks;
	}

	/**
	 * 프로토콜에서 트랙킹 키 생성
	 *
	 * @param protocol 프로토콜
	 * @return 트랙킹 키
	 */
	public synchronized String buildKey(BaseProtocol protocol) {
		// Without a TRANSACTION_ID header the key ends in an empty part, e.g. "A1:M2:".
		Object transactionId = "";
		if(protocol.getMessage().getHeader().containsKey("TRANSACTION_ID")) {
			transactionId = protocol.getMessage().getHeaderValue("TRANSACTION_ID");
		}
		Object applicationId = protocol.getMessage().getHeaderValue("APPLICATION_ID");
		Object messageId = protocol.getMessage().getHeaderValue("MESSAGE_ID");
		return makeKey(applicationId, messageId, transactionId);
	}

	/**
	 * 트랙킹 키 생성
	 *
	 * @param applicationId
	 * @param messageId
	 * @param transactionId
	 * @return 트랙킹 키
	 */
	public synchronized String makeKey(Object applicationId, Object messageId, Object transactionId) {
		// Parts are joined by their string form: "A1", "M2" and 7 give "A1:M2:7"; a null part
		// appears as "null".
		return applicationId + ":" + messageId + ":" + transactionId;
	}

	/**
	 * 메시지ID에 등록된 핸들러를 딜리트
	 *
	 * @param messageId TAS 메시지 ID
	 */
	public synchronized void removeHandler(String messageId) {
		responseHandlers.remove(messageId);
	}

	/**
	 * 대기 중 작업을 딜리트
	 *
	 * @param protocol 대기 중 작업을 등록할 때 사용한 프로토콜
	 */
	public synchronized void removePending(BaseProtocol protocol) {
		// The key is rebuilt from the current headers, so they must still match the ones used in
		// addPending.
		requestTasks.remove(buildKey(protocol));
	}
}
