package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.headcreation.R;

/**
 * A view binding class for the {@code image_loader_layout} layout resource file.
 */
public final class ImageLoaderLayoutBinding implements ViewBinding {
  /**
   * The layout's root is a MotionLayout, and rootView and motionLayout hold the same object.
   */
  @NonNull
  private final MotionLayout rootView;

  /**
   * A view binding field which represents {@code img_center}.
   */
  @NonNull
  public final AppCompatImageView imgCenter;

  /**
   * A view binding field which represents {@code img_left}.
   */
  @NonNull
  public final AppCompatImageView imgLeft;

  /**
   * A view binding field which represents {@code img_right}.
   */
  @NonNull
  public final AppCompatImageView imgRight;

  /**
   * A view binding field which represents {@code imgRightNext}.
   */
  @NonNull
  public final AppCompatImageView imgRightNext;

  /**
   * The root {@code MotionLayout} of {@code image_loader_layout}.
   */
  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Returns the same object as getRootView(), typed as View for ViewBinding.
   */
  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  private ImageLoaderLayoutBinding(@NonNull MotionLayout rootView,
      @NonNull AppCompatImageView imgCenter, @NonNull AppCompatImageView imgLeft,
      @NonNull AppCompatImageView imgRight, @NonNull AppCompatImageView imgRightNext,
      @NonNull MotionLayout motionLayout) {
    this.rootView = rootView;
    this.imgCenter = imgCenter;
    this.imgLeft = imgLeft;
    this.imgRight = imgRight;
    this.imgRightNext = imgRightNext;
    this.motionLayout = motionLayout;
  }

  @NonNull
  public MotionLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ImageLoaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from parent, and the returned
    // root stays the new MotionLayout. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.image_loader_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing child id, checked in the order below.
   */
  @NonNull
  public static ImageLoaderLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.img_center;
      AppCompatImageView imgCenter = rootView.findViewById(id);
      if (imgCenter == null) {
        break missingId;
      }

      id = R.id.img_left;
      AppCompatImageView imgLeft = rootView.findViewById(id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.img_right;
      AppCompatImageView imgRight = rootView.findViewById(id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.imgRightNext;
      AppCompatImageView imgRightNext = rootView.findViewById(id);
      if (imgRightNext == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a MotionLayout. The children are checked
      // first, so a missing child is reported before a wrong root type.
      MotionLayout motionLayout = (MotionLayout) rootView;

      return new ImageLoaderLayoutBinding((MotionLayout) rootView, imgCenter, imgLeft, imgRight,
          imgRightNext, motionLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
