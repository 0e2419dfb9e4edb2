/*
 * Carries connection settings (address, port, timeouts, XML configuration path, retry limit) plus
 * an optional TLS block, each exposed both as a property and through a read accessor.
 */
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
    fun readIp(): String = ip
    fun readPort(): Int = port
    /**
     * The only accessor that converts its value: the Int idle timeout is widened to Long.
     */
    fun readIdleTimeout(): Long = idleTimeout.toLong()
    fun readConnectTimeout(): Int = connectTimeout
    fun readResponseTimeout(): Int = responseTimeout
    fun readXmlConfigurationPath(): String = xmlConfigurationPath
    fun readRetryMax(): Int = retryMax
    /**
     * Returns null when no SslSetting was given.
     */
    fun readTls(): SslSetting? = tls

    /**
     * Groups TLS parameters; each accessor returns a constructor value under another name, e.g.
     * keyStorePassword() returns keyPassword.
     */
    data class SslSetting(
        val protocolName: String,
        val keyManager: String,
        val keyPassword: String,
        val certificationType: String,
        val certificationPath: String,
        val isHandshake: Boolean,
    ) {
        fun protocol(): String = protocolName
        fun keyManagerAlgorithm(): String = keyManager
        fun keyStorePassword(): String = keyPassword
        fun certType(): String = certificationType
        fun certPath(): String = certificationPath
        fun handshake(): Boolean = isHandshake
    }
}
