/*
 * Binds the banner buttons layout, a LinearLayout root holding a download and a send Button, to
 * typed fields. inflate builds the view without attaching it and then calls bind, which looks each
 * button up by id and throws if one is missing.
 */
package com.quadarix.bobblesdk.content.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.content.R;

public final class BannerButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final Button sendButton;

  private BannerButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button downloadButton,
      @NonNull Button sendButton) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand keeps bind working on the
    // layout root itself; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bobble_content_banner_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerButtonsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break out of this block reports exactly the view
    // that was not found.
    missingId: {
      id = R.id.button_download;
      Button downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.button_send;
      Button sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new BannerButtonsBinding((LinearLayout) rootView, downloadButton, sendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
