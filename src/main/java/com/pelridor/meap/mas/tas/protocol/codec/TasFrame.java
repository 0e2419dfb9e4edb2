package com.pelridor.meap.mas.tas.protocol.codec;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;

import error.TasFault;
import io.netty.buffer.ByteBuf;

/**
 * TAS 프레임 구조. Numbers are big-endian.
 *
 * <pre>
 * frame           = platform-header header-section body-section
 * platform-header = the fields of the PlatformHeader layout in order, each of fixed length:
 *                   String: its length in bytes of the frame charset, space padded (cut if longer);
 *                   Short 2, Integer 4, Long 8 bytes. The layout ends with
 *                   HEADER_LENGTH:int and BODY_LENGTH:int, the byte lengths of the two sections.
 * section         = bean (BODY_TYPE 1), or the raw bytes of the bean's "BODY" value (BODY_TYPE 2)
 * bean            = count:int { key:string value }*
 * string          = length:int bytes
 * value           = tag:byte payload:
 *                   'S' string | 'H' short | 'I' int | 'J' long | 'Z' boolean (1 byte)
 *                   | 'B' length:int bytes | 'C' count:int bean* (a Collection of TasBean) | 'N' null
 * </pre>
 */
public final class TasFrame {

	public static final byte TAG_STRING = 'S';
	public static final byte TAG_SHORT = 'H';
	public static final byte TAG_INT = 'I';
	public static final byte TAG_LONG = 'J';
	public static final byte TAG_BOOLEAN = 'Z';
	public static final byte TAG_BYTES = 'B';
	public static final byte TAG_BEANS = 'C';
	public static final byte TAG_NULL = 'N';

	/** Key of the value a BODY_TYPE 2 section carries. */
	public static final String RAW_BODY_KEY = "BODY";

	private TasFrame() {
	}

	public static void writeHeader(ByteBuf out, PlatformHeader header, Charset charset) {
		for (PlatformHeader.Field field : header.getFields()) {
			Object value = header.getValue(field.getName());
			if (field.getType() == String.class) {
				byte[] text = value == null ? new byte[0] : value.toString().getBytes(charset);
				int n = Math.min(text.length, field.getLength());
				out.writeBytes(text, 0, n);
				for (int i = n; i < field.getLength(); i++) {
					out.writeByte(' ');
				}
			} else {
				long number = value == null ? 0 : ((Number) value).longValue();
				if (field.getType() == Short.class) {
					out.writeShort((int) number);
				} else if (field.getType() == Integer.class) {
					out.writeInt((int) number);
				} else {
					out.writeLong(number);
				}
			}
		}
	}

	/** Reads header.getLength() bytes into the header's fields; strings lose their padding. */
	public static void readHeader(ByteBuf in, PlatformHeader header, Charset charset) {
		for (PlatformHeader.Field field : header.getFields()) {
			Object value;
			if (field.getType() == String.class) {
				byte[] text = new byte[field.getLength()];
				in.readBytes(text);
				int n = text.length;
				while (n > 0 && (text[n - 1] == ' ' || text[n - 1] == 0)) {
					n--;
				}
				value = new String(text, 0, n, charset);
			} else if (field.getType() == Short.class) {
				value = in.readShort();
			} else if (field.getType() == Integer.class) {
				value = in.readInt();
			} else {
				value = in.readLong();
			}
			header.setValue(field.getName(), value);
		}
	}

	/** A null bean is written as a bean with no values. */
	public static void writeBean(ByteBuf out, TasBean bean, Charset charset) {
		if (bean == null) {
			out.writeInt(0);
			return;
		}
		out.writeInt(bean.getParams().size());
		for (Map.Entry<String, Object> entry : bean.getParams().entrySet()) {
			writeString(out, entry.getKey(), charset);
			writeValue(out, entry.getKey(), entry.getValue(), charset);
		}
	}

	public static TasBean readBean(ByteBuf in, Charset charset) {
		TasBean bean = new TasBean();
		int count = readLength(in);
		for (int i = 0; i < count; i++) {
			String key = readString(in, charset);
			bean.setValue(key, readValue(in, key, charset));
		}
		return bean;
	}

