package com.telvetia.mt.ui.docviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvetia.mt.core.utils.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 첨부파일 문서를 보여주기 위한 Model Class
 */
@SuppressWarnings("unused")
public class DocViewerModel {
	private static final String TAG = "d";
	
	private PageCache cache;
	
	/** 검색해야할 페이지 공급 */
	private int i_initialPage;
	
	/** 현재 페이지 */
	private int i_currentPage;
	
	/** 전체 문서 페이지 수 */
	private int i_totalPageCount;
	
	
	public DocViewerModel() {
		i_totalPageCount = 0;
		i_currentPage = 0;
		i_initialPage = 0;
		cache = new PageCache();
	}
	
	public void clear() {
		if (cache != null)
			cache.releaseAll();
	}
	
	public int getCurrentPage() {
		return i_currentPage;
	}
	
	public PageCache getCache() {
		return cache;
	}
	
	/**
	 * The cast keeps -1 as -1, so callers can still test for "no free page". Page numbers above
	 * 32767 would not fit.
	 */
	public short getNextFreePage() {
		return (short) cache.findFreePage();
	}
	
	public int getInitialPage() {
		return i_initialPage;
	}
	
	/**
	 * Returns null when the page has no cached bytes, including pages that were stored only as a
	 * bitmap.
	 */
	public byte[] getPageBytes(int _page) {
		return cache.getPageBytes(_page);
	}
	
	public int getTotalPageCount() {
		return i_totalPageCount;
	}
	
	public boolean hasPage(int _page) {
		return cache.hasPage(_page);
	}
	
	public void setCurrentPage(int _page) {
		i_currentPage = _page;
	}
	
	/**
	 * A page that is already cached is ignored, so the first bytes stored for it are kept.
	 */
	public void setPageBytes(int p, byte[] d) {
		cache.putPageBytes(p, d);
	}
	
	public void setCache(PageCache _cache) {
		cache = _cache;
	}
	
	public void setInitialPage(int _page) {
		i_initialPage = _page;
	}
	
	public void setTotalPageCount(int nTotalPageCount) {
		i_totalPageCount = nTotalPageCount;
	}
	
	/**
	 * 첨부파일 Cache 관리 class
	 */
	private class PageCache {
		/** The page bytes cache */
		private HashMap<String, PageBytes> byteCache;
		/** The page images */
		private HashMap<String, PageBitmap> bitmapCache;
		/** The page numbers */
		private ArrayList<Integer> pageNumbers;
		
		/** log print용 class name */
		private final String tag = PageCache.class.getSimpleName();
		
		/**
		 * Instantiates a new page cache.
		 */
		public PageCache() {
			// Both maps are keyed by String.valueOf(page). pageNumbers is the single list of
			// cached pages for bytes and bitmaps together.
			byteCache = new HashMap<String, PageBytes>();
			bitmapCache = new HashMap<String, PageBitmap>();
			pageNumbers = new ArrayList<>();
		}
		
		/**
		 * Find free page.
		 *
		 * @return the int
		 */
		private int findFreePage() {
			// Returns -1 while nothing is cached yet, so page 1 has to be stored before free pages
			// can be found.
			if (pageNumbers == null || pageNumbers.size() < 1)
				return -1;
			
			// Returns the lowest page in 1..i_totalPageCount that is not cached, or -1 when every
			// page is cached.
			for (int index = 1; index <= i_totalPageCount; index++) {
				if (!pageNumbers.contains(index)) {
					return index;
				}
			}
			
			return -1;
		}
		
		/**
		 * Gets the smallest page.
		 *
		 * @return the smallest page
		 */
		public int getSmallestPage() {
			if (pageNumbers == null)
				return -1;
			
			// Returns 0 for an empty list and -1 only after releaseAll().
			int nSmallest = 0;
			
			for (int idx = 0; idx < pageNumbers.size(); idx++) {
				if (idx == 0) {
					nSmallest = pageNumbers.get(idx);
				}
				
				if (nSmallest >= pageNumbers.get(idx)) {
					nSmallest = pageNumbers.get(idx);
				}
			}
			
			return nSmallest;
		}
		
