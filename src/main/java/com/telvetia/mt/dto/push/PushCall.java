/*
 * Public-field holder that Gson fills with a call push's type, call id, room index, sender id and
 * message-args text; it has no defaults or accessors.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushCall {
    @SerializedName("callType")
    public String callType;

    @SerializedName("callId")
    public String callId;

    @SerializedName("rid") // Room Index
    public int rid;

    @SerializedName("userIdnfr") // Send 보낸사람
    public int userIdnfr;

    @SerializedName("message-args") // 메시지
    public String messageArgs;
}
