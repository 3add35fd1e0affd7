// Stand-in for AdMob's NativeAdOptions (com.google.android.gms.ads, not served here): default options only.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
