/*
 * Process-wide lookup table that stores property lists and action requests under string names,
 * reached through a lazily created singleton. Both maps are ConcurrentHashMaps, so puts and gets
 * may come from several threads.
 */
package app.model2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Registry {

	private static Registry instance;
	
	private Map<String, PropertyList> propertyLists 
		= new ConcurrentHashMap<String, PropertyList>();
	private Map<String, ActionRequest> actionRequests 
		= new ConcurrentHashMap<String, ActionRequest>();
	
	private Registry() {
		
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized Registry getInstance() {
		if (instance == null) {
			instance = new Registry();
		}
	return instance;	
	}

	public boolean hasActionRequest(String name) {
		
		return actionRequests.containsKey(name);
	}
	
	public boolean hasPropertyList(String name) {
		
		return propertyLists.containsKey(name);
	}
	
	public ActionRequest getActionRequest(String name) {
		
		// ConcurrentHashMap rejects null keys, so a null name throws NullPointerException here
		// rather than returning null.
		if (actionRequests.containsKey(name)) {
			return actionRequests.get(name);
		}
		return null;
	}
	
	public PropertyList getPropertyList(String name) {
		
		if (propertyLists.containsKey(name)) {
			return propertyLists.get(name);
		}
		return null;
	}
	
	public void putActionRequest(String name, ActionRequest actionRequest) {
		
		// Replaces any request already stored under the name. A null name or a null request throws
		// NullPointerException.
		actionRequests.put(name, actionRequest);
	}
	
	public void putPropertyList(String name, PropertyList propertyList) {
		
		propertyLists.put(name, propertyList);
	}
}
