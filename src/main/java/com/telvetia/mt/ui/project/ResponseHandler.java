/*
 * Receives protocol replies as Messages, selects a branch by msg.what, casts msg.obj to the
 * requester type paired with that code, and on success passes the result to
 * ProjectTopicMainActivity through its static helpers. Every message first dismisses the progress
 * dialog and is logged. On failure, the PPTALK103 branch shows fixed strings, and the other
 * branches log and show a message built from the requester's status. A successful PROJT0105,
 * PROJT0118, PROJT0111 or PROJT0005 reply ends by requesting topic detail again. A successful
 * PROJT0104 or PROJT0116 reply shows an alert, and dismissing that alert finishes the activity.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.AppBaseActivity;

class ResponseHandler extends AppBaseActivity.MessageHandler {
	/**
	 * Every branch reads this activity's fields and static helpers, and both dismiss listeners
	 * reach it through this field to finish it.
	 */
	final ProjectTopicMainActivity activity;

	ResponseHandler(ProjectTopicMainActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Done before the switch, so the progress dialog closes for every message, including codes
		// that match no case.
		this.activity.dialogManager.dismissProgress();
		AppLogger.error(ProjectTopicMainActivity.getLogTag(), "recv msg :"+msg.what);
		
		BaseProtocol requester;
		
		// There is no default branch; a what value matching no case is only logged after the
		// progress dialog is dismissed.
		switch(msg.what) {
		case 12438: // PPTALK103
			// Each cast relies on msg.obj holding the requester type paired with the code; any
			// other type makes the cast throw ClassCastException.
			PPTALK103Requester protocol = (PPTALK103Requester)msg.obj;
			
			if (protocol.isSuccess()) {
				// The file size limit from appSession is applied before the bottom buttons are
				// enabled with true.
				ProjectTopicMainActivity.setMaxFileSize(this.activity, this.activity.appSession.getFileSizeLimit());
				ProjectTopicMainActivity.setBottomButtonsFrom(this.activity, true);
			} else {
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), protocol.getErrorMsg());
				this.activity.dialogManager.showAlert(this.activity.baseContext.getResources().getString(2131953040), 
						this.activity.baseContext.getResources().getString(2131951757));
				return;
			}
			break;
		case 16644: // PROJT0104
			PROJT0104Requester projt0104Requester = (PROJT0104Requester)msg.obj;
			
			if(projt0104Requester.isSuccess()) {
				// On success, dismissing this alert runs InfoDismissListener, which finishes the
				// activity; the failure path uses plain showAlert, so the user stays on the
				// screen.
				this.activity.dialogManager.showAlertWithDismiss(this.activity.getString(2131952607), 
						this.activity.baseContext.getResources().getString(2131951757), 
						new InfoDismissListener(this));
			} else {
				// The status is formatted into a string resource as its argument; the same text is
				// logged and then shown in the alert.
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0104 recv. fail:" 
						+this.activity.getString(2131951987, projt0104Requester.getStatus()));
				this.activity.dialogManager.showAlert(this.activity.getString(2131951987, projt0104Requester.getStatus()), 
						this.activity.getString(2131951757));
			}
			break;
		case 16645: // PROJT0105
			// This branch shares the BaseProtocol variable with the PROJT0118 branch, because it
			// needs only isSuccess and getStatus.
			requester = (PROJT0105Requester)msg.obj;
			
			if(requester.isSuccess()) {
				// On success a new topic-detail request is sent rather than reading anything from
				// this reply.
				ProjectTopicMainActivity.requestTopicDetailFrom(this.activity);
			} else {
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0105 recv. fail:" +
						this.activity.getString(2131951987, requester.getStatus()));
				this.activity.dialogManager.showAlert(this.activity.getString(2131951987, requester.getStatus()), 
						this.activity.getString(2131951757));
			}
			break;
			
		case 16661: // PROJT0115
			PROJT0115Requester projt0115Requester = (PROJT0115Requester)msg.obj;
			
			if(projt0115Requester.isSuccess()) {
				// The whole requester is passed along, so the activity reads the topic detail
				// straight from it.
				ProjectTopicMainActivity.onTopicDetailFrom(this.activity, projt0115Requester);
			} else {
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0105 recv. fail:" +
						this.activity.getString(2131951987, projt0115Requester.getStatus()));
				this.activity.dialogManager.showAlert(this.activity.getString(2131951987, projt0115Requester.getStatus()), 
						this.activity.getString(2131951757));
			}
			break;
			
		case 16664: // PROJT0118
			requester = (PROJT0118Requester)msg.obj;
			
			if(requester.isSuccess()) {
				ProjectTopicMainActivity.requestTopicDetailFrom(this.activity);
			} else {
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0118 recv. fail:" +
						this.activity.getString(2131951987, requester.getStatus()));
				this.activity.dialogManager.showAlert(this.activity.getString(2131951987, requester.getStatus()), 
						this.activity.getString(2131951757));
			}
			break;
			
		case 16662: // PROJT0116
			PROJT0116Requester projt0116Requester = (PROJT0116Requester)msg.obj;
			if (projt0116Requester.isSuccess()) {
				// As in the PROJT0104 branch, dismissing the success alert finishes the activity,
				// here through ReviewDismissListener.
				this.activity.dialogManager.showAlertWithDismiss(this.activity.getString(2131952715), 
						this.activity.baseContext.getResources().getString(2131951757), 
						new ReviewDismissListener(this));
			} else {
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0116 recv. fail:" 
						+ this.activity.getString(2131951987, projt0116Requester.getStatus()));
				this.activity.dialogManager.showAlert(this.activity.getString(2131951987, projt0116Requester.getStatus()), 
						this.activity.getString(2131951757));
			}
			break;
			
		case 16389: // PROJT0005
			PROJT0005Requester projt0005Requester = (PROJT0005Requester)msg.obj;
			if(projt0005Requester.isSuccess()) {
				// Project detail is applied before topic detail is requested, so the activity
				// already holds the project data when that request goes out.
				ProjectTopicMainActivity.onProjectDetailFrom(this.activity, projt0005Requester);
				ProjectTopicMainActivity.requestTopicDetailFrom(this.activity);
			} else {
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0005 recv. fail:" 
						+ this.activity.getString(2131951987, projt0005Requester.getStatus()));
				this.activity.dialogManager.showAlert(this.activity.getString(2131951987, projt0005Requester.getStatus()), 
						this.activity.getString(2131951757));
			}
			break;
			
		case 16657: // PROJT0111
			BaseProtocol basePProtocol = (PROJT0111Requester)msg.obj;
			if (basePProtocol.isSuccess()) {
				// The comment input and both attachment lists are cleared before the count and
				// view helpers run, and before the numbered update is sent and topic detail is
				// requested again.
				ProjectTopicMainActivity.getCommentInput(this.activity).setText("");
				ProjectTopicMainActivity.getAttachments(this.activity).clear();
				ProjectTopicMainActivity.getUploadedFiles(this.activity).clear();
				
				ProjectTopicMainActivity.updateAttachmentCountFrom(this.activity);
				ProjectTopicMainActivity.clearAttachmentViewsFrom(this.activity);
				this.activity.sendUpdate(524323, 0, 0, null, null);
				
				ProjectTopicMainActivity.requestTopicDetailFrom(this.activity);
			} else {
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0111 recv. fail:" + this.activity.getString(2131951987, basePProtocol.getStatus()));
				this.activity.dialogManager.showAlert(this.activity.getString(2131951987, basePProtocol.getStatus()), 
						this.activity.getString(2131951757));
			}
			break;
			
		case 17153: // PROJT0301
			PROJT0301Requester projt0301Requester = (PROJT0301Requester)msg.obj;
			if (projt0301Requester.isSuccess()) {
				// Success is also logged through AppLogger.error, so receipts appear at the same
				// level as failures.
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0301 recv");
				ProjectTopicMainActivity.onProjectFilesFrom(this.activity, projt0301Requester);
			} else {
				AppLogger.error(ProjectTopicMainActivity.getLogTag(), "PROJT0301 recv. fail:" 
						+ this.activity.getString(2131951987, projt0301Requester.getStatus()));
				this.activity.dialogManager.showAlert(this.activity.getString(2131951987, projt0301Requester.getStatus()), 
						this.activity.getString(2131951757));
			}
			break;
		}
	}
}
