package com.renberio.ultradrone;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Keeps the screen size in pixels, as the landscape app shows it, and the one camera manager that
 * every screen shares.
 */
public class MyApplication extends Application {
	/**
	 * These stay zero until onCreate has run.
	 */
	public static int width;
	public static int height;
	public static CameraManage camera;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The app runs in landscape, so the longer side is the width.
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);
		// Every new Application replaces this static, so each one gets its own camera manager.
		camera = new CameraManage();
	}
}
