/*
 * Carries server settings decoded from JSON, where @SerializedName maps keys such as MqttIP to
 * camel-case properties. Unset fields default to false, an empty string or port 0.
 */
package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
class ServerConfig( // 서버 설정정보 객체
    @SerializedName("isEnabledFileDownload")
    val enabledFileDownload: Boolean = false,
    @SerializedName("isEnabledMcs")
    val enabledMcs: Boolean = false,
    @SerializedName("PushTasServerIP")
    val pushTasServerIp: String = "",
    @SerializedName("PushTasServerPort")
    val pushTasServerPort: Int = 0,
    @SerializedName("MqttIP")
    val mqttIp: String = "",
    @SerializedName("MqttPort")
    val mqttPort: Int = 0,
    @SerializedName("VideoConferenceIP")
    val videoConferenceIp: String = "",
    @SerializedName("VideoConferencePort")
    val videoConferencePort: Int = 0,
    @SerializedName("TdsIP")
    val tdsIp: String = "",
    @SerializedName("TdsPort")
    val tdsPort: Int = 0,
    @SerializedName("FileServicePublicIP")
    val fileServicePublicIp: String = "",
    @SerializedName("FileServicePublicPort")
    val fileServicePublicPort: Int = 0
)
