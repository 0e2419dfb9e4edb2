/*
 * Ordered collection of Property objects keyed by name, backed by a synchronized LinkedHashMap so
 * that names come back in insertion order.
 */
package app.model2;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyList {

	private final Map<String, Property> parameters 
		= Collections.synchronizedMap(new LinkedHashMap<String, Property>());
	
	public void addParameter(Property parameter) {
		
		// Keys by the property's name at the time of adding. A second property with the same name
		// replaces the first but keeps the first one's position.
		parameters.put(parameter.getName(), parameter);
	}
	
	public Property getParameter(String name) {
		
		return parameters.get(name);
	}
	
	public int size() {
		
		return parameters.keySet().size();
	}
		
	public Collection<String> getNames() {
		
		return parameters.keySet();
	}
}
