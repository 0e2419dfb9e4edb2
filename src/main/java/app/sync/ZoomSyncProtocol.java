/*
 * Sync request with message id SYNC_ZOOM; on a response, base handling runs first, then the body
 * text from getBody() is parsed with Gson into a ViewportInfo result.
 */
package app.sync;

import app.page.ViewportInfo;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.tds.protocol.StatusListener;
import response.TasBeanHolder;

/**
 * 줌 확대/축소를 요청하기 위한 Protocol을 정의한다.
 */
public class ZoomSyncProtocol extends SyncProtocolBase<ViewportInfo> {

    public ZoomSyncProtocol(StatusListener<ZoomSyncProtocol> statusListener) {
        super(statusListener);
    }

    @Override
    public String getMessageId() {
        return "SYNC_ZOOM";
    }

    @Override
    public TasBean createExtraBean() {
        return new TasBean();
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        super.handleResponse(holder);
        result = new Gson().fromJson(getBody(), ViewportInfo.class);

        // The listener is notified only after result is assigned, so onFinished can read
        // getResult(); a null listener just skips notification.
        if (statusListener != null) {
            statusListener.onFinished(this);
        }
    }
}
