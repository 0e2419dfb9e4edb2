package com.telvetia.mt.core.protocol;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeaderFactory;
import com.telvetia.mt.core.utils.DeviceUtil;

import org.apache.commons.lang.ArrayUtils;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * 프로토콜 베이스 클래스
 */
public abstract class BaseProtocol {
    /** 로그용태그 */
    private static final String TAG = "a";

    /** 그룹코드 */
    protected String mGroupCoCd;
    /** 단말 식별자 */
    protected int mDeviceIdnfr;
    /** 네트워크 재시도횟수 */
    protected int mRetryCount = 1;
    /** 접속불량으로 인한 접속 재시도횟수 */
    protected int mConnectRetryCount = 0;
    /** 플랫폼헤더 버전 */
    protected String mPlatformHeaderVersion;
    /** 사용자 식별자 */
    protected int mUserIdnfr;
    /** 어플리케이션 아이디 */
    protected String mApplicationId;
    /** 결과 통보용 핸들러 */
    protected Handler mResultHandler;
    /** TAS 요청 객체 */
    protected TasBeanTriple mRequest;
    /** TAS 결과 상태값 */
    protected int mResultStatus;
    /** 컨텍스트 */
    public Context mContext;

    private String mIMEI;
    private String mWifiMac;
    private String mMSISDN;
    private String mModelNo;
    private String mIspName;
    private String mOSType;
    private String mOSVersion;
    private String mUUID;
    /** 세션 아이디 */
    private Long mSessionId = 0L;
    /** 서비스 아이디 */
    private int mServiceId = 0;

    /** 에러메시지 */
    protected String mErrorMsg = "";

    /** 성공 여부 */
    protected boolean mIsSuccess = true;

    /**
     * 생성자
     * 
     * @param context 어플리케이션 컨텍스트
     * @param resultHandler 결과 통보용 핸들러
     */
    public BaseProtocol(Context context, Handler resultHandler) {
        // Sent as-is in the OS_TYPE header field; it is never changed after construction.
        mOSType = "A";
        mContext = context;
        mResultHandler = resultHandler;
        // Selects the header layout from PlatformHeaderFactory, so every request from this
        // instance uses that version.
        mPlatformHeaderVersion = "PHV102";
    }

    /**
     * 접속 실패시 재시도 횟수를 리턴한다.
     */
    public int getConnectRetryCount() {
        return mConnectRetryCount;
    }

    public int getDeviceIdnfr() {
        return mDeviceIdnfr;
    }

    /**
     * 에러 메시지를 반환한다.
     */
    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getGroupCoCd() {
        return mGroupCoCd;
    }

    public TasBeanTriple getRequest() {
        return mRequest;
    }

    /**
     * 재시도 횟수를 리턴한다.
     * 
     * @return 재시도 횟수
     */
    public int getRetryCount() {
        return mRetryCount;
    }

    /***
     * 상태값을 반환한다.
     * 
     * @return 상태값
     */
    public int getStatus() {
        return mResultStatus;
    }

    public int getUserIdnfr() {
        return mUserIdnfr;
    }

    /**
     * 접속 재시도 횟수를 설정한다.
     */
    public void setConnectRetryCount(int count) {
        mConnectRetryCount = count;
    }

    /**
     * 재시도 횟수를 증가시킨다.
     */
    public void increaseRetryCount() {
        mRetryCount++;
    }

    /**
     * 성공 여부를 반환한다.
     * 
     * @return <code>true</code> 성공, <code>false</code> 실패
     */
    public boolean isSuccess() {
        // A non-zero status sets the flag false permanently, so later calls stay false even if the
        // status is reset to 0.
        if (mResultStatus != 0) {
            mIsSuccess = false;
        }
        return mIsSuccess;
    }

    /**
     * TAS 요청을 생성한다.
     */
    abstract public void makeTasRequest();

