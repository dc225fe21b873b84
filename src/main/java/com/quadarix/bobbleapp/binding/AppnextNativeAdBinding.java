/*
 * Binds the views of a native ad layout from the Appnext library. Unlike the other holders here,
 * inflate attaches the layout straight into the given parent and binds the parent itself. As a
 * result, getRoot returns that parent rather than a newly created view. bind then requires four
 * child views and throws if any is missing.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAdView;
import com.quadarix.bobbleapp.R;

import java.util.Objects;

public final class AppnextNativeAdBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView adHeadline;

  @NonNull
  public final AppCompatImageView adIcon;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final NativeAdView adView;

  private AppnextNativeAdBinding(@NonNull View rootView, @NonNull AppCompatTextView adHeadline,
      @NonNull AppCompatImageView adIcon, @NonNull MediaView adMedia,
      @NonNull NativeAdView adView) {
    this.rootView = rootView;
    this.adHeadline = adHeadline;
    this.adIcon = adIcon;
    this.adMedia = adMedia;
    this.adView = adView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppnextNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails early with a NullPointerException labelled parent, because the layout is inflated
    // directly into it.
    Objects.requireNonNull(parent, "parent");
    // With a parent and no attach flag, inflate adds the layout to parent. Its return value is not
    // kept because bind searches the parent instead.
    inflater.inflate(R.layout.layout_native_ad_appnext_responsive, parent);
    return bind(parent);
  }

  @NonNull
  public static AppnextNativeAdBinding bind(@NonNull View rootView) {
    // The four views may sit anywhere under rootView and are checked in declaration order. The
    // first null one stops the search, and id still names it for the error message.
    int id;
    missingId: {
      id = R.id.ad_headline;
      AppCompatTextView adHeadline = rootView.findViewById(id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_icon;
      AppCompatImageView adIcon = rootView.findViewById(id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = rootView.findViewById(id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_view;
      NativeAdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      return new AppnextNativeAdBinding(rootView, adHeadline, adIcon, adMedia, adView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
