// Stand-in for AdMob's InitializationStatus (com.google.android.gms.ads, not served here): only logged.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
