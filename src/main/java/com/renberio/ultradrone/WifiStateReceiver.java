/*
 * Maps Wi-Fi broadcasts onto the level of one ImageView: a signal change sets one of five levels,
 * 0 to 4, from the new RSSI, and a broadcast reporting Wi-Fi disabled sets 0.
 */
package com.renberio.ultradrone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

/**
 * Shows the Wi-Fi signal on the live view's icon, level 0 to 4 of the level-list wifistate.
 */
public class WifiStateReceiver extends BroadcastReceiver {
	private ImageView wifi;

	public WifiStateReceiver(Context context, ImageView wifi) {
		this.wifi = wifi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			// Without the extra, the lowest possible RSSI gives level 0.
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
			wifi.setImageLevel(WifiManager.calculateSignalLevel(rssi, 5));
		} else if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
				== WifiManager.WIFI_STATE_DISABLED) {
			wifi.setImageLevel(0);
		}
	}
}
