/*
 * Keeps line strokes per page: a map from page number to stroke list, one LineCollector for the
 * stroke being drawn, and a separate settings stroke. Start, move and end calls and addLine are
 * forwarded to the collector. addLineResultOfMultiPage then stores a copy of the collector's
 * strokes under a page and resets the collector. The subclasses build this state through initState
 * in their constructors. clearAll leaves the collector and the map null, so forwarded drawing
 * calls need reset or resetStorage first.
 */
package com.telvetia.mt.tds.ui.docview.addon.line;

import android.annotation.SuppressLint;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LineDataBase
{
	private static final String	TAG	= "a";

	/**
	 * Keyed by page number; setLinePageList can replace a page's whole list.
	 */
	private HashMap<Integer, ArrayList<LineStroke>>	linePageList;
	private LineCollector							lineCollector;
	private LineStroke								settingLineItem	= new LineStroke();

	// Maps a line kind to its paint alpha value.
	public static int getAlpha(final int LINE_KIND)
	{
		// Unknown kinds keep full opacity, 255; kind 2 gives 102, which is 0.4 of 255 and matches
		// getAlphaRatio.
		int alpha = 0xFF;

		switch (LINE_KIND) {
			case 1:
				alpha = 255;
				break;
			case 2:
				alpha = 102;
				break;
			case 3:
				alpha = 0;
				break;
			default:
				break;
		}
		return alpha;
	}

	// Maps a line kind to its alpha ratio.
	public static float getAlphaRatio(int mode)
	{
		// Unknown modes give 1.0, matching the 255 default of getAlpha.
		float alphaRatio = 1.0f;
		switch (mode) {
			case 1:
				alphaRatio = 1.0f;
				break;
			case 2:
				alphaRatio = 0.4f;
				break;
			case 3:
				alphaRatio = 0.0f;
				break;
			default:
				break;
		}

		return alphaRatio;
	}

	/**
	 * Maps an alpha ratio back to its line kind.
	 */
	public static int getModeFromAlphaRatio(float ratio)
	{
		int mode = 1;
		// Exact float comparison: only 1.0f and 0.4f map back to kinds 1 and 2; any other value,
		// e.g. 0.5f or 0.0f, gives 3.
		if (1.0f == ratio) {
			mode = 1;
		} else if (0.4f == ratio) {
			mode = 2;
		} else {
			mode = 3;
		}
		return mode;
	}

	private void clear()
	{
		if (null != this.lineCollector) {
			this.lineCollector.clear();
			this.lineCollector = null;
		}
		if (null != this.linePageList) {
			// Keys are copied to an array first, then each page list is emptied before the map
			// itself is emptied and dropped.
			Object[] obj = this.linePageList.keySet().toArray();
			for (int i = 0; i < obj.length; i++) {
				if (null == this.linePageList.get((Integer) obj[i])) {
					AppLogger.debug(TAG, "clear, mLinePageList.get((Integer)obj[" + i + "]) is null, Nothing");
				} else {
					AppLogger.debug(TAG, "clear, mLinePageList.get((Integer)obj[" + i + "]), clear");
					this.linePageList.get((Integer) obj[i]).clear();
				}
			}
			AppLogger.debug(TAG, "clear, mLinePageList.clear()");
			this.linePageList.clear();
			this.linePageList = null;
		}
	}

	private void clearSettingItem()
	{
		if (null != this.settingLineItem) {
			AppLogger.debug(TAG, "clear, mLineItemForSetting.clear()");
			this.settingLineItem.clear();
			this.settingLineItem = null;
		}
	}

	private void init()
	{
		this.lineCollector = new LineCollector();
		this.linePageList = new HashMap<Integer, ArrayList<LineStroke>>();
	}

	public void addLine(final int LINE_KIND, final int LINE_THICKNESS, final int DRAWING_MODE, final int R, final int G, final int B)
	{
		this.lineCollector.addLineWithParams(LINE_KIND, LINE_THICKNESS, DRAWING_MODE, R, G, B);
	}

	/**
	 * Stores a copy of the collected lines under the page number and resets the collector.
	 * 
	 * @param PAGE_NUMBER the page number
	 */
	public void addLineResultOfMultiPage(final int PAGE_NUMBER)
	{
		if (null == this.lineCollector) {
			this.lineCollector = new LineCollector();
		}

		// Needs linePageList non-null; clearAll leaves it null, and only the collector is rebuilt
		// here. The copy is stored before reset() empties the collector.
		this.linePageList.put(PAGE_NUMBER, this.lineCollector.getLineItemsCopy());
		this.lineCollector.reset();
	}

	public void clearAll()
	{
		clear();
		clearSettingItem();
	}

	public void endFreeLine(float x, float y)
	{
		this.lineCollector.endDrawingFreeLine(x, y);
	}

	public LineStroke getSettingLineItem()
	{
		if (null == this.settingLineItem)
			this.settingLineItem = new LineStroke();
		return this.settingLineItem;
	}

	public ArrayList<LineStroke> getLinePage(int getNumber)
	{
		// Returns the stored list itself, not a copy; an empty map gives null with an error log,
		// the same as a missing page.
		if (null == this.linePageList || 0 >= linePageList.size()) {
			AppLogger.error("memo", "mLinePageList is null or size zero, keyPage : " + getNumber);
			return null;
		}

		return this.linePageList.get(getNumber);
	}

	public ArrayList<LineStroke> copyLinePage(int getNumber)
	{
		if (null == this.linePageList) {
			return null;
		} else if (0 >= linePageList.size()) {
			AppLogger.error("memo", "mLinePageList size, index : " + linePageList.size() + ", " + getNumber);
			return null;
		}
		ArrayList<LineStroke> src = this.linePageList.get(getNumber);

		if (null == src)
			return null;

		// Deep copy; null entries become empty strokes, so sizes and indices stay aligned.
		ArrayList<LineStroke> res = new ArrayList<LineStroke>();
		int size = src.size();
		for (int i = 0; i < size; i++) {
			if (null == src.get(i)) {
				res.add(new LineStroke());
			} else {
				res.add(src.get(i).copy());
			}
		}

		return res;
	}

	public HashMap<Integer, ArrayList<LineStroke>> getLinePageMap()
	{
		return this.linePageList;
	}

	@SuppressLint("UseSparseArrays")
	protected void initState()
	{
		// Builds all three fields, unlike init, which leaves the settings stroke as it is.
		this.lineCollector = new LineCollector();
		this.linePageList = new HashMap<>();
		this.settingLineItem = new LineStroke();
	}

	public boolean hasVisibleLine()
	{
		if (this.linePageList != null && 0 < this.linePageList.size()) {

			Iterator<Integer> iter = this.linePageList.keySet().iterator();

			while (iter.hasNext()) {
				int key = iter.next();
				// The first visible stroke on any page ends the search; pages are visited in map
				// order.
				Iterator<LineStroke> lineIter = this.linePageList.get(key).iterator();
				while (lineIter.hasNext()) {
					if (lineIter.next().isDisplayVisible()) {
						return true;
					}
				}

			}
		}

		return false;
	}

	public boolean hasVisibleLineOnPage(int currentPage)
	{
		if (this.linePageList != null && 0 < this.linePageList.size()) {

			ArrayList<LineStroke> page = this.linePageList.get(currentPage);
			if (null == page) {
				return false;
			}
			Iterator<LineStroke> iter = page.iterator();

			while (iter.hasNext()) {
				if (iter.next().isDisplayVisible() == true) {
					return true;
				}
			}
		}
		return false;
	}

	public void moveFreeLine(float x, float y)
	{
		this.lineCollector.moveDrawingFreeLine(x, y);
	}

	public void reset()
	{
		AppLogger.debug("sync_on_off", "LineDataBase, reset, call");
		clearAll();
		// clearAll nulls everything, then initState rebuilds the collector, the map and the
		// settings stroke.
		initState();
	}

	public void resetStorage()
	{
		// Drops the collector and the page map but keeps the settings stroke.
		clear();
		init();
	}

	public void setSettingLineItem(LineStroke setLineStroke)
	{
		this.settingLineItem = setLineStroke;
	}

	public void setLinePageList(final int keyPageNumber, ArrayList<LineStroke> setLineItemArray, int pageIndex)
	{
		AppLogger.debug(TAG, "setLinePageList, call, currentPage=" + keyPageNumber + ", totalPage=" + pageIndex);

		try {
			this.linePageList.remove(keyPageNumber);
			// Stores the caller's list itself, so later changes by the caller show up here;
			// pageIndex is only logged.
			this.linePageList.put(keyPageNumber, setLineItemArray);
		} catch (Exception e) {
			AppLogger.debug(TAG, "setLinePageList Exception:" + e.toString());
		}
	}

	public void startFreeLine(float x, float y)
	{
		this.lineCollector.startDrawingFreeLine(x, y);
	}
}
