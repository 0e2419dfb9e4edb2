package com.pelridor.meap.mas.tas.protocol.codec.encoder;

import java.nio.charset.Charset;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.protocol.codec.TasFrame;

import io.netty.buffer.ByteBuf;

/**
 * 기본 바디 인코더 (BODY_TYPE 1): each section is a bean of typed values.
 */
public class BodyEncoder {

	public void encode(ByteBuf out, TasBean bean, Charset charset) {
		TasFrame.writeBean(out, bean, charset);
	}
}
