package app.callback3;

/**
 * Told when an established TAS connection closes.
 */
public interface ConnectionListener {
    void onConnectionClosed();
}
