package com.midedor.baselib;

/**
 * String ids of the rate-us dialog, read by RateUsHelper.
 */
public final class StringRes {

	public static final int rate_title_str = R.string.rate_title_str;
	public static final int rate_message_str = R.string.rate_message_str;
	public static final int rate_it_str = R.string.rate_it_str;
	public static final int cancel_str = R.string.cancel_str;
}
