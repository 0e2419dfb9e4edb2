/*
 * Gson model for a meeting's paged material: identifiers, the total page count and one PageItem
 * per page with its URL. The STATUS constants name three states, 0 to 2, that no field here
 * stores.
 */
package com.telvetia.mt.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 회의 자료 모델
 */
public class MeetingPages {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DONE = 2;

    @SerializedName("tdvSeq")
    public int tdvSeq;

    @SerializedName("meetingId")
    public int meetingId;

    @SerializedName("totalPage")
    public int totalPage;
    public int currentPage;

    @SerializedName("list")
    public List<PageItem> pageList;

    public class PageItem {
        @SerializedName("page")
        public int pageNumber;

        @SerializedName("url")
        public String pageUrl;

        public boolean isLoaded = false;

        /**
         * Per-page progress and retry count start at zero for each new item.
         */
        public int progress = 0;
        public int retryCount = 0;
    }
}
