/*
 * Contract for querying a document view's interaction capabilities and toggling read-only mode.
 */
package com.telvetia.mt.tds.ui.docview;

public interface DocViewOptions {
    public boolean isZoomable();
    public boolean isScrollable();
    public boolean isSelectable();
    public boolean isPrintable();
    void setReadOnly(boolean enable);

}