		/**
		 * Gets the largest page.
		 *
		 * @return the largest page
		 */
		public int getLargestPage() {
			// Returns 0 when nothing is cached.
			if (pageNumbers == null || pageNumbers.size() == 0)
				return 0;
			
			int nLargest = 0;
			
			for (int idx = 0; idx < pageNumbers.size(); idx++) {
				if (idx == 0) {
					nLargest = pageNumbers.get(idx);
				}
				
				if (nLargest <= pageNumbers.get(idx)) {
					nLargest = pageNumbers.get(idx);
				}
			}
			
			return nLargest;
		}
		
		/**
		 * Gets the next page.
		 *
		 * @param nThisPage
		 *            the n this page
		 *
		 * @return the next page
		 */
		@SuppressWarnings("unused")
		public int getNextPage(int nThisPage) {
			int nResult = -1;
			
			if (pageNumbers == null)
				return nResult;
			
			int nCount = pageNumbers.size();
			// A result of -1 means nThisPage equals the number of cached pages. Otherwise the
			// result is always nThisPage + 1, whether or not that page is cached.
			if (nCount == nThisPage) {
				return -1;
			}
			
			return ++nThisPage;
		}
		
		/**
		 * Scroll 용 method add
		 *
		 * @param nTotalCount
		 *            전체 page 수
		 *
		 * @param nThisPage
		 *             현재 page 번호
		 *
		 * @return 다음 page 번호
		 */
		public int findNextPageAuto(int nTotalCount, int nThisPage) {
			AppLogger.debug(tag, "getNextPageAutoAt::nTotalCount="+nTotalCount+"//nThisPage="+nThisPage);
			int nServerDefaultLoadPage = 1;
			int nCurrnetPage = nServerDefaultLoadPage;
			int nTemp = 0;
			int nLoop = 1;
			int nResult = -1;
			int nPage = 1;
			
			// A total below 1, or a current page below 1, yields page 1.
			if (nServerDefaultLoadPage > nTotalCount) // 총 페이지 수보다 적음 1page만
			 {
				return nCurrnetPage;
			}
			
			if (nServerDefaultLoadPage > nThisPage) // 현재 page가 초기 설정 1페이지 보다 작을경우 1page 리턴
			{
				return nServerDefaultLoadPage;
			}
			
			// This walks forward from nThisPage and wraps past the last page back to page 1. It
			// checks at most nTotalCount candidates and gives -1 when all of them are cached. For
			// example, with total 5, current page 4 and pages {5, 1} cached, it tries 5, then 6→1,
			// then 7→2, and returns 2.
			while (true) {
				if (nTotalCount < nLoop) {
					nResult = -1;
					break;
				}
				
				nTemp = nThisPage + nLoop;
				AppLogger.debug(tag, "getNextPageAutoAt::nTemp="+nTemp);
				if (nTotalCount >= nTemp) {
					if (!pageNumbers.contains(nTemp)) {
						nResult = nTemp;
						break;
					}
				} else {
					nPage = (nTemp - nTotalCount);
					AppLogger.debug(tag, "getNextPageAutoAt::nPage="+nPage);
					if (!pageNumbers.contains(nPage)) {
						nResult = nPage;
						break;
					}
				}
				
				nLoop++;
			}
			
			AppLogger.debug(tag, "getNextPageAutoAt::nResult="+nResult);
			return nResult;
		}
		
		/**
		 * Gets the previous page.
		 *
		 * @param nThisPage
		 *            the n this page
		 *
		 * @return the previous page
		 */
		public int getPreviousPage(int nThisPage) {
			// This returns nThisPage - 1 only if that page is cached. Otherwise it returns
			// nThisPage itself, not -1.
			if (nThisPage == 1) {
				return -1;
			}
			
			if (pageNumbers == null)
				return -1;
			
			for (int idx = 0; idx < pageNumbers.size(); idx++) {
				int nPage = pageNumbers.get(idx);
				
				if (nPage < ((nThisPage)))
					if (nPage == (nThisPage - 1)) {
						return nPage;
					}
			}
			
			return nThisPage;
		}
		
