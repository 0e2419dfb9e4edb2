package com.pelridor.meap.mas.tas.client.ssl;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSLContext 빌더
 */

public class SslContextBuilder {
	/** 프로바이더 */
	private String provider = null;
	/** PKI 알고리즘 프로토콜 */
	private String protocol = null;
	/** Random generator */
	private SecureRandom secureRandom = null;
	/** KeyStore */
	private KeyStore keyStore = null;
	/** keyStore password */
	private char[] keyStorePassword = null;
	/** keyManagerFactory */
	private KeyManagerFactory keyManagerFactory = null;
	/** key manager algorithm */
	private String keyManagerAlgorithm = null;
	/** key manageer provider */
	private String keyManagerProvider = null;
	/** 알고리즘을 사용할것인지 여부. */
	private boolean useDefaultKeyManagerAlgorithm = true;
	/** trust Store */
	private KeyStore trustStore = null;
	/** trustManager factory */
	private TrustManagerFactory trustManagerFactory = null;
	/** trustManager algorithm */
	private String trustManagerAlgorithm = null;
	/** trustManager provider */
	private String trustManagerProvider = null;
	/** Trustmanager algorithm */
	private boolean useDefaultTrustManagerAlgorithm = true;
	/** Trustmanager파라미터 */
	private ManagerFactoryParameters trustManagerParameters = null;
	/** client 세션 캐시 사이즈 */
	private int clientSessionCacheSize = -1;
	/** 클라이언트 세션 타임아웃 */
	private int clientSessionTimeout = -1;
	/** 서버 세션 캐시 사이즈 */
	private int serverSessionCacheSize = -1;
	/** 서버 세션 타임아웃 */
	private int serverSessionTimeout = -1;

	/**
	 * {@link SslContextBuilder} 클레스의 생성자
	 */
	public SslContextBuilder() {
		// protocol starts as "TLS", and setProtocol rejects null, so SSLContext.getInstance never
		// receives null.
		this.protocol = "TLS";
	}
	
	/**
	 * {@link SSLContext} 의 빌드
	 * @return
	 * @throws Exception
	 */
	public SSLContext build() throws Exception {
		// A factory set explicitly takes precedence over any algorithm or provider setting.
		KeyManagerFactory kmf = keyManagerFactory;
		TrustManagerFactory tmf = trustManagerFactory;

		if (kmf == null) {
			String factoryAlgorithm = keyManagerAlgorithm;

			// The algorithm is chosen in this order: explicit algorithm, then the platform default
			// if the flag is true, then none. With the flag false and no algorithm, kmf stays null
			// and no key managers are used.
			if ((factoryAlgorithm == null) && useDefaultKeyManagerAlgorithm) {
				factoryAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
			}

			if (factoryAlgorithm != null) {
				String factoryProvider = keyManagerProvider;

				if (factoryProvider == null) {
					kmf = KeyManagerFactory.getInstance(factoryAlgorithm);
				} else {
					// A provider name that is not installed throws NoSuchProviderException.
					kmf = KeyManagerFactory.getInstance(factoryAlgorithm, factoryProvider);
				}
			}
		}

		if (tmf == null) {
			String factoryAlgorithm = trustManagerAlgorithm;
			// The same precedence applies to the trust manager algorithm. With the flag false and
			// no algorithm, no trust managers are set.
			if ((factoryAlgorithm == null) && useDefaultTrustManagerAlgorithm) {
				factoryAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			}
			if (factoryAlgorithm != null) {
				String factoryProvider = trustManagerProvider;

				if (factoryProvider == null) {
					tmf = TrustManagerFactory.getInstance(factoryAlgorithm);
				} else {
					tmf = TrustManagerFactory.getInstance(factoryAlgorithm, factoryProvider);
				}
			}
		}

		KeyManager[] kma = null;

		if (kmf != null) {
			// keyStore and keyStorePassword may both be null here.
			kmf.init(keyStore, keyStorePassword);
			kma = kmf.getKeyManagers();
		}

		TrustManager[] tma = null;

		if (tmf != null) {
			// When parameters are set, they win and trustStore is ignored. A null trustStore lets
			// the factory use its own default source.
			if (trustManagerParameters != null) {
				tmf.init(trustManagerParameters);
			} else {
				tmf.init(trustStore);
			}

			tma = tmf.getTrustManagers();
		}

		String effectiveProvider = provider;
		SSLContext context = null;

		if (effectiveProvider == null) {
			context = SSLContext.getInstance(protocol);
		} else {
			context = SSLContext.getInstance(protocol, effectiveProvider);
		}

		// Null key managers, trust managers or secureRandom make the context fall back to the
		// installed defaults.
		context.init(kma, tma, secureRandom);

		// The -1 defaults leave the context's own settings untouched. Zero is passed on, and for
		// an SSLSessionContext zero means no limit.
		if (clientSessionCacheSize >= 0) {
			context.getClientSessionContext().setSessionCacheSize(clientSessionCacheSize);
		}

		if (clientSessionTimeout >= 0) {
			context.getClientSessionContext().setSessionTimeout(clientSessionTimeout);
		}

		if (serverSessionCacheSize >= 0) {
			context.getServerSessionContext().setSessionCacheSize(serverSessionCacheSize);
		}

		if (serverSessionTimeout >= 0) {
			context.getServerSessionContext().setSessionTimeout(serverSessionTimeout);
		}

		return context;
	}

