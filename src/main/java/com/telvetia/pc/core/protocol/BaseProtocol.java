package com.telvetia.pc.core.protocol;

import com.telvetia.mt.core.utils.DeviceUtil;
import util.Logger;
import util.StringUtil;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.prefs.PreferenceStore;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeaderFactory;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * TPC의 기반 응답 프로토콜을 정의한다.
 * 기본적으로, 메시지 헤더와 바디로 나누어져 있다.
 * 헤더에는 메시지에 대한 정보를 담고 있다. {@link PlatformHeader}참고
 * 바디에는 메시지의 상세한 정보를 담고 있다. {@link com.pelridor.meap.mas.tas.bean.TasBean}참고
 */
public abstract class BaseProtocol {
    private static final String TAG = "a";
    private static final String PROTOCOL_VERSION = "PHV102";
    /**
     * PFAP 애플리케이션 아이디
     */
    public static final String PFAP_APP_ID = "PFAP";
    /**
     * PPSE 애플리케이션 아이디
     */
    public static final String PPSE_APP_ID = "PPSE";
    /**
     * 기본 메시지 아이디
     */
    public static final String DEFAULT_MESSAGE_ID = "M00000001";

    protected Context context;
    protected Handler handler;
    /**
     * Starts at 1; only nextSequence and resetSequence change it, and resetSequence sets it to 0.
     */
    protected int sequence = 1;

    protected TasBeanTriple message;
    protected TasBeanHolder response;
    protected PreferenceStore config;

    protected String protocolVersion;
    protected String applicationId;
    protected String messageId;
    private Long sessionId = 0L;
    private int serviceId = 0;
    private String osType = "A"; // A:Android
    private String uuid;
    private String imei;
    private String msisdn;
    private String ispName;
    private String modelNo;
    private String osVersion;
    protected int statusCode;
    protected int status;

    /**
     * Once isSuccess sees a nonzero body status it sets this false, and nothing here sets it back.
     */
    protected boolean success = true;

    public BaseProtocol(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        this.protocolVersion = PROTOCOL_VERSION;
        this.config = PreferenceStore.getInstance();
    }

    /**
     * statusCode- 0:성공
     */
    public int getStatusCode() {
        return statusCode;
    }

    public String getMessageId() {
        return messageId;
    }

    public TasBeanTriple getMessage() {
        return message;
    }

    public TasBeanHolder getResponse() {
        return response;
    }

    public int getSequenceNumber() {
        return sequence;
    }

    public int getStatus() {
        return status;
    }

    public void nextSequence() {
        this.sequence++;
    }

    /**
     * 응답 상태 메시지가 성공인지 확인한다.
     */
    public boolean isSuccess() {
        // Checks the body "status" read in readResponse, not the header STATUS_CODE, which isOk
        // checks.
        if (this.status != 0) {
            this.success = false;
        }

        return this.success;
    }

