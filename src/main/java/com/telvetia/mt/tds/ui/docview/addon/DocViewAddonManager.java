/*
 * Process-wide holder for a document view's line layer and memo page data, reached through a
 * lazily created, double-checked getInstance(). enable() and resume() bring both to a fresh state
 * and reset the shared PageInfo. release() tears both down, nulls them and clears PageInfo, after
 * which the getters recreate empty instances on demand.
 */
package com.telvetia.mt.tds.ui.docview.addon;

import android.content.Context;
import app.memo.MemoPageManager;
import com.telvetia.mt.tds.ui.docview.DocView;
import page.PageInfo;

public class DocViewAddonManager {
    private static volatile DocViewAddonManager instance = null;
    private MemoWrapper pageData;
    private LineWrapper layer;

    public DocViewAddonManager() {
        createComponents();
    }

    public static DocViewAddonManager getInstance() {
        if (instance == null) {
            synchronized (DocViewAddonManager.class) {
                if (instance == null) {
                    instance = new DocViewAddonManager();
                }
            }
        }

        return instance;
    }

    private void createComponents() {
        layer = new LineWrapper();
        pageData = new MemoWrapper();
    }

    /**
     * release() nulls the layer; attaching recreates it lazily through getLayer().
     */
    public void attach(DocView docView) {
        getLayer().setLineOptions(docView, null);
    }

    public LineWrapper getLayer(){
        if(layer == null){
            layer = new LineWrapper();
        }
        return layer;
    }

    public MemoWrapper getPageData(){
        if(pageData == null){
            pageData = new MemoWrapper();
        }
        return pageData;
    }

    /**
     * Unlike getPageData(), this does not recreate missing data: it answers 0 when pageData or its
     * memo page is absent.
     */
    public int getCurrentPage(){
        if(pageData == null){
            return 0;
        }

        if(pageData.getMemoPage() == null){
            return 0;
        }

        return pageData.getMemoPage().getPageIndex();
    }

    public void enable(Context ctx){
        resume();
        MemoPageManager.getInstance().setCenter(ctx);
    }

    /**
     * Existing objects are reset in place rather than replaced, so references obtained earlier
     * stay attached to the same layer and page data.
     */
    public void resume(){
        if(layer== null){
            layer = new LineWrapper();
        }else{
            layer.reset();
        }

        if(pageData == null){
            pageData = new MemoWrapper();
        }else{
            pageData.clearMemo();
        }
        PageInfo.getInstance().reset();
    }

    public void release(){
        if(layer != null){
            layer.release();
            layer = null;
        }

        if(pageData != null){
            pageData.destroy();
            pageData = null;
        }

        PageInfo.getInstance().clear();
    }
}
