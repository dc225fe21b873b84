/*
 * Binds the screen_final layout, whose root is a single AppCompatTextView. That one view serves as
 * both rootView and title, so bind looks up no children and has no missing-id error.
 */
package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.headcreation.R;

import java.util.Objects;

/**
 * A view binding class for the {@code screen_final} layout resource file.
 */
public final class ScreenFinalBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  /**
   * The root {@code AppCompatTextView} of {@code screen_final}.
   */
  @NonNull
  public final AppCompatTextView title;

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  private ScreenFinalBinding(@NonNull AppCompatTextView rootView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public AppCompatTextView getRootView() {
    return rootView;
  }

  @NonNull
  public static ScreenFinalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenFinalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null. The view is inflated unattached and added
    // afterwards, so its layout params still come from parent.
    View root = inflater.inflate(R.layout.screen_final, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenFinalBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView. A root of any other type
    // fails at the cast below with a ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    AppCompatTextView title = (AppCompatTextView) rootView;

    return new ScreenFinalBinding((AppCompatTextView) rootView, title);
  }
}
