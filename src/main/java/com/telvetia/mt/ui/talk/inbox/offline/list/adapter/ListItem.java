/*
 * Holds one value of any type together with a string key, both as public fields.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

public class ListItem<T> {
	public T value;
	public String key;
	
	public ListItem(T v, String k)
	{
		this.value = v; 
		this.key = k;
	}

}
