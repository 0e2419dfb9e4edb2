/*
 * Receives a TDS session's events. PointerSender calls onPointer from its worker threads, so
 * implementations cannot assume a single thread.
 */
package com.telvetia.mt.tds;

import app.page.HostStatus;
import app.page.PageAttachRef;
import app.page.PageContent;
import app.page.PointerInfo;
import app.page.ViewportInfo;

import com.telvetia.mt.tds.protocol.BaseProtocol;

public interface TdsCallback {
    void onProtocolMessage(BaseProtocol message);
    void onAck(PageContent content);
    void onPage(HostStatus status);
    void onNotice(PageAttachRef info);
    void onPointer(PointerInfo pointer);
    void onError(int error);
    void onSnapshot(ViewportInfo info);
}
