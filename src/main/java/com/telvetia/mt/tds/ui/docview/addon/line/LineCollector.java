/*
 * Collects line strokes for one drawing session. startDrawingFreeLine clears or creates the
 * temporary stroke and records the first point. moveDrawingFreeLine and endDrawingFreeLine append
 * points only once that stroke holds at least one, so a move without a start is logged and
 * dropped. addTempLine and addLineWithParams store a copy of the temporary stroke in the list and
 * keep the temporary stroke for reuse. clear nulls both the stroke and the list, and reset
 * rebuilds them; list readers return either the live list or deep copies.
 */
package com.telvetia.mt.tds.ui.docview.addon.line;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;

import java.util.ArrayList;

public class LineCollector
{
	private static final String	TAG	= "d";

	/**
	 * True between startDrawingFreeLine and endDrawingFreeLine; end sets it false even when no
	 * point is added.
	 */
	private boolean				drawingFreeLine;
	private LineStroke		tempFreeLine;
	private ArrayList<LineStroke>	lineItems;

	public LineCollector()
	{
		this.drawingFreeLine = false;
		this.tempFreeLine = new LineStroke();
		this.lineItems = new ArrayList<LineStroke>();
	}

	public void addLineWithParams(final int LINE_KIND, final int LINE_THICKNESS, final int DRAWING_MODE, final int R, final int G, final int B)
	{
		AppLogger.debug(TAG, "addLine, params, call");

		if (null == this.tempFreeLine || null == this.lineItems) {
			return;
		}

		// Works on a copy, so the overrides below leave the temporary stroke's own type, size and
		// color for the next stroke.
		LineStroke lineItem = this.tempFreeLine.copy();

		lineItem.setLineType(LINE_KIND);
		lineItem.setLineSize(LINE_THICKNESS);
		lineItem.setColorArgb(DRAWING_MODE, R, G, B);

		this.lineItems.add(lineItem);
	}

	public boolean addTempLine()
	{
		AppLogger.debug(TAG, "addLine, non params, call");
		if (null == this.tempFreeLine) {
			return false;
		}

		if (null == this.lineItems) {
			return false;
		}

		this.lineItems.add(this.tempFreeLine.copy());

		return true;
	}

	public void clear()
	{
		try {
			AppLogger.debug(TAG, "clear, call");
			if (null != this.lineItems) {
				this.lineItems.clear();
				this.lineItems = null;
			}
			if (null != this.tempFreeLine) {
				this.tempFreeLine.clear();
				this.tempFreeLine = null;
			}

		} catch (Exception e) {
			AppLogger.debug(TAG, "clear Exception:" + e.toString());
			this.lineItems = null;
			this.tempFreeLine = null;
		}
	}

	public void endDrawingFreeLine(float x, float y)
	{
		this.drawingFreeLine = false;

		if (null == this.tempFreeLine || null == this.tempFreeLine.getPoints() || true == this.tempFreeLine.getPoints().isEmpty()) {
			AppLogger.error(TAG, "endDrawingFreeLine, mTempFreeLineItem.getLinePointArray() is null or empty");
		} else {
			this.tempFreeLine.addPoint(x, y);
		}
	}

	public void moveDrawingFreeLine(float x, float y)
	{
		if (null == this.tempFreeLine || null == this.tempFreeLine.getPoints() || true == this.tempFreeLine.getPoints().isEmpty()) {
			AppLogger.error(TAG, "moveDrawingFreeLine, mTempFreeLineItem.getLinePointArray() is null or empty");
		} else {
			this.tempFreeLine.addPoint(x, y);
		}
	}

	public void startDrawingFreeLine(float x, float y)
	{
		this.drawingFreeLine = true;
		if (null == this.tempFreeLine) {
			this.tempFreeLine = new LineStroke();
		} else {
			// Reusing the stroke after reset does not touch strokes already stored, since the list
			// holds copies.
			this.tempFreeLine.reset();
		}

		this.tempFreeLine.addPoint(x, y);
	}

	public boolean isDrawingFreeLine()
	{
		return this.drawingFreeLine;
	}

	public LineStroke getTempFreeLine()
	{
		return this.tempFreeLine;
	}

	// return reference
	public ArrayList<LineStroke> getLineItems()
	{
		// Returns the live list, so edits by callers change the stored strokes; null after
		// clear().
		return this.lineItems;
	}

	/**
	 * Returns copy of Items
	 * 
	 * @return the ArrayList<LineStroke> Lineitems List
	 */
	public ArrayList<LineStroke> getLineItemsCopy()
	{
		if (null == this.lineItems) {
			return null;
		}

		ArrayList<LineStroke> res = new ArrayList<LineStroke>();
		int size = this.lineItems.size();
		for (int i = 0; i < size; i++) {
			// A null entry becomes an empty stroke, so the copy keeps the same size and indices as
			// the source.
			if (null == this.lineItems.get(i)) {
				res.add(new LineStroke());
			} else {
				res.add(this.lineItems.get(i).copy());
			}
		}

		return res;
	}

	public ArrayList<LineStroke> getVisibleLineCopy()
	{
		if (null == this.lineItems) {
			return null;
		}
		ArrayList<LineStroke> res = new ArrayList<LineStroke>();

		try {
			int size = this.lineItems.size();
			for (int i = 0; i < size; i++) {
				// Null and hidden strokes are skipped, so indices in the result do not match the
				// stored list.
				if (null == this.lineItems.get(i))
					continue;
				if (true == this.lineItems.get(i).isDisplayVisible()) {
					res.add(this.lineItems.get(i).copy());
				}
			}

		} catch (Exception e) {
			AppLogger.debug(TAG, "getLineItemListCopyVisibleLine Exception:" + e.toString());
		}
		return res;
	}

	public int countVisibleLines()
	{
		if (null == this.lineItems) {
			return 0;
		}

		int res = 0;
		try {
			int size = this.lineItems.size();
			for (int i = 0; i < size; i++) {
				if (null == this.lineItems.get(i))
					continue;
				if (true == this.lineItems.get(i).isDisplayVisible()) {
					res++;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public void reset()
	{
		AppLogger.debug(TAG, "reset, call");
		// clear() nulls both fields before fresh ones are made, so reset also recovers the
		// collector after clear().
		this.clear();
		this.tempFreeLine = new LineStroke();
		this.lineItems = new ArrayList<LineStroke>();
	}

	public void setTempLineBounds(final int LEFT, final int TOP, final int RIGHT, final int BOTTOM)
	{
		// Hands the four values in order to the temporary stroke's setColorArgb; throws
		// NullPointerException while clear() has left the stroke null.
		this.tempFreeLine.setColorArgb(LEFT, TOP, RIGHT, BOTTOM);
	}

	public void setLineItems(ArrayList<LineStroke> setLineItemArray)
	{
		// A null argument leaves the current list untouched; otherwise the list is emptied and
		// refilled with copies, so later changes to the argument do not reach it.
		if (null == setLineItemArray)
			return;
		if (null != this.lineItems) {
			this.lineItems.clear();
		} else {
			this.lineItems = new ArrayList<LineStroke>();
		}

		int size = setLineItemArray.size();
		for (int i = 0; i < size; i++) {
			if (null != setLineItemArray.get(i)) {
				this.lineItems.add(setLineItemArray.get(i).copy());
			} else {
				this.lineItems.add(new LineStroke());
			}

		}
	}

	public void setTempLineX(final int X)
	{
		// Sets the line size of the temporary stroke, not a coordinate.
		this.tempFreeLine.setLineSize(X);
	}

	public void setTempLineType(final int Y)
	{
		this.tempFreeLine.setLineType(Y);
	}
}
