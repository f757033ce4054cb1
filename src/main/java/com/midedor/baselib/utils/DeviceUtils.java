/*
 * Asks the package manager for the package's info with no flags; a NameNotFoundException means the
 * package is absent, and any other exception reaches the caller.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceUtils {
	private DeviceUtils() {
	}

	/**
	 * True when the package manager knows packageName.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
