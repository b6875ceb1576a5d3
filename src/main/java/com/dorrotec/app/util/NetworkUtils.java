/*
 * Reports whether there is an active network that is both available and connected. It returns
 * false when the connectivity service or active network info is null.
 */
package com.dorrotec.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetworkAvaliable(Context ctx) {
		boolean isAvailable = false;
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo net = manager.getActiveNetworkInfo();
			if (net != null) {
				if (net.isAvailable() && net.isConnected()) {
					isAvailable = true;
				}
			}
		}
		return isAvailable;
	}
}
