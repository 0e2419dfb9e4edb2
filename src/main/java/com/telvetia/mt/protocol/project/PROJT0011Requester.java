/*
 * Sends a request that invites more members to one project, carrying the project id and the
 * invitee string as IN_JSON. The response body is not parsed: onReceive only settles the error
 * text on failure, then posts message 16401 with this requester to the result handler on success
 * and failure alike.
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

/**
 * 프로젝트에 멤버를 더 초대한다.
 *
 */
@SuppressWarnings("unused")
public class PROJT0011Requester extends TALKTasRequester {

    private static final String TAG = PROJT0011Requester.class.getSimpleName();

    private int mProjectId;
    /**
     * Passed through unchanged as inviteUsers; this class neither splits nor checks it, so its
     * format is whatever the caller built.
     */
    private String mInviteUsers;

    public PROJT0011Requester( Context context, int projectId, String addMemberStr, Handler handler) {
        super( context, handler );
        this.mMessageId = "PROJT0011";
        this.mInviteUsers = addMemberStr; // 멤버
        this.mProjectId = projectId; //프로젝트ID

    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("projectId",this.mProjectId);
        // Both values go into one JSON object, projectId as a number and inviteUsers as a string;
        // key order follows HashMap iteration, not insertion order.
        map.put("inviteUsers",this.mInviteUsers);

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
                // A success needs no payload here, so only a debug line is logged.
                AppLogger.debug( TAG, "isSuccess" );
            } catch( Exception e ) {
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0011 );
                this.mIsSuccess = false;

                if( AppLogger.isLogcatEnabled() ) {
                    e.printStackTrace();
                } else {
                    AppLogger.error( TAG, e.getMessage() );
                }
            }
        } else {
            // An error message already set is kept; the PROJT0011 text is used only when it is
            // empty.
            if( StringUtils3.isEmpty( this.mErrorMsg ) ) {
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0011 );
            }
            AppLogger.error( TAG, "User Info. Failure ==> responseBody status : " + getStatus() );
        }

        // The receiver tells success from failure through isSuccess on the requester passed as
        // obj.
        if( this.mResultHandler != null ) {
            Message message = this.mResultHandler.obtainMessage( 16401, this );
            this.mResultHandler.sendMessage( message );
        } else {
            AppLogger.error( TAG, "mResultHandler is NULL" );
        }

    }
}
