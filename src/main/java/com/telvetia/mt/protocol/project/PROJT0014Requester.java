/*
 * Sends a request naming one project by id, and expects no payload back. onReceive fills a
 * fallback error text when the call fails, then posts message 16404 with this requester to the
 * result handler on success and failure alike.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class PROJT0014Requester extends TALKTasRequester {

    private static final String TAG = PROJT0014Requester.class.getSimpleName();

    /**
     * Sent as projectId; it is the only request field.
     */
    private int mProjectId;

    public PROJT0014Requester(Context context, int projectId, Handler handler) {
        super( context, handler );
        this.mMessageId = "PROJT0014";
        this.mProjectId = projectId; //프로젝트ID
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        // The body is a one-key JSON object, e.g. projectId 9 gives {"projectId":9}.
        map.put("projectId",this.mProjectId);

        Gson gson = new Gson();
        String jsonString = gson.toJson( map );

        body.setValue( "IN_JSON", jsonString );
        return body;
    }

    @Override
    public void onReceive( TasBeanHolder holder ) {
        super.onReceive( holder );

        if( this.isSuccess() ) {
            try {
                // Success needs no payload, so only a debug line is logged.
                AppLogger.debug( TAG, "isSuccess" );
            } catch( Exception e ) {
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0014 );
                this.mIsSuccess = false;

                if( AppLogger.isLogcatEnabled() ) {
                    e.printStackTrace();
                } else {
                    AppLogger.error( TAG, e.getMessage() );
                }
            }
        } else {
            // An error message already set is kept; the PROJT0014 text is used only when it is
            // empty.
            if( StringUtils3.isEmpty( this.mErrorMsg ) ) {
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0014 );
            }
            AppLogger.error( TAG, "User Info. Failure ==> responseBody status : " + getStatus() );
        }

        // Posted for both outcomes, so the receiver must check isSuccess on the requester in obj.
        if( this.mResultHandler != null ) {
            Message message = this.mResultHandler.obtainMessage( 16404, this );
            this.mResultHandler.sendMessage( message );
        } else {
            AppLogger.error( TAG, "mResultHandler is NULL" );
        }

    }
}
