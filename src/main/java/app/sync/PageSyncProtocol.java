/*
 * Sync request with message id SYNC_PAGE; on a response, base handling runs first, then the body
 * text from getBody() is parsed with Gson into a PageAttachRef result.
 */
package app.sync;

import app.page.PageAttachRef;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.tds.protocol.StatusListener;
import response.TasBeanHolder;

/**
 * 페이지 연동을 요청하기 위한 Protocol을 정의한다.
 */
public class PageSyncProtocol extends SyncProtocolBase<PageAttachRef> {
    public PageSyncProtocol(StatusListener<PageSyncProtocol> statusListener) {
        super(statusListener);
    }

    @Override
    public String getMessageId() {
        return "SYNC_PAGE";
    }

    @Override
    public TasBean createExtraBean() {
        return new TasBean();
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        super.handleResponse(holder);
        result = new Gson().fromJson(getBody(), PageAttachRef.class);

        // The listener is notified only after result is assigned, so onFinished can read
        // getResult(); a null listener just skips notification.
        if (statusListener != null) {
            statusListener.onFinished(this);
        }
    }
}
