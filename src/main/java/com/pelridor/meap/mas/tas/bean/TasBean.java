package com.pelridor.meap.mas.tas.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TAS 메시지의 한 부분(헤더, 바디)을 이루는 이름-값 묶음.
 * Values are String, Short, Integer, Long, Boolean, byte[] or a Collection of TasBean; the frame
 * codec carries each with its type.
 */
public class TasBean {

	/** 값 (입력 순서 유지) */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public TasBean() {
	}

	public Object getValue(String key) {
		return params.get(key);
	}

	/**
	 * A primitive class reads as its wrapper (int.class as Integer). A number stored under another
	 * numeric type is converted; any other mismatch throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(String key, Class<T> clazz) {
		Object value = params.get(key);
		if (value == null) {
			return null;
		}
		Class<?> type = wrap(clazz);
		if (!type.isInstance(value) && value instanceof Number) {
			Number number = (Number) value;
			if (type == Short.class) {
				value = number.shortValue();
			} else if (type == Integer.class) {
				value = number.intValue();
			} else if (type == Long.class) {
				value = number.longValue();
			}
		}
		return (T) type.cast(value);
	}

	public void setValue(String key, Object value) {
		params.put(key, value);
	}

	public boolean containsKey(String key) {
		return params.containsKey(key);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	private static Class<?> wrap(Class<?> clazz) {
		if (!clazz.isPrimitive()) {
			return clazz;
		}
		if (clazz == int.class) {
			return Integer.class;
		} else if (clazz == short.class) {
			return Short.class;
		} else if (clazz == long.class) {
			return Long.class;
		} else if (clazz == boolean.class) {
			return Boolean.class;
		} else if (clazz == byte.class) {
			return Byte.class;
		}
		return clazz;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