	/**
	 * client 세션 캐시 사이즈 설정.
	 * @param clientSessionCacheSize
	 */
	public void setClientSessionCacheSize(final int clientSessionCacheSize) {
		this.clientSessionCacheSize = clientSessionCacheSize;
	}

	/**
	 * 클라이언트 세션 타임아웃 설정.
	 * @param sessionTimeout
	 */
	public void setClientSessionTimeout(final int sessionTimeout) {
		this.clientSessionTimeout = sessionTimeout;
	}

	/**
	 * KeyManagerFactory를 설정한다.
	 * @param keyManagerFactory
	 */
	public void setKeyManagerFactory(final KeyManagerFactory keyManagerFactory) {
		this.keyManagerFactory = keyManagerFactory;
	}

	/**
	 * KeyManager algorithm.
	 * @param keyManagerAlgorithm
	 */
	public void setKeyManagerAlgorithm(final String keyManagerAlgorithm) {
		this.keyManagerAlgorithm = keyManagerAlgorithm;
	}

	/**
	 * 키매니저 알고리즘을 사용할것인지 여부.
	 * @param useDefaultKeyManagerAlgorithm
	 */
	public void setUseDefaultKeyManagerAlgorithm(final boolean useDefaultKeyManagerAlgorithm) {
		// Setting this false without an algorithm means no KeyManagerFactory is created at all.
		this.useDefaultKeyManagerAlgorithm = useDefaultKeyManagerAlgorithm;
	}

	/**
	 * keyStore 설정
	 * @param keyStore
	 */
	public void setKeyStore(final KeyStore keyStore) {
		this.keyStore = keyStore;
	}

	/**
	 * keyStore password set.
	 * @param password
	 */
	public void setKeyStorePassword(final String password) {
		// Null clears the password rather than keeping the previous one.
		if (password != null) {
			this.keyStorePassword = password.toCharArray();
		} else {
			this.keyStorePassword = null;
		}
	}

	/**
	 * KeyManager 프로바이더 설정.
	 * @param keyManagerProvider
	 */
	public void setKeyManagerProvider(final String keyManagerProvider) {
		this.keyManagerProvider = keyManagerProvider;
	}

	/**
	 * PKI 프로토콜 설정
	 * @param protocol
	 */
	public void setProtocol(final String protocol) {
		// Null is rejected so that build() always has a protocol name.
		if (protocol == null) {
			throw new IllegalArgumentException("protocol");
		}

		this.protocol = protocol;
	}

	/**
	 * 프로바이더 설정
	 * @param provider
	 */
	public void setProvider(final String provider) {
		this.provider = provider;
	}

	/**
	 * Random generator 설정
	 * @param secureRandom
	 */
	public void setSecureRandom(final SecureRandom secureRandom) {
		this.secureRandom = secureRandom;
	}

	/**
	 * 서버 세션 캐시 사이즈 설정.
	 * @param serverSessionCacheSize
	 */
	public void setServerSessionCacheSize(final int serverSessionCacheSize) {
		this.serverSessionCacheSize = serverSessionCacheSize;
	}

	/**
	 * 서버 세션 타임아웃 설정.
	 * @param serverSessionTimeout
	 */
	public void setServerSessionTimeout(final int serverSessionTimeout) {
		this.serverSessionTimeout = serverSessionTimeout;
	}

	/**
	 * TrustManagerFactory 설정
	 * @param trustManagerFactory
	 */
	public void setTrustManagerFactory(final TrustManagerFactory trustManagerFactory) {
		this.trustManagerFactory = trustManagerFactory;
	}

	/**
	 *  TrustManger 알고리즘 설정
	 * @param trustManagerFactoryAlgorithm
	 */
	public void setTrustManagerAlgorithm(final String trustManagerFactoryAlgorithm) {
		this.trustManagerAlgorithm = trustManagerFactoryAlgorithm;
	}

	/**
	 * Trust manager 알고리즘 사용 여부 설정.
	 * @param useDefaultTrustManagerFactoryAlgorithm
	 */
	public void setUseDefaultTrustManagerAlgorithm(final boolean useDefaultTrustManagerFactoryAlgorithm) {
		this.useDefaultTrustManagerAlgorithm = useDefaultTrustManagerFactoryAlgorithm;
	}

	/**
	 * Trust store 설정.
	 * @param trustStore
	 */
	public void setTrustStore(final KeyStore trustStore) {
		this.trustStore = trustStore;
	}

	/**
	 * Trust manager 파라미터 설정.
	 * @param parameters
	 */
	public void setTrustManagerParameters(final ManagerFactoryParameters parameters) {
		this.trustManagerParameters = parameters;
	}

	/**
	 * Trust manager RPOIVDER 설정
	 * @param trustManagerProvider
	 */
	public void setTrustManagerProvider(final String trustManagerProvider) {
		this.trustManagerProvider = trustManagerProvider;
	}
}
