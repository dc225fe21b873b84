/*
 * Binds the keyboard introduction screen: inflate creates a ConstraintLayout tree, and bind
 * resolves eleven child views by id, among them a theme RecyclerView, a ViewPager2 with a
 * TabLayout, a progress bar and an UnlockFeatureView, and returns them as final fields. Callers
 * use the one-argument inflate for an unattached root or the three-argument form to place it in a
 * container. Lookups run in a fixed order and stop at the first missing child, throwing a
 * NullPointerException that names its resource, so a returned binding has every field filled.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.views.UnlockFeatureView;

public final class KeyboardIntroductionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class may carry this id in the layout.
   */
  @NonNull
  public final View background;

  @NonNull
  public final EditText editText;

  @NonNull
  public final Button explore;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final RecyclerView rvTheme;

  @NonNull
  public final TabLayout tabIndicatorLayout;

  @NonNull
  public final LinearLayout tryOutFrame;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvSelectTheme;

  /**
   * The lookup's generic result is assigned to this type, so a view of another class under this id
   * throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final UnlockFeatureView uvUnlockView;

  @NonNull
  public final ViewPager2 viewPager2;

  private KeyboardIntroductionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull EditText editText, @NonNull Button explore,
      @NonNull ProgressBar progressLoader, @NonNull RecyclerView rvTheme,
      @NonNull TabLayout tabIndicatorLayout, @NonNull LinearLayout tryOutFrame,
      @NonNull TextView tvHeader, @NonNull TextView tvSelectTheme,
      @NonNull UnlockFeatureView uvUnlockView, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.background = background;
    this.editText = editText;
    this.explore = explore;
    this.progressLoader = progressLoader;
    this.rvTheme = rvTheme;
    this.tabIndicatorLayout = tabIndicatorLayout;
    this.tryOutFrame = tryOutFrame;
    this.tvHeader = tvHeader;
    this.tvSelectTheme = tvSelectTheme;
    this.uvUnlockView = uvUnlockView;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout_ attributes have no container to
    // be applied against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards makes the return value the new root rather than
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_keyboard_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardIntroductionBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error message.
    int id;
    // Each step stores the id before its lookup, so a break leaves id holding the first absent
    // child; if both explore and rv_theme are missing, explore is reported because it is checked
    // first.
    missingId: {
      id = R.id.background;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.explore;
      Button explore = rootView.findViewById(id);
      if (explore == null) {
        break missingId;
      }

      id = R.id.progress_loader;
      ProgressBar progressLoader = rootView.findViewById(id);
      if (progressLoader == null) {
        break missingId;
      }

      id = R.id.rv_theme;
      RecyclerView rvTheme = rootView.findViewById(id);
      if (rvTheme == null) {
        break missingId;
      }

      id = R.id.tab_indicator_layout;
      TabLayout tabIndicatorLayout = rootView.findViewById(id);
      if (tabIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.tryOutFrame;
      LinearLayout tryOutFrame = rootView.findViewById(id);
      if (tryOutFrame == null) {
        break missingId;
      }

      // The header id comes from a different package's R class than its neighbours; the layout
      // still needs a view with that id.
      id = sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_header;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_select_theme;
      TextView tvSelectTheme = rootView.findViewById(id);
      if (tvSelectTheme == null) {
        break missingId;
      }

      id = R.id.uv_unlock_view;
      UnlockFeatureView uvUnlockView = rootView.findViewById(id);
      if (uvUnlockView == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = rootView.findViewById(id);
      if (viewPager2 == null) {
        break missingId;
      }

      // All eleven lookups succeeded here; the root cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new KeyboardIntroductionBinding((ConstraintLayout) rootView, background, editText,
          explore, progressLoader, rvTheme, tabIndicatorLayout, tryOutFrame, tvHeader,
          tvSelectTheme, uvUnlockView, viewPager2);
    }
    // Only reached via break; the resource name of the failed id becomes part of the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
