package undo;

import com.telvetia.mt.tds.ui.docview.DocView;

/**
 * Erases (hides) the line at index and redraws the layer; undoing shows it again.
 */
public class LineEraseUndo extends LineUndo {
    public LineEraseUndo(DocView docView, int index) {
        super(docView, index);
        line.setDisplayVisible(false);
        redraw();
    }

    @Override
    protected void revert() {
        line.setDisplayVisible(true);
        redraw();
    }
}
