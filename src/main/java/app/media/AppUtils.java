package app.media;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Process;

import app.config2.ServerConfig;

import com.telvetia.mt.tds.net.tas.ClientConfig;

import java.io.ByteArrayOutputStream;

public class AppUtils {
    /**
     * Encodes at quality 100, the highest, and buffers the whole image in memory before returning
     * the array.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static HandlerThread startHandlerThread(String name) {
        // Started before returning, so getLooper() is usable at once; the caller must quit the
        // thread.
        HandlerThread result = new HandlerThread(name,  Process.THREAD_PRIORITY_BACKGROUND);
        result.start();
        return result;
    }

	/**
	 * TPC 서버 접속을 위한 클라이언트 초기 설정값을 설정한다.
	 */
	public static ClientConfig createTpcClient() {

		// 기본 설정값을 설정한다.
		ClientConfig config = new ClientConfig()
				.setHost(ServerConfig.getTdsHost())					// 접속할 호스트명 또는 IP 주소를 설정한다.
				.setPort(ServerConfig.getTdsPort())					// 접속할 포트를 설정한다.
				.setIdleTimeout(0)									// 접속 유지 시간을 설정한다.
				.setRetryCount(10000)								// 접속 실패시 Reconnect 횟수 10000 설정
				.setClientId("tds-protocol.xml");					// 프로토콜 설정파일 이름을 설정한다.

		// 보안 설정을 설정한다.
		config.setCertificate(new ClientConfig.CertificateConfig()
				.setAlias("TLS")
				.setStorePassword("KEYSTORE_PASSWORD")
				.setKeyPassword( "X509")
				.setKeyStoreType("BKS")
				.setCertificatePath( "mas.bks")
				.setVerifyPeer(true));

		// Each call builds a fresh config, so host and port are read from ServerConfig at call
		// time.
		return config;
	}

}
