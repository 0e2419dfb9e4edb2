/*
 * Carries the settings a TAS connection is built from, as a mutable bean whose setters return the
 * same instance so calls can be chained. The request queue's applyDeviceInfo reads clientId and
 * the certificate path and fills in xmlConfig and the key stream. TasClientWrapper.connect then
 * passes host, port, idle timeout, the XML settings and, when a certificate is set, its SSL values
 * to the client.
 */
package com.telvetia.mt.tds.net.tas;

import java.io.InputStream;

import org.apache.commons.configuration.XMLConfiguration;

public class ClientConfig {

	/** 연결 시도 횟수 */
	private int retryCount;

	/** 응답 대기시간 */
	private int idleTimeout;

	/** 접속 서버 주소 */
	private String host;

	/** 접속 포트 */
	private int port;

	/** 클라이언트 ID값 */
	private String clientId;

	/** 커넥션 설정값 */
	private XMLConfiguration xmlConfig = null;

	/**
	 * SSL 인증서 설정
	 */
	private CertificateConfig certificate = null;


	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Passed to the TasClient constructor together with host, port and the XML settings.
	 */
	public int getIdleTimeout() {
		return idleTimeout;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Null makes connect build a plain client; non-null makes connect build an SSL client and fail
	 * at once if no key stream was loaded.
	 */
	public CertificateConfig getCertificate() {
		return certificate;
	}

	/**
	 * Stays null until applyDeviceInfo loads it using the client ID, and is handed to the
	 * TasClient as it is.
	 */
	public XMLConfiguration getXmlConfig() {
		return xmlConfig;
	}

	public String getClientId() {
		return clientId;
	}

	public ClientConfig setRetryCount(int retryCount) {
		this.retryCount = retryCount;
		return this;
	}

	public ClientConfig setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
		return this;
	}

	public ClientConfig setHost(String host) {
		this.host = host;
		return this;
	}

	public ClientConfig setPort(int port) {
		this.port = port;
		return this;
	}

	public ClientConfig setCertificate(CertificateConfig certificate) {
		this.certificate = certificate;
		return this;
	}

	public ClientConfig setXmlConfig(XMLConfiguration xmlConfig) {
		this.xmlConfig = xmlConfig;
		return this;
	}

	public ClientConfig setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	/**
	 * Key store values that connect passes to TasClientSslConfig in the order alias, key password,
	 * store password, stream, type, verifyPeer.
	 */
	public static class CertificateConfig {

		private String alias;

		private String keyPassword;

		private String storePassword;

		private InputStream keyStream;

		private String keyStoreType;

		private boolean verifyPeer;

		/**
		 * applyDeviceInfo turns this path into keyStream, reading from assets on Android and from
		 * a file otherwise; connect reads only the stream.
		 */
		private String certificatePath;

		public String getCertificatePath() {
			return certificatePath;
		}

		public InputStream getKeyStream() {
			return keyStream;
		}

		public String getKeyStoreType() {
			return keyStoreType;
		}

		public String getKeyPassword() {
			return keyPassword;
		}

		public String getStorePassword() {
			return storePassword;
		}

		public String getAlias() {
			return alias;
		}

		public boolean isVerifyPeer() {
			return verifyPeer;
		}

		public CertificateConfig setCertificatePath(String certificatePath) {
			this.certificatePath = certificatePath;
			return this;
		}

		/**
		 * A null stream here makes connect report failure with the message "Certification File is
		 * NULL".
		 */
		public CertificateConfig setKeyStream(InputStream keyStream) {
			this.keyStream = keyStream;
			return this;
		}

		public CertificateConfig setKeyStoreType(String keyStoreType) {
			this.keyStoreType = keyStoreType;
			return this;
		}

		public CertificateConfig setVerifyPeer(boolean verifyPeer) {
			this.verifyPeer = verifyPeer;
			return this;
		}

		public CertificateConfig setKeyPassword(String keyPassword) {
			this.keyPassword = keyPassword;
			return this;
		}

		public CertificateConfig setStorePassword(String storePassword) {
			this.storePassword = storePassword;
			return this;
		}

		public CertificateConfig setAlias(String alias) {
			this.alias = alias;
			return this;
		}
	}
}
