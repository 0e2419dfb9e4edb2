package page;

/**
 * Shared page state of the document view: the page shown and the page count.
 */
public class PageInfo {
    private static volatile PageInfo instance;

    public int currentPage;
    public int pageCount;

    public static PageInfo getInstance() {
        if (instance == null) {
            synchronized (PageInfo.class) {
                if (instance == null) {
                    instance = new PageInfo();
                }
            }
        }
        return instance;
    }

    /** Back to the first page; the page count stays. */
    public void reset() {
        currentPage = 0;
    }

    public void clear() {
        currentPage = 0;
        pageCount = 0;
    }
}
