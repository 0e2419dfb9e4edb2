/*
 * Keeps one LineCache and one PointerInfo per page number in sparse maps, creating each on first
 * lookup. It also tracks, most recent last, the pages that were given a bitmap. When setPageBitmap
 * pushes that list past 15 entries, the oldest entry's bitmap is recycled and the entry is
 * dropped, but its LineCache stays in the page map. The bulk helpers clear lines, bitmaps or both
 * across every cached page.
 */
package com.telvetia.mt.tds.v2;

import android.graphics.Bitmap;
import android.util.SparseArray;

import app.docview.LineCache;
import app.page.PointerInfo;

import com.telvetia.mt.core.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class PageCache {
	private final static String TAG = "c";
	/**
	 * 캐시 이름
	 */
	public String cacheName;
	/**
	 * 캐시 키
	 */
	public String cacheKey;
	private SparseArray<LineCache> pages = new SparseArray<>();
	private SparseArray<PointerInfo> overlays = new SparseArray<>();
	private List<LineCache> recentPages = new ArrayList<>();

	/**
	 * Moves item to the end of recentPages, removing any earlier occurrence first so it appears
	 * once, and returns the new list length.
	 */
	private int markRecent(LineCache item) {
		if (recentPages.indexOf(item) != -1) { // 기존 객채 삭제
			recentPages.remove(item);
		}
		recentPages.add(item);
		return recentPages.size();
	}

	// 캐시 데이터 추가 이벤트 처리
	private synchronized void addRecent(LineCache item) {
		// One entry is evicted per call, and each call adds at most one, so the list stays at 15.
		// For example, a 16th distinct page evicts the first one.
		if (markRecent(item) > 15) { // 캐시 크기 15개 초과시 오래된순으로 삭제
			removePageCache();
		}
	}

	/**
	 * 캐시 제거
	 */
	private void removePageCache() {
		AppLogger.error(TAG, "removePageCache, cache size : " + recentPages.size());
		if (recentPages.size() > 0) {
			LineCache line = recentPages.get(0);
			if (line != null) {
				if (line.getBitmap() != null) {
					line.recycleBitmap();
				}
			}
			// The entry leaves the recency list even when it had no bitmap, while getPage keeps
			// returning the same LineCache object.
			recentPages.remove(0);
		}
	}

	/**
	 * 잔고있는 모든 페이지 캐시를 초기화 재활용
	 */
	public void recycleAll() {
		applyToPages(true, true);
	}

	/**
	 * 페이지 캐시 및 페이지 문자열을 지운다.
	 *
	 * @param clearLines    문자열 삭제
	 * @param clearBitmaps  비트맵 삭제
	 */
	public void applyToPages(boolean clearLines, boolean clearBitmaps) {
		// Each page has its own try block, so an exception on one page does not stop the rest; if
		// clearLines throws, that page's bitmap is not recycled.
		for (int i = 0; i < pages.size(); i++) {
			try {
				if (clearLines)
					pages.get(pages.keyAt(i)).clearLines();
				if (clearBitmaps)
					pages.get(pages.keyAt(i)).recycleBitmap();
			} catch (Exception e) { }
		}
	}

	/**
	 * 모든 페이지 문자열을 지운다.
	 */
	public void releaseCaches() {
		applyToPages(true, false);
	}

	public LineCache getPage(int number) {
		LineCache pageInfo = pages.get(number);
		// Creates the entry lazily, so later calls with the same number return the same instance.
		if (pageInfo == null) {
			pageInfo = new LineCache();
			pages.put(number, pageInfo);
		}
		return pageInfo;
	}

	public PointerInfo getOverlay(int number) {
		PointerInfo overlayInfo = overlays.get(number);
		if (overlayInfo == null) {
			overlayInfo = new PointerInfo();
			overlays.put(number, overlayInfo);
		}
		return overlayInfo;
	}

	public SparseArray<PointerInfo> getOverlays() {
		return overlays;
	}

	public void setPageBitmap(int page, Bitmap bitmap) {
		LineCache info = getPage(page);
		info.setBitmap(bitmap);
		// Setting a bitmap also refreshes the page's place in the eviction order, even when it is
		// already cached.
		addRecent(info);
	}
}
