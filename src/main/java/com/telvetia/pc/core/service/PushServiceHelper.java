/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvetia.pc.core.service;

public class PushServiceHelper {
}
