/*
 * Drawing surface for a document view: text variants at offsets, path moves and lines, filled or
 * outlined regions, clearing, current line stroke data, and page-change notification.
 */
package com.telvetia.mt.tds.ui.docview;

import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;

public interface DocViewRenderer {
    void drawText(String txt, float offsetX, float offsetY);
    void drawLabel(String txt, float offsetX, float offsetY);
    void moveTo(float x, float y);
    void lineTo(float x, float y);
    void drawHeading(String txt, float offsetX, float offsetY);
    void drawRegion(float offsetX, float offsetY, int width, int height, boolean fillObject);
    void clear();
    void drawNote(String txt, float offsetX, float offsetY);
    LineStroke getLineData();
    void onPageChanged();
}
