/*
 * Holds two layout resource ids, one for a panel and one for its list rows.
 */
package com.midedor.baselib;

public final class LayoutRes {

	public static final int panelLayoutId = R.layout.more_apps_panel;
	public static final int itemLayoutId = R.layout.more_apps_listitem;
}
