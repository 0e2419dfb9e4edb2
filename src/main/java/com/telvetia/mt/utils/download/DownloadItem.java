/*
 * Holds the result for one attachment in a batch download: its outcome state, the local path it
 * ended at, and the attachment itself.
 */
package com.telvetia.mt.utils.download;

import com.telvetia.mt.dto.AttachFile;

public class DownloadItem {
    public enum State {SUCCESS, ALREADY, FAIL_404, FAIL}

    /**
     * Despite its name, holds the outcome State. SUCCESS and ALREADY carry a path, while failures
     * are built with an empty one.
     */
    private State downloader;
    private String savePath;
    private AttachFile item;

    /**
     * Used for failed items, so savePath is the empty string rather than null.
     */
    DownloadItem(State downloader, AttachFile item) {
        this(downloader, item, "");
    }

    public AttachFile getItem() {
        return item;
    }

    public String getSavePath() {
        return savePath;
    }

    public State getDownloader() {
        return downloader;
    }

    @Override
    public String toString() {
        return "\n" +
                "====== DownloadItem ====== " + "\n" +
                "State : " + downloader + "\n" +
                "savePath : " + savePath + "\n" +
                "item : " + item + "\n" +
                "===========================";
    }

    DownloadItem(State downloader, AttachFile item, String savePath) {
        this.downloader = downloader;
        this.item = item;
        this.savePath = savePath;
    }
}
