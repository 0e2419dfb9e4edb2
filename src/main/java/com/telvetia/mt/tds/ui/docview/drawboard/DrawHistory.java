/*
 * Keeps a bounded undo/redo history of line-stroke edits. Each entry holds copies of the strokes
 * involved plus a boolean flag. Both stacks are linked lists whose head is the most recent entry.
 * A push adds to the undo head, drops the oldest undo entry beyond ten and empties the redo list.
 * undo and redo move the head entry from one list to the other and return it, so the caller can
 * apply its strokes.
 */
package com.telvetia.mt.tds.ui.docview.drawboard;

import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;

import java.util.ArrayList;
import java.util.LinkedList;

public class DrawHistory {
	
	private static final String TAG = "a";
    private LinkedList<HistoryEntry> undoItems;
    private LinkedList<HistoryEntry> redoItems;
    private static final int MAX_HISTORY = 10;

    public DrawHistory() {
        initLists();
    }

    /**
     * Removing one entry is enough because each push adds exactly one: the 11th push makes 11
     * entries and the oldest (the tail) is dropped, leaving 10.
     */
    private void trimHistory() {
        if (undoItems.size() > MAX_HISTORY) {
            undoItems.removeLast();
        }
    }

    private void initLists() {
        undoItems = new LinkedList<>();
        redoItems = new LinkedList<>();
    }

    private void clearRedo() {
        redoItems.clear();
    }

    /**
     * Callers must check that getRedoCount() is above 0 first, because removeFirst throws
     * NoSuchElementException on an empty list rather than returning null.
     */
    public HistoryEntry redo() {
        HistoryEntry entry = redoItems.removeFirst();
        if (entry != null) {
            undoItems.addFirst(entry);
        }
        return entry;
    }

    /**
     * The same precondition applies here with getUndoCount(). The entry moves to the redo head, so
     * the next redo() returns it.
     */
    public HistoryEntry undo() {
        HistoryEntry entry = undoItems.removeFirst();
        if (entry != null) {
            redoItems.addFirst(entry);
        }
        return entry;
    }

    public void pushLine(LineStroke line, boolean action) {
        HistoryEntry entry = new HistoryEntry();
        entry.addLine(line);
        entry.active = action;
        undoItems.addFirst(entry);
        trimHistory();
        clearRedo();
    }

    public void pushLines(ArrayList<LineStroke> lines, boolean action) {
        // An empty list records nothing and, unlike a real push, leaves the redo list intact.
        if (lines.size() == 0) return;
        HistoryEntry entry = new HistoryEntry();
        entry.addLines(lines);
        entry.active = action;
        undoItems.addFirst(entry);
        trimHistory();
        clearRedo();
    }

    /**
     * Calls clear() on every stored stroke copy before emptying both lists, so any entry earlier
     * returned by undo() or redo() is emptied as well.
     */
    public void clearAll() {
        for (int i = 0; i < undoItems.size(); i++) {
            undoItems.get(i).clearLines();
        }
        undoItems.clear();
        for (int i = 0; i < redoItems.size(); i++) {
            redoItems.get(i).clearLines();
        }
        redoItems.clear();
    }

    public int getRedoCount() {
        return redoItems.size();
    }

    public int getUndoCount() {
        return undoItems.size();
    }

    public class HistoryEntry {
        public boolean active = true;
        public ArrayList<LineStroke> lines = new ArrayList<LineStroke>();

        public void addLine(LineStroke line) {
            lines.add(line.copy());
        }

        public void addLines(ArrayList<LineStroke> l) {
            for (int i = 0; i < l.size(); i++) {
                LineStroke line = l.get(i);
                lines.add(line.copy());
            }
        }

        public void clearLines() {
            for (int i = 0; i < lines.size(); i++) {
                lines.get(i).clear();
            }
            lines.clear();
        }
    }
    
}
