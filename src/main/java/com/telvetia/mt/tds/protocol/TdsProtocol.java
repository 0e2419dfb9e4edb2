/*
 * Specialises the base protocol for application id TDS0: each request carries a header stamped
 * with that id and the subclass's message id, plus a user bean holding the stored user identifier.
 * Replies go through parseResponse, which records the header status code. On status 0 with a
 * non-zero body length, it also keeps the body string for getBody().
 */
package com.telvetia.mt.tds.protocol;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeaderFactory;
import com.telvetia.mt.TMTApplication;

public abstract class TdsProtocol extends BaseProtocol{

	private static final String TAG = "b";
	private String body;
	private short statusCode;                  

	public TdsProtocol(StatusListener listener) {
		super(listener);
	}
	
    @Override
    public String getApplicationId() {
        return "TDS0";
    }
	
	@Override
	public TasBean createUserBean(){
		TasBean userBean = new TasBean();

		userBean.setValue("userIdnfr", TMTApplication.preferences.getUserIdnfr());
		
		return userBean;
		
	}
	
	@Override
	public PlatformHeader createHeader() {

		PlatformHeader header = PlatformHeaderFactory.getPlatformHeader("PHV106");
		header.setValue("APPLICATION_ID", this.getApplicationId());
		header.setValue("MESSAGE_ID", this.getMessageId());
        header.setValue("SESSION_ID", 0L);

        header.setValue("BODY_TYPE", (short)1);
        header.setValue("STATUS_CODE", (short)0);
        return header;
	}

	/**
	 * The success flag from parseResponse is dropped here; the outcome stays readable through
	 * isSuccess() and getResultCode().
	 */
	@Override
	public void handleResponse(response.TasBeanHolder response) {
		parseResponse(response);

	}


    /**
     * Returns false for any non-zero status and leaves body as it was; on success with BODY_LENGTH
     * 0, the previous body also stays.
     */
    @Override
    public boolean parseResponse(response.TasBeanHolder response) {
        this.response = response;

        boolean ret = true;

        short resultCode = response.getHeader().getValue("STATUS_CODE", Short.class ) ;
        this.statusCode = resultCode;

        if( resultCode == 0 ){

            int bodyLen = response.getHeader().getValue("BODY_LENGTH", Integer.class ).intValue();
            if(bodyLen != 0){
                this.body = response.getCurrent().getValue("BODY", String.class);
            }
        }else{
            ret =  false;
        }
        return ret;
    }

	
	public String getBody(){
		return this.body;
    
	}
	   
	public int getResultCode() {
		return (int)this.statusCode;
	}
    
    public boolean isSuccess() {
    	boolean result = false;
    	
    	if(statusCode == 0)
    		result = true;
    	
        return result;
    }

}
