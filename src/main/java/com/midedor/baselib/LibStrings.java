package com.midedor.baselib;

/**
 * String ids of the feedback mail and the default date format label.
 */
public final class LibStrings {

	public static final int feedback = R.string.lib_feedback;
	public static final int appVersion = R.string.app_version;
	public static final int device = R.string.device;
	public static final int androidVersion = R.string.android_version;
	public static final int defaultDateFormat = R.string.default_date_format;
}
