/*
 * Describes one typed property by name, description, numeric id and a type code taken from the
 * TYPE_ constants. parseType turns a type keyword into that code, which can then be stored with
 * setType.
 */
package app.model2;

public class Property {

	public static final int TYPE_BOOLEAN    =  1;
	public static final int TYPE_BYTE       =  2;
	public static final int TYPE_STRING     =  3;
	public static final int TYPE_SHORT      =  4;
	public static final int TYPE_INTEGER    =  5;
	public static final int TYPE_LONG       =  6;
	public static final int TYPE_FLOAT      =  7;
	public static final int TYPE_DOUBLE     =  8;	
	public static final int TYPE_FILE       =  9;
	public static final int TYPE_STRUCTURE  = 10;
	/**
	 * Holds one of the TYPE_ codes. setType does not check the range, and a new Property starts at
	 * 0.
	 */
	private int type;
	private String name;
	private String description;
	private int id;
	
	
	/**
	 * Compares without regard to case, so "integer" and "Integer" both give TYPE_INTEGER (5). A
	 * null argument throws NullPointerException from equalsIgnoreCase.
	 */
	public static final int parseType(String type) {
		
		if (type.equalsIgnoreCase("BOOLEAN"))	return TYPE_BOOLEAN;		
		else if (type.equalsIgnoreCase("BYTE"))	return TYPE_BYTE;
		else if (type.equalsIgnoreCase("STRING"))	return TYPE_STRING;
		else if (type.equalsIgnoreCase("SHORT"))	return TYPE_SHORT;
		else if (type.equalsIgnoreCase("INTEGER"))	return TYPE_INTEGER;
		else if (type.equalsIgnoreCase("LONG"))	return TYPE_LONG;
		else if (type.equalsIgnoreCase("FLOAT"))	return TYPE_FLOAT;
		else if (type.equalsIgnoreCase("DOUBLE"))	return TYPE_DOUBLE;		
		else if (type.equalsIgnoreCase("FILE"))	return TYPE_FILE;
		else if (type.equalsIgnoreCase("STRUCTURE"))	return TYPE_STRUCTURE;
		
		// Unknown keywords fall through to 0, which matches no TYPE_ constant, so a caller can
		// test for 0 to spot an unrecognised type.
		return 0;
	}


	public int getType() {
		return type;
	}


	public String getName() {
		return name;
	}


	public String getDescription() {
		return description;
	}


	public int getId() {
		return id;
	}


	public void setType(int type) {
		this.type = type;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public void setId(int id) {
		this.id = id;
	}
	
	

}
