package com.pelridor.meap.mas.tas.client.ssl;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

/**
 * Keystore 를 load
 */

public class KeyStoreLoader {
	/** Keystore 타입 */
	private String type = "JKS";
	/** Keystore 프로바이더 */
	private String provider = null;

	/** Keystore 패스워드 */
	private char[] password = null;

	/** binary 타입의 데이터 */
	private byte[] data = null;

	/**
	 * {@link KeyStoreLoader} 클레스의 생성자
	 */
	public KeyStoreLoader() {
	}

	/**
	 * 스트림 읽기
	 * @param in
	 * @throws IOException
	 */
	private void readStream(final InputStream in) throws IOException {
		// Copies the whole stream into memory one byte at a time until read() returns -1. The
		// stream is always closed, even on failure, and close errors are ignored.
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		try {
			while (true) {
				final int _byte = in.read();

				if (_byte < 0) {
					break;
				}

				buf.write(_byte);
			}

			// setData makes a further copy, so buf is not kept.
			setData(buf.toByteArray());
		} finally {
			try {
				in.close();
			} catch (final IOException ignore) {
			}
		}
	}

	/**
	 * Keystore 로드
	 * @return
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public KeyStore getKeyStore() 
		throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
		// One of setData, loadFromFile or loadFromUrl must run first.
		if (data == null) {
			throw new IllegalStateException("data property is not set.");
		}

		KeyStore keyStore;

		// Without a provider, the first installed provider supporting type is used. The default
		// type is "JKS".
		if (provider == null) {
			keyStore = KeyStore.getInstance(type);
		} else {
			keyStore = KeyStore.getInstance(type, provider);
		}

		final ByteArrayInputStream bytes = new ByteArrayInputStream(data);

		try {
			// A fresh stream over data is built on every call, so getKeyStore can be called
			// repeatedly. It yields a new KeyStore each time.
			keyStore.load(bytes, password);
		} finally {
			try {
				bytes.close();
			} catch (final IOException ignore) {
			}
		}

		return keyStore;
	}

	/**
	 * 바이너리 set.
	 * @param data
	 */
	public void setData(final byte[] data) {
		// Copies the array so later changes to the caller's array do not alter what gets loaded. A
		// null array throws NullPointerException.
		final byte[] _data = new byte[data.length];
		System.arraycopy(data, 0, _data, 0, data.length);
		this.data = _data;
	}

	/**
	 * 파일로 부터 읽기
	 * @param file
	 * @throws IOException
	 */
	public void loadFromFile(final File file) throws IOException {
		// readStream closes this stream.
		final InputStream in = new BufferedInputStream(new FileInputStream(file));
		readStream(in);
	}

	/**
	 * URL 로 부터 읽기.
	 * @param url
	 * @throws IOException
	 */
	public void loadFromUrl(final URL url) throws IOException {
		final InputStream in = url.openStream();
		readStream(in);
	}

	/**
	 * Keystore 패스워드 설정.
	 * @param password
	 */
	public void setPassword(final String password) {
		if (password != null) {
			this.password = password.toCharArray();
		} else {
			this.password = null;
		}
	}

	/**
	 * Keystore 프로바이더 설정
	 * @param provider
	 */
	public void setProvider(final String provider) {
		this.provider = provider;
	}

	/**
	 * Keystore 타입 설정
	 * @param type
	 */
	public void setType(final String type) {
		// Only type rejects null. Provider and password accept null to mean "none".
		if (type == null) {
			throw new IllegalArgumentException("type");
		}

		this.type = type;
	}
}