	/** BODY_TYPE 2: the "BODY" value (String or byte[]) as it is. */
	public static void writeRaw(ByteBuf out, TasBean bean, Charset charset) {
		Object value = bean == null ? null : bean.getValue(RAW_BODY_KEY);
		if (value instanceof byte[]) {
			out.writeBytes((byte[]) value);
		} else if (value != null) {
			out.writeBytes(value.toString().getBytes(charset));
		}
	}

	public static TasBean readRaw(ByteBuf in, int length, Charset charset) {
		TasBean bean = new TasBean();
		bean.setValue(RAW_BODY_KEY, in.readCharSequence(length, charset).toString());
		return bean;
	}

	private static void writeValue(ByteBuf out, String key, Object value, Charset charset) {
		if (value == null) {
			out.writeByte(TAG_NULL);
		} else if (value instanceof String) {
			out.writeByte(TAG_STRING);
			writeString(out, (String) value, charset);
		} else if (value instanceof Short) {
			out.writeByte(TAG_SHORT);
			out.writeShort((Short) value);
		} else if (value instanceof Integer) {
			out.writeByte(TAG_INT);
			out.writeInt((Integer) value);
		} else if (value instanceof Long) {
			out.writeByte(TAG_LONG);
			out.writeLong((Long) value);
		} else if (value instanceof Boolean) {
			out.writeByte(TAG_BOOLEAN);
			out.writeBoolean((Boolean) value);
		} else if (value instanceof byte[]) {
			out.writeByte(TAG_BYTES);
			out.writeInt(((byte[]) value).length);
			out.writeBytes((byte[]) value);
		} else if (value instanceof java.io.File) {
			// A file travels as its bytes (the file requests' "fileData").
			try {
				writeValue(out, key, java.nio.file.Files.readAllBytes(((java.io.File) value).toPath()), charset);
			} catch (java.io.IOException e) {
				throw new TasFault("'" + key + "' names a file that cannot be read: " + e.getMessage());
			}
		} else if (value instanceof Collection) {
			out.writeByte(TAG_BEANS);
			out.writeInt(((Collection<?>) value).size());
			for (Object item : (Collection<?>) value) {
				if (!(item instanceof TasBean)) {
					throw new TasFault("'" + key + "' holds a " + (item == null ? "null" : item.getClass().getName()) + ", not a TasBean");
				}
				writeBean(out, (TasBean) item, charset);
			}
		} else {
			throw new TasFault("'" + key + "' has a value of unsupported type " + value.getClass().getName());
		}
	}

	private static Object readValue(ByteBuf in, String key, Charset charset) {
		byte tag = in.readByte();
		switch (tag) {
		case TAG_NULL:
			return null;
		case TAG_STRING:
			return readString(in, charset);
		case TAG_SHORT:
			return in.readShort();
		case TAG_INT:
			return in.readInt();
		case TAG_LONG:
			return in.readLong();
		case TAG_BOOLEAN:
			return in.readBoolean();
		case TAG_BYTES: {
			byte[] data = new byte[readLength(in)];
			in.readBytes(data);
			return data;
		}
		case TAG_BEANS: {
			int count = readLength(in);
			List<TasBean> beans = new ArrayList<TasBean>(count);
			for (int i = 0; i < count; i++) {
				beans.add(readBean(in, charset));
			}
			return beans;
		}
		default:
			throw new TasFault("'" + key + "' has an unknown value tag " + tag);
		}
	}

	private static void writeString(ByteBuf out, String text, Charset charset) {
		byte[] data = text.getBytes(charset);
		out.writeInt(data.length);
		out.writeBytes(data);
	}

	private static String readString(ByteBuf in, Charset charset) {
		return in.readCharSequence(readLength(in), charset).toString();
	}

	/** A length or count that does not fit in what is left of the section is refused. */
	private static int readLength(ByteBuf in) {
		int length = in.readInt();
		if (length < 0 || length > in.readableBytes()) {
			throw new TasFault("bad length " + length + " with " + in.readableBytes() + " bytes left");
		}
		return length;
	}
}
