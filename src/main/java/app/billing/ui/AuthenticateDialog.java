/*
 * Signs the user in either through Google sign-in, whose account is exchanged for a Firebase
 * credential, or through a stepped email form driven by currentStep. onCreateView builds the
 * binding, onViewCreated routes five views to onClick, and onClick moves between steps, starting
 * Firebase tasks whose listeners are constructed with this dialog. handleSignInResult then either
 * dismisses and notifies dismissListener or resets the form through the back-button branch of
 * onClick. Every handler reads views through binding, so none may run before onCreateView.
 */
package app.billing.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import app.analytics.AuthState;
import app.databinding.DialogFormBinding;
import almetix.haze.solvexy.R;

/**
 * Lets the user sign in to the app, using their own account.
 */
public class AuthenticateDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set only in onCreateView; onClick, onViewCreated and handleSignInResult all dereference it.
     */
    public DialogFormBinding binding;
    /**
     * Reassigned from binding at the start of every onClick call, so it stays null until the first
     * click.
     */
    public Button continueButton;
    public Button backButton;
    /**
     * Called without a null check after a successful sign-in, so it must be set before one can
     * complete.
     */
    public AuthenticateDialog.DismissListener dismissListener;
    /**
     * The first press of buttonSignIn2 only reveals the email field and moves on to CONTINUE.
     */
    public AuthenticateDialog.AuthStep currentStep = AuthenticateDialog.AuthStep.SIGN_IN_WITH_EMAIL;
    private static final String TAG = "AuthenticateDialog";
    /**
     * Pairs the startActivityForResult call in onClick with the check in onActivityResult; other
     * request codes are ignored.
     */
    private static final int GOOGLE_SIGN_IN = 1010;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_SIGN_IN) {
            // Unpack the result delivered by the Google sign-in activity
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws the task's ApiException when Google sign-in failed, so only a
                // successful account reaches firebaseAuthWithGoogle.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                // A failure is reported as a null user, which resets the email form if it had
                // moved past its first step.
                handleSignInResult(null);
            }
        }

    }

    public final void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Builds a Firebase credential from the Google ID token, passing null for the access
        // token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        FirebaseAuth auth = AuthState.getInstance().auth;
        // The outcome arrives asynchronously in SignInCredentialListener, which receives this
        // dialog.
        auth.signInWithCredential(credential).addOnCompleteListener(new SignInCredentialListener(this));
    }

    /**
     * A non-null user closes the dialog and notifies the listener; null means sign-in failed.
     */
    public final void handleSignInResult(final FirebaseUser result) {
        if (result != null) {
            dismiss();
            dismissListener.onDismiss();

            return;
        }
        // Reset state
        if (currentStep != AuthStep.SIGN_IN_WITH_EMAIL) {
            // Reuses the back-button branch by passing binding.buttonBack, which sets currentStep
            // to CONTINUE, re-enables the email field and hides the name, password, reset and
            // forgot-password views.
            this.onClick(binding.buttonBack);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Looks up each required view in turn; id always holds the last id looked up, so when a
        // lookup returns null the exception below names that view. For example, if
        // editTextPassWelcome is absent, id is R.id.editTextPassWelcome when the nested checks
        // fall through.
        View view = inflater.inflate(R.layout.fragment_authenticate, container, false);
        int id = R.id.buttonBack;
        Button buttonBack = view.findViewById(id);
        if (buttonBack != null) {
            id = R.id.buttonPasswordReset;
            Button buttonCancel = view.findViewById(id);
            if (buttonCancel != null) {
                id = R.id.buttonSignIn;
                Button buttonContinue = view.findViewById(id);
                if (buttonContinue != null) {
                    id = R.id.buttonSignIn2;
                    Button buttonSave = view.findViewById(id);
                    if (buttonSave != null) {
                        id = R.id.editTextEmailWelcome;
                        TextInputEditText editTextEmail = view.findViewById(id);
                        if (editTextEmail != null) {
                            id = R.id.editTextPassWelcome;
                            TextInputEditText editTextPassword = view.findViewById(id);
                            if (editTextPassword != null) {
                                id = R.id.editTextUNameWelcome;
                                TextInputEditText editTextUname = view.findViewById(id);
                                if (editTextUname != null) {
                                    id = R.id.layout_text_email;
                                    TextInputLayout layoutTextEmail = view.findViewById(id);
                                    if (layoutTextEmail != null) {
                                        id = R.id.layout_text_name;
                                        TextInputLayout layoutTextName = view.findViewById(id);
                                        if (layoutTextName != null) {
                                            id = R.id.layout_text_password;
                                            TextInputLayout layoutTextPassword = view.findViewById(id);
                                            if (layoutTextPassword != null) {
                                                id = R.id.textForgotPassword;
                                                TextView textSubTitle = view.findViewById(id);
                                                if (textSubTitle != null) {
                                                    // The layout's root must be a ScrollView, or this
                                                    // cast throws ClassCastException.
                                                    ScrollView rootView = (ScrollView) view;
                                                    binding = new DialogFormBinding(rootView, buttonBack, buttonCancel, buttonContinue,
                                                            buttonSave, editTextEmail, editTextPassword, editTextUname, layoutTextEmail, layoutTextName,
                                                            layoutTextPassword, textSubTitle);
                                                    return rootView;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onClick(View v) {
        // Get relevant views
        TextInputLayout emailLayout = binding.layoutTextEmail;
        View nameLayout = binding.layoutTextName;
        View passwordLayout = binding.layoutTextPassword;
        View forgotPasswordText = binding.textForgotPassword;
        backButton = binding.buttonBack;
        continueButton = binding.buttonSignIn2;
        Button buttonCancel = binding.buttonPasswordReset;

        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.buttonSignIn: {
                GoogleSignInClient client = AuthState.getInstance().signInClient;
                Intent signInIntent;
                signInIntent = client.getSignInIntent();
                // The chosen account comes back in onActivityResult under GOOGLE_SIGN_IN.
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                break;
            }
            case R.id.buttonSignIn2:
                // LOGGING_IN and CREATING_PROFILE match no case, so while a request is in flight
                // this button does nothing until currentStep is changed elsewhere.
                switch (currentStep) {
                    case SIGN_IN_WITH_EMAIL:
                        emailLayout.setVisibility(View.VISIBLE);
                        continueButton.setText("Continue");
                        currentStep = AuthStep.CONTINUE;
                        break;
                    case CONTINUE: {
                        // Check whether the email already has an account
                        String email = binding.editTextEmailWelcome.getText().toString().trim();
                        // A blank email returns without changing the step, so the user can type
                        // one and press again.
                        if (email.trim().equals("")) {
                            return;
                        }
                        FirebaseAuth auth = AuthState.getInstance().auth;
                        // The check finishes asynchronously; AccountCheckListener receives the
                        // layouts it may show or hide along with this dialog.
                        auth.fetchSignInMethodsForEmail(email).addOnCompleteListener(new AccountCheckListener(this, emailLayout, nameLayout, passwordLayout, forgotPasswordText));
                        break;
                    }
                    case CREATE_USER: {
                        // The step becomes CREATING_PROFILE before the fields are validated; the
                        // blank-field path below undoes this through the back button.
                        continueButton.setText("Creating profile...");
                        currentStep = AuthStep.CREATING_PROFILE;
                        String email = binding.editTextEmailWelcome.getText().toString().trim();
                        String password = binding.editTextPassWelcome.getText().toString();
                        String name = binding.editTextUNameWelcome.getText().toString().trim();
                        // A blank email or password shows a snackbar (duration 0 is
                        // Snackbar.LENGTH_LONG) and clicks back, returning to CONTINUE with the
                        // typed email kept.
                        if (email.trim().equals("") || password.trim().equals("")) {
                            // Email and password are required
                            Snackbar.make(getView(), "All field should be filled", 0).show();
                            backButton.performClick();
                            return;
                        }
                        FirebaseAuth auth = AuthState.getInstance().auth;
                        // The name is not checked here and may be empty; it is handed to
                        // CreateUserListener.
                        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new CreateUserListener(this, name));
                        break;
                    }
                    case LOG_IN:
                        continueButton.setText("Logging in...");
                        // Set before the request starts so further presses are ignored while
                        // logging in.
                        currentStep = AuthStep.LOGGING_IN;
                        // The catch covers only exceptions thrown while starting the request;
                        // later failures are delivered to SignInEmailListener.
                        try {
                            // Log in
                            final String userName = binding.editTextEmailWelcome.getText().toString().trim();
                            final String password2 = binding.editTextPassWelcome.getText().toString();
                            FirebaseAuth auth = AuthState.getInstance().auth;
                            String email = userName.trim();
                            auth.signInWithEmailAndPassword(email, password2).addOnCompleteListener(new SignInEmailListener(this));
                        } catch (Exception e) {
                            // Show invalid email or password
                            e.printStackTrace();
                            Snackbar.make(getView(), "Invalid password or email !", 0).show();
                            backButton.performClick();
                        }
                        break;
                }

                break;
            // Returns to the CONTINUE step without clearing any typed text, so the next press
            // re-checks the same email.
            case R.id.buttonBack:
                emailLayout.setEnabled(true);
                continueButton.setText("Continue");
                currentStep = AuthStep.CONTINUE;
                nameLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.GONE);
                forgotPasswordText.setVisibility(View.GONE);
                break;
            // Only reveals the reset button; the email is sent when that button is pressed.
            case R.id.textForgotPassword:
                buttonCancel.setVisibility(View.VISIBLE);
                break;
            case R.id.buttonPasswordReset: {
                // Send a password reset email to the entered address
                String email2 = binding.editTextEmailWelcome.getText().toString().trim();

                FirebaseAuth auth = AuthState.getInstance().auth;
                // The result is handled asynchronously by PasswordResetListener.
                auth.sendPasswordResetEmail(email2).addOnCompleteListener(new PasswordResetListener(this));
                break;
            }
        }

    }

    /**
     * Runs after onCreateView, so binding is set; the same listener serves all five views and
     * onClick tells them apart by id.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set listeners
        binding.buttonSignIn.setOnClickListener(this);
        binding.buttonSignIn2.setOnClickListener(this);
        binding.buttonBack.setOnClickListener(this);
        binding.buttonPasswordReset.setOnClickListener(this);
        binding.textForgotPassword.setOnClickListener(this);
    }

    /**
     * onClick handles SIGN_IN_WITH_EMAIL, CONTINUE, CREATE_USER and LOG_IN; LOGGING_IN and
     * CREATING_PROFILE mark a request in flight.
     */
    public enum AuthStep {
        SIGN_IN_WITH_EMAIL,
        CONTINUE,
        CREATE_USER,
        LOG_IN,
        LOGGING_IN,
        CREATING_PROFILE
    }

    /**
     * Notified by handleSignInResult right after a successful sign-in dismisses the dialog.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