    /**
     * {@link PlatformHeader}를 구축한다.
     *
     * @return Tas Bean
     */
    public PlatformHeader buildHeader() {
        // Reads applicationId and messageId, which subclass constructors assign after super(), so
        // call this only after construction.
        PlatformHeader platform = PlatformHeaderFactory.getPlatformHeader(protocolVersion);
        // message Id는 protocol 마다 고유의 값을 갖는다
        platform.setValue("APPLICATION_ID", applicationId);
        platform.setValue("MESSAGE_ID", messageId);
        platform.setValue("SESSION_ID", sessionId);
        // requestId 값은 현재 날짜 시간으로 만든다
        platform.setValue("TRANSACTION_ID", System.currentTimeMillis());
        // 무조건 0
        platform.setValue("SERVICE_ID", serviceId);
        // 공백으로 문자 20개로 채운다
        imei = StringUtil.pad(DeviceUtil.getImei(context), 20, " ");
        // The same padded IMEI goes out as IMEI, WIFI_MAC and UUID; for example, a 15-character
        // IMEI is padded to 20.
        platform.setValue("IMEI", imei);
        platform.setValue("WIFI_MAC", imei);
        // 공백으로 문자 20개로 채운다
        msisdn = StringUtil.pad(DeviceUtil.getMsisdn(context), 20, " ");
        platform.setValue("MSISDN", msisdn);
        // 공백으로 문자 30개로 채운다
        modelNo = StringUtil.pad(Build.MODEL, 30, " ");
        platform.setValue("MODEL_NO", modelNo);
        // 공백으로 문자 10개로 채운다
        ispName = StringUtil.pad(DeviceUtil.getIspName(context), 10, " ");
        platform.setValue("ISP_NAME", ispName);
        // 안드로이드의 경우는, "A"
        platform.setValue("OS_TYPE", osType);
        // OS 버젼은 문자 20개로 채운다.
        osVersion = StringUtil.pad(System.getProperty("os.version"), 20, " ");
        platform.setValue("OS_VERSION", osVersion);
        // IMEI 값을 UUID로 사용한다
        uuid = imei;
        platform.setValue("UUID", uuid);
        // Requests always send BODY_TYPE 1 and STATUS_CODE 0. The server's STATUS_CODE is read
        // back in readResponse.
        platform.setValue("BODY_TYPE", (short) 1);
        platform.setValue("STATUS_CODE", (short) 0); //success
        return platform;
    }

    /**
     * 요청하기 위한 기본 메시지를 생성한다.
     * 기본적으로 header, status, body 로 나누어져 있다
     */
    public void prepareMessage() {
        // Passed to TasBeanTriple as header, status, body. Each call builds a new header, so
        // TRANSACTION_ID changes.
        PlatformHeader platform = buildHeader();
        TasBean status = createStatusBean();
        TasBean body = createBody();

        this.message = new TasBeanTriple(platform, status, body);
    }

    /**
     * 요청을 생성하기 위한 기본 body 정보이다.
     * 기본적인 메시지 구성인 {@link #createStatusBean()}와 같이 구성된다.
     */
    protected abstract TasBean createBody();

    /**
     * status bean 값을 설정한다.
     */
    private TasBean createStatusBean() {
        TasBean status = new TasBean();
        status.setValue("status", (short) 0);
        return status;
    }

    /**
     * 개별적 응답은 자식 클래스에서 구현하되 공통으로 처리할 것만 여기서 처리한다.
     *
     * @param holder response from Server
     */
    public void handleResponse(TasBeanHolder holder) {
        // A failed read is only logged, and subclasses still handle the response and notify the
        // handler.
        if (!readResponse(holder)) { // 결과 코드 만을 일단 처리. 자식들은 따로 body 처리.
            Logger.w(TAG, "Failure ==> parseResponse() is false");
        }
    }

    /**
     * Response를 읽는다.
     *
     * @see TasBeanHolder
     */
    private boolean readResponse(TasBeanHolder holder) {
        try {
            this.response = holder;
            // Fields are stored one at a time, so a failure partway keeps the earlier ones. A null
            // value can't unbox to int and lands in the catch.
            statusCode = holder.getHeader().getValue("STATUS_CODE", Short.class);
            status = holder.getBody().getValue("status", Short.class);
            int headSize = holder.getHeader().getValue("HEADER_LENGTH", Integer.class);
            // Checked after the status fields are stored, so they keep what was read even when
            // this returns false.
            if (headSize <= 0) { // header size
                Logger.w(TAG, "onMessageReceived, header size is zero, return");
                return false;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * sequence번호를 초기화한다.
     */
    public void resetSequence() {
        sequence = 0;
    }

    public boolean isOk() {
        return statusCode == 0;
    }

    public void sendAtFront(int what) {
        if (handler != null) {
            // The Message carries this protocol as obj. Nothing is sent when handler is null.
            Message msg = handler.obtainMessage(what, this);
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }

    public void sendWithArg(int what, int arg1) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, this);
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }
}
