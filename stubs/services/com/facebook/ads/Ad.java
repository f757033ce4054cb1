// Stand-in for the Facebook Audience Network ad base type, not the real SDK.
package com.facebook.ads;

public interface Ad {
}
