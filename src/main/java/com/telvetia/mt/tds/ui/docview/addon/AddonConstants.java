/*
 * Holds no members and cannot be subclassed, since it is declared final.
 */
package com.telvetia.mt.tds.ui.docview.addon;

public final class AddonConstants {
}
