/*
 * Handles keep-alive broadcasts: when the action ends with ACTION_TPC_KEEP_ALIVE, it sends a
 * keep-alive over a connected network. If the network is disconnected and the device is
 * registered, it asks ConnectionScheduler to wake up instead.
 */
package com.telvetia.pc.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.PreferenceStore;

import com.telvetia.pc.core.manager.ConnectionScheduler;

public class TPCReceiver extends BroadcastReceiver {
    private static final String TAG = "TPCReceiver";

    public static final String ACTION_KEEP_ALIVE = "ACTION_TPC_KEEP_ALIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // endsWith accepts any action that carries this suffix, not only an exact match.
        if (intent.getAction().endsWith(ACTION_KEEP_ALIVE)) {

            if(ConnectionScheduler.getInstance().getNetwork().isConnected())
            {
                ConnectionScheduler.getInstance().getNetwork().sendKeepAlive();
            }
            else
			{
				// Devices that are not registered get no wakeup from this broadcast.
				if(PreferenceStore.getInstance().isRegistration())
				{
					ConnectionScheduler.getInstance().wakeup();
				}
			}
		}
	}
}
