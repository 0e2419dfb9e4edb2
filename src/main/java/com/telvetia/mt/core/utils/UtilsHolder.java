/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.telvetia.mt.core.utils;

public final class UtilsHolder {
}
