package app.ui.startup;

import almetix.haze.solvexy.ui.startup.Loading;

import i.q.t;

public final class LoadingObserver implements t {
    public final Loading loadingFragment;

    public LoadingObserver(Loading loading) {
        this.loadingFragment = loading;
    }

    @Override // i.q.t
    public final void a(Object value) {
        // Any emitted value, whatever it holds, moves on to the next activity.
        Loading loading = this.loadingFragment;
        loading.startNextActivity();
    }
}
