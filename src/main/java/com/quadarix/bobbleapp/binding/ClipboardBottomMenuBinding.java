/*
 * Binds the clipboard bottom menu layout: inflate creates the view tree, and bind looks up seven
 * child views by id and returns them with the root as public final fields. The root must be a
 * RelativeLayout and also serves as bottomMenuLayout, so both fields hold the same object. A
 * missing child stops bind at the first absent id and raises a NullPointerException naming that
 * id's resource, so a partly filled binding is never returned.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

public final class ClipboardBottomMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bottomMenuClipboard;

  /**
   * Same object as rootView, exposed under its own name; it is never looked up by id.
   */
  @NonNull
  public final RelativeLayout bottomMenuLayout;

  @NonNull
  public final TextView bottomMenuShortcut;

  @NonNull
  public final ImageView keyboardIcon;

  @NonNull
  public final Space spacer;

  @NonNull
  public final SwitchCompat clipboardSettingSwitch;

  @NonNull
  public final View selectionClipboard;

  @NonNull
  public final View selectionShortcut;

  private ClipboardBottomMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bottomMenuClipboard, @NonNull RelativeLayout bottomMenuLayout,
      @NonNull TextView bottomMenuShortcut, @NonNull ImageView keyboardIcon, @NonNull Space spacer,
      @NonNull SwitchCompat clipboardSettingSwitch, @NonNull View selectionClipboard,
      @NonNull View selectionShortcut) {
    this.rootView = rootView;
    this.bottomMenuClipboard = bottomMenuClipboard;
    this.bottomMenuLayout = bottomMenuLayout;
    this.bottomMenuShortcut = bottomMenuShortcut;
    this.keyboardIcon = keyboardIcon;
    this.spacer = spacer;
    this.clipboardSettingSwitch = clipboardSettingSwitch;
    this.selectionClipboard = selectionClipboard;
    this.selectionShortcut = selectionShortcut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipboardBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from it while
    // still returning the menu root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.clipboard_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClipboardBottomMenuBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error message.
    int id;
    // Each lookup stores its id before searching, so when a check fails the value left in id is
    // exactly the missing one; if two views are missing, the one checked earlier is reported.
    missingId: {
      id = R.id.bottom_menu_clipboard;
      TextView bottomMenuClipboard = rootView.findViewById(id);
      if (bottomMenuClipboard == null) {
        break missingId;
      }

      // No lookup here: the root is the layout, so a root that is not a RelativeLayout throws
      // ClassCastException rather than the missing-view error.
      RelativeLayout bottomMenuLayout = (RelativeLayout) rootView;

      id = R.id.bottom_menu_shortcut;
      TextView bottomMenuShortcut = rootView.findViewById(id);
      if (bottomMenuShortcut == null) {
        break missingId;
      }

      // This id and the switch id below come from a different package's R class than the others;
      // the layout must still contain views carrying them.
      id = sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iv_keyboard;
      ImageView keyboardIcon = rootView.findViewById(id);
      if (keyboardIcon == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      id = sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.switch_clipboardSetting;
      SwitchCompat clipboardSettingSwitch = rootView.findViewById(id);
      if (clipboardSettingSwitch == null) {
        break missingId;
      }

      id = R.id.view_selection_clipboard;
      View selectionClipboard = rootView.findViewById(id);
      if (selectionClipboard == null) {
        break missingId;
      }

      id = R.id.view_selection_shortcut;
      View selectionShortcut = rootView.findViewById(id);
      if (selectionShortcut == null) {
        break missingId;
      }

      return new ClipboardBottomMenuBinding((RelativeLayout) rootView, bottomMenuClipboard,
          bottomMenuLayout, bottomMenuShortcut, keyboardIcon, spacer, clipboardSettingSwitch,
          selectionClipboard, selectionShortcut);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
