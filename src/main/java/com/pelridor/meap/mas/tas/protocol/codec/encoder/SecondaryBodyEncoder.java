package com.pelridor.meap.mas.tas.protocol.codec.encoder;

import java.nio.charset.Charset;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.protocol.codec.TasFrame;

import io.netty.buffer.ByteBuf;

/**
 * 보조 바디 인코더 (BODY_TYPE 2): each section is the raw "BODY" value of its bean.
 */
public class SecondaryBodyEncoder extends BodyEncoder {

	@Override
	public void encode(ByteBuf out, TasBean bean, Charset charset) {
		TasFrame.writeRaw(out, bean, charset);
	}
}
