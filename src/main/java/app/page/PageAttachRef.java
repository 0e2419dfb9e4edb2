/*
 * Gson model that names one page of an attachment within a meeting using three integer keys.
 */
package app.page;

import com.google.gson.annotations.SerializedName;

public class PageAttachRef {

	@SerializedName("mtngId")
	public int meetingId;

	@SerializedName("attachId")
	public int attachmentId;

	@SerializedName("page")
	public int pageNumber;

}
