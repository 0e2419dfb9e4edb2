package com.telvetia.mt.ui.facetalk;

import java.io.Serializable;

/** One face-talk call: its id, state, room, the other party's user id and display name. */
public class CallInfo implements Serializable {
    public String callId;
    public CallStatus status;
    public int roomId;
    /** user id of the other party */
    public int callFlags;
    public String displayName;

    public CallInfo(String callId, CallStatus status, int roomId) {
        this(callId, status, roomId, 0, "");
    }

    public CallInfo(String callId, CallStatus status, int roomId, int callFlags, String displayName) {
        this.callId = callId;
        this.status = status;
        this.roomId = roomId;
        this.callFlags = callFlags;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "CallInfo{callId=" + callId + ", status=" + status + ", roomId=" + roomId + ", callFlags=" + callFlags + ", displayName=" + displayName + "}";
    }
}
