/*
 * Checks the TAS frame decoder against the protocol config. Each test builds a valid CMLOGIN01
 * login frame with the real encoder. It then either corrupts chosen bytes and expects a
 * DecoderException caused by TasFault, or feeds the frame in two pieces and expects one decoded
 * pair. Offsets are counted from the PHV102 header's length; the test reads the header's last two
 * ints as section lengths.
 */
package com.pelridor.meap.mas.tas.client.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeaderFactory;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;
import org.junit.Test;

import java.io.File;

import error.TasFault;
import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;
import response.TasBeanPair;
import response.TasBeanTriple;

/** The TAS frame decoder's refusals and its wait for a frame's rest (tmt-protocol.xml settings). */
public class TasMessageDecoderTest {

    /**
     * Byte length of a PHV102 header; the frame offsets below start from it.
     */
    private static final int HEADER = PlatformHeaderFactory.getPlatformHeader("PHV102").getLength();

    private final XMLConfiguration config = config();

    @Test
    public void badSectionLengthIsRefused() {
        ByteBuf negative = frame();
        // The int eight bytes before the header's end is set negative. In the second frame the
        // header's last int is set far above the body this test sends.
        negative.setInt(HEADER - 8, -1);
        assertRefused(negative);
        ByteBuf oversized = frame();
        oversized.setInt(HEADER - 4, 67108865);
        assertRefused(oversized);
    }

    @Test
    public void splitFrameIsDecodedWhenComplete() {
        ByteBuf whole = frame();
        EmbeddedChannel decoder = new EmbeddedChannel(new TasMessageDecoder(config));
        // readRetainedSlice moves whole's reader index, so this write is the header plus three
        // bytes and the next write delivers only the rest. No pair may come out before the frame
        // is complete.
        decoder.writeInbound(whole.readRetainedSlice(HEADER + 3));
        assertNull(decoder.readInbound());
        decoder.writeInbound(whole);
        TasBeanPair pair = decoder.readInbound();
        assertEquals("CMLOGIN01", pair.getSecond().getHeader().getValue("MESSAGE_ID", String.class));
        assertEquals("user1", pair.getSecond().getCurrent().getValue("loginID", String.class));
    }

    /** Bytes left over after a section's bean, and an unknown value tag. */
    @Test
    public void malformedSectionIsRefused() {
        ByteBuf leftOver = frame();
        // HEADER plus the first section length is where the body section starts. Zeroing its
        // opening int makes the bean end before the section's bytes do.
        leftOver.setInt(HEADER + leftOver.getInt(HEADER - 8), 0);
        assertRefused(leftOver);
        ByteBuf badTag = frame();
        // The byte after the body's two opening ints and the loginID name is that value's tag; it
        // is overwritten with 'X'.
        badTag.setByte(HEADER + badTag.getInt(HEADER - 8) + 4 + 4 + "loginID".length(), 'X');
        assertRefused(badTag);
    }

    private ByteBuf frame() {
        PlatformHeader header = PlatformHeaderFactory.getPlatformHeader("PHV102");
        header.setValue("APPLICATION_ID", "COMM");
        header.setValue("MESSAGE_ID", "CMLOGIN01");
        header.setValue("BODY_TYPE", (short) 1);
        TasBean headerBean = new TasBean();
        headerBean.setValue("status", (short) 0);
        TasBean body = new TasBean();
        body.setValue("loginID", "user1");
        // The encoder uses the same config and a null second argument and yields the whole frame
        // as one ByteBuf. A fresh frame is built per use, because decoding reads and advances it.
        EmbeddedChannel encoder = new EmbeddedChannel(new TasMessageEncoder(config, null));
        encoder.writeOutbound(new TasBeanPair(new TasBeanTriple(header, headerBean, body), null));
        return encoder.readOutbound();
    }

    private void assertRefused(ByteBuf frame) {
        try {
            // EmbeddedChannel rethrows the pipeline's exception from writeInbound, with the
            // decoder's failure wrapped as DecoderException. The TasFault cause separates a
            // protocol refusal from other decoding errors.
            new EmbeddedChannel(new TasMessageDecoder(config)).writeInbound(frame);
            fail("frame accepted");
        } catch (DecoderException e) {
            assertTrue(e.getCause() instanceof TasFault);
        }
    }

    private static XMLConfiguration config() {
        try {
            // The path is relative to the working directory, so the test must run from the module
            // root. The XPath engine lets the decoder read config keys as XPath expressions.
            XMLConfiguration config = new XMLConfiguration(new File("src/main/assets/tmt-protocol.xml"));
            config.setExpressionEngine(new XPathExpressionEngine());
            return config;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
