package session;

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;

/**
 * Progress of one frame on the wire, in bytes.
 */
public interface SessionSettings {

    void onMessageSent(PlatformHeader header, int totalMessageLengthToSend, int sentMessageCount);

    void onMessageReceived(PlatformHeader header, int totalMessageLengthToReceive, int receivedMessageCount);
}
