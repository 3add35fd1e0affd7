package app.ui.startup;

import almetix.haze.solvexy.ui.startup.Loading;

import androidx.lifecycle.Observer;

public final class LoadingObserver implements Observer<Object> {
    public final Loading loadingFragment;

    public LoadingObserver(Loading loading) {
        this.loadingFragment = loading;
    }

    @Override // i.q.t
    public final void onChanged(Object value) {
        // Any emitted value, whatever it holds, moves on to the next activity.
        Loading loading = this.loadingFragment;
        loading.startNextActivity();
    }
}
