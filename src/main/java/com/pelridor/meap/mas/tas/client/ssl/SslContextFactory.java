package com.pelridor.meap.mas.tas.client.ssl;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSLContext 생성
 */

public class SslContextFactory {
	private static final String DEFAULT_PROTOCOL = "TLS";
	private static final String TLS_1_2_PROTOCOL = "TLSv1.2";
	
	private SSLContext sslContext;
	
	public SslContextFactory() {
	}
	
	/**
	 * 인스턴스가 소유한 SSLContext 반환
	 *
	 * @return 인스턴스가 소유한 SSLContext
	 */
	public SSLContext getSslContext() {
		return sslContext;
	}

	/**
	 * CA와 인증서 관련 파일을 읽어 SSL Handshake를 위한 SSLContext 셋업
	 *
	 * @param config Tas연결을 위한 SSL정보
	 * @return
	 * @throws Exception 
	 */
	public boolean initialize(TasClientSslConfig config) throws Exception{
		// On any Exception, this returns false and leaves the previous sslContext in place.
		SSLContext context = null;
		try {
			if(config == null) {
				// Error is not an Exception. It escapes the catch below and reaches the caller
				// instead of producing false.
				throw new Error("Failed to initialize the client-side SSLContext");
			}

			if(config.isHandshake() == false) {		//별도 인증서 없이 기본 신뢰 저장소 사용
				
				// isTls12 selects "TLSv1.2", otherwise "TLS". The config's protocol field is not
				// read here.
				SSLContext ctx = SSLContext.getInstance(config.isTls12() ? TLS_1_2_PROTOCOL : DEFAULT_PROTOCOL);
				
				TrustManagerFactory defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null keystore makes the factory use the platform's default trust store.
				defaultTmf.init((KeyStore) null);
				
				ctx.init(null, defaultTmf.getTrustManagers(), new SecureRandom());
			
				context = ctx;
				
			}else {	//Handshake함				
				KeyStore ks = KeyStore.getInstance(config.getCertType());
				// The store is read as the config's certType. A null password
				// throws here and ends in a false return. The cert stream is not closed.
				ks.load(config.getCertStream(), config.getKeyStorePassword().toCharArray());
		
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(ks);
				TrustManager[] setTrustManagers = tmf.getTrustManagers();      
		
				SSLContext ctx = SSLContext.getInstance(config.isTls12() ? TLS_1_2_PROTOCOL : DEFAULT_PROTOCOL);  
				// Neither branch installs key managers, so no client certificate is presented.
				ctx.init(null, setTrustManagers, null);								
				
				context = ctx;		
			}			
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		this.sslContext = context;		
		
		return true;
	}
}
