/*
 * Holds no members and does nothing.
 */
package com.telvetia.mt.ui.docviewer;

public final class DocViewerPlaceholder {
}
