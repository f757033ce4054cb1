package com.midedor.baselib;

/**
 * View ids of one more-apps row, read by ListAdapter.
 */
public final class MoreAppRowIds {

	public static final int iconId = R.id.more_app_icon;
	public static final int titleId = R.id.more_app_name;
	public static final int detailId = R.id.more_app_detail;
}
