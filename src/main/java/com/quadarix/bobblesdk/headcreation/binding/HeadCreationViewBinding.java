package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.headcreation.R;
import com.quadarix.bobblesdk.headcreation.custom.AutoResizeTextView;
import com.quadarix.bobblesdk.headcreation.custom.CircularMaskView;
import com.quadarix.bobblesdk.headcreation.custom.CircularProgressBar;

import java.util.Objects;

/**
 * A view binding class for the {@code head_creation_view} layout resource file.
 */
public final class HeadCreationViewBinding implements ViewBinding {
  /**
   * This is the view given to bind(). Through inflate() it is the caller's parent, not a new view
   * from the layout.
   */
  @NonNull
  private final View rootView;

  /**
   * A view binding field which represents {@code animation_view}.
   */
  @NonNull
  public final LottieAnimationView animationView;

  /**
   * A view binding field which represents {@code back_button}.
   */
  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * A view binding field which represents {@code barrier}.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * A view binding field which represents {@code cameraPreviewView}.
   */
  @NonNull
  public final PreviewView cameraPreviewView;

  /**
   * A view binding field which represents {@code circularMaskView}.
   */
  @NonNull
  public final CircularMaskView circularMaskView;

  /**
   * A view binding field which represents {@code circular_progress_bar}.
   */
  @NonNull
  public final CircularProgressBar circularProgressBar;

  /**
   * A view binding field which represents {@code container}.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * A view binding field which represents {@code dummyView}.
   */
  @NonNull
  public final View dummyView;

  /**
   * A view binding field which represents {@code error_logo}.
   */
  @NonNull
  public final BobbleErrorView errorLogo;

  /**
   * A view binding field which represents {@code head_layout}.
   */
  @NonNull
  public final ConstraintLayout headLayout;

  /**
   * A view binding field which represents {@code preview_container}.
   */
  @NonNull
  public final CardView previewContainer;

  /**
   * A view binding field which represents {@code preview_loading}.
   */
  @NonNull
  public final LottieAnimationView previewLoading;

  /**
   * A view binding field which represents {@code preview_title}.
   */
  @NonNull
  public final AutoResizeTextView previewTitle;

  /**
   * A view binding field which represents {@code previewView}.
   */
  @NonNull
  public final AppCompatImageView previewView;

  /**
   * A view binding field which represents {@code title}.
   */
  @NonNull
  public final AppCompatTextView title;

  /**
   * Only bind() creates instances, after it has null-checked every view, so all fields are
   * non-null.
   */
  private HeadCreationViewBinding(@NonNull View rootView, @NonNull LottieAnimationView animationView,
      @NonNull AppCompatImageButton backButton, @NonNull Barrier barrier,
      @NonNull PreviewView cameraPreviewView, @NonNull CircularMaskView circularMaskView,
      @NonNull CircularProgressBar circularProgressBar, @NonNull LinearLayout container,
      @NonNull View dummyView, @NonNull BobbleErrorView errorLogo,
      @NonNull ConstraintLayout headLayout, @NonNull CardView previewContainer,
      @NonNull LottieAnimationView previewLoading, @NonNull AutoResizeTextView previewTitle,
      @NonNull AppCompatImageView previewView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.backButton = backButton;
    this.barrier = barrier;
    this.cameraPreviewView = cameraPreviewView;
    this.circularMaskView = circularMaskView;
    this.circularProgressBar = circularProgressBar;
    this.container = container;
    this.dummyView = dummyView;
    this.errorLogo = errorLogo;
    this.headLayout = headLayout;
    this.previewContainer = previewContainer;
    this.previewLoading = previewLoading;
    this.previewTitle = previewTitle;
    this.previewView = previewView;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates head_creation_view straight into parent and binds parent itself, so getRoot() returns
   * parent and the layout's views become its children.
   */
  @NonNull
  public static HeadCreationViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout's views are attached to it and then looked up under
    // it.
    Objects.requireNonNull(parent, "parent");
    // Calling this twice on one parent adds a second copy of the views, and findViewById then
    // returns the first match.
    inflater.inflate(R.layout.head_creation_view, parent);
    return bind(parent);
  }

  /**
   * Looks up all fifteen views under rootView, and rootView itself also counts as a match. If any
   * id is absent, binding stops with a NullPointerException and no binding is returned.
   */
  @NonNull
  public static HeadCreationViewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // id is set before each search, so breaking out leaves it at the first view not found and
    // skips the later lookups. Reordering the lookups changes which id is reported when several
    // are absent.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cameraPreviewView;
      PreviewView cameraPreviewView = rootView.findViewById(id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      id = R.id.circularMaskView;
      CircularMaskView circularMaskView = rootView.findViewById(id);
      if (circularMaskView == null) {
        break missingId;
      }

      id = R.id.circular_progress_bar;
      CircularProgressBar circularProgressBar = rootView.findViewById(id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dummyView;
      View dummyView = rootView.findViewById(id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.error_logo;
      BobbleErrorView errorLogo = rootView.findViewById(id);
      if (errorLogo == null) {
        break missingId;
      }

      id = R.id.head_layout;
      ConstraintLayout headLayout = rootView.findViewById(id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.preview_container;
      CardView previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.preview_loading;
      LottieAnimationView previewLoading = rootView.findViewById(id);
      if (previewLoading == null) {
        break missingId;
      }

      id = R.id.preview_title;
      AutoResizeTextView previewTitle = rootView.findViewById(id);
      if (previewTitle == null) {
        break missingId;
      }

      id = R.id.previewView;
      AppCompatImageView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new HeadCreationViewBinding(rootView, animationView, backButton, barrier,
          cameraPreviewView, circularMaskView, circularProgressBar, container, dummyView, errorLogo,
          headLayout, previewContainer, previewLoading, previewTitle, previewView, title);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. It
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
