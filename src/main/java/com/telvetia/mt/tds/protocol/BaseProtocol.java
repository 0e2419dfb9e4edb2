/*
 * Defines a request/response protocol skeleton: buildMessage() asks the subclass for a platform
 * header, a user bean and an extra bean and stores them as one triple, which getMessage() then
 * returns. Subclasses also interpret replies through handleResponse and parseResponse. Status and
 * progress updates go to optional listeners, and each is skipped when it is null.
 */
package com.telvetia.mt.tds.protocol;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;

public abstract class BaseProtocol {
	protected ProgressListener progressListener;
	protected StatusListener statusListener;
	protected response.TasBeanTriple message;
	protected response.TasBeanHolder response;
	
	public BaseProtocol(StatusListener _statusListener){
		this.statusListener = _statusListener;
	}
	
	public response.TasBeanTriple getMessage(){
		return message;
	}
	
	/**
	 * Must run before getMessage(), which otherwise returns null; each call replaces the stored
	 * triple with freshly created beans.
	 */
	public void buildMessage(){
		PlatformHeader header = createHeader();
		TasBean userBean = createUserBean();
		TasBean extraBean = createExtraBean();
		this.message = new response.TasBeanTriple(header, userBean, extraBean);
	}
	
	public abstract String getApplicationId();
	
	public abstract String getMessageId();
	
	public abstract TasBean createExtraBean();
	public abstract TasBean createUserBean();
	public abstract PlatformHeader createHeader();
	
	public abstract void handleResponse(response.TasBeanHolder response);
	public abstract boolean parseResponse(response.TasBeanHolder response);

	
	public void notifyStatus(int result){
		if(this.statusListener != null){
			this.statusListener.onStatusChanged(this, result);
			
		}
	}

	public void notifyProgress(int totalSize, int completeSiz){
		
		if(this.progressListener != null){
			this.progressListener.onProgress(this, totalSize, completeSiz);
		}
		
	}

	
	public void setProgressListener(ProgressListener listener){
		this.progressListener = listener;
	}
	
}
