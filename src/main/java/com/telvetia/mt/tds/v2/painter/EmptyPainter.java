/*
 * Painter that draws nothing and instead logs its stored message as an error on each draw call;
 * its base gets null context and cache.
 */
package com.telvetia.mt.tds.v2.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.telvetia.mt.core.utils.AppLogger;

import app.docview.MapTransform;

public class EmptyPainter extends BasePainter{

    private String message;

    EmptyPainter(String message) {
        super(null, null);
        this.message = message;
    }

    @Override
    public void draw(Canvas canvas, RectF rect, MapTransform map){
        AppLogger.error("EmptyPainter", this.message);
    }
}
