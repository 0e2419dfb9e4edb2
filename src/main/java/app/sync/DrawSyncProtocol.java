/*
 * Sync request with message id SYNC_DRAW; on a response, base handling runs first, then the body
 * text from getBody() is parsed with Gson into a PageContent result.
 */
package app.sync;

import app.page.PageContent;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.tds.protocol.StatusListener;
import response.TasBeanHolder;

/**
 * Draw(주석)를 요청하기 위한 Protocol을 정의한다.
 */
public class DrawSyncProtocol extends SyncProtocolBase<PageContent> {
    public DrawSyncProtocol(StatusListener<DrawSyncProtocol> statusListener) {
        super(statusListener);
    }

    @Override
    public String getMessageId() {
        return "SYNC_DRAW";
    }

    @Override
    public TasBean createExtraBean() {
        return new TasBean();
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        super.handleResponse(holder);
        result = new Gson().fromJson(getBody(), PageContent.class);

        // The listener is notified only after result is assigned, so onFinished can read
        // getResult(); a null listener just skips notification.
        if (statusListener != null) {
            statusListener.onFinished(this);
        }
    }
}
