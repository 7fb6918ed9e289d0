/*
 * Answers whether the device has a connected network by asking ConnectivityManager about Wi-Fi,
 * then mobile, then the active network, returning true at the first connected one and false when
 * none is.
 */
package com.lanbefen.rechargeapp.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

	private Context _context;

	public CheckInternetConnection(Context context) {

		this._context = context;

	}

	public boolean isConnectingToInternet() {

		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			
			if (info.isConnected()) {
				
				return true;
			}
		}

		info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			
			if (info.isConnected()) {
				
				return true;
			}
		}

		// Covers an active network of any other type, such as ethernet.
		info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			
			if (info.isConnected()) {
				
				return true;
			}
		}
		
		return false;
	
	}
}
