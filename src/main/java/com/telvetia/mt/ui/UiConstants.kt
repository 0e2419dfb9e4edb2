package com.telvetia.mt.ui

object UiConstants {
    /** Id of the list row that is not a member but the "create group" entry. */
    const val SPECIAL_MEMBER_ID = -1
}
