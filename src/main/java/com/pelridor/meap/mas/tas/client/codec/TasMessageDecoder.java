/*
 * Turns the inbound byte stream into decoded frames. Each call reads a platform header from a
 * fresh layout and checks the two section lengths it carries. Only when both sections are fully
 * buffered does it slice and parse them into a TasBeanPair. Otherwise it rewinds to the start of
 * the frame so Netty calls again once more bytes arrive. The optional settings receive progress
 * for partial frames and completion for whole ones.
 */
package com.pelridor.meap.mas.tas.client.codec;

import java.nio.charset.Charset;
import java.util.List;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.protocol.codec.TasFrame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import org.apache.commons.configuration.XMLConfiguration;

import app.model2.HeaderCodecContext;
import error.TasFault;
import response.TasBeanHolder;
import response.TasBeanPair;
import session.SessionSettings;

/**
 * TAS 메시지 byte 배열(stream)을 디코딩: one frame (see {@link TasFrame}) becomes a TasBeanPair
 * whose second part holds the platform header, the header bean and the body bean.
 */
public class TasMessageDecoder extends ByteToMessageDecoder {

	private final HeaderCodecContext codecContext;
	private final SessionSettings settings;

	public TasMessageDecoder(XMLConfiguration configuration) {
		this(configuration, null);
	}

	public TasMessageDecoder(XMLConfiguration configuration, SessionSettings settings) {
		this.codecContext = new HeaderCodecContext(configuration, null);
		this.settings = settings;
	}

	@Override
	protected void decode(ChannelHandlerContext context, ByteBuf in, List<Object> out) throws Exception {
		// A new header for every call, because readHeader stores the values it reads into this
		// object.
		PlatformHeader header = codecContext.createHeader();
		if (in.readableBytes() < header.getLength()) {
			// Nothing has been consumed, so ByteToMessageDecoder calls again once more data is
			// buffered.
			return;
		}
		Charset charset = codecContext.getCharset();
		int start = in.readerIndex();
		TasFrame.readHeader(in, header, charset);

		// A negative or oversized section length is refused; the channel gets a TasFault.
		int headerLength = header.getValue("HEADER_LENGTH", Integer.class);
		int bodyLength = header.getValue("BODY_LENGTH", Integer.class);
		int max = codecContext.getMaxSectionLength();
		// A length read with its top bit set comes out negative, so it is refused here along with
		// any length above the configured maximum.
		if (headerLength < 0 || bodyLength < 0 || headerLength > max || bodyLength > max) {
			// Drops everything buffered, so the next call does not re-read the same broken header.
			in.skipBytes(in.readableBytes());
			throw new TasFault("bad section length: HEADER_LENGTH=" + headerLength + ", BODY_LENGTH=" + bodyLength);
		}

		// Full frame size. Example: a 33-byte header with sections of 10 and 200 bytes gives 243.
		int total = header.getLength() + headerLength + bodyLength;
		// readHeader has already moved past the platform header, so only the two sections are
		// compared with what remains.
		if (in.readableBytes() < headerLength + bodyLength) {
			if (settings != null) {
				// Reports bytes buffered so far against the whole frame, for example 100 of 243.
				settings.onMessageReceived(header, total, in.writerIndex() - start);
			}
			// Rewinds to the frame start so the next call reads the platform header again from
			// scratch.
			in.readerIndex(start);
			return;
		}

		short bodyType = header.getValue("BODY_TYPE", Short.class);
		// readSlice advances the input by the full section length whatever the parser consumes, so
		// the next frame always starts right after this one.
		TasBean headerBean = readSection(in.readSlice(headerLength), headerLength, bodyType, charset);
		TasBean bodyBean = readSection(in.readSlice(bodyLength), bodyLength, bodyType, charset);
		if (settings != null) {
			settings.onMessageReceived(header, total, total);
		}
		out.add(new TasBeanPair(null, new TasBeanHolder(header, headerBean, bodyBean)));
	}

	private TasBean readSection(ByteBuf section, int length, short bodyType, Charset charset) {
		// BODY_TYPE 2 keeps the whole section as text under "BODY"; every other value is parsed as
		// a bean.
		if (bodyType == 2) {
			return TasFrame.readRaw(section, length, charset);
		}
		TasBean bean = TasFrame.readBean(section, charset);
		// A bean that ends before its section does points to a bad length, so the frame is refused
		// instead of leftover bytes being ignored.
		if (section.isReadable()) {
			throw new TasFault(section.readableBytes() + " bytes left over after a section");
		}
		return bean;
	}
}
