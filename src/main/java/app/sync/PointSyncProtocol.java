/*
 * Sync request with message id SYNC_POIN; on a response it parses the body with Gson into
 * PointerInfo, then sets pointerIndex from the holder's userIdnfr body value.
 */
package app.sync;

import app.page.PointerInfo;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.tds.protocol.StatusListener;
import response.TasBeanHolder;

/**
 * Pointer(포인터)를 요청하기 위한 Protocol을 정의한다.
 */
public class PointSyncProtocol extends SyncProtocolBase<PointerInfo> {
    public PointSyncProtocol(StatusListener<PointSyncProtocol> statusListener) {
        super(statusListener);
    }

    @Override
    public String getMessageId() {
        return "SYNC_POIN";
    }

    @Override
    public TasBean createExtraBean() {
        return new TasBean();
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        super.handleResponse(holder);
        result = new Gson().fromJson(getBody(), PointerInfo.class);
        // Runs after parsing, so this value replaces anything Gson put into pointerIndex.
        result.pointerIndex = holder.getBodyValueAs("userIdnfr", Integer.class);

        if (statusListener != null) {
            // The listener is called only once result is fully set, so onFinished sees the final
            // pointer data.
            statusListener.onFinished(this);
        }
    }
}
