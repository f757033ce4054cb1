// Stand-in for the Google Mobile Ads (AdMob) interstitial ad (a type only), not the real SDK.
package com.google.android.gms.ads;

public class InterstitialAd {
}
