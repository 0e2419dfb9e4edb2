/*
 * Wraps a HashMap from int keys to strings, together with an id set once at construction; get
 * returns null for any key never put.
 */
package com.telvetia.mt.dto;

import java.util.HashMap;
import java.util.Map;

public class IndexedStringMap {
	private int id;
	private Map<Integer, String> map;

	public IndexedStringMap(int id) {
		this.id = id;
		this.map = new HashMap<Integer, String>();
	}
	
	public String get(int key) {
		return this.map.get(key); 
	}
	
	public void put(int key, String value) {
		this.map.put(key, value);
	}
}
