package app.billing.ui;

/**
 * Calls handleSignInResult with the user captured at construction, whatever the task outcome,
 * since the task is never read.
 */
public final class AuthCompleteListener implements k.f.b.a.j.e {
    private final AuthenticateDialog dialog;
    private final k.f.d.p.p_2 user;

    public AuthCompleteListener(AuthenticateDialog dialog, k.f.d.p.p_2 user) {
        this.dialog=dialog;
        this.user=user;
    }
    @Override
    public final void a(k.f.b.a.j.i_2 task) {
        dialog.handleSignInResult(user);
    }
}
