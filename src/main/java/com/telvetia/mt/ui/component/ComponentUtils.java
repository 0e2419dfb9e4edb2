/*
 * A final class with no members, so it has no behavior.
 */
package com.telvetia.mt.ui.component;

public final class ComponentUtils {
}
