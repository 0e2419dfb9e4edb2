package com.telvetia.mt.protocol

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import app.preferences.PreferenceStore
import com.google.gson.Gson
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.core.net.TasManager
import com.telvetia.mt.core.utils.DeviceUtil
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.net.tas.module.protocol.PlatformHeaderProtocol
import java.util.Locale
import java.util.TimeZone

/** The extJsonStr member JSON; the same shape TALKTasRequester reads. */
typealias ExtJsonBody = TALKTasRequester.ExtJsonBody

/**
 * Request sent through TasRequester: the COMM/TALK platform header and header bean, filled from
 * the device and the logged-in user, and the body the subclass makes. Call [init] first.
 */
abstract class TSProtocol(applicationId: String, messageId: String) : PlatformHeaderProtocol(
    applicationId,
    messageId,
    DeviceUtil.getBlankId(appContext),
    wifiMac(),
    DeviceUtil.getPhoneNumber(appContext),
    Build.MODEL,
    DeviceUtil.getSimOperatorNameOrDefault(appContext),
    getOsType(),
    System.getProperty("os.version") ?: "",
    // Same UUID as BaseProtocol: the time in ms and the padded Wi-Fi MAC.
    System.currentTimeMillis().toString() + wifiMac(),
) {
    /** Kotlin callers use both `isSuccess` and `isSuccess()`. */
    @get:JvmName("isSuccessful")
    val isSuccess: Boolean
        get() = isSuccess()

    /** For callers that read the status as getStatus(). */
    @JvmName("readStatus")
    fun getStatus(): Int = status

    /**
     * Same header layout as COMMTasRequester/TALKTasRequester.
     */
    override fun makeHeader(): TasBean {
        val preferences = PreferenceStore.getInstance(appContext)
        return TasBean().apply {
            setValue("ver", KeyboardUtils.getAppVersion(appContext) ?: "")
            setValue("authKey", TimeZone.getDefault().id + "&" + Locale.getDefault().language)
            setValue("accountId", "")
            setValue("groupCoCd", preferences.groupCode)
            setValue("userIdnfr", preferences.userIdnfr)
            setValue("deviceIdnfr", preferences.deviceIdnfr)
            setValue("status", 0.toShort())
            setValue("extJsonStrH", "")
            setValue("localAddress", TasManager.CONNECT_IP)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var appContext: Context

        val gson = Gson()

        fun init(context: Context) {
            appContext = context.applicationContext ?: context
        }

        /** OS_TYPE of the platform header: "A" for Android, as in BaseProtocol. */
        fun getOsType(): String = "A"

        fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

        fun toJson(src: Any?): String = gson.toJson(src)

        @JvmName("anyToJson")
        fun Any.toJson(): String = gson.toJson(this)

        private fun wifiMac(): String = DeviceUtil.getMacAddress(appContext)
    }
}
