package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

/** 공지사항 정보 데이터 클래스 */
class ScheduledNotice(
        @SerializedName("message")
        var message: String,
        @SerializedName("startDate")
        var startDate: String,
        @SerializedName("endDate")
        var endDate: String)
