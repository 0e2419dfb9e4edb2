/*
 * Callback through which a protocol reports progress, passing itself and two counts.
 */
package com.telvetia.mt.tds.protocol;

public interface ProgressListener<T extends BaseProtocol> {

	public void onProgress(T protocol, int current, int total);

}
