/*
 * Callbacks for a protocol's completion and for integer status changes.
 */
package com.telvetia.mt.tds.protocol;

public interface StatusListener<T extends BaseProtocol> {

	public void onFinished(T protocol);
	public void onStatusChanged(T protocol, int status);

}
