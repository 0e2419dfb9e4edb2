/*
 * Periodically deletes expired talk messages and letters, using expiry values stored in
 * PreferenceStore. getInstance creates one shared cleaner under a lock and starts its Timer at
 * once. The first check therefore runs immediately and then every 30 seconds on the timer thread.
 * Each ExpireCheckTask run deletes data only when the stored session looks signed in.
 * removeExpireData can also be called directly; it deletes talk messages, posts two UpdateManager
 * notifications and a broadcast, and then deletes letters.
 */
package com.telvetia.mt.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.telvetia.mt.repository.LetterRepository
import talk.factory.TalkDAOFactory
import java.util.Timer
import java.util.TimerTask
import app.preferences.PreferenceStore

class ExpireDataCleaner(val context: Context) {

    companion object {
        private val TAG: String = ExpireDataCleaner::class.java.simpleName

        /**
         * Holds the context passed to the first getInstance call; later calls ignore their context
         * argument.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: ExpireDataCleaner? = null

        fun getTag(): String {
            return TAG
        }

        fun getInstance(context: Context): ExpireDataCleaner {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            ExpireDataCleaner(context)

                        // Only the call that creates the instance starts the timer, so repeated
                        // getInstance calls do not schedule the task again.
                        instance!!.startTimer()
                    }
                }
            }
            return instance!!
        }

        /**
         * Throws NullPointerException if getInstance has not run yet.
         */
        val requireInstance: ExpireDataCleaner
            get() = instance!!
    }

    private var timer: Timer? = null
    private var expireTask: ExpireCheckTask? = null

    fun removeExpiredData() {
        this.removeExpireData(
            PreferenceStore.getInstance().talkExpireTime,
            PreferenceStore.getInstance().letterExpireTime
        )
    }

    fun removeExpireData(
        talkExpireTime: Long,
        letterExpireTime: Long,
    ) {
        AppLogger.error(
            TAG, ("removeExpireData" +
                    ", talkExpireTime=" + talkExpireTime + ", letterExpireTime=" + letterExpireTime)
        )

        // A zero or negative expiry skips talk deletion; the value is narrowed to Int before use.
        if ((talkExpireTime > 0)) {
            val affectedRows =
                TalkDAOFactory.removeExpiredMessages(talkExpireTime.toInt())

            UpdateManager.getInstance()
                .notifyUpdate(524324, -100, 0, null, null)
            UpdateManager.getInstance()
                .notifyUpdate(524334, -1, 0, affectedRows, null)

            // The intent names MTBroadcastReceiver as its component, so the broadcast goes
            // explicitly to that receiver.
            val updateIntent =
                Intent(context, MTBroadcastReceiver::class.java)
            updateIntent.action = "com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION"
            this.context.sendBroadcast(updateIntent)
        }

        // Letters follow the same positive-only rule and are removed after the talk step.
        if ((letterExpireTime > 0)) {
            LetterRepository.getInstance().removeExpired(letterExpireTime.toInt())
        }
    }

    // Checks for expired data every 30 seconds
    fun startTimer() {
        // Timer and task are created only when no timer exists. stopTimer clears both, so a later
        // startTimer makes fresh ones, since a cancelled Timer or TimerTask cannot be scheduled
        // again.
        if (timer == null) {
            this.timer = Timer()
            this.expireTask = ExpireCheckTask()
        }
        // Delay 0 and period 30 * 1000 = 30000 ms.
        timer!!.schedule(this.expireTask, 0, (30 * 1000).toLong())
    }

    fun stopTimer() {
        timer?.cancel()
        this.timer = null

        expireTask?.cancel()
        this.expireTask = null
    }

    inner class ExpireCheckTask : TimerTask() {
        override fun run() {
            val preferences = PreferenceStore.getInstance()
            val talkExpire = PreferenceStore.getInstance().talkExpireTime
            val letterExpire = PreferenceStore.getInstance().letterExpireTime

            AppLogger.error(
                getTag(),
                "Delete TimerTask Call, expire=$talkExpire, $letterExpire"
            )

            // Requires app auth, a non-empty authId and groupCode, and positive user and device
            // ids; otherwise this run does nothing and waits for the next period.
            if (preferences
                    .isAppAuth && !StringUtils3.isEmpty(preferences.authId)
                && !StringUtils3.isEmpty(preferences.groupCode)
                && preferences.userIdnfr > 0 && preferences
                    .deviceIdnfr > 0
            ) {
                removeExpireData(talkExpire, letterExpire)
            }
        }
    }
}
