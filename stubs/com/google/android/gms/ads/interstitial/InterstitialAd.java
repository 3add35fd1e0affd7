// Stand-in for AdMob's InterstitialAd (com.google.android.gms.ads, not served here): the type of
// AdsManager.loadedAds' values, never loaded.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
