package com.telvetia.mt.dto

import com.telvetia.mt.dto.database.TalkMessage

data class TalkSearchResultDto(
    var list: MutableList<TalkMessage> = ArrayList(),
    // LAST PAGE(Count 기반 페이지의 last page)
    var isLastPage: Boolean = false,
    // DB 검색 부분의 메시지 목록
    var lastDbMessage: List<TalkMessage>? = null,
    // 현재까지 검색된 모든 갯수
    var totalSearchMsgCnt: Int = 0
) {
    // 로딩 시작될 메시지 아이디 리턴(DB 부분에서)
    val lastMessageId: Long
        get() {
            // Returns -1 when there is no DB result list or it is empty.
            if (lastDbMessage == null || lastDbMessage?.isEmpty()!!) {
                return -1
            }
            // Takes the first entry's createdTime, so the list order decides where loading
            // resumes.
            return lastDbMessage!![0].createdTime
        }
}
