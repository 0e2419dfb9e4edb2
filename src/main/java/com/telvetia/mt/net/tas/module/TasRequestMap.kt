/*
 * Holds the callbacks of requests still waiting for a response, keyed by values from the platform
 * header, so that a response carrying the same values finds its request. Every method locks on the
 * map instance, so the network thread and sending threads can use it together, and each lookup
 * removes the entry it returns.
 */
package com.telvetia.mt.net.tas.module

import android.util.Log
import app.callback3.ResultCallback
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader
import response.TasBeanHolder
import response.TasBeanTriple

class TasRequestMap {

    /**
     * Insertion order is kept, so drainRequests returns the callbacks in the order they were
     * added.
     */
    private val requests: MutableMap<String, Pair<TasBeanTriple, ResultCallback>> = LinkedHashMap()

    /**
     * Concatenates APPLICATION_ID, MESSAGE_ID and TRANSACTION_ID (when present) with no separator;
     * for example "A", "7" and "12" give "A712".
     */
    private fun buildKey(header: PlatformHeader?): String {
        if (header == null) {
            return ""
        }

        var key = ""
        key += header.getValue("APPLICATION_ID", String::class.java)
        key += header.getValue("MESSAGE_ID", String::class.java)
        key += if (header.containsKey("TRANSACTION_ID")) {
            header.getValue("TRANSACTION_ID")
        } else {
            ""
        }

        return key
    }

    /**
     * A request with the same key replaces the earlier one; the earlier pair is returned and will
     * get no callback from this map.
     */
    @Synchronized
    fun addRequest(request: TasBeanTriple, messageListener: ResultCallback): Pair<TasBeanTriple, ResultCallback>? {

        val key = buildKey(request.header)
        return requests.put(
            key,
            Pair(request, messageListener)
        )
    }

    @Synchronized
    fun clearRequests() {
        requests.clear()
    }

    /**
     * Copies and empties the map under the lock, so callers run the callbacks outside it and each
     * request is failed at most once.
     */
    @Synchronized
    fun drainRequests(): MutableList<Pair<TasBeanTriple, ResultCallback>> {
        val copy = requests.values.toList()
        requests.clear()
        return copy.toMutableList()
    }

    @Synchronized
    fun removeRequestByHeader(platformHeader: PlatformHeader): Pair<TasBeanTriple, ResultCallback>? {
        val key = buildKey(platformHeader)
        val it = requests[key]
        Log.e("TasRequestMap", "getRequestAndDelete, it=$it, size=${requests.size}")
        if (it != null) {
            requests.remove(key)
        }

        return it
    }

    @Synchronized
    fun removeRequestByResponse(response: TasBeanHolder?): Pair<TasBeanTriple, ResultCallback>? {
        val key = buildKey(response?.header)
        val it = requests[key]
        Log.e("TasRequestMap", "getRequestAndDelete, it=$it, size=${requests.size}")
        if (it != null) {
            requests.remove(key)
        }

        return it
    }
}
