/*
 * View binding for a form dialog rooted in a ScrollView, which exposes every child view under two
 * field names. The constructor stores each of its eleven child views twice, once under the form
 * name and once under the sign-in dialog name. Both fields of a pair are therefore the same
 * object, and getRoot returns the ScrollView.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogFormBinding implements ViewBinding {
  public final ScrollView rootView;

  public final Button deleteButton;

  public final Button saveButton;

  public final Button submitButton;

  public final Button takeoffButton;

  public final TextInputEditText editEmail;

  public final TextInputEditText editName;

  public final TextInputEditText editPhone;

  public final TextInputLayout inputLayoutEmail;

  public final TextInputLayout inputLayoutName;

  public final TextInputLayout inputLayoutPhone;

  public final TextView errorText;

  // The views by the names the sign-in dialog uses (their view ids).
  public final Button buttonBack;

  public final Button buttonPasswordReset;

  public final Button buttonSignIn;

  public final Button buttonSignIn2;

  public final TextInputEditText editTextEmailWelcome;

  public final TextInputEditText editTextPassWelcome;

  public final TextInputEditText editTextUNameWelcome;

  public final TextInputLayout layoutTextEmail;

  public final TextInputLayout layoutTextName;

  public final TextInputLayout layoutTextPassword;

  public final TextView textForgotPassword;

  /**
   * Arguments must be passed in this order. The aliases follow parameter position, so swapping two
   * arguments also swaps the sign-in names they back.
   */
  public DialogFormBinding(ScrollView rootView, Button deleteButton, Button saveButton,
      Button submitButton, Button takeoffButton, TextInputEditText editEmail,
      TextInputEditText editName, TextInputEditText editPhone,
      TextInputLayout inputLayoutEmail, TextInputLayout inputLayoutName,
      TextInputLayout inputLayoutPhone, TextView errorText) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.saveButton = saveButton;
    this.submitButton = submitButton;
    this.takeoffButton = takeoffButton;
    this.editEmail = editEmail;
    this.editName = editName;
    this.editPhone = editPhone;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutName = inputLayoutName;
    this.inputLayoutPhone = inputLayoutPhone;
    this.errorText = errorText;
    // Each alias is the same instance as its source field, not a copy, and the pairing follows
    // position. So editTextPassWelcome is editName, editTextUNameWelcome is editPhone and
    // layoutTextPassword is inputLayoutPhone, and text set through one name shows through the
    // other.
    this.buttonBack = deleteButton;
    this.buttonPasswordReset = saveButton;
    this.buttonSignIn = submitButton;
    this.buttonSignIn2 = takeoffButton;
    this.editTextEmailWelcome = editEmail;
    this.editTextPassWelcome = editName;
    this.editTextUNameWelcome = editPhone;
    this.layoutTextEmail = inputLayoutEmail;
    this.layoutTextName = inputLayoutName;
    this.layoutTextPassword = inputLayoutPhone;
    this.textForgotPassword = errorText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
