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

import almetix.haze.solvexy.R;
import app.analytics.AuthState;

/** The sign-in dialog's steps, shown from a plain activity until the upgrade screen hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthenticateDialogTest {
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_SolveXY);
            super.onCreate(savedInstanceState);
        }
    }

    private static int counter;
    private Host host;
    private AuthenticateDialog dialog;
    private int dismissals;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        AuthState state = AuthState.getInstance();
        state.auth = FirebaseAuth.getInstance();
        state.auth.signOut();
        state.signInClient = GoogleSignIn.getClient(host,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        openDialog();
    }

    private void openDialog() {
        dialog = new AuthenticateDialog();
        dialog.dismissListener = () -> dismissals++;
        dialog.show(host.getSupportFragmentManager(), "Authenticate Dialog");
        idle();
    }

    /** An account made through the dialog, then signed out, with the dialog opened again. */
    private String knownEmail(String password) {
        String email = newEmail();
        createAccount(email, "Bob", password);
        FirebaseAuth.getInstance().signOut();
        openDialog();
        return email;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String newEmail() {
        return "user" + (++counter) + "@example.com";
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /** Email step, then continue with the given email. */
    private void continueWith(String email) {
        click(dialog.binding.buttonSignIn2);
        dialog.binding.editTextEmailWelcome.setText(email);
        click(dialog.binding.buttonSignIn2);
    }

    private void createAccount(String email, String name, String password) {
        continueWith(email);
        dialog.binding.editTextUNameWelcome.setText(name);
        dialog.binding.editTextPassWelcome.setText(password);
        click(dialog.binding.buttonSignIn2);
    }

    private boolean shows(String text) {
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

    @Test
    public void opensAtFirstStep() {
        assertEquals(AuthenticateDialog.AuthStep.SIGN_IN_WITH_EMAIL, dialog.currentStep);
        assertTrue(dialog.binding.googleSignInButton.isShown());
        assertTrue(dialog.binding.buttonSignIn2.isShown());
        assertFalse(dialog.binding.layoutTextEmail.isShown());
        assertFalse(dialog.binding.layoutTextPassword.isShown());
    }

    @Test
    public void newEmailCreatesAccountAndSignsIn() {
        click(dialog.binding.buttonSignIn2);
        assertEquals(AuthenticateDialog.AuthStep.CONTINUE, dialog.currentStep);
        assertTrue(dialog.binding.layoutTextEmail.isShown());

        String email = newEmail();
        dialog.binding.editTextEmailWelcome.setText(email);
        click(dialog.binding.buttonSignIn2);
        assertEquals(AuthenticateDialog.AuthStep.CREATE_USER, dialog.currentStep);
        assertTrue(dialog.binding.layoutTextName.isShown());
        assertTrue(dialog.binding.layoutTextPassword.isShown());
        assertEquals("Create new account", dialog.binding.buttonSignIn2.getText().toString());

        dialog.binding.editTextUNameWelcome.setText("Ada");
        dialog.binding.editTextPassWelcome.setText("secret1");
        click(dialog.binding.buttonSignIn2);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertEquals(email, user.getEmail());
        assertEquals("Ada", user.getDisplayName());
        assertTrue(AuthState.getInstance().isSignedIn());
        assertEquals(1, dismissals);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void backReturnsToContinue() {
        continueWith(newEmail());
        click(dialog.binding.buttonBack);
        assertEquals(AuthenticateDialog.AuthStep.CONTINUE, dialog.currentStep);
        assertTrue(dialog.binding.layoutTextEmail.isEnabled());
        assertFalse(dialog.binding.layoutTextName.isShown());
        assertFalse(dialog.binding.layoutTextPassword.isShown());
        assertFalse(dialog.binding.buttonBack.isShown());
        assertEquals("Continue", dialog.binding.buttonSignIn2.getText().toString());
    }

    @Test
    public void knownEmailLogsInOnlyWithTheRightPassword() {
        String email = knownEmail("right-pw");

        continueWith(email);
        assertEquals(AuthenticateDialog.AuthStep.LOG_IN, dialog.currentStep);
        assertTrue(dialog.binding.layoutTextPassword.isShown());
        assertTrue(dialog.binding.textForgotPassword.isShown());
        assertFalse(dialog.binding.layoutTextName.isShown());

        dialog.binding.editTextPassWelcome.setText("wrong-pw");
        click(dialog.binding.buttonSignIn2);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(dialog.isAdded());
        assertTrue(shows("The password is invalid or the user does not have a password."));
        assertEquals(AuthenticateDialog.AuthStep.CONTINUE, dialog.currentStep);

        click(dialog.binding.buttonSignIn2);
        dialog.binding.editTextPassWelcome.setText("right-pw");
        click(dialog.binding.buttonSignIn2);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertFalse(dialog.isAdded());
        assertEquals(2, dismissals);
    }

    @Test
    public void forgotPasswordSendsResetForKnownEmailOnly() {
        String email = knownEmail("pw");

        continueWith(email);
        assertFalse(dialog.binding.buttonPasswordReset.isShown());
        click(dialog.binding.textForgotPassword);
        assertTrue(dialog.binding.buttonPasswordReset.isShown());
        click(dialog.binding.buttonPasswordReset);
        assertTrue(shows("Password reset email sent !"));

        dialog.binding.editTextEmailWelcome.setText(newEmail());
        click(dialog.binding.buttonPasswordReset);
        assertTrue(shows("Could not sent the email !"));
    }

    @Test
    public void cancelledGoogleSignInLeavesUserSignedOut() {
        ShadowLog.clear();
        click(dialog.binding.googleSignInButton);
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                started.intent.getComponent().getClassName());

        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(dialog.isAdded());
        assertEquals(0, dismissals);
        assertTrue(ShadowLog.getLogsForTag("AuthenticateDialog").stream()
                .anyMatch(log -> log.msg.startsWith("signInResult:failed code=")));
    }
}
