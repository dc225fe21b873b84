/*
 * Binds the views of the screen_camera layout. inflate builds the view tree, and bind looks up the
 * capture, gallery and camera-switch buttons by id and keeps them in final fields. The root must
 * itself be a ConstraintLayout, and it is exposed twice, as rootView and rootLayout. A missing
 * button makes bind throw a NullPointerException that names that button's id resource.
 */
package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.headcreation.R;

/**
 * A view binding class for the {@code screen_camera} layout resource file.
 */
public final class ScreenCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view binding field which represents {@code captureButton}.
   */
  @NonNull
  public final AppCompatImageButton captureButton;

  /**
   * A view binding field which represents {@code openGallery}.
   */
  @NonNull
  public final AppCompatImageButton openGallery;

  /**
   * The root {@code ConstraintLayout} of {@code screen_camera}.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A view binding field which represents {@code switchCamera}.
   */
  @NonNull
  public final AppCompatImageButton switchCamera;

  /**
   * Returns the same ConstraintLayout as getRootView, widened to View as the ViewBinding interface
   * requires.
   */
  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  private ScreenCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton captureButton, @NonNull AppCompatImageButton openGallery,
      @NonNull ConstraintLayout rootLayout, @NonNull AppCompatImageButton switchCamera) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.openGallery = openGallery;
    this.rootLayout = rootLayout;
    this.switchCamera = switchCamera;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ScreenCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot lets parent supply layout params without adding the view, and
    // attaching is done separately below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.screen_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenCameraBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block while id still holds the id that was not found, so
    // the code after the block can name it.
    missingId: {
      id = R.id.captureButton;
      AppCompatImageButton captureButton = rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.openGallery;
      AppCompatImageButton openGallery = rootView.findViewById(id);
      if (openGallery == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. It runs after the first
      // two lookups, so a missing capture or gallery button is reported first.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.switchCamera;
      AppCompatImageButton switchCamera = rootView.findViewById(id);
      if (switchCamera == null) {
        break missingId;
      }

      return new ScreenCameraBinding((ConstraintLayout) rootView, captureButton, openGallery, rootLayout, switchCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
