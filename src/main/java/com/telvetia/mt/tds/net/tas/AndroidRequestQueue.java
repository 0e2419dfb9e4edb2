package com.telvetia.mt.tds.net.tas;

import android.content.Context;

import com.telvetia.mt.tds.TaskLooper;
import com.telvetia.mt.tds.protocol.BaseProtocol;

import app.media.ResourceLoader;

import response.TasBeanHolder;

/**
 * <h2>안드로이드 요청 큐</h2> 안드로이드 플랫폼에 맞는 요청 큐 생성
 */
public class AndroidRequestQueue extends RequestQueue {

	/** 응답 콜백을 실행할 작업 루퍼 */
	private TaskLooper executor = TaskLooper.create("TASRequestQueueAndroid");

	/** 안드로이드 콘텍스트 */
	private Context context;

	/**
	 * The context is kept for reading the protocol XML and key store from assets.
	 */
	public AndroidRequestQueue(Context context) {
		this.context = context;
	}

	/**
	 * TAS 커넥션 접속 설정값을 로드한다.
	 */
	@Override
	public void applyDeviceInfo() {
		if(this.config != null) {
			// Reads from the app's assets rather than from files.
			this.config.setXmlConfig(ResourceLoader.loadProtocolXmlFromAssets(context, this.config.getClientId()));
			if (this.config.getCertificate() != null) {
				this.config.getCertificate().setKeyStream(ResourceLoader.loadBksFromAssets(context, this.config.getCertificate().getCertificatePath()));
			}
		}
	}

	/**
	 * {@link RequestQueue#deliverResponse}
	 */
	@Override
	protected void deliverResponse(final BaseProtocol protocol, final TasBeanHolder response) {
		// Responses are posted to the looper, so handleResponse runs there rather than on the
		// caller's thread.
		executor.post(new TaskLooper.Task() {
			@Override
			public void run() {
				protocol.handleResponse(response);
			}
		});
	}

}
