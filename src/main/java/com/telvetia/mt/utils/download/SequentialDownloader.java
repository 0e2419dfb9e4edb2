/*
 * Downloads a list of attachments one after another, reporting byte progress and collecting one
 * DownloadItem per attachment. download stores the list, the listener and a fresh result list,
 * then downloadFrom handles the item at each index. A file already present at its local path is
 * recorded as ALREADY; otherwise job starts a transfer whose callback moves on to the next index.
 * After the last index, the results go to the listener and the shared lists are cleared, which is
 * what isActive reports.
 */
package com.telvetia.mt.utils.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.net.http.FileTransferApi;
import com.telvetia.mt.utils.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;
import app.config2.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SequentialDownloader {
    private static final String TAG = "a";

    private List<DownloadItem> results;
    private List<AttachFile> items;
    private DownloadListener listener;
    /**
     * Lets each step report without checking for a listener; with a null listener, events are
     * dropped.
     */
    private DownloadListener forwardingListener = new DownloadListener() {
        @Override
        public void onComplete(List<DownloadItem> items) {
            if (listener != null) {
                listener.onComplete(items);
            }
        }

        @Override
        public void onProgress(int total, int index, long bytesRead, long contentLength) {
            if (listener != null) {
                listener.onProgress(total, index, bytesRead, contentLength);
            }
        }
    };

    public static SequentialDownloader create() {
        return new SequentialDownloader();
    }

    /**
     * True from a successful download call until onComplete has been delivered after its last
     * item.
     */
    public boolean isActive() {
        return items != null;
    }

    public void download(List<AttachFile> items, DownloadListener listener) {
        // An empty or null list only logs. No listener callback fires, so the caller gets no
        // onComplete in that case.
        if (items == null || items.size() == 0) {
            AppLogger.error(TAG, "requestDownload, list size 0");
        } else {
            this.listener = listener;
            this.items = items;
            this.results = new ArrayList<>();
            downloadFrom(0);
        }
    }

    private void downloadFrom(int index) {
        // Hands the same list object to the listener before the field is set to null, so the
        // listener keeps the complete list.
        if (index >= items.size()) {
            forwardingListener.onComplete(results);

            results = null;
            items = null;
        } else {
            AttachFile item = items.get(index);
            String path = item.getLocalFilePath();

            if (new File(path).exists()) {
                results.add(new DownloadItem(DownloadItem.State.ALREADY, item, path));
                // The stored file size is reported as both current and total, so an existing file
                // shows as fully done. getFileSize must parse as an int, or parseInt throws.
                forwardingListener.onProgress(items.size(), index, Integer.parseInt(item.getFileSize()), Integer.parseInt(item.getFileSize()));
                downloadFrom(index + 1);
            } else {
                String downloadUrl = item.getFilePath();

                // URL choice: pcDownUrl when it has text, otherwise filePath, and imageUrl when
                // both are empty.
                if (!TextUtils.isEmpty(item.getPcDownUrl())) {
                    downloadUrl = item.getPcDownUrl();
                }

                if (TextUtils.isEmpty(downloadUrl)) {
                    downloadUrl = item.getImageUrl();
                }

                job(item, index, downloadUrl, FileUtils2.buildDownloadPath(item.getOriginFileName()));
            }
        }
    }

    private void job(AttachFile item, int index, String fileUrl, String fileName) {
        AppLogger.error(TAG, "startDownload, url : " + fileUrl);
        AppLogger.error(TAG, "startDownload, filePath : " + fileName);
        AppLogger.error(TAG, "startDownload, getLocalFilePath : " + item.getLocalFilePath());

        // onSuccess can arrive several times with (bytes so far, total bytes). Only the call where
        // both values are equal finishes the item.
        new FileTransferApi(ServerConfig.getFileUrl()).downloadToPath(fileUrl, fileName, new ResultCallback<Pair<Long, Long>>() {
            @Override
            public void onSuccess(Pair<Long, Long> result) {
                // 다운로드 파일 사이즈 (current/total)
                forwardingListener.onProgress(items.size(), index, result.first, result.second);

                // Example: (524288, 1048576) only reports progress, while (1048576, 1048576)
                // records SUCCESS and sets the local path and size to the downloaded values.
                if (result.first.equals(result.second)) {
                    item.setLocalFilePath(fileName);
                    item.setFileSize("" + String.valueOf(result.first));
                    results.add(new DownloadItem(DownloadItem.State.SUCCESS, item, fileName));
                    // The next item starts before the media scan is requested. If this was the
                    // last item, results and items are already null, but the scan below does not
                    // use them.
                    downloadFrom(index + 1);

                    // Application Context
                    Context context = TMTApplication.appContext;
                    if (context != null) {
                        // Asks the media scanner to index the new file so other apps can see it;
                        // the client callbacks only log.
                        MediaScannerConnection.scanFile(context, new String[]{fileName}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {
                                AppLogger.error(TAG, "onMediaScannerConnected");
                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                AppLogger.error(TAG, "onScanCompleted, uri=" + uri);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                // Any failure still advances to the next item, so one failed item never stops the
                // batch. Only error code 404 gets its own state.
                if (errorCode == 404) {
                    results.add(new DownloadItem(DownloadItem.State.FAIL_404, item));
                } else {
                    results.add(new DownloadItem(DownloadItem.State.FAIL, item));
                }

                downloadFrom(index + 1);
            }
        });
    }

}
