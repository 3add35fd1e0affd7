// Stand-in for AdMob's VideoController (com.google.android.gms.ads, not served here): no video
// is ever served, so it has none.
package com.google.android.gms.ads;

public final class VideoController {

    public boolean hasVideoContent() {
        return false;
    }
}
