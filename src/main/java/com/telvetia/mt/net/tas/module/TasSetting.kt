package com.telvetia.mt.net.tas.module

data class TasSetting(
    val ip: String,
    val port: Int,
    val idleTimeout: Int,
    val connectTimeout: Int,
    val responseTimeout: Int,
    val xmlConfigurationPath: String,
    val retryMax: Int,
    val tls: SslSetting?,
) {
    /**
     * TLS options for the connection; TasSetting.tls is null when none are given.
     */
    data class SslSetting(
        val protocolName: String,
        val keyManager: String,
        val keyPassword: String,
        val certificationType: String,
        val certificationPath: String,
        val isHandshake: Boolean,
    )
}
