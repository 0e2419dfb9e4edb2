/*
 * Fixes a seven-field platform header layout of 4+9+8+2+2+4+4 = 33 bytes, ending with the two
 * section lengths.
 */
package com.pelridor.meap.mas.tas.bean.platform;

/**
 * 플랫폼 헤더 V106 (TDS 문서회의 요청/응답)
 */
public class PH106 extends PlatformHeader {

	public PH106() {
		addStringField("APPLICATION_ID", 4);
		addStringField("MESSAGE_ID", 9);
		addField("SESSION_ID", Long.class);
		addField("BODY_TYPE", Short.class);
		addField("STATUS_CODE", Short.class);
		addLengthFields();
	}

	@Override
	public PlatformHeader structureCopy() {
		return new PH106();
	}
}
