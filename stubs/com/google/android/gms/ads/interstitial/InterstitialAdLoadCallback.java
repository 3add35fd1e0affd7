// Stand-in for AdMob's InterstitialAdLoadCallback (com.google.android.gms.ads, not served here):
// the base of ManagedAdCallback, which overrides none of its callbacks.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
}
