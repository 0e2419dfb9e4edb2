/*
 * reset() takes no arguments and has an empty body, so calling it does nothing.
 */
package com.telvetia.mt.service;

public final class ServiceHelperE {

    public static void reset() {
    }
}
