package com.telvetia.mt.tds;

/**
 * 서버 접속 및 SSL 보안 관련 상수
 */
public class TdsConstants {
    
    /**
     * SSL 보안 관련 설정
     */
    public static class SslConfig {
        /** SSL 보안 사용 여부 */
        public static final boolean SSL_ENABLED = true;
        
        /** SSL 프로토콜 (TLS, SSL 등) */
        public static final String PROTOCOL = "TLS";
        
        /** 인증서 타입 (X509, JKS 등) */
        public static final String CERT_TYPE = "X509";
        
        /**
         * KEY_PASSWORD
         * <br>
         * https 설정 정보</p>
         * To change the KEY_PASSWORD for an invalid certificate, use the following:
         * - keytool -storepasswd -keystore mas.bks
         */
        public static final String KEY_PASSWORD = "KEYSTORE_PASSWORD"; // 인증서 비밀번호

        /**
         * Options to control the use of self-signed certificates.
         * <br>인증기관에서 서명하지 않은 인증서인 경우, 서버 접속 및 인증 실패
         */
        public static final boolean ALLOW_SELF_SIGNED = false;
        
        /** 키스토어 타입 (BKS, JKS 등) */
        public static final String STORE_TYPE = "BKS";
        
        /** SSL 인증서 저장 파일명 */
        public static final String STORE_FILE = "mas.bks";

    }

    /**
     * Holds only the protocol definition file name; no path or loading logic is defined here.
     */
    public static class ProtocolFileConfig {
        public static final String PROTOCOL_FILE_NAME = "tds-protocol.xml";

    }
    
    /**
     * 타임아웃 설정
     */
    public static class TimeoutConfig {
        /**
         * PING_INTERVAL
         * <br>
         * 해당 시간마다 서버로 ping 전송</p>
         */
        public static final int PING_INTERVAL = 1000 * 60 * 60; // 1시간
        
        /**
         * CONNECT_TIMEOUT
         * <br>
         * IP 연결 타임아웃 설정 (밀리초, 1초 = 1000ms)
         */
        public static final int CONNECT_TIMEOUT = 1000 * 15; // 15초
        
        /**
         * READ_TIMEOUT
         * <br>
         * IP 읽기 타임아웃 설정 (밀리초, 1초 = 1000ms)
         */
        public static final int READ_TIMEOUT = 1000 * 15; // 15초
    }


}
