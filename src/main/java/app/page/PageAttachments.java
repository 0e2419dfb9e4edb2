/*
 * Gson model for a page of one attachment file, whose JSON "content" array is read into a list of
 * SvgExporter.PenLine; the list is null if the key is missing.
 */
package app.page;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.tds.ui.docview.addon.SvgExporter;

import java.util.List;

public class PageAttachments {

	@SerializedName("mtngId")
	public int meetingId;

	@SerializedName("page")
	public int pageNumber;

	@SerializedName("attcFileId")
	public int attachFileId;

	@SerializedName("content")
	public List<SvgExporter.PenLine> attachments;

}
