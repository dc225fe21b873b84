/*
 * Holds typed references to the views of the clipboard content layout, so callers look them up
 * only once. inflate builds the layout without attaching it, adds it to the parent when asked, and
 * hands the root to bind. bind looks up each required child by ID and throws if any is absent.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.inputmethod.keyboard.clipboard.content.ClipboardBottomMenu;
import com.quadarix.bobbleapp.R;

/**
 * ViewBinding for view_clipboard_content
 */
public final class ClipboardContentBinding implements ViewBinding {
  /**
   * The layout's top view. containerLayout holds the same object, because bind takes both from the
   * root.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ClipboardBottomMenu bottomMenu;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final FrameLayout containerView;

  private ClipboardContentBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ClipboardBottomMenu bottomMenu, @NonNull RelativeLayout containerLayout,
      @NonNull FrameLayout containerView) {
    this.rootLayout = rootLayout;
    this.bottomMenu = bottomMenu;
    this.containerLayout = containerLayout;
    this.containerView = containerView;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ClipboardContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the view by hand keeps the returned view as the
    // inflated layout rather than the parent, which is what bind casts as the root.
    View root = inflater.inflate(R.layout.view_clipboard_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClipboardContentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the ID that was not found, so
    // the message below names that exact view.
    missingId: {
      id = R.id.container_bottom_menu;
      ClipboardBottomMenu bottomMenu = rootView.findViewById(id);
      if (bottomMenu == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up, so it cannot be missing. A root that is
      // not a RelativeLayout fails here with a ClassCastException instead of the missing-view
      // exception.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.container_view;
      FrameLayout containerView = rootView.findViewById(id);
      if (containerView == null) {
        break missingId;
      }

      return new ClipboardContentBinding((RelativeLayout) rootView, bottomMenu, containerLayout,
          containerView);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
