package com.midedor.baselib;

/**
 * View ids of the native ad panel, read by NativeAdUtils.
 */
public final class ViewIds {

	public static final int adIcon = R.id.ad_icon;
	public static final int adTitle = R.id.ad_title;
	public static final int adBody = R.id.ad_body;
	public static final int adLink = R.id.ad_link;
}
