// Stand-in for the Facebook Audience Network ad error, not the real SDK.
package com.facebook.ads;

public class h {
	private final String message;

	public h(String message) {
		this.message = message;
	}

	public String a() {
		return message;
	}
}