		/**
		 * Gets the page count.
		 *
		 * @return the page count
		 */
		public int getPageCount() {
			if (pageNumbers != null)
				return pageNumbers.size();
				
			return 0;
		}
		
		/**
		 * Gets the page bytes.
		 *
		 * @param _page
		 *            the _page
		 *
		 * @return the page bytes
		 */
		public byte[] getPageBytes(int _page) {
			String pageNumber = String.valueOf(_page);
			
			if (byteCache.containsKey(pageNumber))
				return ((PageBytes) byteCache.get(pageNumber)).data;
			
			return null;
		}
		
		/**
		 * Gets the bitmap.
		 *
		 * @param nPageNum
		 *            the n page num
		 *
		 * @return the bitmap
		 */
		public Bitmap getBitmap(int nPageNum) {
			String pageNumber = String.valueOf(nPageNum);
			
			if (bitmapCache.containsKey(pageNumber))
				return ((PageBitmap) bitmapCache.get(pageNumber)).bitmap;
			
			return null;
		}
		
		/**
		 * Checks for page.
		 *
		 * @param _page
		 *            the _page
		 *
		 * @return true, if successful
		 */
		public boolean hasPage(int _page) {
			if (pageNumbers == null)
				return false;
			
			return pageNumbers.contains(_page);
		}
		
		/**
		 * Release all.
		 */
		public void releaseAll() {
			// Afterwards all three collections are null. Later puts are silently ignored, and
			// hasPage() reports false.
			int nSize = pageNumbers.size();
			
			for (int idx = 0; nSize > idx; idx++) {
				Integer nPageNum = pageNumbers.get(idx);
				
				int nPageidx = nPageNum;
				if (bitmapCache.get(String.valueOf(nPageidx)) != null)
					if (bitmapCache.get(String.valueOf(nPageidx)).bitmap != null) {
						bitmapCache.get(String.valueOf(nPageidx)).bitmap.recycle();
						bitmapCache.get(String.valueOf(nPageidx)).bitmap = null;
					}
			}
			
			bitmapCache.clear();
			bitmapCache = null;
			
			byteCache.clear();
			byteCache = null;
			
			pageNumbers.clear();
			pageNumbers = null;
		}
		
		/**
		 * Removes the ramdom page.
		 *
		 * @return the int
		 */
		public int removeRandomPage() {
			// Evicts the bytes of one cached page chosen uniformly at random. Returns the evicted
			// page number, or -1 when the cache is empty or released.
			if (byteCache == null || pageNumbers == null)
				return -1;
			
			int nSize = pageNumbers.size();
			
			if (nSize > 0) {
				Random random = new Random();
				int idx = random.nextInt(nSize);
				int nPage = pageNumbers.get(idx);
				
				AppLogger.debug(tag, "removeRadomValue::nRemoveListIdx="+idx+"//nRemovePageIdx="+nPage);
				byteCache.get(String.valueOf(nPage)).data = null;
				byteCache.remove(String.valueOf(nPage));
				// remove(int) removes by list index, not by page number. idx is the index picked
				// above.
				pageNumbers.remove(idx);
				
				return nPage;
			}
			return -1;
		}
		
		/**
		 * Sets the page bytes.
		 *
		 * @param _page
		 *            the _page
		 * @param data
		 *            the data
		 */
		public void putPageBytes(int _page, byte[] data) {
			// Duplicate pages and a released cache are both no-ops, with no error reported.
			if (pageNumbers == null || pageNumbers.contains(_page))
				return; // do nothing
			
			PageBytes pb = new PageBytes();
			pb.assignData(data);
			pb.assignPageNumber(_page);
			byteCache.put(String.valueOf(_page), pb);
			pageNumbers.add(_page);
		}
		
		public boolean putPageBitmap(int nPageNum, byte[] imageDataByte) {
			// Page numbers are shared with the byte cache. A page already stored as bytes is
			// rejected here too, and the reverse also holds.
			if (pageNumbers.contains(nPageNum)) {
				AppLogger.error(tag, "setValueBitmap::Aleardy " + nPageNum + " Page Image!!! return");
				return false;
			}
			
			PageBitmap pb = new PageBitmap();
			
			if (!pb.decodeBytes(imageDataByte)) {
				return false;
			}
			
			pb.setPageNumber(nPageNum);
			bitmapCache.put(String.valueOf(nPageNum), pb);
			
			pageNumbers.add(nPageNum);
			
			return true;
		}
		
