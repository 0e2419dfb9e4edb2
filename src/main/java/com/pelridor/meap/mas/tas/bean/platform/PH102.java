package com.pelridor.meap.mas.tas.bean.platform;

/**
 * 플랫폼 헤더 V102 (TALK, COMM, PPSE, PFAP 요청/응답)
 */
public class PH102 extends PlatformHeader {

	public PH102() {
		addStringField("APPLICATION_ID", 4);
		addStringField("MESSAGE_ID", 9);
		addField("SESSION_ID", Long.class);
		addField("TRANSACTION_ID", Long.class);
		addField("SERVICE_ID", Integer.class);
		addStringField("IMEI", 20);
		addStringField("WIFI_MAC", 20);
		addStringField("MSISDN", 20);
		addStringField("MODEL_NO", 30);
		addStringField("ISP_NAME", 10);
		addStringField("OS_TYPE", 1);
		addStringField("OS_VERSION", 20);
		// BaseProtocol sends the time in ms and the padded Wi-Fi MAC: 13 + 20 characters.
		addStringField("UUID", 40);
		addField("BODY_TYPE", Short.class);
		addField("STATUS_CODE", Short.class);
		addLengthFields();
	}

	@Override
	public PlatformHeader structureCopy() {
		return new PH102();
	}
}
