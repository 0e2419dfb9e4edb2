package com.pelridor.meap.mas.tas.bean.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.pelridor.meap.mas.tas.bean.TasBean;

/**
 * 플랫폼 헤더. 버전별 하위 클래스(PH102, PH106)가 고정 길이 필드의 순서와 타입을 정한다.
 * Every layout ends with HEADER_LENGTH and BODY_LENGTH, which the encoder fills in.
 */
public abstract class PlatformHeader extends TasBean {

	/** 고정 길이 필드 하나 */
	public static final class Field {
		private final String name;
		private final Class<?> type;
		private final int length;

		Field(String name, Class<?> type, int length) {
			this.name = name;
			this.type = type;
			this.length = length;
		}

		public String getName() {
			return name;
		}

		public Class<?> getType() {
			return type;
		}

		/** Bytes the field takes in the frame. */
		public int getLength() {
			return length;
		}
	}

	private final List<Field> fields = new ArrayList<Field>();

	protected void addStringField(String name, int length) {
		fields.add(new Field(name, String.class, length));
	}

	protected void addField(String name, Class<?> type) {
		int length = type == Short.class ? 2 : type == Integer.class ? 4 : 8;
		fields.add(new Field(name, type, length));
	}

	/** Adds HEADER_LENGTH and BODY_LENGTH; each layout calls this last. */
	protected void addLengthFields() {
		addField("HEADER_LENGTH", Integer.class);
		addField("BODY_LENGTH", Integer.class);
	}

	public List<Field> getFields() {
		return Collections.unmodifiableList(fields);
	}

	/** Bytes the whole platform header takes in the frame. */
	public int getLength() {
		int length = 0;
		for (Field field : fields) {
			length += field.getLength();
		}
		return length;
	}

	/**
	 * @return 같은 구조(필드 정의)를 가진 값이 없는 새 헤더
	 */
	public abstract PlatformHeader structureCopy();
}
