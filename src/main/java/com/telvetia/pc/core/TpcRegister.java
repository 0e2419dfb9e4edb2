/*
 * Wires the push-connection components to an Android application and stores or clears the
 * connection settings that drive them. init must run first: it hands the context to
 * PreferenceStore, opens the PushItemDao database, initialises ConnectionScheduler, starts network
 * monitoring and forwards foreground/background changes to the scheduler. register checks the
 * required endpoint fields, copies recognised keys from the options table into PreferenceStore and
 * then starts the scheduler. unregister blanks most of those settings and stops it. The getters
 * read values back from PreferenceStore, which is the state these static calls share.
 */
package com.telvetia.pc.core;

import app.telemetry.ForegroundTracker;
import util.Logger;
import util.StringUtil;

import app.prefs.PreferenceStore;

import com.telvetia.pc.core.db.PushItemDao;
import com.telvetia.pc.core.manager.ConnectionScheduler;
import com.telvetia.pc.core.receiver.NetworkChangeReceiver;

import android.content.Context;

import java.util.Hashtable;
import java.util.Set;

public class TpcRegister {
    private static final String TAG = "TPCRegister";

    /**
     * Returns the last error code held in PreferenceStore; nothing here computes it, so it
     * reflects whatever was last stored there.
     */
    public static int getStatus() {
        // 연결 상태 - 마지막 에러 Code
        int value = PreferenceStore.getInstance().getLastErrorStatus();
        return value;
    }

    /**
     * Reads the stored push key, not the UUID option passed to register; unregister resets it to
     * an empty string.
     */
    public static String getUuid() {
        // 푸시 키
        String value = PreferenceStore.getInstance().getPushKey();
        return value;
    }

    /**
     * Call once with the application context before register or unregister, because those write
     * through PreferenceStore and drive ConnectionScheduler, both of which receive their context
     * here.
     */
    public static void init(Context applicationContext) {
        // 연결 정보 세팅
        PreferenceStore.getInstance().setContext(applicationContext);
        // open does nothing once a database is open, so repeated init calls keep the first context
        // and connection.
        PushItemDao.getInstance().open(applicationContext);
        ConnectionScheduler.getInstance().init(applicationContext);

        // 네트워크 네트워크 상태 모니터링 설정
        NetworkChangeReceiver netReceiver = new NetworkChangeReceiver();
        netReceiver.registerNetworkCallback(applicationContext);

        // 포어그라운드, 백그라운드 전환 체크
        // foreground to background & background to foreground event //
        ForegroundTracker.initFromContext(applicationContext);
        // The listener only logs and forwards a boolean to ConnectionScheduler: true on entering
        // the foreground, false on leaving it.
        ForegroundTracker.initFromContext(applicationContext)
                .addListener(
                        new ForegroundTracker.Listener() {
                            @Override
                            public void onForeground() {
                                // backround to foreground
                                Logger.i(TAG, "onBecameForeground, call");
                                ConnectionScheduler.getInstance().setAppForeground(true);
                            }

                            @Override
                            public void onBackground() {
                                // foreground to background
                                Logger.i(TAG, "onBecameBackground, call");
                                ConnectionScheduler.getInstance().setAppForeground(false);
                            }
                        });
    }

    /**
     * True once register has passed validation and stored its settings, false after unregister.
     */
    public static boolean isRegistered() {
        return PreferenceStore.getInstance().isRegistration();
    }

