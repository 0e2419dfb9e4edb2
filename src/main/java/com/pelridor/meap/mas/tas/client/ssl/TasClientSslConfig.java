package com.pelridor.meap.mas.tas.client.ssl;

import java.io.InputStream;

/**
 * TAS SSL 인증서 및 세션 관련 정보
 */

public class TasClientSslConfig {
	/** ssl 프로토콜 */ 
	private String protocol;				//SSL 프로토콜
	/** key manager 알고리즘 타입 */
	private String keyManagerAlgorithm;		//키매니저 알고리즘 타입
	/** keyStore 패스워드 */
	private String keyStorePassword;		//keystore 패스워드
	/** 인증서 입력 */
	private InputStream certStream;			//인증서
	/** 인증서 타입 */
	private String certType;				//인증서 타입
	/** handshake 여부 */
	private boolean isHandshake;			//핸드쉐이크 여부
	/** tls 1.2사용여부 */
	private boolean isTls12;	//TLS1.2 사용여부
	
	/**
	 * {@link TasClientSslConfig} 클레스의 생성자
	 */
	public TasClientSslConfig(String protocol, String keyManagerAlgorithm, String keyStorePassword,  InputStream ins, String certType) {
		// Handshake and TLS 1.2 both start off. SslContextFactory then uses the default trust
		// store and ignores the stream and password.
		isHandshake = false;
		isTls12 = false;
		this.protocol		 		= protocol;
		this.keyManagerAlgorithm	= keyManagerAlgorithm;
		this.keyStorePassword		= keyStorePassword;
		this.certStream				= ins;
		this.certType				= certType;
	}
	
	/**
	 * {@link TasClientSslConfig} 클레스의 생성자
	 * @param protocol
	 * @param keyManagerAlgorithm
	 * @param keyStorePassword
	 * @param ins
	 * @param certType
	 * @param isHandshake
	 */
	public TasClientSslConfig(String protocol, String keyManagerAlgorithm, String keyStorePassword,  InputStream ins, String certType, boolean isHandshake) {
		// isTls12 starts false in every constructor. Only setTls12 turns it on.
		isTls12 = false;
		this.protocol		 		= protocol;
		this.keyManagerAlgorithm	= keyManagerAlgorithm;
		this.keyStorePassword		= keyStorePassword;
		this.certStream				= ins;
		this.certType				= certType;
		this.isHandshake			= isHandshake;
	}
	
	/**
	 * {@link TasClientSslConfig} 클래스의 생성자
	 * @param protocol
	 * @param keyManagerAlgorithm
	 * @param keyStorePassword
	 * @param ins
	 * @param isHandshake
	 */
	public TasClientSslConfig(String protocol, String keyManagerAlgorithm, String keyStorePassword,  InputStream ins, boolean isHandshake) {
		// certType defaults to "JKS" here, and SslContextFactory loads the store as that type.
		certType 				= "JKS";
		isTls12 = false;
		this.protocol		 		= protocol;
		this.keyManagerAlgorithm	= keyManagerAlgorithm;
		this.keyStorePassword		= keyStorePassword;
		this.certStream				= ins;
		this.isHandshake			= isHandshake;
	}
	
	
	public String getCertType() {
		return certType;
	}
	
	/**
	 * The same stream object is returned on every call, and nothing rewinds it. A second keystore
	 * load from one config reads from wherever the first stopped.
	 */
	public InputStream getCertStream() {
		return certStream;
	}
	
	public String getKeyManagerAlgorithm() {
		return keyManagerAlgorithm;
	}
	
	public String getKeyStorePassword() {
		return keyStorePassword;
	}
	
	public String getProtocol() {
		return protocol;
	}
	
	/**
	 * True selects the keystore built from certStream and keyStorePassword. False selects the
	 * platform default trust store.
	 */
	public boolean isHandshake() {
		return isHandshake;
	}

	public boolean isTls12() {
		return isTls12;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}
	
	public void setHandshake(boolean isHandshake) {
		this.isHandshake = isHandshake;
	}
		
	/**
	 * The config holds this stream but never opens or closes it. The caller keeps ownership.
	 */
	public void setCertStream(InputStream ins) {
		this.certStream = ins;
	}
	
	public void setKeyManagerAlgorithm(String keyManagerAlgorithm) {
		this.keyManagerAlgorithm = keyManagerAlgorithm;
	}
	
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}
	
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	public void setTls12(boolean isTls12) {
		this.isTls12 = isTls12;
	}

	@Override
	public String toString() {
		return "TasClientSslConfig [protocol=" + protocol + ", keyManagerAlgorithm=" + keyManagerAlgorithm
				+ ", passwd=" + (keyStorePassword == null ? "null" : "****") + ", inCertFile=" + certStream + ", certType="
				+ certType + ", isHandshake=" + isHandshake + "]";
	}
}
