/*
 * Binds the views of the general content placeholder layout, where only three views are required
 * and the rest may be null. inflate creates the layout and passes its root to bind. bind checks
 * the required views in order, fetches the others without checks, and builds the holder. The root
 * is kept as a plain View with no cast, so any root type is accepted.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.AutoResizeTextView;

public final class ContentPlaceholderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Not checked in bind, so this is null when the layout has no centerView; callers must test it
   * before use.
   */
  @Nullable
  public final View centerView;

  @NonNull
  public final AutoResizeTextView createHeadButton;

  @NonNull
  public final AppCompatTextView descriptionText1;

  @NonNull
  public final AppCompatTextView descriptionText2;

  /**
   * This and the next five fields are each null when the matching view is absent from the layout.
   */
  @Nullable
  public final AppCompatImageView galleryPic;

  @Nullable
  public final FrameLayout galleryPicBack;

  @Nullable
  public final AppCompatImageView ivLockBg;

  @Nullable
  public final AppCompatImageView lockIcon;

  @Nullable
  public final AppCompatTextView lockedPack;

  @Nullable
  public final AppCompatTextView loginTextView;

  private ContentPlaceholderBinding(@NonNull View rootView, @Nullable View centerView,
      @NonNull AutoResizeTextView createHeadButton, @NonNull AppCompatTextView descriptionText1,
      @NonNull AppCompatTextView descriptionText2, @Nullable AppCompatImageView galleryPic,
      @Nullable FrameLayout galleryPicBack, @Nullable AppCompatImageView ivLockBg,
      @Nullable AppCompatImageView lockIcon, @Nullable AppCompatTextView lockedPack,
      @Nullable AppCompatTextView loginTextView) {
    this.rootView = rootView;
    this.centerView = centerView;
    this.createHeadButton = createHeadButton;
    this.descriptionText1 = descriptionText1;
    this.descriptionText2 = descriptionText2;
    this.galleryPic = galleryPic;
    this.galleryPicBack = galleryPicBack;
    this.ivLockBg = ivLockBg;
    this.lockIcon = lockIcon;
    this.lockedPack = lockedPack;
    this.loginTextView = loginTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params even when not attached. It must be non-null when attachToParent
   * is true, since addView is called on it.
   */
  @NonNull
  public static ContentPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_content_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPlaceholderBinding bind(@NonNull View rootView) {
    // id is set only for the required lookups, so a failure message always names createHeadButton,
    // descriptionText1 or descriptionText2.
    int id;
    missingId: {
      // Fetched without setting id or checking for null, so a layout without centerView binds
      // normally.
      View centerView = rootView.findViewById(R.id.centerView);
      id = R.id.createHeadButton;
      AutoResizeTextView createHeadButton = rootView.findViewById(id);
      if (createHeadButton == null) {
        break missingId;
      }
      id = R.id.descriptionText1;
      AppCompatTextView descriptionText1 = rootView.findViewById(id);
      if (descriptionText1 == null) {
        break missingId;
      }
      id = R.id.descriptionText2;
      AppCompatTextView descriptionText2 = rootView.findViewById(id);
      if (descriptionText2 == null) {
        break missingId;
      }
      // Not required; these may be null.
      AppCompatImageView galleryPic = rootView.findViewById(R.id.gallery_pic);
      FrameLayout galleryPicBack = rootView.findViewById(R.id.gallery_pic_back);
      AppCompatImageView ivLockBg = rootView.findViewById(R.id.iv_lock_bg);
      AppCompatImageView lockIcon = rootView.findViewById(R.id.lock_icon);
      AppCompatTextView lockedPack = rootView.findViewById(R.id.locked_pack);
      AppCompatTextView loginTextView = rootView.findViewById(R.id.loginTextView);

      return new ContentPlaceholderBinding(rootView, centerView, createHeadButton, descriptionText1,
          descriptionText2, galleryPic, galleryPicBack, ivLockBg, lockIcon, lockedPack,
          loginTextView);
    }
    // Reached only through a break, with id holding the first missing required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
