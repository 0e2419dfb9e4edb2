/*
 * Public-field holder that Gson fills with a room index and two int flags, isSendLock and
 * isFavorite; each reads 0 when absent.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushRoomSettings {
    @SerializedName("rid")
    public int rid = 0;

    @SerializedName("isSendLock")
    public int isSendLock = 0;

    @SerializedName("isFavorite")
    public int isFavorite = 0;

}
