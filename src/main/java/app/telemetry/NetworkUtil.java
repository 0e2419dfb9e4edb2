/*
 * Answers connectivity questions from ConnectivityManager, each returning false when the service
 * or the network info is unavailable; a network that is still connecting counts as connected.
 */
package app.telemetry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private NetworkUtil() {
        super();
    }

    public static boolean isAnyNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null)
            return false;

        // Looks at whichever network is currently active, whatever its type.
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnectedOrConnecting())
            return true;

        return false;
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null)
            return false;

        // Checks the mobile network by type rather than the active network, so the answer does not
        // depend on which network is active.
        NetworkInfo activeInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (activeInfo != null && activeInfo.isConnectedOrConnecting())
            return true;

        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null)
            return false;

        // Same by-type check, for Wi-Fi.
        NetworkInfo activeInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (activeInfo != null && activeInfo.isConnectedOrConnecting())
            return true;

        return false;
    }

}
