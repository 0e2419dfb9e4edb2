/*
 * Registers a chat auto-reply setting by sending a type and an auto-reply number, then reports the
 * outcome to the result handler with this requester attached. No response data is read. The values
 * passed to the constructor are exposed through getters, so the receiver can see which setting was
 * sent.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

public class PPROOM005Requester extends TALKTasRequester {    // 채팅 자동응답 등록
    private static final String TAG = "PPROOM005Requester";
    // Request
    // 자동응답메시지 타입
    private short mType;
    // 자동응답메시지 번호
    private int mAutoReplyIdx;

    public PPROOM005Requester(Context context, short type, int autoReplyIdx, Handler handler) {
        super(context, handler);
        mMessageId = "PPROOM005";
        this.mType = type;
        this.mAutoReplyIdx = autoReplyIdx;
    }

    public int getAutoReplyIdx() {
        return mAutoReplyIdx;
    }

    public short getType() {
        return mType;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bodyTasBean = new TasBean();
        bodyTasBean.setValue("type", mType);
        // The number is sent as its decimal string under the msg key; 3 becomes "3".
        bodyTasBean.setValue("msg", mAutoReplyIdx + "");
        return bodyTasBean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);
        if (isSuccess()) { // SUCCESS
            AppLogger.debug(TAG, "Auto Reply Message Setting Success");
        } else {
            // The base class's error message wins when present; the auto-reply failure string is
            // only a fallback.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.msg_auto_reply_setting_fail);
            }
            AppLogger.error(TAG, "Auto Reply Message Setting Failure ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            // Posted on success and failure alike; the receiver checks isSuccess() to tell them
            // apart.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12304, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