    /**
     * 연결 정보 저장
     */
    public static void register(String ip, int port, String serviceId, String authKey, Hashtable options) {
        Logger.i(TAG, "register, call");

        // A missing ip, serviceId or authKey, or a port of zero or below, stops the scheduler and
        // returns without touching stored settings; for example, a call with port 0 only stops.
        // Past this check options must be non-null, because its keys are iterated.
        if (StringUtil.isEmpty(ip) || port <= 0 || StringUtil.isEmpty(serviceId) || StringUtil.isEmpty(authKey)) {
            Logger.i(TAG, "register, 필수 데이터 누락");
            // 초기화 안되어 있는 설정으로 연결 중단
            ConnectionScheduler.getInstance().stop();
            return;
        }

        // Defaults used when a key is absent from options: every flag is false except isDirectAck,
        // which defaults to true, and every string is empty.
        boolean isAliveMode = false; // Alive Check 사용 여부
        String protocolName = ""; // 전문 파일 이름
        boolean isUseTLS = false; // Transport Layer Security 사용 여부
        boolean isUseHandShake = false; // Transport Layer Security 사용시, HandShake 사용 여부
        boolean isUseFCM = false; // FCM 사용여부
        boolean isDDMSLog = false; // DDMS 로그 출력 여부
        boolean isFileLog = false; // 파일로 로그 저장 여부
        boolean isPartialFileLog = false;
        boolean isDirectAck = true;
        String bksFileName = ""; // Transport Layer Security 사용시, bks 파일명
        String pushServiceName = ""; // PUSH Service 이름
        String uuId = "";

        // 설정값 추출
        for (String key : (Set<String>) options.keySet()) {
            if ("isAliveMode".equals(key)) {
                isAliveMode = (Boolean) options.get(key);
            }
            if ("protocolFileName".equals(key)) {
                protocolName = (String) options.get(key);
            }
            if ("isUseTLS".equals(key)) {
                isUseTLS = (Boolean) options.get(key);
            }
            if ("isUseHandShake".equals(key)) {
                isUseHandShake = (Boolean) options.get(key);
            }
            if ("bksFileName".equals(key)) {
                bksFileName = (String) options.get(key);
            }
            if ("UUID".equals(key)) {
                uuId = (String) options.get(key);
            }
            if ("isUseFCM".equals(key)) {
                isUseFCM = (Boolean) options.get(key);
            }
            if ("isDDMSLog".equals(key)) {
                isDDMSLog = (Boolean) options.get(key);
            }
            if ("isFileLog".equals(key)) {
                isFileLog = (Boolean) options.get(key);
            }
            if ("isPartialFileLog".equals(key)) {
                isPartialFileLog = (Boolean) options.get(key);
            }
            if ("pushServiceName".equals(key)) {
                pushServiceName = (String) options.get(key);
            }
            if ("isDirectAck".equals(key)) {
                isDirectAck = (Boolean) options.get(key);
            }
        }

        // 설정값 저장
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // Every setting is written before start() is called at the end of the method.
        preferenceStore.setRegistration(true);
        preferenceStore.setAliveMode(isAliveMode);
        preferenceStore.setIp(ip);
        preferenceStore.setPort(port);
        preferenceStore.setProtocolFileName(protocolName);
        preferenceStore.setServiceId(serviceId);
        preferenceStore.setAuthKey(authKey);
        preferenceStore.setTls(isUseTLS);
        preferenceStore.setUuid(uuId);
        preferenceStore.setPushServiceName(pushServiceName);
        // Handshake and keystore name are written only when TLS is on; otherwise the values from
        // an earlier TLS registration stay stored.
        if (isUseTLS) {
            preferenceStore.setHandshake(isUseHandShake);

            // bks 파일명
            preferenceStore.setBksFileName(bksFileName);
        }
        preferenceStore.setFcm(isUseFCM);
        preferenceStore.setPrintLog(isDDMSLog);
        preferenceStore.setSaveFileLog(isFileLog);
        preferenceStore.setPartialSaveFileLog(isPartialFileLog);
        preferenceStore.setDirectAck(isDirectAck);

        // 설정값 세팅되었으므로 연결 시작
        ConnectionScheduler.getInstance().start();
    }

    /**
     * Clears the endpoint, identity and TLS settings, blanks the FCM and push keys, and stops the
     * scheduler. Alive mode, the three log flags and direct-ack keep their last values.
     */
    public static void unregister() {
        Logger.i(TAG, "unregister, call");
        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        // 연결 정보 삭제
        preferenceStore.setRegistration(false);
        preferenceStore.setIp("");
        preferenceStore.setPort(0);
        preferenceStore.setProtocolFileName("");
        preferenceStore.setServiceId("");
        preferenceStore.setAuthKey("");
        preferenceStore.setTls(false);
        preferenceStore.setUuid("");
        preferenceStore.setPushServiceName("");
        preferenceStore.setHandshake(false);
        preferenceStore.setBksFileName("");
        preferenceStore.setFcm(false);
        preferenceStore.setFcmKey("");
        preferenceStore.setPushKey("");
        // 저장된 설정 초기화로 인해 연결 중단
        ConnectionScheduler.getInstance().stop();
    }

    /**
     * Changes only the console and file log flags, whether or not registration has happened, and
     * does not restart the scheduler; the partial file log flag is left unchanged.
     */
    public static void setLogOptions(boolean isDDMSLog, boolean isFileLog) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.setPrintLog(isDDMSLog);
        preferenceStore.setSaveFileLog(isFileLog);
    }
}
