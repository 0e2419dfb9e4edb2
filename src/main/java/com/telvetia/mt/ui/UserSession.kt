package com.telvetia.mt.ui

import app.preferences.PreferenceStore

/**
 * The logged-in user's id (userIdnfr) as stored in PreferenceStore; callers read it under three names.
 */
object UserSession {
    val userId: Int
        get() = PreferenceStore.getInstance().userIdnfr

    val sessionFlag: Int
        get() = userId

    val myUserId: Int
        get() = userId
}
