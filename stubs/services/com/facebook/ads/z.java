// Stand-in for the Facebook Audience Network native ad image (icon), not the real SDK.
package com.facebook.ads;

public class z {
	private final String url;

	z(String url) {
		this.url = url;
	}

	public String a() {
		return url;
	}
}
