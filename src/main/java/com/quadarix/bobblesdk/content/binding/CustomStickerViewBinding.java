/*
 * Binds the custom sticker view layout to typed fields: a tab strip, a divider, a header, a
 * progress bar, a shop button, a ViewPager and a top bar under a RelativeLayout root. inflate
 * creates the view tree without attaching it and passes it to bind, which looks the views up in a
 * fixed order and stops at the first one missing. Callers get either a binding whose fields are
 * all non-null or a NullPointerException naming the absent id.
 */
package com.quadarix.bobblesdk.content.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

public final class CustomStickerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PagerSlidingTabStrip categoryStrip;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout headDialog;

  @NonNull
  public final ThemedProgressBar progressBar;

  @NonNull
  public final AppCompatImageView shopButton;

  @NonNull
  public final ViewPager stickerViewPager;

  @NonNull
  public final ConstraintLayout topBar;

  private CustomStickerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull PagerSlidingTabStrip categoryStrip, @NonNull View divider,
      @NonNull LinearLayout headDialog, @NonNull ThemedProgressBar progressBar,
      @NonNull AppCompatImageView shopButton, @NonNull ViewPager stickerViewPager,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.categoryStrip = categoryStrip;
    this.divider = divider;
    this.headDialog = headDialog;
    this.progressBar = progressBar;
    this.shopButton = shopButton;
    this.stickerViewPager = stickerViewPager;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomStickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflate call; a true attachToParent adds the view afterwards
    // and then requires a non-null parent.
    View root = inflater.inflate(R.layout.bobble_content_custom_view_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomStickerViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and id is reassigned before each one, so a break leaves id
    // on the missing view; if shop_button is absent, the error names shop_button even though the
    // four views before it were found.
    missingId: {
      id = R.id.categoryStrip;
      PagerSlidingTabStrip categoryStrip = rootView.findViewById(id);
      if (categoryStrip == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.head_dialog;
      LinearLayout headDialog = rootView.findViewById(id);
      if (headDialog == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ThemedProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shop_button;
      AppCompatImageView shopButton = rootView.findViewById(id);
      if (shopButton == null) {
        break missingId;
      }

      id = R.id.stickerViewPager;
      ViewPager stickerViewPager = rootView.findViewById(id);
      if (stickerViewPager == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout or the cast throws; the views found above are passed in
      // the same order as the constructor's parameters.
      return new CustomStickerViewBinding((RelativeLayout) rootView, categoryStrip, divider,
          headDialog, progressBar, shopButton, stickerViewPager, topBar);
    }
    // getResourceName gives the full package:type/entry form of the missing id for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
