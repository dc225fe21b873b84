package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.headcreation.R;

import java.util.Objects;

/**
 * A view binding class for the {@code screen_gender} layout resource file.
 */
public final class ScreenGenderBinding implements ViewBinding {
  /**
   * The view given to bind(). Through inflate() it is the caller's parent, not a view created from
   * the layout.
   */
  @NonNull
  private final View rootView;

  /**
   * A view binding field which represents {@code female_subheading}.
   */
  @NonNull
  public final AppCompatTextView femaleSubheading;

  /**
   * A view binding field which represents {@code guide_line}.
   */
  @NonNull
  public final Guideline guideLine;

  /**
   * A view binding field which represents {@code male_subheading}.
   */
  @NonNull
  public final AppCompatTextView maleSubheading;

  /**
   * A view binding field which represents {@code s2_female}.
   */
  @NonNull
  public final AppCompatImageView s2Female;

  /**
   * A view binding field which represents {@code s2_female_icon}.
   */
  @NonNull
  public final AppCompatImageView s2FemaleIcon;

  /**
   * A view binding field which represents {@code s2_male}.
   */
  @NonNull
  public final AppCompatImageView s2Male;

  /**
   * A view binding field which represents {@code s2_male_icon}.
   */
  @NonNull
  public final AppCompatImageView s2MaleIcon;

  /**
   * Only bind() creates instances, after every view is found, so no field is null.
   */
  private ScreenGenderBinding(@NonNull View rootView, @NonNull AppCompatTextView femaleSubheading,
      @NonNull Guideline guideLine, @NonNull AppCompatTextView maleSubheading,
      @NonNull AppCompatImageView s2Female, @NonNull AppCompatImageView s2FemaleIcon,
      @NonNull AppCompatImageView s2Male, @NonNull AppCompatImageView s2MaleIcon) {
    this.rootView = rootView;
    this.femaleSubheading = femaleSubheading;
    this.guideLine = guideLine;
    this.maleSubheading = maleSubheading;
    this.s2Female = s2Female;
    this.s2FemaleIcon = s2FemaleIcon;
    this.s2Male = s2Male;
    this.s2MaleIcon = s2MaleIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates screen_gender directly into parent and binds parent itself, so getRoot() returns
   * parent and the layout's views are added as its children.
   */
  @NonNull
  public static ScreenGenderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null because the views are attached to it and then looked up under it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.screen_gender, parent);
    return bind(parent);
  }

  /**
   * Looks up seven views under rootView, including a Guideline, which has no visible content but
   * must still exist.
   */
  @NonNull
  public static ScreenGenderBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // id holds the current lookup, so breaking out reports the first view not found. Any lookups
    // after it are skipped.
    missingId: {
      id = R.id.female_subheading;
      AppCompatTextView femaleSubheading = rootView.findViewById(id);
      if (femaleSubheading == null) {
        break missingId;
      }

      id = R.id.guide_line;
      Guideline guideLine = rootView.findViewById(id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.male_subheading;
      AppCompatTextView maleSubheading = rootView.findViewById(id);
      if (maleSubheading == null) {
        break missingId;
      }

      id = R.id.s2_female;
      AppCompatImageView s2Female = rootView.findViewById(id);
      if (s2Female == null) {
        break missingId;
      }

      id = R.id.s2_female_icon;
      AppCompatImageView s2FemaleIcon = rootView.findViewById(id);
      if (s2FemaleIcon == null) {
        break missingId;
      }

      id = R.id.s2_male;
      AppCompatImageView s2Male = rootView.findViewById(id);
      if (s2Male == null) {
        break missingId;
      }

      id = R.id.s2_male_icon;
      AppCompatImageView s2MaleIcon = rootView.findViewById(id);
      if (s2MaleIcon == null) {
        break missingId;
      }

      return new ScreenGenderBinding(rootView, femaleSubheading, guideLine, maleSubheading, s2Female,
          s2FemaleIcon, s2Male, s2MaleIcon);
    }
    // If the id has no resource name, getResourceName throws Resources.NotFoundException instead
    // of this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
