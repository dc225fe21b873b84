/*
 * Wraps an inflated banner layout whose root is itself the only bound view, an AppCompatImageView,
 * so getRoot and bannerImage return the same object; inflate builds the tree and bind casts the
 * root rather than searching for a child.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

public final class BlsBannerContentViewBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView bannerImage;

  private BlsBannerContentViewBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView bannerImage) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlsBannerContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the banner view itself, with parent only supplying
    // layout params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bls_banner_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlsBannerContentViewBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so the explicit check throws with the parameter name
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not an AppCompatImageView.
    AppCompatImageView bannerImage = (AppCompatImageView) rootView;
    return new BlsBannerContentViewBinding((AppCompatImageView) rootView, bannerImage);
  }
}
