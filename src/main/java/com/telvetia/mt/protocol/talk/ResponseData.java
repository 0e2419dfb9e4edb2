package com.telvetia.mt.protocol.talk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * OUT_JSON of PPROOM_EN: how far each member has read the room.
 */
public class ResponseData {

    @SerializedName("readInfoList")
    public List<ReadInfo> readInfoList;

    /** One member's read offset: the last talk read, its send date and when it was read. */
    public static class ReadInfo {
        @SerializedName("userId")
        private int readUserId;

        @SerializedName("talkId")
        private int readTalkId;

        @SerializedName("sendDate")
        private String readTalkSendDate;

        @SerializedName("readDate")
        private String readDate;

        public int getReadUserId() {
            return readUserId;
        }

        public int getReadTalkId() {
            return readTalkId;
        }

        public String getReadTalkSendDate() {
            return readTalkSendDate;
        }

        public String getReadDate() {
            return readDate;
        }
    }
}
