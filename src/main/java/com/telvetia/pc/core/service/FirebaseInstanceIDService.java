/*
 * Handles incoming FCM data messages: it reads the "messagetype" and "message" data fields, logs
 * them, and drives the connection scheduler. An "alive" message wakes the scheduler, and a
 * "disconnect" message closes its connection. New tokens are only passed to the superclass and
 * logged in masked form.
 */
package com.telvetia.pc.core.service;

import util.Logger;
import util.StringUtil;

import app.prefs.PreferenceStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telvetia.pc.core.manager.ConnectionScheduler;

public class FirebaseInstanceIDService extends FirebaseMessagingService {
	private static final String TAG = FirebaseInstanceIDService.class.getSimpleName();
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		
		String messageType = StringUtil.nvl(remoteMessage.getData().get("messagetype"));
		String message 		= StringUtil.nvl(remoteMessage.getData().get("message"));
		
		Logger.debug(TAG, "=============== FCM PUSH MESSAGE ======================");
		Logger.debug(TAG, "messageType ==> " + messageType);
		Logger.debug(TAG, "message ==> " + message);
		
		// Any message type other than "alive" or "disconnect" is only logged and causes no action.
		if ("alive".equals(messageType)) {
			// The wakeup happens only when registration is set and alive mode is off; otherwise
			// the alive push is ignored.
			if( PreferenceStore.getInstance().isRegistration() && !PreferenceStore.getInstance().isAliveMode()) { ConnectionScheduler.getInstance().wakeup(); }
			
		} else if("disconnect".equals(messageType)) {
			ConnectionScheduler.getInstance().closeConnection();
		}
	}
	
	/**
	 * Firebase Token이 변경시 해당 메소드로 신규 Token이 전달 된다.
	 *
	 * @param token FCM Token
	 */
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		// 토큰 값은 로그에 남기지 않는다.
		Logger.debug(TAG, "FCM token ==> " + (token == null ? "null" : "[masked]"));
	}
}
