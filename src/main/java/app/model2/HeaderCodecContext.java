package app.model2;

import java.nio.charset.Charset;

import org.apache.commons.configuration.XMLConfiguration;

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeaderFactory;

/**
 * Frame settings from the protocol XML (frame/@platform-header, @charset, @max-section-length)
 * and the platform header of the message being coded. The XML is read with XPath keys.
 */
public class HeaderCodecContext {

	private final PlatformHeader header;
	private final String platformHeaderVersion;
	private final Charset charset;
	private final int maxSectionLength;

	public HeaderCodecContext(XMLConfiguration configuration, PlatformHeader header) {
		this.header = header;
		this.platformHeaderVersion = configuration.getString("frame/@platform-header", "PHV102");
		this.charset = Charset.forName(configuration.getString("frame/@charset", "UTF-8"));
		this.maxSectionLength = configuration.getInt("frame/@max-section-length", Integer.MAX_VALUE);
	}

	public PlatformHeader getHeader() {
		return header;
	}

	/** A new, empty platform header of the layout the XML names, for decoding. */
	public PlatformHeader createHeader() {
		return PlatformHeaderFactory.getPlatformHeader(platformHeaderVersion);
	}

	public Charset getCharset() {
		return charset;
	}

	public int getMaxSectionLength() {
		return maxSectionLength;
	}
}
