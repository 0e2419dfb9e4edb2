/*
 * Gson model for the content string of one page, keyed by meeting, attachment and page, plus an
 * integer metaType that is not interpreted here.
 */
package app.page;

import com.google.gson.annotations.SerializedName;

public class PageContent {

	@SerializedName("mtngId")
	public int meetingId;

	@SerializedName("attachId")
	public int attachmentId;

	@SerializedName("page")
	public int pageNumber;

	@SerializedName("metaType")
	public int metaType;

	@SerializedName("content")
	public String content;
}
