/*
 * Gives the sticker screen typed access to five views: the sticker view, an on-the-fly button, the
 * floating head icon, an editable text field and the card around it. inflate creates the layout
 * unattached, adds it to the parent when asked, and passes the root to bind. bind looks the views
 * up in declaration order, throws on the first absent ID, and casts the root to ConstraintLayout.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.content.sdk.BobbleStickerView;
import com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl;

/**
 * ViewBinding for sticker_fragment_main
 */
public final class StickerFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final BobbleStickerView bobbleStickerView;

  @NonNull
  public final AppCompatImageView btnOnTheFly;

  @NonNull
  public final HeadFloatingIconImpl headIcon;

  @NonNull
  public final AppCompatEditText textView;

  @NonNull
  public final CardView textViewLayout;

  private StickerFragmentBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull BobbleStickerView bobbleStickerView, @NonNull AppCompatImageView btnOnTheFly,
      @NonNull HeadFloatingIconImpl headIcon, @NonNull AppCompatEditText textView,
      @NonNull CardView textViewLayout) {
    this.rootLayout = rootLayout;
    this.bobbleStickerView = bobbleStickerView;
    this.btnOnTheFly = btnOnTheFly;
    this.headIcon = headIcon;
    this.textView = textView;
    this.textViewLayout = textViewLayout;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static StickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand means the returned view is always the inflated
    // layout, which bind expects as its root.
    View root = inflater.inflate(R.layout.sticker_fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The first absent view ends the block with id naming it. For example, if head_icon is
    // missing, the sticker view and button were found, but textView and textViewLayout are never
    // looked up.
    missingId: {
      id = R.id.bobble_sticker_view;
      BobbleStickerView bobbleStickerView = rootView.findViewById(id);
      if (bobbleStickerView == null) {
        break missingId;
      }

      id = R.id.btnOnTheFly;
      AppCompatImageView btnOnTheFly = rootView.findViewById(id);
      if (btnOnTheFly == null) {
        break missingId;
      }

      id = R.id.head_icon;
      HeadFloatingIconImpl headIcon = rootView.findViewById(id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatEditText textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textViewLayout;
      CardView textViewLayout = rootView.findViewById(id);
      if (textViewLayout == null) {
        break missingId;
      }

      // findViewById searches the whole subtree under the root, so these views need not be direct
      // children.
      return new StickerFragmentBinding((ConstraintLayout) rootView, bobbleStickerView, btnOnTheFly,
          headIcon, textView, textViewLayout);
    }
    // Reports the resource name of the view that stopped the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
