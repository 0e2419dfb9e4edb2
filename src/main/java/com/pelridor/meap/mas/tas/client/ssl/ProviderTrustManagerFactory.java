/*
 * TrustManagerFactory whose engine is KeyStoreTrustManagerFactorySpi, so its trust managers are
 * DelegatingX509TrustManager instances.
 */
package com.pelridor.meap.mas.tas.client.ssl;

import java.security.KeyStore;
import java.security.Provider;

import javax.net.ssl.TrustManagerFactory;

/**
 * Trustmanager 팩토리
 */

public class ProviderTrustManagerFactory extends TrustManagerFactory {
	
	
	/**
	 * {@link ProviderTrustManagerFactory} 클레스의 생성자
	 * @param keyStore
	 * @param algorithm
	 */
	
	public ProviderTrustManagerFactory(final KeyStore keyStore, final String algorithm) {
		// Provider's constructor is protected, hence the anonymous subclass; its name is also
		// passed as the factory's algorithm.
		super(new KeyStoreTrustManagerFactorySpi(keyStore, algorithm), new Provider("EasyMinaBogus", 1.0, "") {
			private static final long serialVersionUID = -4024169055312053828L;
		}, "EasyMinaBogus");
		
	}
}
