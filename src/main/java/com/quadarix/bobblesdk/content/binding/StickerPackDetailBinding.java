/*
 * Binds the sticker pack detail fragment layout to typed fields: a RelativeLayout root that
 * doubles as container, an error view, a progress bar and a recycler view. inflate builds the view
 * without attaching it and passes it to bind, which looks the three children up by id and throws a
 * NullPointerException naming the first one not found.
 */
package com.quadarix.bobblesdk.content.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

public final class StickerPackDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the root view itself, so container and getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final BobbleErrorView errorView;

  @NonNull
  public final ThemedProgressBar progressBar;

  @NonNull
  public final CommonEmptyRecyclerView stickersRecyclerView;

  private StickerPackDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull BobbleErrorView errorView,
      @NonNull ThemedProgressBar progressBar,
      @NonNull CommonEmptyRecyclerView stickersRecyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.errorView = errorView;
    this.progressBar = progressBar;
    this.stickersRecyclerView = stickersRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation; a true attachToParent adds the root to parent afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bobble_content_sticker_pack_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerPackDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root cast to RelativeLayout, not a lookup, so it cannot be missing; a
      // root of another type throws ClassCastException before any id check.
      RelativeLayout container = (RelativeLayout) rootView;

      // id is reassigned before each lookup so a break reports that view; a missing
      // sticker_progress_bar is named even though error_view was found.
      id = R.id.error_view;
      BobbleErrorView errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.sticker_progress_bar;
      ThemedProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.stickers_detail_recyclerview;
      CommonEmptyRecyclerView stickersRecyclerView = rootView.findViewById(id);
      if (stickersRecyclerView == null) {
        break missingId;
      }

      return new StickerPackDetailBinding((RelativeLayout) rootView, container, errorView,
          progressBar, stickersRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
