/*
 * Exposes the native ad height dimension resource id as a constant.
 */
package com.midedor.baselib;

public final class DimenRes {
	
	public final static int resId = R.dimen.native_ad_height;
}
