/*
 * Receives the outcome of an enqueued download call. A transport failure is reported at once as
 * error -1. Any HTTP response, successful or not, goes with this callback's save path and listener
 * to a DownloadBodyTask started through an AsyncTaskRunner.
 */
package com.telvetia.mt.net.http;

import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.ResultCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadCallback implements Callback<ResponseBody> {
    final String savePath;
    final ResultCallback listener;
    final FileTransferApi fileTransferApi;

    DownloadCallback(FileTransferApi fileTransferApi, final String savePath, ResultCallback listener) {
        this.fileTransferApi = fileTransferApi;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        listener.onError(-1);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();
        // The task reads savePath, listener and fileTransferApi back from this object, so all
        // three must be set before the response arrives.
        asyncTaskRunner.setPostAction(new DownloadBodyTask(this, response));
        asyncTaskRunner.execute();
    }
}
