/*
 * Exposes one drawable resource id as a public constant.
 */
package com.midedor.baselib;

public final class DrawableRes {

	public static final int resId = R.drawable.ico_more;
}
