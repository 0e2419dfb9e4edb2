/*
 * Base for one request and response exchange. makeRequester builds a TasBeanTriple by calling the
 * three abstract builders in order: platform header, header, body. processResponse then copies the
 * reply into the public mutable status and outJson, and isSuccess reads status, so each instance
 * holds the outcome of its last processed response.
 */
package com.telvetia.mt.net.tas.module.protocol

import com.pelridor.meap.mas.tas.bean.TasBean
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader
import org.apache.commons.lang.ArrayUtils
import response.TasBeanHolder
import response.TasBeanTriple

abstract class TasProtocol(
    ) {
    var status:Int = 0
    var retryCnt =0
    var outJson:String= ""
    protected abstract fun makePlatformHeader(): PlatformHeader
    protected abstract fun makeHeader(): TasBean
    protected abstract fun makeBody(): TasBean
    fun makeRequester(): TasBeanTriple {
        return TasBeanTriple(makePlatformHeader(), makeHeader(), makeBody())
    }
    open fun processResponse(response: TasBeanHolder){
        // Status is read from the body's "status" first, then the header's STATUS_CODE, and falls
        // back to -1006 when neither key exists or the value reads as null; e.g. no body key with
        // header STATUS_CODE 0 gives 0.
        status = (if(response.body != null && response.body!!.containsKey("status")){
            response.body!!.getValue("status",Short::class.java) ?: -1006
        }else if(response.header != null && response.header!!.containsKey("STATUS_CODE")){
            response.header!!.getValue("STATUS_CODE",Short::class.java) ?: -1006
        }else{
            -1006
        }).toInt()
        // When OUT_JSON is absent, outJson keeps its previous value.
        if (response.current != null && response.current!!.containsKey("OUT_JSON")) {
            outJson = response.current!!.getValue("OUT_JSON", String::class.java) ?: ""
        }
    }
    // Cuts the UTF-8 bytes of asVal to length bytes, or pads it with spaces when it is shorter
    protected fun setPostfixLen(asVal: String, length: Int): String {
        try {
            var sVal: String = asVal
            val bytes: ByteArray = sVal.toByteArray()
            var len: Int = bytes.size
            if (length <= len) {
                var cut = length
                // Steps back over UTF-8 continuation bytes so a character is never split; e.g. "é"
                // (two bytes) cut to 1 backs up to 0, giving "" and then one pad space.
                while (cut in 1 until len && (bytes[cut].toInt() and 0xC0) == 0x80) cut--
                sVal = String(ArrayUtils.subarray(bytes, 0, cut))
                len = cut
            }
            // Pads with length minus len spaces, so a value cut short by the step back is still
            // padded to length bytes.
            for (ix in length - len downTo 1) {
                sVal += " "
            }
            return sVal
        } catch (e: Exception) {
            // On any exception the value is returned unchanged, unpadded.
            return asVal
        }
    }
    fun isSuccess():Boolean{
        // Only a status of exactly 0 counts as success.
        return status == 0
    }
}
