/*
 * Tracks connectivity-change broadcasts. Each one updates the cached state, network info, reason
 * and failover flag, notifies every registered handler, and then sets the shared client's network
 * availability. Handlers register through addHandler with a message code and are told only that
 * something changed. They read the details back through the getters, which hold the values from
 * the most recent connectivity broadcast.
 */
package com.telvetia.mt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;

import java.util.HashMap;
import java.util.Map;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();

    public enum ConnectionState {
        UNKNOWN,
        CONNECTED,
        NOT_CONNECTED
    }

    /**
     * Keyed by handler, so registering the same handler again replaces its message code instead of
     * adding a second entry.
     */
    private HashMap<Handler, Integer> handlerMap = new HashMap<>();
    private ConnectionState state = ConnectionState.UNKNOWN;
    private boolean isFlagSet = false;
    private boolean isFailover;
    private String reason;
    private android.net.NetworkInfo networkInfo;
    private android.net.NetworkInfo otherNetworkInfo;
    private Context context;

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public NetworkInfo getOtherNetworkInfo() {
        return otherNetworkInfo;
    }

    public String getReason() {
        return reason;
    }

    public ConnectionState getState() {
        return state;
    }

    public boolean isFailover() {
        return isFailover;
    }

    public void addHandler(Handler target, int what) {
        handlerMap.put(target, what);
    }

    public void removeHandler(Handler target) {
        handlerMap.remove(target);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any other action returns before a field changes, so the getters keep the values of the
        // last connectivity broadcast.
        if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            AppLogger.warn(TAG, "onReceived() called with " + state.toString() + " and " + intent);
            return;
        }

        // An absent extra counts as false, so a broadcast without it is treated as CONNECTED.
        boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);

        if (noConnectivity) {
            state = ConnectionState.NOT_CONNECTED;
        } else {
            state = ConnectionState.CONNECTED;
        }

        networkInfo = intent.getParcelableExtra("networkInfo");

        otherNetworkInfo = intent.getParcelableExtra("otherNetwork");
        reason = intent.getStringExtra("reason");
        isFailover = intent.getBooleanExtra("isFailover", false);

        AppLogger.debug(TAG, "onReceive(): mNetworkInfo=" + networkInfo + " mOtherNetworkInfo = "
                + (otherNetworkInfo == null ? "[none]" : otherNetworkInfo +
                " noConn=" + noConnectivity) + " mState=" + state.toString());

        // Handlers are notified before the shared client is updated below, and they receive only
        // their registered what code, with no data attached.
        for (Map.Entry<Handler, Integer> entry : handlerMap.entrySet()) {
            entry.getKey().sendEmptyMessage(entry.getValue());
        }

        // A network that is both connected and available sets the shared client to available; a
        // disconnected one sets it back to false and disconnects its socket.
        if (networkInfo.isConnected() && networkInfo.isAvailable()) {
            AppLogger.info(TAG, "current network is connected..");
            ObfuscatedTasClientHolder.getInstance().setNetworkAvailable(true);
        } else if (networkInfo.isConnectedOrConnecting()) {
            AppLogger.warn(TAG, "current network is isConnectedOrConnecting..");
            // 연결 중
        } else if (!networkInfo.isConnected()) {
            AppLogger.error(TAG, "current network is disconnected..so disconnect socket");
            // 연결안됨
            ObfuscatedTasClientHolder.getInstance().setNetworkAvailable(false);
            ObfuscatedTasClientHolder.getInstance().disconnect();
        }
    }
}
