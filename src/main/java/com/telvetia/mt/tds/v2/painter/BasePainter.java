package com.telvetia.mt.tds.v2.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.telvetia.mt.tds.v2.PageCache;

import app.docview.MapTransform;

/**
 * Base for painters built by PainterRegistry through reflection. Subclasses need a (Context,
 * PageCache) constructor.
 */
public abstract class BasePainter {

    Context context;
    PageCache tdsController;

    /**
     * Package-private, so subclasses must live in this package.
     */
    BasePainter(Context context, PageCache tdsController) {
        this.tdsController = tdsController;
        this.context = context;
    }

    /**
     * 종료 처리
     */
    public void release() {
        // nothing
    }

    /**
     * 그린다
     *
     * @param canvas    캔버스
     * @param dirtyArea 대상 영역
     * @param transform 변환
     */
    public abstract void draw(Canvas canvas, RectF dirtyArea, MapTransform transform);
}
