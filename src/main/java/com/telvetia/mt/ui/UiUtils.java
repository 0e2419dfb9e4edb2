/*
 * Declares an empty final class with no members or behaviour.
 */
package com.telvetia.mt.ui;

public final class UiUtils {
}
