/*
 * Wakes the ConnectionScheduler when connectivity appears, and it has two sources for this. The
 * onReceive broadcast path checks the active NetworkInfo. registerNetworkCallback watches Wi-Fi,
 * cellular, Ethernet and VPN networks, and keeps a list of the networks that are currently
 * available. Because of that list, a loss triggers a wakeup only while at least one network
 * remains. isNetworkAvailable reports whether the active network has one of those four transports;
 * it is private, and no other method here calls it.
 */
package com.telvetia.pc.core.receiver;

import util.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.telvetia.pc.core.manager.ConnectionScheduler;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver
{
	/**
	 * Changed by the callback's onAvailable and onLost, with one entry per available network; for
	 * example, Wi-Fi and cellular both up give a size of 2.
	 */
	private List<Network> networks = new ArrayList<Network>();

	private boolean isNetworkAvailable(final Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, nothing can be checked, so the method reports false.
		if (connectivityManager == null)
			return false;

		Network actNw = connectivityManager.getActiveNetwork();
		if (actNw != null)
		{
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(actNw);

			Logger.d("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] isNetwork actNw :" + (networkCapabilities != null ? networkCapabilities.toString() : "actNw is null"));
			// Any one of the four listed transports counts as available. A network with none of
			// them, or with no capabilities, falls through to false.
			if (networkCapabilities != null)
			{
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
				{
					return true;
				}
				else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
				{
					return true;
				}
				else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
				{
					return true;
				}
				else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
				{
					return true;
				}
			}
		}

		return false;
	}

	private void onNetworkChanged()
	{
		// Every network event in this class uses wakeupWeakly, whereas TPCReceiver uses wakeup.
		ConnectionScheduler.getInstance().wakeupWeakly();
	}

	public void registerNetworkCallback(Context context)
	{
		final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each call registers another callback, and every callback feeds the same networks list.
		connectivityManager.registerNetworkCallback(
				new NetworkRequest.Builder()
						.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
						.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
						.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
						.addTransportType(NetworkCapabilities.TRANSPORT_VPN)
						.build(),
				new ConnectivityManager.NetworkCallback()
				{
					@Override
					public void onAvailable(final Network network)
					{
						super.onAvailable(network);
						// Added before logging and waking, so the logged size includes this
						// network.
						networks.add(network);
						Logger.d("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] onAvailable : " + network + ", networkList : " + networks.size());

						NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

						Logger.d("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] network :" + (networkCapabilities != null ? networkCapabilities.toString() : "actNw is null"));
						onNetworkChanged();
					}

					@Override
					public void onLost(final Network network)
					{
						super.onLost(network);
						// Removing a network that is not in the list changes nothing. For example,
						// losing Wi-Fi while cellular is up leaves a size of 1 and wakes the
						// scheduler. Losing the last network leaves a size of 0, so no wakeup
						// happens.
						networks.remove(network);
						if (networks.size() > 0)
							onNetworkChanged();

						Logger.d("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] onLost : " + network + ", networkList : " + networks.size());
					}
				}
		);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Only a connected active network triggers the wakeup; a null or disconnected one is just
		// logged.
		if (networkInfo != null && networkInfo.isConnected())
		{
			Logger.d("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] connect");

			onNetworkChanged();
		}
		else
		{
			Logger.d("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] not connect");
		}
	}
}
