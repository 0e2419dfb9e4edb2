/*
 * Netty promise whose result is an Integer; DefaultPromise supplies all of its behavior.
 */
package com.telvetia.mt.net.tas.module;

import io.netty.util.concurrent.DefaultPromise;

public final class TasIntegerPromise extends DefaultPromise<Integer> {

}
