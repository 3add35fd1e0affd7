package app.ads;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Objects;

import k.f.b.a.c.l_2;
import k.f.b.a.c.o.r_2;
import k.f.b.a.f.a.cb;
import k.f.b.a.f.a.im2;
import k.f.b.a.f.a.jm2;
import k.f.b.a.f.a.lj2;
import k.f.b.a.f.a.lk2;
import k.f.b.a.f.a.p5;
import k.f.b.a.f.a.qj2;
import k.f.b.a.f.a.si2;
import k.f.b.a.f.a.vj2;
import k.f.b.a.f.a.x2;
import k.f.b.a.f.a.zi2;

/**
 * Runs one native ad load attempt on a worker thread. retryCount is 0 for the first attempt and
 * counts up on each retry.
 */
public final class AdLoadTask implements Runnable {
    public final AdsManager manager;
    public final int retryCount;
    public final Context context;
    public final String adUnitId;
    public final View adView;
    public final boolean showMedia;
    public final FrameLayout container;
    public final AdsManager.RetryListener listener;
    public final AdsManager.LoadCallback callback;
    @Override
    public final void run() {
        Objects.requireNonNull(this.manager);
        // Retries wait a moment before loading again.
        if (this.retryCount > 0) {
            try {
                // This blocks only this worker thread. If the wait is interrupted, the trace is
                // printed and the load still goes ahead.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        r_2.j(this.context, "context cannot be null");
        lj2 adClient = vj2.j.b;
        cb adapterCreator = new cb();
        Objects.requireNonNull(adClient);
        lk2 loaderBuilder = (lk2)new qj2(adClient, this.context, this.adUnitId, adapterCreator).b(this.context, false);
        // Each setter logs its own RemoteException and moves on, so one failed remote call does
        // not stop the loader from being built.
        try {
            // The success listener gets everything it needs to render the ad and record it in the
            // manager.
            loaderBuilder.J5(new p5(new NativeAdLoadedListener(this.manager, this.adView, this.context, this.showMedia, this.container, this.listener, this.adUnitId, this.callback)));
        }
        catch (RemoteException e2) {
            l_2.B3("Failed to add google native ad listener", e2);
        }
        try {
            // The failure listener gets the current retryCount unchanged. It adds one itself
            // before starting the next attempt.
            loaderBuilder.F0(new si2(new RetryAdListener(this.manager, this.adUnitId, this.retryCount, this.context, this.adView, this.container, this.showMedia, this.listener, this.callback)));
        }
        catch (RemoteException e3) {
            l_2.B3("Failed to set AdListener.", e3);
        }
        k.f.b.a.a.v.d_2 options = new k.f.b.a.a.v.d_2.a().a();
        try {
            loaderBuilder.P3(new x2(options));
        }
        catch (RemoteException e4) {
            l_2.B3("Failed to specify native ad options", e4);
        }
        k.f.b.a.a.d_2 adLoader = null;
        try {
            adLoader = new k.f.b.a.a.d_2(this.context, loaderBuilder.H4());
        }
        catch (RemoteException e5) {
            l_2.r3("Failed to build AdLoader.", e5);
        }
        im2 requestBuilder = new im2();
        requestBuilder.d.add("TEST_DEVICE_ID_PLACEHOLDER");
        jm2 adRequest = new jm2(requestBuilder);
        try {
            adLoader.b.l1(zi2.a(adLoader.a, adRequest));
        }
        catch (RemoteException e6) {
            l_2.r3("Failed to load ad.", e6);
        }
    }
    
    public AdLoadTask (final AdsManager manager, final int retryCount, final Context context, final String adUnitId, final View adView, final boolean showMedia, final FrameLayout container, final AdsManager.RetryListener listener, final AdsManager.LoadCallback callback) {
        super();
        this.manager = manager;
        this.retryCount = retryCount;
        this.context = context;
        this.adUnitId = adUnitId;
        this.adView = adView;
        this.showMedia = showMedia;
        this.container = container;
        this.listener = listener;
        this.callback = callback;
    }
}
