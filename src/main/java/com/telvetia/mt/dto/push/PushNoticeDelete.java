/*
 * Public-field holder that Gson fills with a notice deletion's type, room id and notice id; each
 * reads 0 when absent.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushNoticeDelete {

    @SerializedName("deleteType") // 공지사항 삭제 타입
    public int deleteType;

    @SerializedName("roomId")
    public int roomId;

    @SerializedName("noticeId")//공지사항번호
    public int noticeId;
}
