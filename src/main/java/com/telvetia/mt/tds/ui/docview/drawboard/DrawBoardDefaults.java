/*
 * Declares an empty final class that has no fields or methods.
 */
package com.telvetia.mt.tds.ui.docview.drawboard;

public final class DrawBoardDefaults {
}
