/*
 * Binds the responsive native ad layout, which is a single BobbleAdImageView serving as both the
 * root and the ad image. inflate creates it, and bind wraps it without looking up any child.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.ads.view.BobbleAdImageView;

import java.util.Objects;

public final class ResponsiveNativeAdBinding implements ViewBinding {
  @NonNull
  private final BobbleAdImageView rootView;

  @NonNull
  public final BobbleAdImageView adImage;

  private ResponsiveNativeAdBinding(@NonNull BobbleAdImageView rootView,
      @NonNull BobbleAdImageView adImage) {
    this.rootView = rootView;
    this.adImage = adImage;
  }

  @Override
  @NonNull
  public BobbleAdImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ResponsiveNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_native_ad_responsive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResponsiveNativeAdBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException labelled rootView, before the cast is
    // reached.
    Objects.requireNonNull(rootView, "rootView");
    // The root itself must be a BobbleAdImageView, or this cast throws ClassCastException. The
    // same object then fills both getRoot and adImage.
    BobbleAdImageView adImage = (BobbleAdImageView) rootView;
    return new ResponsiveNativeAdBinding(adImage, adImage);
  }
}
