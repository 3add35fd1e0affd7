package app.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import almetix.haze.adspackage.ui.UpgradeFragment;
import almetix.haze.solvexy.R;
import app.analytics.AuthState;
import premium.manager.PackageLoader;
import premium.manager.PremiumManager;
import premium.manager.PremiumPackage;

/** Issue 9: the upgrade screen's sign-in button, the sign-in dialog and sign out, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeSignInTest {
    /** A plain activity with the app's theme, hosting the upgrade screen. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_SolveXY);
            super.onCreate(savedInstanceState);
        }
    }

    private static int counter;
    private Host host;
    private UpgradeFragment upgrade;
    private AuthenticateDialog dialog;

    @Before
    public void setUp() {
        // what Loading sets up at start
        PremiumManager manager = PremiumManager.getInstance();
        PremiumPackage[] packages = {new PremiumPackage("free"), new PremiumPackage("premium", new ArrayList<>())};
        manager.packages = packages;
        manager.currentPackage = packages[0];
        manager.packageLoader = new PackageLoader(manager, packages);
        host = Robolectric.buildActivity(Host.class).setup().get();
        AuthState state = AuthState.getInstance();
        state.auth = FirebaseAuth.getInstance();
        state.auth.signOut();
        state.signInClient = GoogleSignIn.getClient(host,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());

        upgrade = new UpgradeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, upgrade).commitNow();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String newEmail() {
        return "user" + (++counter) + "@example.com";
    }

    /** An account that exists, signed out. */
    private static String knownEmail(String password) {
        String email = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        FirebaseAuth.getInstance().signOut();
        return email;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private void openDialog() {
        click(upgrade.binding.restoreButton);
        dialog = (AuthenticateDialog) upgrade.getChildFragmentManager().findFragmentByTag("Authenticate Dialog");
        assertNotNull(dialog);
    }

    /** Opens the dialog, picks email and continues with the given address. */
    private void continueWith(String email) {
        openDialog();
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

    private void assertSignedOutScreen() {
        assertFalse(AuthState.getInstance().isSignedIn());
        assertEquals("SIGN IN", upgrade.binding.restoreButton.getText().toString());
        assertEquals("No user", upgrade.binding.periodText.getText().toString());
        assertNull(PremiumManager.getInstance().userId);
    }

    @Test
    public void signInButtonOpensDialogAtFirstStep() {
        assertSignedOutScreen();
        openDialog();
        assertEquals(AuthenticateDialog.AuthStep.SIGN_IN_WITH_EMAIL, dialog.currentStep);
        assertTrue(dialog.binding.googleSignInButton.isShown());
        assertTrue(dialog.binding.buttonSignIn2.isShown());
        assertFalse(dialog.binding.layoutTextEmail.isShown());
    }

    @Test
    public void newEmailCreatesAccountAndSignsIn() {
        String email = newEmail();
        continueWith(email);
        dialog.binding.editTextUNameWelcome.setText("Ada");
        enterPasswordAndSubmit("secret1");

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertFalse(dialog.isAdded());
        assertEquals("Ada", upgrade.binding.periodText.getText().toString());
        assertEquals(email, upgrade.binding.priceText.getText().toString());
        assertEquals("SIGN OUT", upgrade.binding.restoreButton.getText().toString());
        assertEquals(user.getUid(), PremiumManager.getInstance().userId);
    }

    @Test
    public void knownEmailLogsInOnlyWithTheRightPassword() {
        String email = knownEmail("right-pw");
        continueWith(email);
        assertTrue(dialog.binding.textForgotPassword.isShown());

        enterPasswordAndSubmit("wrong-pw");
        assertFalse(AuthState.getInstance().isSignedIn());
        assertTrue(dialog.isAdded());
        assertTrue(dialogShows("The password is invalid or the user does not have a password."));

        click(dialog.binding.buttonSignIn2);
        enterPasswordAndSubmit("right-pw");
        assertFalse(dialog.isAdded());
        assertEquals(email, upgrade.binding.priceText.getText().toString());
        assertEquals("SIGN OUT", upgrade.binding.restoreButton.getText().toString());
    }

    @Test
    public void forgotPasswordSendsResetForKnownEmailOnly() {
        continueWith(knownEmail("pw"));
        assertFalse(dialog.binding.buttonPasswordReset.isShown());
        click(dialog.binding.textForgotPassword);
        click(dialog.binding.buttonPasswordReset);
        assertTrue(dialogShows("Password reset email sent !"));

        dialog.binding.editTextEmailWelcome.setText(newEmail());
        click(dialog.binding.buttonPasswordReset);
        assertTrue(dialogShows("Could not sent the email !"));
    }

    @Test
    public void cancelledGoogleSignInLeavesUserSignedOut() {
        ShadowLog.clear();
        openDialog();
        click(dialog.binding.googleSignInButton);
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                started.intent.getComponent().getClassName());

        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(ShadowLog.getLogsForTag("AuthenticateDialog").stream()
                .anyMatch(log -> log.msg.startsWith("signInResult:failed code=")));
        assertTrue(dialog.isAdded());
        assertSignedOutScreen();
    }

    @Test
    public void signOutShowsSignedOutState() {
        continueWith(knownEmail("pw"));
        enterPasswordAndSubmit("pw");
        assertEquals("SIGN OUT", upgrade.binding.restoreButton.getText().toString());

        click(upgrade.binding.restoreButton);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(upgrade.getChildFragmentManager().findFragmentByTag("Authenticate Dialog"));
        assertSignedOutScreen();
    }

    /** The dialog's steps: continue, create, back, log in. */
    @Test
    public void dialogStepMachine() {
        continueWith(newEmail());
        assertEquals(AuthenticateDialog.AuthStep.CREATE_USER, dialog.currentStep);
        assertFalse(dialog.binding.layoutTextEmail.isEnabled());
        assertTrue(dialog.binding.layoutTextName.isShown());
        assertTrue(dialog.binding.layoutTextPassword.isShown());
        assertEquals("Create new account", dialog.binding.buttonSignIn2.getText().toString());

        click(dialog.binding.buttonBack);
        assertEquals(AuthenticateDialog.AuthStep.CONTINUE, dialog.currentStep);
        assertTrue(dialog.binding.layoutTextEmail.isEnabled());
        assertFalse(dialog.binding.layoutTextName.isShown());
        assertFalse(dialog.binding.layoutTextPassword.isShown());
        assertFalse(dialog.binding.buttonBack.isShown());
        assertEquals("Continue", dialog.binding.buttonSignIn2.getText().toString());

        dialog.binding.editTextEmailWelcome.setText(knownEmail("pw"));
        click(dialog.binding.buttonSignIn2);
        assertEquals(AuthenticateDialog.AuthStep.LOG_IN, dialog.currentStep);
        assertFalse(dialog.binding.layoutTextName.isShown());
        assertTrue(dialog.binding.layoutTextPassword.isShown());
        assertEquals("Log in", dialog.binding.buttonSignIn2.getText().toString());
    }
}
