/*
 * Writes a downloaded response body to the callback's save path and reports failures to the
 * callback's listener as numbers: the HTTP status for an unsuccessful response, or -2 when writing
 * the file fails.
 */
package com.telvetia.mt.net.http;

import com.telvetia.mt.utils.AsyncTaskRunner;

import okhttp3.ResponseBody;

import retrofit2.Response;

class DownloadBodyTask implements AsyncTaskRunner.BackgroundAction {
    final Response<ResponseBody> response;
    final DownloadCallback downloadCallback;

    DownloadBodyTask(DownloadCallback downloadCallback, final Response<ResponseBody> response) {
        this.downloadCallback = downloadCallback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.isSuccessful()) {
            boolean success = FileTransferApi.writeBodyTo(downloadCallback.fileTransferApi, response.body(), downloadCallback.savePath, downloadCallback.listener);
            if (!success) {
                // -2 marks a local write failure, which keeps it apart from the -1 that
                // DownloadCallback reports for transport failures.
                downloadCallback.listener.onError(-2);
            }
        } else {
            downloadCallback.listener.onError(response.code());
        }
    }
}
