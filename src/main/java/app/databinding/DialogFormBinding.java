package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds direct references to the views of one form dialog. a() returns the root ScrollView.
 */
public final class DialogFormBinding implements i.c0.a {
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

  /**
   * Arguments must follow the declared order. Several buttons and text fields of the same type sit
   * side by side, so a swap still compiles.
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
  }

  /**
   * Returns the root view so the whole form can be attached at once.
   */
  @Override
  public View a() {
    return rootView;
  }
}
