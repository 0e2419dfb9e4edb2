/*
 * Base class for meeting requests. It adds MeetingExtJsonBody, the Gson shape of a member's
 * extension JSON with deviceOs and the integer flags isHost and isEnter.
 * MeetingMemberInfoRequester parses each member's extJsonStr into it and treats isHost equal to 1
 * as the host.
 */
package com.telvetia.mt.protocol.meeting;

import android.content.Context;
import android.os.Handler;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.protocol.AbstractListenerRequester;

public abstract class AbstractMeetingRequester<T> extends AbstractListenerRequester<T> {
    public static class MeetingExtJsonBody {
        @SerializedName("deviceOs")
        public String deviceOs;
        
        @SerializedName("isHost")
        public int isHost;
        
        @SerializedName("isEnter")
        public int isEnter;
    }
    
    public AbstractMeetingRequester(Context mContext, Handler mResultHandler) {
        super(mContext, mResultHandler);
    }
}
