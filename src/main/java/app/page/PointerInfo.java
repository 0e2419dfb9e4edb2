/*
 * Gson model for a pointer on a page, holding its position, size, color, shape, sender and a local
 * index. copy() gives a separate instance, and getSenderName() keeps a missing name from reaching
 * callers as null.
 */
package app.page;

import com.google.gson.annotations.SerializedName;

public class PointerInfo {

	/**
	 * Codes for pointerShape; nothing in this class checks that the field holds one of them.
	 */
	public static final int SHAPE_ONE = 1;
	public static final int SHAPE_TWO = 2;
	public static final int SHAPE_THREE = 3;

	@SerializedName("mtngId")
	public int meetingId;

	@SerializedName("attachId")
	public int attachmentId;

	@SerializedName("page")
	public int pageNumber;

	@SerializedName("pointerX")
	public float pointerX;

	@SerializedName("pointerY")
	public float pointerY;

	@SerializedName("pointerSize")
	public int pointerSize;

	@SerializedName("pointerColor")
	public int pointerColor;

	@SerializedName("pointerShape")
	public int pointerShape;

	@SerializedName("senderName")
	public String senderName;

	@SerializedName("senderPosition")
	public String senderPosition;

	public int pointerIndex;


	/**
	 * Copies every field, and the strings are shared, which is harmless because they are
	 * immutable. A new field must be added here too, or copies will hold its default value.
	 */
	public PointerInfo copy() {
		PointerInfo copy = new PointerInfo();
		copy.pageNumber = pageNumber;
		copy.meetingId = meetingId;
		copy.attachmentId = attachmentId;
		copy.pointerX = pointerX;
		copy.pointerY = pointerY;
		copy.pointerSize = pointerSize;
		copy.pointerColor = pointerColor;
		copy.pointerShape = pointerShape;
		copy.pointerIndex = pointerIndex;
		copy.senderName = senderName;
		copy.senderPosition = senderPosition;
		return copy;
	}

	public String getSenderName() {
		// Returns an empty string in place of null, so callers can concatenate or compare without
		// a null check.
		return (senderName == null)? "" : senderName;
	}
}
