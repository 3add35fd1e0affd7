/*
 * Toggles the sign-in button on UpgradeFragment. A signed-in user is signed out of both the auth
 * instance and the sign-in client, and then the fragment refreshes. Otherwise an
 * AuthenticateDialog opens, and closing it refreshes the fragment through
 * AuthDialogDismissListener.
 */
package app.billing.ui;

import android.view.View;

import app.analytics.AuthState;

import almetix.haze.adspackage.ui.UpgradeFragment;

public final class AuthButtonClickListener implements View.OnClickListener {
    private final UpgradeFragment fragment;

    public AuthButtonClickListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.signedIn) {
            AuthState state = AuthState.getInstance();
            // Both sign-outs run before refreshUser.
            state.auth.signOut();
            state.signInClient.signOut();
            fragment.refreshUser();
        } else {
            AuthDialogDismissListener dismissListener = new AuthDialogDismissListener(fragment);
            AuthenticateDialog dialog = new AuthenticateDialog();
            // The listener is set before show, so it is in place before the dialog can first
            // close.
            dialog.dismissListener = dismissListener;
            dialog.show(fragment.getChildFragmentManager(), "Authenticate Dialog");
        }
    }
}
