/*
 * Supplies the platform header part of a TasProtocol request. Subclasses pass message and device
 * identifiers to the constructor and still implement makeHeader and makeBody, while
 * makePlatformHeader fills a header of the PHV102 layout from those values.
 */
package com.telvetia.mt.net.tas.module.protocol

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeaderFactory

abstract class PlatformHeaderProtocol(
    private val applicationId: String,
    private val messageId: String,
    private val IMEI:String,
    private val WIFI_MAC:String,
    private val MSISDN:String,
    private val MODEL_NO:String,
    private val ISP_NAME:String,
    private val OS_TYPE:String,
    private val OS_VERSION:String,
    private val UUID:String,
) : TasProtocol() {
    override fun makePlatformHeader(): PlatformHeader {
        val header = PlatformHeaderFactory.getPlatformHeader("PHV102")
        header.setValue("APPLICATION_ID", applicationId)
        header.setValue("MESSAGE_ID", messageId)
        // SESSION_ID is fixed at zero, and TRANSACTION_ID is the current epoch time in
        // milliseconds, so headers built in the same millisecond share it.
        header.setValue("SESSION_ID", 0L as Long)
        header.setValue("TRANSACTION_ID", System.currentTimeMillis())
        header.setValue("SERVICE_ID",0)
        // Device fields go through setPostfixLen to fit fixed byte widths by cutting or space
        // padding; OS_TYPE and UUID are passed as given.
        header.setValue("IMEI", setPostfixLen(IMEI, 20))
        header.setValue("WIFI_MAC", setPostfixLen(WIFI_MAC, 20))
        header.setValue("MSISDN", setPostfixLen(MSISDN, 20))
        header.setValue("MODEL_NO", setPostfixLen(MODEL_NO, 30))
        header.setValue("ISP_NAME", setPostfixLen(ISP_NAME, 10))
        header.setValue("OS_TYPE", OS_TYPE)
        header.setValue("OS_VERSION", setPostfixLen(OS_VERSION, 20))
        header.setValue("UUID", UUID)
        header.setValue("BODY_TYPE", 1.toShort())
        header.setValue("STATUS_CODE", 0.toShort())
        return header
    }
}
