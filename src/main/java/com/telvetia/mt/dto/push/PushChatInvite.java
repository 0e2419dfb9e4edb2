/*
 * Extends PushMessage with the ids added to or leaving a room, a message key that names the push
 * kind, and an array of user-name arguments, all filled by Gson from the JSON keys shown. The
 * string constants hold "LEAVE" and "INVITE", and nothing in this class compares against them.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushChatInvite extends PushMessage {

    public static final String TYPE_LEAVE = "LEAVE";

    public static final String TYPE_INVITE = "INVITE";

    /**
     * MODE_NONE and MODE_ZERO both equal 0, and MODE_ONE_ALT and MODE_ONE both equal 1. These and
     * the LIMIT values are static but not final, so any code can reassign them.
     */
    public static int MODE_NONE = 0;

    public static int MODE_ONE_ALT = 1;

    public static int MODE_ONE = 1;

    public static int MODE_TWO = 2;

    public static int MODE_ZERO = 0;

    public static int LIMIT_SHORT = 10;

    public static int LIMIT_LONG = 30;

    @SerializedName("tUserIdnfr") // 추가된 아이디 및 나간 아이디
    private int[] tUserIdnfr;

    @SerializedName("message-key") // PUSH 타입
    private String messageKey;

    @SerializedName("message-args") // 사용자 이름
    private String[] messageArgs;

    public PushChatInvite() {

    }

    public String[] getMessageArgs() {
        return messageArgs;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public int[] getTUserIdnfr() {
        return tUserIdnfr;
    }

    public void setMessageArgs(String[] messageArgs) {
        this.messageArgs = messageArgs;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setTUserIdnfr(int[] tUserIdnfr) {
        this.tUserIdnfr = tUserIdnfr;
    }

}
