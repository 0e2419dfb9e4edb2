/*
 * Callbacks for a batch download: byte progress for each item, and one final call with every
 * item's result.
 */
package com.telvetia.mt.utils.download;

import java.util.List;

public interface DownloadListener {
    public void onProgress(int total, int currentItem, long currentCount, long totalCount);

    public void onComplete(List<DownloadItem> results);
}
