/*
 * Declares a final class with no fields or methods.
 */
package com.telvetia.mt.tds.v2.controller;

public final class ControllerUtil {
}
