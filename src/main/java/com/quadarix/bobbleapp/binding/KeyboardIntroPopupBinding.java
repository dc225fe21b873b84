/*
 * Binds the keyboard intro popup layout, whose root must be a FrameLayout holding one required
 * text view for the message. inflate creates the layout and bind looks up that view, throwing if
 * it is missing.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

public final class KeyboardIntroPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView message;

  private KeyboardIntroPopupBinding(@NonNull FrameLayout rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardIntroPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params even when not attached. It must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.keyboard_intro_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardIntroPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field is named message but is found by the tv_msg id, so a missing view is reported
      // under tv_msg.
      id = R.id.tv_msg;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new KeyboardIntroPopupBinding((FrameLayout) rootView, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
