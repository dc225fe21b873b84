/*
 * Wraps the keyboard education layout with a typed reference to its enable button. Both inflate
 * overloads end in bind, which requires the button to be present and the root to be a
 * ConstraintLayout.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/**
 * ViewBinding for activity_keyboard_education_v2
 */
public final class KeyboardEducationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatButton enableButton;

  private KeyboardEducationBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatButton enableButton) {
    this.rootLayout = rootLayout;
    this.enableButton = enableButton;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KeyboardEducationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToParent false. The layout is inflated with no parent to
    // supply layout params, and addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardEducationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_keyboard_education_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardEducationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.enable_button;
      AppCompatButton enableButton = rootView.findViewById(id);
      if (enableButton == null) {
        break missingId;
      }

      // The root is cast directly, so a layout whose top view is not a ConstraintLayout throws a
      // ClassCastException rather than the missing-view exception.
      return new KeyboardEducationBinding((ConstraintLayout) rootView, enableButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
