/*
 * Reports whether the device has an active connection and whether it runs over Wi‑Fi or cellular,
 * using the ConnectivityManager of the shared application context. Each call reads the current
 * state and nothing is cached.
 */
package com.soldevo.virtual.server.xphone.floatbutton;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import soldevo.AppContext;

public class NetworkUtils {
	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.get().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo means there is no default network, which is reported as not
		// connected.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			return info.isConnected();
		} else {
			return false;
		}
	}

	public static boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.get().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// From API 23 on, the transport flags of the active network are read; older releases fall
		// back to the NetworkInfo type constant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Network network = connectivityManager.getActiveNetwork();
			NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
			// Capabilities are null when there is no active network, so the method falls through
			// to false.
			if (capabilities != null) {
				return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
			}
		} else {
			NetworkInfo info =  connectivityManager.getActiveNetworkInfo();
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	public static boolean isMobile() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.get().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Network network = connectivityManager.getActiveNetwork();
			NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
			if (capabilities != null) {
				// A network can report several transports, so isWifi and isMobile are checked on
				// their own and need not be opposites.
				return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
			}
		} else {
	        NetworkInfo info =  connectivityManager.getActiveNetworkInfo();
			if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}
}
