/*
 * Answers connectivity questions through ConnectivityManager. General reachability comes from the
 * active network's transports; the mobile and Wi-Fi checks use the older per-type NetworkInfo. A
 * missing ConnectivityManager means not connected.
 */
package com.telvetia.mt.core.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.RequiresPermission;

/**
 * network 상태 확인 유틸 클래스
 */
public class NetworkUtil {

	private NetworkUtil() { }

	@SuppressWarnings("ConstantConditions")
	@RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
	public static boolean hasActiveNetwork(Context context) {
		boolean retValue = false;

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// True only when an active network exists and reports cellular, Wi-Fi, Ethernet or VPN
		// transport. Any other transport counts as offline.
		Network actNw = manager.getActiveNetwork();
		if (actNw != null) {
			NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(actNw);
			// Logs at most the first 40 characters of the capabilities description.
			AppLogger.debug("NetworkStateUtil", "[NetworkChangeReceiver] isNetwork" + " actNw :" + (networkCapabilities != null ? networkCapabilities.toString().substring(0, Math.min(40, networkCapabilities.toString().length() - 1)) : "actNw is null"));
			retValue = networkCapabilities != null &&
					(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) // 이동통신망
							|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) //wifi
							|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) // 이더넷
							|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)); // VPN 연결
		}
		return retValue ;
	}

	@SuppressWarnings("deprecation")
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}

		// A network that is still connecting also returns true. Null info, for example on a device
		// without that network type, returns false.
		NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (!(netInfo == null)) {
			if (netInfo.isConnectedOrConnecting()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (!(netInfo == null)) {
			if (netInfo.isConnectedOrConnecting()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Gives the same result as hasActiveNetwork, so the same permission applies.
	 */
	public static boolean isOnline(Context context) {
		return hasActiveNetwork(context);
	}
}
