package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.headcreation.R;

import java.util.Objects;

/**
 * A view binding class for the {@code screen_error} layout resource file.
 */
public final class ScreenErrorBinding implements ViewBinding {
  /**
   * The view given to bind(). Through inflate() it is the caller's parent, not a new view.
   */
  @NonNull
  private final View rootView;

  /**
   * A view binding field which represents {@code error_text}.
   */
  @NonNull
  public final AppCompatTextView errorText;

  /**
   * A view binding field which represents {@code later_button}.
   */
  @NonNull
  public final Button laterButton;

  /**
   * A view binding field which represents {@code try_again_button}.
   */
  @NonNull
  public final Button tryAgainButton;

  private ScreenErrorBinding(@NonNull View rootView, @NonNull AppCompatTextView errorText,
      @NonNull Button laterButton, @NonNull Button tryAgainButton) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.laterButton = laterButton;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates screen_error into parent and binds parent itself, so getRoot() is parent. Inflating
   * twice into the same parent duplicates the views.
   */
  @NonNull
  public static ScreenErrorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.screen_error, parent);
    return bind(parent);
  }

  /**
   * Looks up the text and both buttons under rootView in order. The first id not found is named in
   * a NullPointerException.
   */
  @NonNull
  public static ScreenErrorBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.error_text;
      AppCompatTextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.later_button;
      Button laterButton = rootView.findViewById(id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      Button tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      return new ScreenErrorBinding(rootView, errorText, laterButton, tryAgainButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
