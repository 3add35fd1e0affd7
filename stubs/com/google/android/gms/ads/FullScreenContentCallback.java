// Stand-in for AdMob's FullScreenContentCallback (com.google.android.gms.ads, not served here):
// the base of ManagedAdListener, which overrides none of its callbacks.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
}
