/*
 * Holds a room id and the list of per-message read records that Gson builds from the readInfoList
 * array.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <pre>
 * <code>
 * {
 * type:READINFO,
 * readInfoList:
 * [
 *  { userId:0 , talkId:0, sendDate:"", readDate:""},
 *  { userId:0 , talkId:0, sendDate:"", readDate:""}
 * ]
 * }
 * </code>
 * </pre>
 */
public class PushReadInfo {

    @SerializedName("roomId")
    public int roomId;

    @SerializedName("readInfoList")
    public List<PushReadInfoItem> readInfoList;

    /**
     * Each item pairs a user id and a talk id with send and read date strings; all four fields are
     * public and have no defaults.
     */
    public class PushReadInfoItem {

        @SerializedName("userId")
        public int userId;

        @SerializedName("talkId")
        public int talkId;

        @SerializedName("sendDate")
        public String sendDate;

        @SerializedName("readDate")
        public String readDate;
    }
}
