/*
 * Generic base for sync requests, keeping a typed parsed response that subclasses fill in
 * handleResponse.
 */
package app.sync;

import com.telvetia.mt.tds.protocol.StatusListener;
import com.telvetia.mt.tds.protocol.TdsProtocol;
import response.TasBeanHolder;

/**
 * Sync Protocol의 베이스 클래스
 */
public abstract class SyncProtocolBase<T> extends TdsProtocol {
    /**
     * Stays null until a subclass's handleResponse assigns it.
     */
    public T result;

    public SyncProtocolBase(StatusListener statusListener) {
        super(statusListener);
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        super.handleResponse(holder);
    }

    public T getResult() {
        return result;
    }
}
