// Stand-in for AdMob's AdListener (com.google.android.gms.ads, not served here): told when a load fails.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
