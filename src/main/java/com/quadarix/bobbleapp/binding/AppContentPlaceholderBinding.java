/*
 * Binds the views of the app content placeholder layout, whose root is a ScrollView, to typed
 * fields so callers do not need repeated lookups. inflate creates the layout and hands its root to
 * bind. bind looks up ten required child views in a fixed order and either builds the holder or
 * throws. Every field is final and set once in the private constructor, so an existing binding
 * always holds all ten views.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.AutoResizeTextView;

public final class AppContentPlaceholderBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View centerView;

  @NonNull
  public final AutoResizeTextView createHeadButton;

  @NonNull
  public final AppCompatTextView descriptionText1;

  @NonNull
  public final AppCompatTextView descriptionText2;

  @NonNull
  public final AppCompatImageView galleryPic;

  @NonNull
  public final FrameLayout galleryPicBack;

  @NonNull
  public final AppCompatImageView ivLockBg;

  @NonNull
  public final AppCompatImageView lockIcon;

  @NonNull
  public final AppCompatTextView lockedPack;

  @NonNull
  public final AppCompatTextView loginTextView;

  private AppContentPlaceholderBinding(@NonNull ScrollView rootView, @NonNull View centerView,
      @NonNull AutoResizeTextView createHeadButton, @NonNull AppCompatTextView descriptionText1,
      @NonNull AppCompatTextView descriptionText2, @NonNull AppCompatImageView galleryPic,
      @NonNull FrameLayout galleryPicBack, @NonNull AppCompatImageView ivLockBg,
      @NonNull AppCompatImageView lockIcon, @NonNull AppCompatTextView lockedPack,
      @NonNull AppCompatTextView loginTextView) {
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
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes parent with attachToRoot false so the parent still supplies layout params, then adds
   * the root by hand only when asked. parent must be non-null whenever attachToParent is true,
   * because addView is called on it.
   */
  @NonNull
  public static AppContentPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_content_placeholder_for_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the whole tree under rootView. The root must be a ScrollView, or the cast
   * at construction throws ClassCastException.
   */
  @NonNull
  public static AppContentPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so when a check breaks out of this labelled block, id
    // names exactly the first view that was not found.
    missingId: {
      id = R.id.centerView;
      View centerView = rootView.findViewById(id);
      if (centerView == null) {
        break missingId;
      }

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

      id = R.id.gallery_pic;
      AppCompatImageView galleryPic = rootView.findViewById(id);
      if (galleryPic == null) {
        break missingId;
      }

      id = R.id.gallery_pic_back;
      FrameLayout galleryPicBack = rootView.findViewById(id);
      if (galleryPicBack == null) {
        break missingId;
      }

      id = R.id.iv_lock_bg;
      AppCompatImageView ivLockBg = rootView.findViewById(id);
      if (ivLockBg == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      AppCompatImageView lockIcon = rootView.findViewById(id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.locked_pack;
      AppCompatTextView lockedPack = rootView.findViewById(id);
      if (lockedPack == null) {
        break missingId;
      }

      id = R.id.loginTextView;
      AppCompatTextView loginTextView = rootView.findViewById(id);
      if (loginTextView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded.
      return new AppContentPlaceholderBinding((ScrollView) rootView, centerView, createHeadButton,
          descriptionText1, descriptionText2, galleryPic, galleryPicBack, ivLockBg, lockIcon,
          lockedPack, loginTextView);
    }
    // Example: if descriptionText2 is absent, the three checks before it pass and id holds
    // R.id.descriptionText2. The message then ends with that id's full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
