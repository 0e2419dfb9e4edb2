/*
 * Sends a request that removes one member from a project, given the project id and a single user
 * id sent under kickOutUsers. No response fields are read. onReceive fills a fallback error text
 * on failure and posts message 16402 with this requester to the result handler either way.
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
 * 프로젝트 멤버를 강제 퇴장한다.
 *
 */
@SuppressWarnings("unused")
public class PROJT0012Requester extends TALKTasRequester {

    private static final String TAG = PROJT0012Requester.class.getSimpleName();

    private int mProjectId;
    /**
     * One user id, sent as a JSON number under kickOutUsers.
     */
    private int mKickOutUsers;

    /**
     * Argument order is project id first, then the user to remove; swapping them would still
     * compile because both are int.
     */
    public PROJT0012Requester( Context context, int projectId, int targetId, Handler handler) {
        super( context, handler );
        this.mMessageId = "PROJT0012";
        this.mKickOutUsers = targetId; // 멤버
        this.mProjectId = projectId; //프로젝트ID

    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("projectId",this.mProjectId);
        // For example, projectId 7 and targetId 3 give an object with "projectId":7 and
        // "kickOutUsers":3, both as numbers, in HashMap key order.
        map.put("kickOutUsers",this.mKickOutUsers);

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
                // A success carries nothing to parse; only a debug line is logged.
                AppLogger.debug( TAG, "isSuccess" );
            } catch( Exception e ) {
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0012 );
                this.mIsSuccess = false;

                if( AppLogger.isLogcatEnabled() ) {
                    e.printStackTrace();
                } else {
                    AppLogger.error( TAG, e.getMessage() );
                }
            }
        } else {
            // An error message already set is kept; the PROJT0012 text is used only when it is
            // empty.
            if( StringUtils3.isEmpty( this.mErrorMsg ) ) {
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0012 );
            }
            AppLogger.error( TAG, "User Info. Failure ==> responseBody status : " + getStatus() );
        }

        // Posted for both outcomes, so the receiver must check isSuccess on the requester in obj.
        if( this.mResultHandler != null ) {
            Message message = this.mResultHandler.obtainMessage( 16402, this );
            this.mResultHandler.sendMessage( message );
        } else {
            AppLogger.error( TAG, "mResultHandler is NULL" );
        }

    }
}
