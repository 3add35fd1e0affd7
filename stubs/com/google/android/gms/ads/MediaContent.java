// Stand-in for AdMob's MediaContent (com.google.android.gms.ads, not served here): a native ad's media.
package com.google.android.gms.ads;

public interface MediaContent {

    float getAspectRatio();

    VideoController getVideoController();
}
