/*
 * Builds one outbound frame into the buffer it is given. The header and body beans are encoded
 * first into two temporary buffers through the current body encoder, because HEADER_LENGTH and
 * BODY_LENGTH must hold their byte counts before the platform header is written. The platform
 * header, header section and body section are then copied to out in that order. setBodyEncoder
 * only affects encode calls made after it.
 */
package com.pelridor.meap.mas.tas.protocol.codec.encoder;

import java.nio.charset.Charset;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.protocol.codec.TasFrame;

import app.model2.HeaderCodecContext;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import session.SessionSettings;

/**
 * Writes one frame (see {@link TasFrame}): platform header, header section, body section.
 */
public class TasFrameEncoder {

	private final ChannelHandlerContext context;
	private final ByteBuf out;
	private final PlatformHeader header;
	private final TasBean headerBean;
	private final TasBean bodyBean;
	private final HeaderCodecContext headerCodecContext;
	private final SessionSettings settings;
	/**
	 * The default writes typed beans (BODY_TYPE 1); SecondaryBodyEncoder switches both sections to
	 * raw "BODY" bytes.
	 */
	private BodyEncoder bodyEncoder = new BodyEncoder();

	public TasFrameEncoder(ChannelHandlerContext context, ByteBuf out, PlatformHeader header, TasBean headerBean,
			TasBean bodyBean, HeaderCodecContext headerCodecContext, SessionSettings settings) {
		this.context = context;
		this.out = out;
		this.header = header;
		this.headerBean = headerBean;
		this.bodyBean = bodyBean;
		this.headerCodecContext = headerCodecContext;
		this.settings = settings;
	}

	public void setBodyEncoder(BodyEncoder bodyEncoder) {
		this.bodyEncoder = bodyEncoder;
	}

	/**
	 * Sets HEADER_LENGTH and BODY_LENGTH on the header, then writes the frame to the output buffer.
	 */
	public ByteBuf encode() {
		Charset charset = headerCodecContext.getCharset();
		ByteBuf headerSection = context.alloc().buffer();
		ByteBuf bodySection = context.alloc().buffer();
		try {
			// The same encoder formats both sections, so both use the same body type.
			bodyEncoder.encode(headerSection, headerBean, charset);
			bodyEncoder.encode(bodySection, bodyBean, charset);

			// These calls change the caller's header object, so the lengths stay on it after
			// encode returns.
			header.setValue("HEADER_LENGTH", headerSection.readableBytes());
			header.setValue("BODY_LENGTH", bodySection.readableBytes());

			// out may already hold data, so the sent length is measured from here and not from
			// zero.
			int start = out.writerIndex();
			TasFrame.writeHeader(out, header, charset);
			out.writeBytes(headerSection);
			out.writeBytes(bodySection);

			if (settings != null) {
				int length = out.writerIndex() - start;
				// A written frame counts as complete, so done and total are the same number.
				settings.onMessageSent(header, length, length);
			}
			return out;
		} finally {
			// The temporary buffers are released even when a bean value throws TasFault partway
			// through.
			headerSection.release();
			bodySection.release();
		}
	}
}
