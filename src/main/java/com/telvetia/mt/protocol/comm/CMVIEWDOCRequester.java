/*
 * Fetches one page of a document attachment and writes the result back into the caller's
 * AttachmentDto. makeBody sends the attachment sequence and page number. makeHeader can add a
 * meeting-file flag to the extended header, and onReceive fills in total page, current page and
 * data before posting the requester to the handler. setMeetingFile must be called before the
 * header is built for the flag to be sent.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.AttachmentDto;
import com.telvetia.mt.protocol.COMMTasRequester;

import org.json.JSONException;
import org.json.JSONObject;

import response.TasBeanHolder;

public class CMVIEWDOCRequester extends COMMTasRequester {
	private static final String TAG = CMVIEWDOCRequester.class.getSimpleName();

	/**
	 * This is the caller's own object: onReceive writes its results straight into it.
	 */
	AttachmentDto mAttachmentDto;
	private boolean isMeetingFile = false;

	public CMVIEWDOCRequester(Context context, AttachmentDto attachmentDto, Handler handler) {
		super(context, handler);
		mMessageId = "CMVIEWDOC";
		mAttachmentDto = attachmentDto;
	}

	public AttachmentDto getAttachmentInfo() {
		return mAttachmentDto;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("attachementSeq", mAttachmentDto.attachmentSeq);
		body.setValue("page", mAttachmentDto.page);

		return body;
	}

	@Override
	protected TasBean makeHeader(String messageId, int total, int current) {
		// When the flag is off, mReqExtJsonStrH is left as it was. When it is on, it becomes
		// {"isMeetingFile":1} before the base header is made.
		if (isMeetingFile) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("isMeetingFile", 1);
				mReqExtJsonStrH = jsonObject.toString();
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return super.makeHeader(messageId, total, current);
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess()) {
			try {
				mAttachmentDto.totalPage = holder.getCurrent().getValue("totalPage", Integer.class);
				mAttachmentDto.currentPage = holder.getCurrent().getValue("currentPage", Integer.class);
				mAttachmentDto.data = holder.getCurrent().getValue("data", byte[].class);
			} catch (Exception e) {
				if (StringUtils3.isEmpty(mErrorMsg))
					mErrorMsg = mContext.getString(R.string.msg_document_parse_error);

				// A field that cannot be read marks the whole result as failed. Any fields read
				// before the exception stay set on the dto.
				mIsSuccess = false;

				if (AppLogger.isLogcatEnabled())
					e.printStackTrace();
				else
					AppLogger.error(TAG, e.getMessage());
			}
		} else {
			if (StringUtils3.isEmpty(mErrorMsg))
				mErrorMsg = mContext.getString(R.string.msg_document_error);

			AppLogger.error(TAG, "PDV Failure ==> parseResponse() is false");
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4102, CMVIEWDOCRequester.this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

	public void setMeetingFile(boolean isMeetingFile) {
		this.isMeetingFile = isMeetingFile;
	}
}
