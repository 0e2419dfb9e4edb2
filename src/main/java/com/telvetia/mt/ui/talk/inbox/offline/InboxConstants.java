/*
 * Holds shared constants for the offline inbox: integer mode values and string keys.
 */
package com.telvetia.mt.ui.talk.inbox.offline;

public class InboxConstants {

    /**
     * The four mode values run consecutively from 0 to 3.
     */
    public static class InboxMode {
        public static final int MODE_FIRST = 0;
        public static final int MODE_SECOND = 1;
        public static final int MODE_THIRD = 2;
        public static final int MODE_FOURTH = 3;
    }

    /**
     * Each key's value is the same text as its constant name, so two keys clash only if two
     * constants share a name.
     */
    public static class InboxExtras {
        public final static String INBOX_TYPE = "INBOX_TYPE";
        public final static String GROUP_ID = "GROUP_ID";

        public final static String INBOX_TITLE = "INBOX_TITLE";

        public final static String VIEW_PAGE_POSITION = "VIEW_PAGE_POSITION";
        public final static String CURR_ITEM = "CURR_ITEM";

        public final static String VIEW_PAGE_TOTAL_COUNT = "VIEW_PAGE_TOTAL_COUNT";
        public final static String VIEW_PAGE_ITEM_TID = "VIEW_PAGE_ITEM_TID";
        public final static String VIEW_REVERSE = "VIEW_REVERSE";


        public static final String FILE_TYPE = "FILE_TYPE";
    }
}
