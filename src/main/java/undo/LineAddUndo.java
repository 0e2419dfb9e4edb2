package undo;

import com.telvetia.mt.tds.ui.docview.DocView;

/**
 * Records the line just added at index; undoing hides it again.
 */
public class LineAddUndo extends LineUndo {
    public LineAddUndo(DocView docView, int index) {
        super(docView, index);
    }

    @Override
    protected void revert() {
        line.setDisplayVisible(false);
        redraw();
    }
}
