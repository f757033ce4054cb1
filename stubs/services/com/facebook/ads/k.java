// Stand-in for the Facebook Audience Network banner ad size, not the real SDK.
package com.facebook.ads;

public final class k {
	public static final k BANNER_HEIGHT_50 = new k(50);
	public static final k BANNER_HEIGHT_90 = new k(90);

	final int heightDp;

	private k(int heightDp) {
		this.heightDp = heightDp;
	}
}
