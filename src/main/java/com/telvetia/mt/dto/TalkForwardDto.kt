/*
 * Wraps one TalkMessage, possibly null, for forwarding.
 */
package com.telvetia.mt.dto

import com.telvetia.mt.dto.database.TalkMessage

data class TalkForwardDto(
    val messageDto: TalkMessage?
)
