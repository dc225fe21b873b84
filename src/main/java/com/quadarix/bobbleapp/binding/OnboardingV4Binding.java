/*
 * Binds the v4 onboarding screen, whose ConstraintLayout root holds an app bar, a coordinator,
 * crouselContainer and crouselParent, a RecyclerView, a back button, a text view and a sound
 * button. inflate creates the tree, alone or inside a caller's container, and hands it to bind,
 * which resolves the eight children by id in a fixed order and returns them as final fields. The
 * first absent id ends the search and becomes a NullPointerException naming that resource, so a
 * binding with a missing field is never returned.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.quadarix.bobbleapp.R;

public final class OnboardingV4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * A ConstraintLayout like the root, but a separate child found by id, not the root itself.
   */
  @NonNull
  public final ConstraintLayout crouselContainer;

  @NonNull
  public final LinearLayout crouselParent;

  @NonNull
  public final RecyclerView layoutRecycler;

  @NonNull
  public final ImageButton onboardingBackButton;

  @NonNull
  public final AppCompatTextView selectTextview;

  @NonNull
  public final AppCompatImageButton soundIcon;

  private OnboardingV4Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinator,
      @NonNull ConstraintLayout crouselContainer, @NonNull LinearLayout crouselParent,
      @NonNull RecyclerView layoutRecycler, @NonNull ImageButton onboardingBackButton,
      @NonNull AppCompatTextView selectTextview, @NonNull AppCompatImageButton soundIcon) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinator = coordinator;
    this.crouselContainer = crouselContainer;
    this.crouselParent = crouselParent;
    this.layoutRecycler = layoutRecycler;
    this.onboardingBackButton = onboardingBackButton;
    this.selectTextview = selectTextview;
    this.soundIcon = soundIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingV4Binding inflate(@NonNull LayoutInflater inflater) {
    // Builds an unattached root with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingV4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets the inflater apply the root's layout_ attributes
    // against it; attaching separately lets the method return the root. attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding_v4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingV4Binding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error message.
    int id;
    // id is set before every lookup, so at a break it holds the failed id; with app_bar_layout and
    // sound_icon both absent, app_bar_layout is reported since it is checked first.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = rootView.findViewById(id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.crousel_container;
      ConstraintLayout crouselContainer = rootView.findViewById(id);
      if (crouselContainer == null) {
        break missingId;
      }

      id = R.id.crousel_parent;
      LinearLayout crouselParent = rootView.findViewById(id);
      if (crouselParent == null) {
        break missingId;
      }

      id = R.id.layout_recycler;
      RecyclerView layoutRecycler = rootView.findViewById(id);
      if (layoutRecycler == null) {
        break missingId;
      }

      // Each found view must be assignable to its declared type, here ImageButton and for
      // sound_icon AppCompatImageButton, or the assignment throws ClassCastException.
      id = R.id.onboarding_back_button;
      ImageButton onboardingBackButton = rootView.findViewById(id);
      if (onboardingBackButton == null) {
        break missingId;
      }

      id = R.id.select_textview;
      AppCompatTextView selectTextview = rootView.findViewById(id);
      if (selectTextview == null) {
        break missingId;
      }

      id = R.id.sound_icon;
      AppCompatImageButton soundIcon = rootView.findViewById(id);
      if (soundIcon == null) {
        break missingId;
      }

      // All eight children were found; only the root cast can still fail, if the root is not a
      // ConstraintLayout.
      return new OnboardingV4Binding((ConstraintLayout) rootView, appBarLayout, coordinator,
          crouselContainer, crouselParent, layoutRecycler, onboardingBackButton, selectTextview,
          soundIcon);
    }
    // getResourceName turns the failing integer id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
