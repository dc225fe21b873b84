/*
 * Binds the add-name dialog layout, a ConstraintLayout root holding a done button, a name field
 * and a profile image. The one-argument inflate creates an unattached tree; bind then resolves the
 * three children by id and returns them as final fields, or throws a NullPointerException naming
 * the first missing id.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

public final class DialogAddNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final AppCompatImageView profileImageView;

  private DialogAddNameBinding(@NonNull ConstraintLayout rootView, @NonNull Button doneButton,
      @NonNull EditText nameEditText, @NonNull AppCompatImageView profileImageView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.nameEditText = nameEditText;
    this.profileImageView = profileImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddNameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's own layout_ attributes get no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; adding after inflation keeps the returned
    // view the dialog root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_add_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddNameBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error message.
    int id;
    // id is reassigned before each lookup, so after a break it names the child that was not found.
    missingId: {
      id = R.id.doneButton;
      Button doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      EditText nameEditText = rootView.findViewById(id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.profileImageView;
      AppCompatImageView profileImageView = rootView.findViewById(id);
      if (profileImageView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException, not the missing-view error, if the layout root is
      // not a ConstraintLayout.
      return new DialogAddNameBinding((ConstraintLayout) rootView, doneButton, nameEditText,
          profileImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
