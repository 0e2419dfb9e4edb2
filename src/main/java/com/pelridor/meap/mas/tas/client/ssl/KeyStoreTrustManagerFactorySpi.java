package com.pelridor.meap.mas.tas.client.ssl;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * trustManagerFactory 구현 클레스
 */

public class KeyStoreTrustManagerFactorySpi extends TrustManagerFactorySpi {
	/** Keystore */
	private KeyStore keyStore;
	/** PKI 알고리즘 */
	private String algorithm;
	
	/**
	 * {@link KeyStoreTrustManagerFactorySpi} 클레스의 생성자
	 * @param keyStore
	 * @param algorithm
	 */
	public KeyStoreTrustManagerFactorySpi(final KeyStore keyStore, final String algorithm) {
		this.keyStore = keyStore;
		this.algorithm = algorithm;
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.TrustManagerFactorySpi#engineGetTrustManagers()
	 */
	@Override
	protected TrustManager[] engineGetTrustManagers() {
		// A new DelegatingX509TrustManager is built on each call from the current keyStore and
		// algorithm. If its construction throws, the error is printed and rethrown as an
		// IllegalStateException.
		DelegatingX509TrustManager delegatingX509TrustManager = null;

		try {
			delegatingX509TrustManager = new DelegatingX509TrustManager(keyStore, algorithm);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Failed to create trust manager", e);
		}

		return new TrustManager[] { delegatingX509TrustManager };
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.TrustManagerFactorySpi#engineInit(javax.net.ssl.ManagerFactoryParameters)
	 */
	@Override
	protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
	}

	@Override
	protected void engineInit(KeyStore keyStore) throws KeyStoreException {
		// Replaces the keystore passed to the constructor. The algorithm keeps its constructed
		// value.
		this.keyStore = keyStore;
	}
}