		/**
		 * 사진 bytes 자료를 Decode하여 보여주기 위한 class
		 */
		public class PageBitmap {
			/** 디코딩된 bitmap */
			private Bitmap bitmap;
			/** page number */
			private int pageNumber;
			
			/**
			 * 이미지 크기 옵션 적용없이 byte 자료를 디코드
			 *
			 * @param imageDataByte
			 *            디코드 할 이미지 byte
			 * @return true, if successful
			 */
			@SuppressWarnings("unused")
			private boolean decodeBytes(byte[] imageDataByte) {
				if (imageDataByte == null) {
					return false;
				}
				
				AppLogger.debug(tag, "setImageDataByte::imageDataByte.length="+imageDataByte.length);
				
				try {
					// decodeByteArray returns null instead of throwing for data it cannot decode.
					// A true result therefore does not guarantee a non-null bitmap.
					bitmap = BitmapFactory.decodeByteArray(imageDataByte, 0, imageDataByte.length);
					
					return true; // 디코딩 실행
				} catch (Exception e) {
					AppLogger.error(tag, "setImageDataByte::");
					return false; // 디코딩 실패
				}
			}
			
			/**
			 * 이미지 크기 옵션을 적용하면서 byte 자료를 decode
			 *
			 * @param imageDataByte
			 *            the image data byte
			 * @param options
			 *            the options
			 * @return true, if successful
			 */
			private boolean decodeBytesWithOptions(byte[] imageDataByte, BitmapFactory.Options options) {
				if (imageDataByte == null) {
					return false;
				}
				
				AppLogger.debug(tag, "setImageDataByte(options)::imageDataByte.length="+imageDataByte.length);
				
				try {
					bitmap = BitmapFactory.decodeByteArray(imageDataByte, 0, imageDataByte.length, options);
					
					AppLogger.debug(tag, "setImageDataByte(options)::options.outWidth="+options.outWidth+"//options.outHeight="+options.outHeight);
					
					return true; // 디코딩 실행
				} catch (Exception e) {
					AppLogger.error(tag, "setImageDataByte(options)::");
					return false; // 디코딩 실패
				}
			}
			
			private void setPageNumber(int nPageNum) {
				pageNumber = nPageNum;
			}
			
			@SuppressWarnings("unused")
			public PageBitmap() {
				bitmap = null;
				pageNumber = 0;
			}
			
			/**
			 * Instantiates a new image bitmap data.
			 *
			 * @param imageDataByte
			 *            the image data byte
			 * @param nImageInfoCount
			 *            image pageNumber
			 */
			public PageBitmap(byte[] imageDataByte, int nImageInfoCount) {
				AppLogger.debug(tag, "ImageBitmapData::imageInfoCount=" + nImageInfoCount);
				
				decodeBytes(imageDataByte);
				setPageNumber(nImageInfoCount);
			}
			
			/**
			 * Instantiates a new image bitmap data.
			 *
			 * @param imageDataByte
			 *            the image data byte
			 * @param nImageInfoCount
			 *            image pageNumber
			 * @param options
			 *            the options
			 */
			@SuppressWarnings("unused")
			public PageBitmap(byte[] imageDataByte, int nImageInfoCount, BitmapFactory.Options options) {
				AppLogger.debug(tag, "ImageBitmapData(options)::imageInfoCount=" + nImageInfoCount);
				
				decodeBytesWithOptions(imageDataByte, options);
				setPageNumber(nImageInfoCount);
			}
		}
		
		/**
		 * pagecache 관리 object
		 */
		public class PageBytes {
			/** 데이터 */
			private byte[] data = null;

			/** page number */
			private int pageNumber = 0;

			@SuppressWarnings("unused")
			private void assignData(byte[] data) {
				this.data = data;
			}

			@SuppressWarnings("unused")
			private void assignPageNumber(int pageNumber) {
				this.pageNumber = pageNumber;
			}

		}
	}
}
