/*
 * Holds typed references to the three child views of the content store item layout. It gets them
 * either by inflating that layout or by looking up IDs inside an existing view. inflate always
 * inflates without attaching, adds the root to the parent only when asked, and passes the result
 * to bind. bind finds each view by ID and throws with the resource name of the first one it cannot
 * find.
 */
package com.quadarix.bobblesdk.content.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.content.R;

public final class ContentStoreItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final AppCompatImageView bannerPreview;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView stickerTitle;

  private ContentStoreItemBinding(@NonNull RelativeLayout rootLayout,
      @NonNull AppCompatImageView bannerPreview, @NonNull AppCompatImageView icon,
      @NonNull TextView stickerTitle) {
    this.rootLayout = rootLayout;
    this.bannerPreview = bannerPreview;
    this.icon = icon;
    this.stickerTitle = stickerTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ContentStoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the item's own root rather than the parent, so
    // bind receives the right view, while the parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.item_bobble_content_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentStoreItemBinding bind(@NonNull View rootView) {
    // Every missing view breaks out to the shared error path below.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID that failed, and
    // the error message names that view.
    missingId: {
      id = R.id.banner_preview;
      AppCompatImageView bannerPreview = rootView.findViewById(id);
      if (bannerPreview == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.sticker_title;
      TextView stickerTitle = rootView.findViewById(id);
      if (stickerTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ContentStoreItemBinding((RelativeLayout) rootView, bannerPreview, icon,
          stickerTitle);
    }
    // getResourceName turns the numeric ID into its full resource name, which makes the exception
    // text readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
