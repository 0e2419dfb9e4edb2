/*
 * X509TrustManager that gets the trust managers of the platform TrustManagerFactory for the given
 * algorithm, initialized from the given KeyStore, and forwards every check to the first of them. A
 * server chain of exactly one certificate first has its validity dates checked, while client
 * checks and longer chains go straight to the delegate. Failed server checks are printed and
 * rethrown unchanged.
 */
package com.pelridor.meap.mas.tas.client.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 *  X.509 certificate
 */

public class DelegatingX509TrustManager implements X509TrustManager {
	/** X.509 trustmanager*/
	private X509TrustManager delegate = null;


	/**
	 * {@link DelegatingX509TrustManager} 클레스의 생성자
	 * @param keyStore
	 * @param algorithm
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public DelegatingX509TrustManager(final KeyStore keyStore, final String algorithm)
		throws NoSuchAlgorithmException, KeyStoreException {
		final TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
		// A null keyStore makes the factory fall back to the platform's default trust store.
		tmf.init(keyStore);

		final TrustManager[] tms = tmf.getTrustManagers();
		if (tms.length == 0) {
			throw new NoSuchAlgorithmException(algorithm + " trust manager not supported");
		} else {
			// Only the first manager is kept; if it is not an X509TrustManager the cast throws
			// ClassCastException.
			delegate = (X509TrustManager) tms[0];
		}
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		
		// For example, a lone expired self-signed certificate fails here with the expiry error
		// before the delegate sees it.
		if (chain != null && chain.length == 1) {
			final X509Certificate certificate = chain[0];

			try {
				certificate.checkValidity();
			} catch (final CertificateException exception) {
				exception.printStackTrace();
				throw exception;
			}
		}

		try {
			delegate.checkServerTrusted(chain, authType);
		} catch (final CertificateException exception) {
			exception.printStackTrace();
			throw exception;
		}
	}


	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return (delegate != null) ? delegate.getAcceptedIssuers() : new X509Certificate[0];
	}
}
