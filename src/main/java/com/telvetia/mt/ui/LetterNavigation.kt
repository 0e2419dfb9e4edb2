package com.telvetia.mt.ui

import android.content.Context
import android.content.Intent
import com.telvetia.mt.ui.reserve.TalkReserveMessageListActivity

/** Intent for the reserved-message list of one kind ("TALK" or "LETTER"). */
fun createReserveListIntent(context: Context, reserveType: String): Intent =
    Intent(context, TalkReserveMessageListActivity::class.java).putExtra("reserveType", reserveType)
