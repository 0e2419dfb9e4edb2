package undo;

import com.telvetia.mt.tds.ui.docview.DocView;
import com.telvetia.mt.tds.ui.docview.addon.DocViewAddonManager;
import com.telvetia.mt.tds.ui.docview.addon.LineWrapper;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;

import java.util.LinkedList;

/**
 * A line action of the addon layer, kept (newest first, at most MAX_HISTORY) so it can be undone.
 */
public abstract class LineUndo {
    private static final int MAX_HISTORY = 10;
    private static final LinkedList<LineUndo> history = new LinkedList<LineUndo>();

    protected final DocView docView;
    protected final LineStroke line;

    protected LineUndo(DocView docView, int index) {
        this.docView = docView;
        this.line = DocViewAddonManager.getInstance().getLayer().getLineCollector().getLineItems().get(index);
        history.addFirst(this);
        if (history.size() > MAX_HISTORY) {
            history.removeLast();
        }
    }

    /** Reverts the newest recorded action; false when there is none. */
    public static boolean undo() {
        if (history.isEmpty()) {
            return false;
        }
        history.removeFirst().revert();
        return true;
    }

    protected abstract void revert();

    /** Redraws the visible lines of the layer onto a cleared drawing bitmap. */
    protected void redraw() {
        LineWrapper layer = DocViewAddonManager.getInstance().getLayer();
        layer.getLineDrawer().clearBitmap(docView.getPageRect());
        layer.drawLine(docView);
    }
}
