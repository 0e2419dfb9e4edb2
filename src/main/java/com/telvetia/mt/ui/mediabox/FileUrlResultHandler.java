/*
 * Receives the results of the 102 file-URL request sent by AttachmentViewerActivity's click
 * listener and applies them to the viewer. Every message first hides the progress dialog. The
 * error codes only clear the item's requesting state, while 12400 passes the requester to
 * received102. received102 stores the returned URL through TalkDAOFactory, refreshes the adapter
 * item and, when the user is still on the requesting page, opens the attachment or shows a
 * status-specific alert.
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.telvetia.mt.ui.AppBaseActivity;

import talk.factory.TalkDAOFactory;

/**
 * 102 프로토콜(파일 URL 요청) 결과 수신 Handler
 */
class FileUrlResultHandler extends AppBaseActivity.MessageHandler {

	/**
	 * The handler reads the viewer's adapter, pageCursor, document, dialogManager and sessionCode
	 * directly.
	 */
	final AttachmentViewerActivity viewer;

	FileUrlResultHandler(final AttachmentViewerActivity viewer) {
		super();
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		viewer.dialogManager.hideProgress();

		switch (msg.what) {
			// 통신 오류
			case -1:
			case 14600:
			case 14610:
			case -9998:
			case -9997:
			case -9996:
				if (msg.obj instanceof PPTALK102Requester) {
					final PPTALK102Requester requestor = (PPTALK102Requester) msg.obj;
					AttachFile attFile = requestor.getAttachementInfo();
					viewer.adapter.updateItem(attFile, false, null);
				}
				break;

			// 프로토콜 결과
			case 12400:
				if (msg.obj instanceof PPTALK102Requester) {
					received102((PPTALK102Requester) msg.obj);
				} else {
					AppLogger.error(AttachmentViewerActivity.LOG_TAG, "....file url requester is error!!!");
					if (msg.obj != null) {
						// Any other non-null object is cast to BaseProtocol so that its error
						// message can be logged.
						final BaseProtocol requestor = (BaseProtocol) msg.obj;
						AppLogger.error(AttachmentViewerActivity.LOG_TAG, requestor.getErrorMsg());
					}

				}
				break;

			default:
				break;
		}

	}

	private void received102(final PPTALK102Requester requestor) {
		// Stays false when pageCursor is null, so a reply can then only update the adapter and
		// never opens anything.
		boolean isCurrent = false;
		if (viewer.pageCursor != null) {
			AppLogger.error(AttachmentViewerActivity.LOG_TAG, "currentPage = " + viewer.pageCursor.getCurrentPage() + ", reqPage = " + requestor.getReqCurrentFileViewerPage());

			if (viewer.pageCursor.getCurrentPage() == requestor.getReqCurrentFileViewerPage()) {
				isCurrent = true;
			}
		}

		AttachFile attachementInfo = requestor.getAttachementInfo();
		if (requestor.isSuccess()) {
			String responseDownloadUrl = requestor.getResponseDownloadUrl();
			int messageType = 10;
			try {
				if (viewer.document != null) {
					messageType = viewer.document.displayType;
				}
				TalkDAOFactory.modifyAttachmentMessageValue(requestor.getAttachementInfo(), responseDownloadUrl, messageType, viewer.sessionCode);
			} catch (DaoException e) {
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(AttachmentViewerActivity.LOG_TAG, e.getMessage());
				}
			}
			viewer.adapter.updateItem(attachementInfo, false, responseDownloadUrl);
		} else {
			viewer.adapter.updateItem(attachementInfo, false, null);

		}

		if (isCurrent) {
			if (requestor.isSuccess()) {
				viewer.openAttachment(attachementInfo);
			} else {
				int errorMsg = R.string.media_not_mobile;
				// Status 2 maps to the expired message and status 4 to unsupported file type. Any
				// other failure shows the not-mobile message.
				if (requestor.getStatus() == 2) {
					errorMsg = R.string.media_expired_error;
				} else if (requestor.getStatus() == 4) {
					errorMsg = R.string.media_unsupported_file_type;
				}
				viewer.dialogManager.showAlert(viewer.baseContext.getResources().getString(errorMsg),
						viewer.baseContext.getResources().getString(R.string.dlg_btn_confirm), null);
			}
		}
	}


}
