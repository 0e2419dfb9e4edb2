/*
 * Netty outbound encoder that serializes the first element of a TasBeanPair into the channel's
 * ByteBuf. For each message it reads the header, body and current beans and wraps the header with
 * the XML configuration in a HeaderCodecContext. It hands all of these to a new TasFrameEncoder,
 * switching in a SecondaryBodyEncoder for body type 2. Any failure is printed and rethrown as
 * TasFault.
 */
package com.pelridor.meap.mas.tas.client.codec;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.protocol.codec.encoder.SecondaryBodyEncoder;
import com.pelridor.meap.mas.tas.protocol.codec.encoder.TasFrameEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.apache.commons.configuration.XMLConfiguration;

import app.model2.HeaderCodecContext;
import error.TasFault;
import response.TasBeanPair;
import session.SessionSettings;

/**
 * TAS 메시지 byte 배열(stream)을 인코딩
 */

public class TasMessageEncoder extends MessageToByteEncoder<TasBeanPair> {
	
	final protected XMLConfiguration configuration;
	private final SessionSettings settings;
	
	public TasMessageEncoder(XMLConfiguration configuration, SessionSettings settings) {
		this.configuration = configuration;
		this.settings = settings;
	}

	private ByteBuf encodeMessage(ChannelHandlerContext context, ByteBuf out, TasBeanPair pair) {
		
		// Unboxed into a short, so a header without BODY_TYPE throws NullPointerException, which
		// encode turns into a TasFault.
		short bodyType = pair.getFirst().getHeader().getValue("BODY_TYPE", Short.class);
		
		PlatformHeader header = pair.getFirst().getHeader();
		TasBean headerBean = pair.getFirst().getBody();
		TasBean bodyBean = pair.getFirst().getCurrent();

		HeaderCodecContext headerCodecContext = new HeaderCodecContext(configuration, header);
		
		// A new frame encoder is built for each message, so no encoder state carries over between
		// writes.
		TasFrameEncoder encoder = new TasFrameEncoder(context, out, header, headerBean, bodyBean, headerCodecContext, settings);
		
		if(bodyType == 2) { // BODY_TYPE 2 는 보조 바디 인코더 사용
			encoder.setBodyEncoder(new SecondaryBodyEncoder());
		}
		
		return encoder.encode();
	}
	
	@Override
	protected void encode(ChannelHandlerContext context, TasBeanPair input, ByteBuf output) throws Exception {

		try {
			encodeMessage(context, output, input);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new TasFault(e);
		}
		
	}

}