    /**
     * 플랫폼 헤더를 생성한다.
     * 
     * @param messageId 메시지 아이디
     * @return 플랫폼 헤더
     */
    public PlatformHeader makePlatformHeader(String messageId) {
        // Builds a fresh header on each call. It also overwrites the cached device fields, which
        // are kept padded or cut to the widths below.
        PlatformHeader header = null;
        header = PlatformHeaderFactory.getPlatformHeader(mPlatformHeaderVersion);

        header.setValue("APPLICATION_ID", mApplicationId);

        header.setValue("MESSAGE_ID", messageId);
        header.setValue("SESSION_ID", mSessionId);

        // The millisecond clock is read separately here and for UUID, so the two values can
        // differ.
        header.setValue("TRANSACTION_ID", System.currentTimeMillis());

        header.setValue("SERVICE_ID", mServiceId);

        mIMEI = setPostfixLen(DeviceUtil.getBlankId(mContext), 20);
        header.setValue("IMEI", mIMEI);

        mWifiMac = setPostfixLen(DeviceUtil.getMacAddress(mContext), 20);
        header.setValue("WIFI_MAC", mWifiMac);

        mMSISDN = setPostfixLen(DeviceUtil.getPhoneNumber(mContext), 20);
        header.setValue("MSISDN", mMSISDN);

        mModelNo = setPostfixLen(Build.MODEL, 30);
        header.setValue("MODEL_NO", mModelNo);

        mIspName = setPostfixLen(DeviceUtil.getSimOperatorNameOrDefault(mContext), 10);
        header.setValue("ISP_NAME", mIspName);

        header.setValue("OS_TYPE", mOSType);

        mOSVersion = setPostfixLen(System.getProperty("os.version"), 20);
        header.setValue("OS_VERSION", mOSVersion);

        // Needs mWifiMac to be set first. Example: a 13-digit millisecond count plus the
        // 20-character padded MAC gives a 33-character UUID.
        mUUID = System.currentTimeMillis() + mWifiMac;
        header.setValue("UUID", mUUID);

        // The short casts fix the value type written into these header fields.
        header.setValue("BODY_TYPE", (short) 1);
        header.setValue("STATUS_CODE", (short) 0);

        return header;
    }

    /**
     * 문자열의 바이트 길이를 itemSize 에 맞춘다. 길면 itemSize 바이트로 자르고, 짧으면 String
     * 뒤에 모자란 길이만큼 SPACE 를 추가한다.
     * 
     * @param orginalStr 원본 문자열
     * @param itemSize 맞출 바이트 길이
     * @return 길이를 맞춘 문자열, 실패시 원본 문자열
     */
    protected String setPostfixLen(String orginalStr, int itemSize) {
        String space = "";
        String endStr;

        try {
            // Lengths are counted in bytes of the platform default charset, not in characters. A
            // null input throws here and the catch returns null.
            byte[] originEUCKR = orginalStr.getBytes();

            if (itemSize <= originEUCKR.length) {
                // Cut at a character boundary so no character is split, then pad with spaces to
                // itemSize bytes. When itemSize equals the byte length, the whole string is kept.
                int end = Math.min(orginalStr.length(), itemSize);
                while (end > 0 && (orginalStr.substring(0, end).getBytes().length > itemSize
                        || Character.isHighSurrogate(orginalStr.charAt(end - 1)))) {
                    end--;
                }
                endStr = orginalStr.substring(0, end);
                for (int space_i = itemSize - endStr.getBytes().length; space_i > 0; space_i--) {
                    endStr += " ";
                }
                return endStr;
            } else {
                // Example: "ABC" with itemSize 20 has 3 bytes, so 17 spaces are appended.
                int spaceLen = itemSize - originEUCKR.length;
                for (int space_i = spaceLen; space_i > 0; space_i--) {
                    space += " ";
                }
            }

            // Padding is appended to the original string, so the result reaches itemSize bytes
            // only because spaces are one byte each.
            endStr = orginalStr + space;
            return endStr;
        } catch (Exception e) {
            return orginalStr;
        }
    }

    /**
     * 응답 요청이 올바른지 체크한다.
     * 
     * @param holder 응답
     * @return 올바르다면 <code>true</code> 아니면 <code>false</code>
     */
    public abstract boolean parseResponse(TasBeanHolder holder);

    public abstract void onReceive(TasBeanHolder holder);

    /**
     * 재시도 횟수를 리셋한다.
     */
    public void resetRetryCount() {
        // Resets to 0, while a new instance starts at 1.
        mRetryCount = 0;
    }

    /**
     * 실패 결과 메시지를 전달한다.
     * 
     * @param action 액션
     */
    public void sendFailResult(int action) {
        if (mResultHandler != null) {
            Message msg = mResultHandler.obtainMessage(action, this);
            // Goes to the front of the queue, so a failure is handled before any pending progress
            // messages.
            mResultHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * 진행 결과 메시지를 전달한다.
     * 
     * @param action 액션
     * @param progress 진행정보
     */
    public void sendProgressResult(int action, int progress) {
        if (mResultHandler != null) {
            Message msg = mResultHandler.obtainMessage(action, this);
            // The progress value travels in arg1, and obj carries this protocol.
            msg.arg1 = progress;
            mResultHandler.sendMessage(msg);
        }
    }

    /**
     * 요청객체를 생성한다.
     * 
     * @return 요청객체
     */
    protected abstract TasBean makeBody();

}
