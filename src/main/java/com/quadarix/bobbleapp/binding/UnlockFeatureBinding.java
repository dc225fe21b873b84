/*
 * Binds the unlock feature layout, giving typed access to its icon, item name and prefix text. The
 * root ConstraintLayout is exposed twice, through getRoot and as unlockLayout. inflate builds it
 * unattached and optionally adds it to the parent; bind throws naming the first absent view.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/**
 * ViewBinding for unlock_feature_view
 */
public final class UnlockFeatureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Same object as rootLayout; bind takes it from the root cast, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout unlockLayout;

  @NonNull
  public final AppCompatImageView unlockIcon;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView prefix;

  private UnlockFeatureBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout unlockLayout, @NonNull AppCompatImageView unlockIcon,
      @NonNull TextView itemName, @NonNull TextView prefix) {
    this.rootLayout = rootLayout;
    this.unlockLayout = unlockLayout;
    this.unlockIcon = unlockIcon;
    this.itemName = itemName;
    this.prefix = prefix;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static UnlockFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unlock_feature_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnlockFeatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a wrong root type throws ClassCastException before any
      // ID check. The cast itself never breaks out of the block.
      ConstraintLayout unlockLayout = (ConstraintLayout) rootView;

      // Lookups run icon, then name, then prefix. The first one that is absent decides which ID
      // appears in the exception.
      id = R.id.iv_unlock_icon;
      AppCompatImageView unlockIcon = rootView.findViewById(id);
      if (unlockIcon == null) {
        break missingId;
      }

      id = R.id.tv_unlock_item_name;
      TextView itemName = rootView.findViewById(id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.tv_unlock_prefix;
      TextView prefix = rootView.findViewById(id);
      if (prefix == null) {
        break missingId;
      }

      return new UnlockFeatureBinding((ConstraintLayout) rootView, unlockLayout, unlockIcon,
          itemName, prefix);
    }
    // Turns the ID of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
