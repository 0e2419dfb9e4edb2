/*
 * Holds a document's metadata and a cache of per-page data. Text getters turn null into an empty
 * string, and totalPages stays -1 until it is set. Page contents live in the inner PageStore. It
 * keeps raw bytes and decoded bitmaps in maps keyed by the page number as a string, plus a list of
 * loaded page numbers that the lookups, counts and page-picking methods read. release() recycles
 * the bitmaps and drops the store's collections; after that, the null-guarded queries report
 * nothing loaded.
 */
package com.telvetia.mt.tds.ui.docviewer.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvetia.mt.core.utils.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DocumentData {

    private static final String TAG = "a";

    private String documentId;
    private short docType;
    private String title;
    private short version;
    private String author;
    private String keywords;
    private String creator;
    private String filePath;

    /**
     * -1 means unknown. findNextFreePage scans pages 1 to totalPages, so it finds nothing while
     * this value is below 1.
     */
    private int totalPages = -1;
    private PageStore pageStore = new PageStore();

    /**
     * Delegates to PageStore.release. The store object itself is kept, so later calls run into its
     * null checks.
     */
    public void release() {
        if (pageStore != null)
            pageStore.release();
    }

    public String getDocumentId() {
        return (documentId == null) ? "" : documentId;
    }

    public short getDocType() {
        return docType;
    }

    public String getTitle() {
        return (title == null) ? "" : title;
    }

    public short getVersion() {
        return version;
    }

    public String getAuthor() {
        return (author == null) ? "" : author;
    }

    public String getKeywords() {
        return (keywords == null) ? "" : keywords;
    }

    public String getCreator() {
        return (creator == null) ? "" : creator;
    }

    /**
     * The -1 "no free page" result survives the cast to short.
     */
    public short getNextFreePage() {
        return (short) pageStore.findNextFreePage();
    }

    /**
     * Delegates unchanged; see computeNextAutoPage for the search order.
     */
    public int getNextAutoPage(int nTotalCount, int nCurPage) {
        return pageStore.computeNextAutoPage(nTotalCount, nCurPage);
    }

    public byte[] getPageBytes(int page) {
        return pageStore.getPageBytes(page);
    }

    public int getLoadedPageCount() {
        return pageStore.getPageCount();
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getFilePath() {
        return (filePath == null) ? "" : filePath;
    }

    /**
     * Returns true for a page stored either as bytes or as a bitmap, since both share the
     * page-number list.
     */
    public boolean isPageAvailable(int page) {
        AppLogger.debug("file", "isPageAvailable : " + page + ", " + pageStore.hasPage(page));
        return pageStore.hasPage(page);
    }

    public void setDocumentId(String value) {
        documentId = value;
    }

    public void setDocType(short value) {
        docType = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setVersion(short value) {
        version = value;
    }

    @Deprecated
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Ignored when the page is already loaded, so the first data stored for a page is the data
     * that is kept.
     */
    public void setPageData(int page, byte[] data) {
        AppLogger.debug("file", "setDocData : " + page);
        pageStore.putPageBytes(page, data);
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Deprecated
    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Each page number appears at most once in pageNumbers, since both put methods reject a page
     * that is already listed. The list keeps insertion order.
     */
    private class PageStore {

        private final String tag = PageStore.class.getSimpleName();

        private HashMap<String, PageBytes> pageBytes = null;

        private HashMap<String, PageBitmap> pageBitmaps = null;

        private ArrayList<Integer> pageNumbers = null;

        public PageStore() {
            pageBytes = new HashMap<>();
            pageBitmaps = new HashMap<>();
            pageNumbers = new ArrayList<>();
        }

        /**
         * Returns the lowest page from 1 to totalPages that is not yet loaded. It returns -1 when
         * no page is loaded at all or when every page is loaded. With totalPages 5 and pages 1, 2
         * and 4 loaded, it returns 3.
         */
        private int findNextFreePage() {
            int nResult = -1;

            if(pageNumbers != null) {
                if(pageNumbers.size() >= 1) {
                    for (int index = 1; index <= totalPages; index++) {
                        if(!pageNumbers.contains(index)) {
                            nResult = index;
                            break;
                        }
                    }
                }
            }
            return nResult;
        }

        /**
         * Returns the smallest loaded page, for example 2 for [5, 2, 7]. An empty list gives 0,
         * and only a released store gives -1.
         */
        public int getMinPage() {
            int nPageNumIdx = -1;

            if(pageNumbers != null) {
                int nRemovePageIdx = 0;
                for (int i = 0; i < pageNumbers.size(); i++) {
                    if(i == 0) {
                        nRemovePageIdx = pageNumbers.get(i);
                    }
                    if(nRemovePageIdx >= pageNumbers.get(i)) {
                        nRemovePageIdx = pageNumbers.get(i);
                    }
                }
                nPageNumIdx = nRemovePageIdx;
            }
            return nPageNumIdx;
        }

        /**
         * Returns the largest loaded page, for example 7 for [5, 2, 7], or 0 when no page is
         * loaded.
         */
        public int getMaxPage() {
            int nPageNumIdx = 0;

            if(pageNumbers != null) {
                if(pageNumbers.size() == 0) {
                    return nPageNumIdx;
                }
                int nRemovePageIdx = 0;
                for (int i = 0; i < pageNumbers.size(); i++) {
                    if(i == 0) {
                        nRemovePageIdx = pageNumbers.get(i);
                    }
                    if(nRemovePageIdx <= pageNumbers.get(i)) {
                        nRemovePageIdx = pageNumbers.get(i);
                        nPageNumIdx = pageNumbers.get(i);
                    }
                }
            }
            return nPageNumIdx;
        }

        /**
         * Compares nPrePage with the number of loaded pages, not with their values: with three
         * pages loaded, 3 gives -1 and 2 gives 3.
         */
        public int getNextPage(int nPrePage) {
            int nPageNumIdx = -1;
            if(pageNumbers != null) {
                if(pageNumbers.size() == nPrePage) {
                    return nPageNumIdx;
                }
                nPageNumIdx = nPrePage + 1;
            }
            return nPageNumIdx;
        }

        // Looks for the first page after nThisPage that is not loaded yet, wrapping past the last page.
        public int computeNextAutoPage(int nTotalCount, int nThisPage) {
            AppLogger.debug(tag, "getNextPageAutoAt::nTotalCount=" + nTotalCount + "//nThisPage=" + nThisPage);
            // A non-positive page count or current page falls back to page 1 without consulting
            // the loaded list.
            if(1 > nTotalCount) {
                return 1;
            }

            int nPageIdx = 1;

            if(1 > nThisPage) {
                return nPageIdx;
            }

            boolean isNextPage = false;
            int nResult = -1;
            int nIndex = 1;

            // Only a released store reaches this -1 return.
            if (pageNumbers == null) {
                return nResult;
            }

            // Tries nThisPage+1, then nThisPage+2 and so on, subtracting nTotalCount once a page
            // number passes the end, so nThisPage itself is tried last. With 5 pages, current page
            // 4 and pages 5 and 1 loaded, it tries 5, then 1, then returns 2. After nTotalCount
            // tries without a free page it stops with -1. The single subtraction stays in range
            // only while nThisPage is at most nTotalCount.
            do {
                if (nTotalCount < nIndex) {
                    isNextPage = true;
                    break;
                }
                int nThisPageTemp = nThisPage + nIndex;
                AppLogger.debug(tag, "getNextPageAutoAt::nTemp=" + nThisPageTemp);
                if(nTotalCount >= nThisPageTemp) {
                    if(!pageNumbers.contains(nThisPageTemp)) {
                        nResult = nThisPageTemp;
                        isNextPage = true;
                    }
                } else {
                    nThisPageTemp = nThisPageTemp - nTotalCount;
                    AppLogger.debug(tag, "getNextPageAutoAt::nPage=" + nThisPageTemp);
                    if(!pageNumbers.contains(nThisPageTemp)) {
                        nResult = nThisPageTemp;
                        isNextPage = true;
                    }
                }
                nIndex++;
            } while (!isNextPage);

            AppLogger.debug(tag, "getNextPageAutoAt::nResult=" + nResult);

            return nResult;
        }

        /**
         * Returns nNextPage - 1 if that page is loaded, otherwise nNextPage itself. With pages 2
         * and 3 loaded, 3 gives 2; with only page 3 loaded, 3 gives 3. Page 1 gives -1.
         */
        public int getPreviousPage(int nNextPage) {
            if (nNextPage == 1) {
                return -1;
            }

            int nPageNumIdx = -1;
            if(pageNumbers != null) {
                nPageNumIdx = nNextPage;
                for (int i = 0; i < pageNumbers.size(); i++) {
                    if ((pageNumbers.get(i)) < nNextPage) {
                        if (pageNumbers.get(i) == nNextPage - 1) {
                            nPageNumIdx = pageNumbers.get(i);
                            break;
                        }
                    }
                }
            }
            return nPageNumIdx;
        }

        public int getPageCount() {
            int nPageCount = 0;
            if(pageNumbers != null) {
                nPageCount = pageNumbers.size();
            }
            return nPageCount;
        }

        /**
         * Returns null when the page has no byte entry, including after release.
         */
        public byte[] getPageBytes(int nPageNum) {
            byte[] bArray = null;
            String sIdx = String.valueOf(nPageNum);
            if (pageBytes != null && pageBytes.containsKey(sIdx))
                bArray = pageBytes.get(sIdx).data;
            return bArray;
        }

        public Bitmap getPageBitmap(int nPageNum) {
            Bitmap bBitmap = null;
            String sIdx = String.valueOf(nPageNum);
            if (pageBitmaps.containsKey(sIdx))
                bBitmap = pageBitmaps.get(sIdx).bitmap;
            return bBitmap;
        }

        public boolean hasPage(int page) {
            if (pageNumbers == null) return false;
            return pageNumbers.contains(page);
        }

        /**
         * Recycles the bitmap of each listed page, then clears and nulls all three collections.
         * Afterwards the null-guarded methods report no pages and putPageBytes does nothing.
         */
        public void release() {
            if (pageNumbers == null) return;
            int listCnt = pageNumbers.size();
            for (int i = 0; listCnt > i; i++) {
                Integer nPageidx = pageNumbers.get(i);

                PageBitmap removeBitmap = pageBitmaps.get(String.valueOf(nPageidx));
                if (removeBitmap != null) {
                    if (removeBitmap.bitmap != null) {
                        removeBitmap.bitmap.recycle();
                        removeBitmap.bitmap = null;
                    }
                }
            }
            pageBitmaps.clear();
            pageBitmaps = null;
            pageBytes.clear();
            pageBytes = null;
            pageNumbers.clear();
            pageNumbers = null;
        }

        /**
         * Evicts a uniformly random listed page, dropping its bytes, its map entry and its page
         * number, and returns that page, or -1 when nothing is loaded. The chosen page needs a
         * byte entry, because its data is cleared through the map before the entry is removed.
         */
        public int removeRandomPage() {
            int nRetRemovePage = -1;

            if (pageBytes != null && pageNumbers != null) {
                int listCnt = pageNumbers.size();
                if (listCnt > 0) {
                    int nRemoveListIdx = new Random().nextInt(listCnt);
                    nRetRemovePage = pageNumbers.get(nRemoveListIdx);
                    AppLogger.debug(tag, "removeRadomValue::nRemoveListIdx=" + nRemoveListIdx + "//nRemovePageIdx=" + nRetRemovePage);
                    pageBytes.get(String.valueOf(nRetRemovePage)).data = null;
                    pageBytes.remove(String.valueOf(nRetRemovePage));
                    pageNumbers.remove(nRemoveListIdx);
                }
            }

            return nRetRemovePage;
        }

        public void putPageBytes(int pageIdx, byte[] byteArray) {
                // Does nothing once the store is released, or when the page is already listed as
                // bytes or as a bitmap.
                if (pageNumbers == null || pageNumbers.contains(pageIdx)) return;

                PageBytes pageBytes = new PageBytes();
                pageBytes.setData(byteArray);
                pageBytes.setPageNumber(pageIdx);
                // The local variable pageBytes shadows the map field, so the map has to be reached
                // as this.pageBytes.
                this.pageBytes.put(String.valueOf(pageIdx), pageBytes);
                pageNumbers.add(pageIdx);
        }

        /**
         * Returns false and stores nothing when the page is already listed or decoding fails. The
         * page number is added only after the bitmap is in the map.
         */
        public boolean putPageBitmap(int pageIdx, byte[] byteArray) {
            if (pageNumbers.contains(pageIdx)) {
                AppLogger.error(tag, "setValueBitmap::Aleardy " + pageIdx + " Page Image!!! return");
                return false;
            }

            PageBitmap pageBitmap = new PageBitmap();
            if (!pageBitmap.decodeBytes(byteArray)) {
                return false;
            }

            pageBitmap.setPageNumber(pageIdx);
            this.pageBitmaps.put(String.valueOf(pageIdx), pageBitmap);

            pageNumbers.add(pageIdx);

            return true;
        }

        public class PageBytes {
            private byte[] data = null;
            private int pageNumber = 0;

            private void setData(byte[] data) {
                this.data = data;
            }

            private void setPageNumber(int num) {
                this.pageNumber = num;
            }
        }

        public class PageBitmap {
            private Bitmap bitmap = null;
            private int pageNumber = 0;

            public PageBitmap() {
            }

            /**
             * These constructors ignore the decode result, so the bitmap may be left null.
             */
            public PageBitmap(byte[] imageDataByte, int imageInfoCount) {
                AppLogger.debug(tag, "ImageBitmapData::imageInfoCount=" + imageInfoCount);
                decodeBytes(imageDataByte);
                setPageNumber(imageInfoCount);
            }

            public PageBitmap(byte[] imageDataByte, int imageInfoCount, BitmapFactory.Options options) {
                AppLogger.debug(tag, "ImageBitmapData(options)::imageInfoCount=" + imageInfoCount);
                decodeBytesWithOptions(imageDataByte, options);
                setPageNumber(imageInfoCount);
            }

            /**
             * BitmapFactory.decodeByteArray returns null for data it cannot decode instead of
             * throwing. So a true result means only that no exception was raised, not that bitmap
             * is set. Null input returns false.
             */
            private boolean decodeBytes(byte[] imageDataByte) {
                if (imageDataByte != null) {

                    AppLogger.debug(tag, "setImageDataByte::imageDataByte.length=" + imageDataByte.length);

                    try {

                        bitmap = BitmapFactory.decodeByteArray(imageDataByte, 0, imageDataByte.length);
                    } catch (Exception e) {
                        AppLogger.error(tag, "setImageData fail during decode image byte...");
                        bitmap = null;
                        return false;
                    }

                    return true;
                }

                return false;
            }

            /**
             * Follows the same contract as decodeBytes. The decoder also fills options.outWidth
             * and options.outHeight, which are logged.
             */
            private boolean decodeBytesWithOptions(byte[] imageDataByte, BitmapFactory.Options options) {
                if (imageDataByte != null) {
                    AppLogger.debug(tag, "setImageDataByte(options)::imageDataByte.length=" + imageDataByte.length);

                    try {
                        bitmap = BitmapFactory.decodeByteArray(imageDataByte, 0, imageDataByte.length, options);
                        AppLogger.debug(tag, "setImageDataByte(options)::options.outWidth=" + options.outWidth + "//options.outHeight=" + options.outHeight);
                    } catch (Exception e) {
                        AppLogger.error(tag, "setImageData fail during decode image byte...");
                        bitmap = null;
                        return false;
                    }
                    return true;
                }

                return false;
            }

            private void setPageNumber(int num) {
                this.pageNumber = num;
            }
        }

    }
}
