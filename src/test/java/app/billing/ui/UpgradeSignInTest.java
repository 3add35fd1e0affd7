/*
 * Runs the upgrade screen's sign-in flow as a user would: the button on UpgradeFragment signs out
 * when a user is signed in and otherwise opens AuthenticateDialog, whose steps go from choosing a
 * method, through an email check, to creating an account or logging in. Helpers open the screen
 * through PremiumTestSupport, click and then idle, type into binding fields, and search the
 * dialog's view tree for shown messages. Results are checked in the screen's labels,
 * FirebaseAuth's current user, AuthState and PremiumManager's userId, which must follow the
 * signed-in uid. A separate test checks that Loading waits for the signed-in user's package data
 * before starting MainActivity.
 */
package app.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import almetix.haze.adspackage.ui.UpgradeFragment;
import almetix.haze.solvexy.ui.MainActivity;
import almetix.haze.solvexy.ui.startup.Loading;
import app.analytics.AuthState;
import premium.manager.PremiumManager;
import premium.manager.PremiumTestSupport;

/** The upgrade screen's sign-in button, the sign-in dialog and sign out, from the app's start as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSignInTest {
    /**
     * Static so the number keeps rising across the per-test instances, giving every test addresses
     * no earlier test has used.
     */
    private static int counter;
    private UpgradeFragment upgrade;
    private AuthenticateDialog dialog;

    @Before
    public void setUp() {
        // Each test starts from reset premium and sign-in state, so no user or package carries
        // over.
        PremiumTestSupport.reset();
    }

    private void start() {
        upgrade = PremiumTestSupport.openUpgradeScreen();
    }

    private static void idle() {
        PremiumTestSupport.idle();
    }

    private static String newEmail() {
        return "user" + (++counter) + "@example.com";
    }

    /** An account that exists, signed out. */
    private static String knownEmail(String password) {
        String email = newEmail();
        // Creating an account signs it in, so the sign-out leaves an existing account with nobody
        // signed in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        FirebaseAuth.getInstance().signOut();
        return email;
    }

    private static void click(View view) {
        view.performClick();
        // Idling after each click lets posted auth results and UI updates land before the next
        // step or assert.
        idle();
    }

    private void openDialog() {
        click(upgrade.binding.restoreButton);
        // The dialog is shown as a child of the upgrade fragment under this tag, so a null here
        // means the button did not open it.
        dialog = (AuthenticateDialog) upgrade.getChildFragmentManager().findFragmentByTag("Authenticate Dialog");
        assertNotNull(dialog);
    }

    /** Starts the app, opens the dialog, picks email and continues with the given address. */
    private void continueWith(String email) {
        start();
        openDialog();
        // The first press picks email sign-in and shows the email field; the second, once the
        // address is typed, submits it to be checked.
        click(dialog.binding.buttonSignIn2);
        dialog.binding.editTextEmailWelcome.setText(email);
        click(dialog.binding.buttonSignIn2);
    }

    private void enterPasswordAndSubmit(String password) {
        dialog.binding.editTextPassWelcome.setText(password);
        click(dialog.binding.buttonSignIn2);
    }

    private boolean dialogShows(String text) {
        return find(dialog.getDialog().getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // contentEquals compares with any CharSequence, and isShown also requires every ancestor
        // to be visible, so hidden copies of a message do not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (find(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void assertSignedInScreen(String email) {
        assertFalse(dialog.isAdded());
        assertEquals(email, upgrade.binding.textUserEmail.getText().toString());
        assertEquals("SIGN OUT", upgrade.binding.restoreButton.getText().toString());
        // PremiumManager must have switched to the new user's uid, not only the screen's labels.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), PremiumManager.getInstance().userId);
    }

    private void assertSignedOutScreen() {
        assertFalse(AuthState.getInstance().isSignedIn());
        assertEquals("SIGN IN", upgrade.binding.restoreButton.getText().toString());
        assertEquals("No user", upgrade.binding.textUserName.getText().toString());
        // Signing out also clears the premium manager's user.
        assertNull(PremiumManager.getInstance().userId);
    }

    // job 7: signed in, the button signs out and the screen shows it; signed out, it opens the dialog at its first step
    @Test
    public void signOutThenTheButtonOpensTheDialogAtItsFirstStep() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(newEmail(), "pw");
        start();
        assertEquals("SIGN OUT", upgrade.binding.restoreButton.getText().toString());

        click(upgrade.binding.restoreButton);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Signing out must not open the dialog; it only opens on a later press.
        assertNull(upgrade.getChildFragmentManager().findFragmentByTag("Authenticate Dialog"));
        assertSignedOutScreen();

        openDialog();
        // After sign-out the dialog starts at the method choice: both sign-in buttons shown, the
        // email field hidden.
        assertEquals(AuthenticateDialog.AuthStep.SIGN_IN_WITH_EMAIL, dialog.currentStep);
        assertTrue(dialog.binding.buttonSignIn.isShown());
        assertTrue(dialog.binding.buttonSignIn2.isShown());
        assertFalse(dialog.binding.layoutTextEmail.isShown());
    }

    // job 8: a new email creates the account (name, password), which signs in
    @Test
    public void newEmailCreatesAccountAndSignsIn() {
        String email = newEmail();
        continueWith(email);
        // The name field is only shown in the CREATE_USER step that a new email leads to.
        dialog.binding.editTextUNameWelcome.setText("Ada");
        enterPasswordAndSubmit("secret1");

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertEquals("Ada", upgrade.binding.textUserName.getText().toString());
        assertSignedInScreen(email);
    }

    // job 9: a known email logs in only with the right password; a wrong one shows the failure, the dialog stays
    @Test
    public void knownEmailLogsInOnlyWithTheRightPassword() {
        String email = knownEmail("right-pw");
        continueWith(email);
        // A known email leads to the log-in step, where the forgot-password link is shown.
        assertTrue(dialog.binding.textForgotPassword.isShown());

        enterPasswordAndSubmit("wrong-pw");
        assertFalse(AuthState.getInstance().isSignedIn());
        assertTrue(dialog.isAdded());
        // The failure text shown in the dialog is FirebaseAuth's message for a wrong password.
        assertTrue(dialogShows("The password is invalid or the user does not have a password."));

        click(dialog.binding.buttonSignIn2);
        enterPasswordAndSubmit("right-pw");
        assertSignedInScreen(email);
    }

    // job 10: forgot password sends the reset for a known email and says so; an unknown email shows the failure
    @Test
    public void forgotPasswordSendsResetForKnownEmailOnly() {
        continueWith(knownEmail("pw"));
        // The reset button stays hidden until the forgot-password link is tapped.
        assertFalse(dialog.binding.buttonPasswordReset.isShown());
        click(dialog.binding.textForgotPassword);
        click(dialog.binding.buttonPasswordReset);
        assertTrue(dialogShows("Password reset email sent !"));

        // The reset goes to the address in the email field, so typing an address with no account
        // makes the send fail.
        dialog.binding.editTextEmailWelcome.setText(newEmail());
        click(dialog.binding.buttonPasswordReset);
        assertTrue(dialogShows("Could not sent the email !"));
    }

    // job 11: Google sign-in starts the sign-in intent; its cancelled result leaves the user signed out
    @Test
    public void cancelledGoogleSignInLeavesUserSignedOut() {
        start();
        // Cleared so only this flow's AuthenticateDialog lines are searched below.
        ShadowLog.clear();
        openDialog();
        click(dialog.binding.buttonSignIn);
        ShadowActivity shadow = shadowOf(upgrade.requireActivity());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The started activity is the Google sign-in hub, the target of the sign-in client's
        // intent.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                started.intent.getComponent().getClassName());

        // A cancelled result with no data, as when the user backs out of the account picker.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(ShadowLog.getLogsForTag("AuthenticateDialog").stream()
                .anyMatch(log -> log.msg.startsWith("signInResult:failed code=")));
        assertTrue(dialog.isAdded());
        assertSignedOutScreen();
    }

    // job 12: with a user signed in, Loading forwards only once PremiumManager has the user's package data
    @Test
    public void loadingWaitsForTheSignedInUsersPackageData() {
        String uid = PremiumTestSupport.signIn();
        // Cleared after sign-in so the manager created while Loading starts up finds the current
        // user on its own.
        PremiumManager.instance = null;
        // Marks the welcome as viewed so the test follows the path that ends in MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("solve_xy_data", 0).edit()
                .putBoolean("pref_welcome_viewed_v2", true).commit();
        // After create only, the user id is already set, but no package data has arrived and
        // nothing has been started.
        ActivityController<Loading> loading = Robolectric.buildActivity(Loading.class).create();
        assertEquals(uid, PremiumManager.getInstance().userId);
        assertNull(PremiumManager.getInstance().packageData.getValue());
        assertNull(shadowOf(loading.get()).getNextStartedActivity());

        // Starting, resuming and idling let the data load finish, and only then does Loading start
        // MainActivity.
        loading.start().resume();
        idle();
        assertNotNull(PremiumManager.getInstance().packageData.getValue());
        Intent next = shadowOf(loading.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    // the dialog's steps: continue, create, back, log in
    @Test
    public void dialogStepMachine() {
        continueWith(newEmail());
        assertEquals(AuthenticateDialog.AuthStep.CREATE_USER, dialog.currentStep);
        // In CREATE_USER the email is locked while the name and password fields appear.
        assertFalse(dialog.binding.layoutTextEmail.isEnabled());
        assertTrue(dialog.binding.layoutTextName.isShown());
        assertTrue(dialog.binding.layoutTextPassword.isShown());
        assertEquals("Create new account", dialog.binding.buttonSignIn2.getText().toString());

        // Back returns to CONTINUE, enabling the email again and hiding the name, password and
        // back controls.
        click(dialog.binding.buttonBack);
        assertEquals(AuthenticateDialog.AuthStep.CONTINUE, dialog.currentStep);
        assertTrue(dialog.binding.layoutTextEmail.isEnabled());
        assertFalse(dialog.binding.layoutTextName.isShown());
        assertFalse(dialog.binding.layoutTextPassword.isShown());
        assertFalse(dialog.binding.buttonBack.isShown());
        assertEquals("Continue", dialog.binding.buttonSignIn2.getText().toString());

        // From CONTINUE a known email leads to LOG_IN, which asks for a password and no name.
        dialog.binding.editTextEmailWelcome.setText(knownEmail("pw"));
        click(dialog.binding.buttonSignIn2);
        assertEquals(AuthenticateDialog.AuthStep.LOG_IN, dialog.currentStep);
        assertFalse(dialog.binding.layoutTextName.isShown());
        assertTrue(dialog.binding.layoutTextPassword.isShown());
        assertEquals("Log in", dialog.binding.buttonSignIn2.getText().toString());
    }
}
