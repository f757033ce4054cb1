// Stand-in for the Facebook Audience Network ad listener, not the real SDK.
package com.facebook.ads;

public interface i {
	void a(h error);

	void a(a ad);
}
