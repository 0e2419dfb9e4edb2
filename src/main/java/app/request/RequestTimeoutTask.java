/*
 * TimerTask that runs when a request times out: it logs the request's MESSAGE_ID and, if present,
 * its TRANSACTION_ID, then removes the request from the pending store and notifies it with status
 * -3.
 */
package app.request;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.net.tas.PendingRequestStore;
import com.telvetia.mt.tds.protocol.BaseProtocol;

import java.util.TimerTask;

public class RequestTimeoutTask extends TimerTask {

    private static final String TAG = "a";

    /**
     * The store the request is removed from; it must be non-null whenever run() gets a non-null
     * request.
     */
    private PendingRequestStore sender;
    private BaseProtocol request;

    /**
     * 지정된 호출자의 타임아웃 콜백 태스크 생성
     * @param request 요청 프로토콜
     */
    public RequestTimeoutTask(PendingRequestStore sender, BaseProtocol request) {
        this.sender = sender;
        this.request = request;
    }

    @Override
    public void run() {
        AppLogger.error(TAG, "RequestTimeOutTask, call");
        // A null request only logs and returns, leaving the store untouched.
        if (this.request == null) {
            AppLogger.error(TAG, "RequestTimeOutTask, requester is null");
            return;
        }
        AppLogger.error(TAG, "RequestTimeOutTask, request : MESSAGE_ID : " + this.request.getMessage().getHeaderValue("MESSAGE_ID"));
        // TRANSACTION_ID is optional in the header, so it is logged only when the key exists.
        if (this.request.getMessage().getHeader().containsKey("TRANSACTION_ID")) {
            AppLogger.error(TAG, "RequestTimeOutTask, request : TRANSACTION_ID : " + this.request.getMessage().getHeaderValue("TRANSACTION_ID"));
        }
        // 대기 목록에서 제거하고 타임아웃(-3) 상태를 통지
        sender.removePending(request);
        request.notifyStatus(-3);
    }
}
