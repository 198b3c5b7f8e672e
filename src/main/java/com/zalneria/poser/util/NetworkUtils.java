/*
 * Wraps the connectivity service looked up from the given context; get builds a new wrapper on
 * each call.
 */
package com.zalneria.poser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	private final ConnectivityManager connectivity;

	private NetworkUtils(Context context) {
		connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static NetworkUtils get(Context context) {
		return new NetworkUtils(context);
	}

	public boolean isActiveNetworkMetered() {
		return connectivity.isActiveNetworkMetered();
	}

	public boolean isDisconnected() {
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network counts as disconnected, and so does one that exists but is not
		// connected.
		return network == null || !network.isConnected();
	}
}
