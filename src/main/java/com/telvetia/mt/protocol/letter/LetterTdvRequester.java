/*
 * Requests preview information for one page of an attached file: the total page count, a URL, and
 * video and audio flags. setParams supplies the attachment and page number, and makeBody sends
 * them as file-id and page. On success, onReceive fills a Result before posting the requester to
 * the result handler.
 */
package com.telvetia.mt.protocol.letter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * Talk 동영상 PreView 정보 요청
 */
public class LetterTdvRequester extends TALKTasRequester {
    private static final String TAG = LetterTdvRequester.class.getSimpleName();

    // Parameter
    public AttachFile attachDto;
    public int fileId = -1;
    public int page;

    // Result
    public Result result;

    /**
     * Holds the parsed reply; isVideo and isAudio are kept as the integers the server sends, not
     * as booleans.
     */
    public class Result {
        public int totalPage;
        public String url;
        public int isVideo;
        public int isAudio;
    }

    public LetterTdvRequester(Context context, Handler mResultHandler) {
        super(context, mResultHandler);

        mMessageId = "LETTER005";
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        // The file id comes from the attachment's title parsed as an integer, so a title that is
        // not a decimal number throws NumberFormatException.
        body.setValue("file-id", Integer.parseInt(attachDto.getTitle()));
        body.setValue("page", page);
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder responseTasBeanHolder) {
        super.onReceive(responseTasBeanHolder);
        if (isSuccess()) {
            result = new Result();
            // Each Integer read here is unboxed into an int field, so a null value for
            // total-page-count, isVideo or isAudio throws NullPointerException inside onReceive.
            result.totalPage = responseTasBeanHolder.getCurrent().getValue("total-page-count", Integer.class);
            result.url = responseTasBeanHolder.getCurrent().getValue("url", String.class);
            result.isVideo = responseTasBeanHolder.getCurrent().getValue("isVideo", Integer.class);
            result.isAudio = responseTasBeanHolder.getCurrent().getValue("isAudio", Integer.class);

        } else {
            // On failure result stays null, and the handler below is still notified.
            AppLogger.error(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The handler reads result from this requester, passed as the message object.
            Message message = mResultHandler.obtainMessage(12443, this);
            mResultHandler.sendMessage(message);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    public LetterTdvRequester setParams(AttachFile attachDto, int page) {
        this.attachDto = attachDto;
        this.page = page;
        return this;
    }
}
