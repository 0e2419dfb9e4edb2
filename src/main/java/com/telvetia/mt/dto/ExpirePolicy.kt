package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

/**
 * @property talkExpireDay 대화 만료 일수
 * @property letterExpireDay 쪽지 만료 일수
 * @property clientMessageDeleteDay 메시지 삭제 일자
 * @property messageEditHour 메시지 수정, 삭제 시간 조건
 */
class ExpirePolicy(
    @SerializedName("talkExpireDay")
    val talkExpireDay: Int = 0,
    @SerializedName("letterExpireDay")
    val letterExpireDay: Int = 0,
    @SerializedName("clientMessageDeleteDay")
    val clientMessageDeleteDay: Int = 30,
    @SerializedName("messageEditHour")
    val messageEditHour: Int = 0,
)
