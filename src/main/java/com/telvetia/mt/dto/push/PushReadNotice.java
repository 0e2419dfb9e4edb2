package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 공지 읽어주세요 PUSH 내용
 * 
 */
public class PushReadNotice {

    @SerializedName("recvUserIdnfr") // 공지 받는이 아이디
    public int recvUserIdnfr;

    @SerializedName("rid") // Room Index
    public int rid;

    /**
     * readList is null, not empty, when the key is absent.
     */
    @SerializedName("readList") // 읽은 공지 내용
    public List<PushReadNoticeItem> readList;

    @SerializedName("date") // 공지 읽은 날자
    public String date;

    /**
     * This is a non-static inner class, so creating one by hand needs an enclosing PushReadNotice
     * instance.
     */
    public class PushReadNoticeItem {

        @SerializedName("tid") // 공지 아이디
        public int tid;

        @SerializedName("readerList") // 읽은이 아이디 array
        public List<Integer> readerList;

    }

}
