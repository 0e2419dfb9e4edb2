/*
 * Timer task fired for a request that waited too long: it logs the request's MESSAGE_ID and
 * TRANSACTION_ID headers, drops it from the pending set, then passes -3 to its sendAtFront.
 */
package app.task;

import util.Logger;
import com.telvetia.pc.core.net.tas.PendingRequests;
import com.telvetia.pc.core.protocol.BaseProtocol;

import java.util.TimerTask;

public class RequestTimeoutTask extends TimerTask {
    private static final String TAG = "b";
    private PendingRequests sender;
    private BaseProtocol requester;

    public RequestTimeoutTask(PendingRequests sender, BaseProtocol requester) {
        this.sender = sender;
        this.requester = requester;
    }

    @Override
    public void run() {
        Logger.info(TAG, "RequestTimeOutTask, call");
        // A null requester ends the run early, since the header lookups below would dereference
        // it.
        if (this.requester == null) {
            Logger.info(TAG, "RequestTimeOutTask, requester is null");
            return;
        }
        Logger.info(TAG, "RequestTimeOutTask, request : " + (("MESSAGE_ID : " + requester.getMessage().getHeaderValue("MESSAGE_ID")) + ", TRANSACTION_ID : " + requester.getMessage().getHeaderValue("TRANSACTION_ID")));
        this.sender.removePending(this.requester);
        this.requester.sendAtFront(-3);
    }
}
