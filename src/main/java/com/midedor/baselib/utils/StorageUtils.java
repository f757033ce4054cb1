package com.midedor.baselib.utils;

import android.os.Environment;

public final class StorageUtils {

	/**
	 * True when shared external storage is mounted for reading and writing.
	 */
	public static boolean checkExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
