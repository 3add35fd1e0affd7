/*
 * Starts the next activity from the loading screen on every emitted value; the value itself is
 * ignored.
 */
package app.ui.startup;

import almetix.haze.solvexy.ui.startup.Loading;

import androidx.lifecycle.Observer;

public final class LoadingObserver implements Observer<Object> {
    public final Loading loading;

    public LoadingObserver(Loading loading) {
        this.loading = loading;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        this.loading.startNextActivity();
    }
}
