/*
 * Holds at most one registered receiver in static fields. regist first unregisters any previous
 * one, then registers a new instance on the given context. Each broadcast rereads the active
 * network and writes its state into InnoMainImpl's map.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylelix.innocommon.main.InnoMainImpl;

/**
 * Follows connectivity changes and keeps the current network type ("WIFI", "MOBILE", ... or
 * "none") under "_net" in InnoMainImpl's value map, which DeviceInfo carries as cp.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

	private static NetworkConnectChangedReceiver receiver;
	private static Context context;

	public static void regist(Context c) {
		try {
			unregist();
			context = c;
			receiver = new NetworkConnectChangedReceiver();
			c.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			Tools.e(e);
		}
	}

	public static void unregist() {
		try {
			if (context != null && receiver != null) {
				context.unregisterReceiver(receiver);
				// Only receiver is cleared, not context, which is enough to make a second unregist
				// a no-op.
				receiver = null;
			}
		} catch (Exception e) {
			Tools.e(e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo gives null when there is no default network. That case and a
			// network that is not connected both give "none".
			String net = (info != null && info.isConnected()) ? info.getTypeName() : "none";
			InnoMainImpl.setValueMap("_net", net);
		} catch (Exception e) {
			Tools.e(e);
		}
	}
}
