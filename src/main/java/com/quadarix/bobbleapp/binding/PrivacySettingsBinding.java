/*
 * Binds the privacy settings screen, a ScrollView root whose contents are found by id: views for
 * deleting data, deleting learned words, downloading data, improving experience, the privacy
 * banner, privacy policy, safe mode, terms of service and withdrawal of consent, plus a settings
 * title and a toolbar. inflate creates the tree and passes it to bind, which resolves twenty-nine
 * ids in a fixed order, wraps the toolbar view in a ToolbarBinding, and returns everything as
 * final fields. The first absent id stops the search and is reported as a NullPointerException
 * naming that resource, so a returned binding has no null field.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

public final class PrivacySettingsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, not as a public field.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The four delete-data fields are separate lookups tied together only by their ids; the layout
   * decides how they are nested.
   */
  @NonNull
  public final ImageView deleteDataArrow;

  @NonNull
  public final TextView deleteDataDescriptionText;

  @NonNull
  public final RelativeLayout deleteDataLayout;

  @NonNull
  public final TextView deleteDataText;

  @NonNull
  public final ImageView deleteLearnedWordsArrow;

  @NonNull
  public final TextView deleteLearnedWordsDescriptionText;

  @NonNull
  public final RelativeLayout deleteLearnedWordsLayout;

  @NonNull
  public final TextView deleteLearnedWordsText;

  /**
   * The download-data group has only a layout and a text field, with no description, arrow or
   * switch.
   */
  @NonNull
  public final RelativeLayout downloadDataLayout;

  @NonNull
  public final TextView downloadDataText;

  @NonNull
  public final TextView improveExperienceDescriptionText;

  @NonNull
  public final RelativeLayout improveExperienceLayout;

  /**
   * bind only looks the switch up; its checked state comes from the layout and from whatever code
   * uses this binding.
   */
  @NonNull
  public final SwitchCompat improveExperienceSwitch;

  @NonNull
  public final TextView improveExperienceText;

  @NonNull
  public final TextView privacyBannerDescriptionText;

  @NonNull
  public final ImageView privacyBannerImage;

  @NonNull
  public final RelativeLayout privacyBannerLayout;

  @NonNull
  public final RelativeLayout privacyPolicyLayout;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView privacySettingsText;

  @NonNull
  public final TextView safeModeDescriptionText;

  @NonNull
  public final RelativeLayout safeModeLayout;

  /**
   * Second of two SwitchCompat fields; like the first, it is only found here, with no state read
   * or set.
   */
  @NonNull
  public final SwitchCompat safeModeSwitch;

  @NonNull
  public final TextView safeModeText;

  @NonNull
  public final RelativeLayout termsOfServiceLayout;

  @NonNull
  public final TextView termsOfServiceText;

  /**
   * A nested binding rather than a view: callers go through it, not a raw View, for the toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbarBinding;

  @NonNull
  public final RelativeLayout withdrawalConsentLayout;

  @NonNull
  public final TextView withdrawalConsentText;

  /**
   * Private, so instances come only from bind, after every view has been resolved.
   */
  private PrivacySettingsBinding(@NonNull ScrollView rootView, @NonNull ImageView deleteDataArrow,
      @NonNull TextView deleteDataDescriptionText, @NonNull RelativeLayout deleteDataLayout,
      @NonNull TextView deleteDataText, @NonNull ImageView deleteLearnedWordsArrow,
      @NonNull TextView deleteLearnedWordsDescriptionText,
      @NonNull RelativeLayout deleteLearnedWordsLayout, @NonNull TextView deleteLearnedWordsText,
      @NonNull RelativeLayout downloadDataLayout, @NonNull TextView downloadDataText,
      @NonNull TextView improveExperienceDescriptionText,
      @NonNull RelativeLayout improveExperienceLayout,
      @NonNull SwitchCompat improveExperienceSwitch, @NonNull TextView improveExperienceText,
      @NonNull TextView privacyBannerDescriptionText, @NonNull ImageView privacyBannerImage,
      @NonNull RelativeLayout privacyBannerLayout, @NonNull RelativeLayout privacyPolicyLayout,
      @NonNull TextView privacyPolicyText, @NonNull TextView privacySettingsText,
      @NonNull TextView safeModeDescriptionText, @NonNull RelativeLayout safeModeLayout,
      @NonNull SwitchCompat safeModeSwitch, @NonNull TextView safeModeText,
      @NonNull RelativeLayout termsOfServiceLayout, @NonNull TextView termsOfServiceText,
      @NonNull ToolbarBinding toolbarBinding, @NonNull RelativeLayout withdrawalConsentLayout,
      @NonNull TextView withdrawalConsentText) {
    this.rootView = rootView;
    this.deleteDataArrow = deleteDataArrow;
    this.deleteDataDescriptionText = deleteDataDescriptionText;
    this.deleteDataLayout = deleteDataLayout;
    this.deleteDataText = deleteDataText;
    this.deleteLearnedWordsArrow = deleteLearnedWordsArrow;
    this.deleteLearnedWordsDescriptionText = deleteLearnedWordsDescriptionText;
    this.deleteLearnedWordsLayout = deleteLearnedWordsLayout;
    this.deleteLearnedWordsText = deleteLearnedWordsText;
    this.downloadDataLayout = downloadDataLayout;
    this.downloadDataText = downloadDataText;
    this.improveExperienceDescriptionText = improveExperienceDescriptionText;
    this.improveExperienceLayout = improveExperienceLayout;
    this.improveExperienceSwitch = improveExperienceSwitch;
    this.improveExperienceText = improveExperienceText;
    this.privacyBannerDescriptionText = privacyBannerDescriptionText;
    this.privacyBannerImage = privacyBannerImage;
    this.privacyBannerLayout = privacyBannerLayout;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.privacyPolicyText = privacyPolicyText;
    this.privacySettingsText = privacySettingsText;
    this.safeModeDescriptionText = safeModeDescriptionText;
    this.safeModeLayout = safeModeLayout;
    this.safeModeSwitch = safeModeSwitch;
    this.safeModeText = safeModeText;
    this.termsOfServiceLayout = termsOfServiceLayout;
    this.termsOfServiceText = termsOfServiceText;
    this.toolbarBinding = toolbarBinding;
    this.withdrawalConsentLayout = withdrawalConsentLayout;
    this.withdrawalConsentText = withdrawalConsentText;
  }

  /**
   * Returns the root typed as ScrollView so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Unattached inflation with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back as the ScrollView itself because attachToRoot is false; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacySettingsBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error message.
    int id;
    // id is updated before each lookup, so at any break it names the missing view; with
    // delete_data_text and safe_mode_switch both absent, delete_data_text is reported as it is
    // checked first.
    missingId: {
      id = R.id.delete_data_arrow;
      ImageView deleteDataArrow = rootView.findViewById(id);
      if (deleteDataArrow == null) {
        break missingId;
      }

      id = R.id.delete_data_description_text;
      TextView deleteDataDescriptionText = rootView.findViewById(id);
      if (deleteDataDescriptionText == null) {
        break missingId;
      }

      id = R.id.delete_data_layout;
      RelativeLayout deleteDataLayout = rootView.findViewById(id);
      if (deleteDataLayout == null) {
        break missingId;
      }

      id = R.id.delete_data_text;
      TextView deleteDataText = rootView.findViewById(id);
      if (deleteDataText == null) {
        break missingId;
      }

      id = R.id.delete_learned_words_arrow;
      ImageView deleteLearnedWordsArrow = rootView.findViewById(id);
      if (deleteLearnedWordsArrow == null) {
        break missingId;
      }

      id = R.id.delete_learned_words_description_text;
      TextView deleteLearnedWordsDescriptionText = rootView.findViewById(id);
      if (deleteLearnedWordsDescriptionText == null) {
        break missingId;
      }

      id = R.id.delete_learned_words_layout;
      RelativeLayout deleteLearnedWordsLayout = rootView.findViewById(id);
      if (deleteLearnedWordsLayout == null) {
        break missingId;
      }

      id = R.id.delete_learned_words_text;
      TextView deleteLearnedWordsText = rootView.findViewById(id);
      if (deleteLearnedWordsText == null) {
        break missingId;
      }

      id = R.id.download_data_layout;
      RelativeLayout downloadDataLayout = rootView.findViewById(id);
      if (downloadDataLayout == null) {
        break missingId;
      }

      id = R.id.download_data_text;
      TextView downloadDataText = rootView.findViewById(id);
      if (downloadDataText == null) {
        break missingId;
      }

      id = R.id.improve_experience_description_text;
      TextView improveExperienceDescriptionText = rootView.findViewById(id);
      if (improveExperienceDescriptionText == null) {
        break missingId;
      }

      id = R.id.improve_experience_layout;
      RelativeLayout improveExperienceLayout = rootView.findViewById(id);
      if (improveExperienceLayout == null) {
        break missingId;
      }

      // A view with this id that is not a SwitchCompat throws ClassCastException at assignment,
      // not the missing-view error; the same holds for every typed lookup here.
      id = R.id.improve_experience_switch;
      SwitchCompat improveExperienceSwitch = rootView.findViewById(id);
      if (improveExperienceSwitch == null) {
        break missingId;
      }

      id = R.id.improve_experience_text;
      TextView improveExperienceText = rootView.findViewById(id);
      if (improveExperienceText == null) {
        break missingId;
      }

      id = R.id.privacy_banner_description_text;
      TextView privacyBannerDescriptionText = rootView.findViewById(id);
      if (privacyBannerDescriptionText == null) {
        break missingId;
      }

      id = R.id.privacy_banner_image;
      ImageView privacyBannerImage = rootView.findViewById(id);
      if (privacyBannerImage == null) {
        break missingId;
      }

      id = R.id.privacy_banner_layout;
      RelativeLayout privacyBannerLayout = rootView.findViewById(id);
      if (privacyBannerLayout == null) {
        break missingId;
      }

      id = R.id.privacy_policy_layout;
      RelativeLayout privacyPolicyLayout = rootView.findViewById(id);
      if (privacyPolicyLayout == null) {
        break missingId;
      }

      id = R.id.privacy_policy_text;
      TextView privacyPolicyText = rootView.findViewById(id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.privacy_settings_text;
      TextView privacySettingsText = rootView.findViewById(id);
      if (privacySettingsText == null) {
        break missingId;
      }

      id = R.id.safe_mode_description_text;
      TextView safeModeDescriptionText = rootView.findViewById(id);
      if (safeModeDescriptionText == null) {
        break missingId;
      }

      id = R.id.safe_mode_layout;
      RelativeLayout safeModeLayout = rootView.findViewById(id);
      if (safeModeLayout == null) {
        break missingId;
      }

      id = R.id.safe_mode_switch;
      SwitchCompat safeModeSwitch = rootView.findViewById(id);
      if (safeModeSwitch == null) {
        break missingId;
      }

      id = R.id.safe_mode_text;
      TextView safeModeText = rootView.findViewById(id);
      if (safeModeText == null) {
        break missingId;
      }

      id = R.id.terms_of_service_layout;
      RelativeLayout termsOfServiceLayout = rootView.findViewById(id);
      if (termsOfServiceLayout == null) {
        break missingId;
      }

      id = R.id.terms_of_service_text;
      TextView termsOfServiceText = rootView.findViewById(id);
      if (termsOfServiceText == null) {
        break missingId;
      }

      // The toolbar id is resolved from the com.quadarix.bobblesdk.content R class, not this
      // module's R. The layout must still contain a view carrying that id.
      id = com.quadarix.bobblesdk.content.R.id.toolbar;
      // Fetched as a plain View and handed to ToolbarBinding.bind below only once this null check
      // has passed.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so it runs even if a
      // withdrawal-consent view later turns out missing; any exception from it propagates out of
      // this method unchanged.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      // The two withdrawal-consent lookups come after the toolbar, so the toolbar's id is reported
      // first if both are missing.
      id = R.id.withdrawal_consent_layout;
      RelativeLayout withdrawalConsentLayout = rootView.findViewById(id);
      if (withdrawalConsentLayout == null) {
        break missingId;
      }

      id = R.id.withdrawal_consent_text;
      TextView withdrawalConsentText = rootView.findViewById(id);
      if (withdrawalConsentText == null) {
        break missingId;
      }

      // All twenty-nine lookups passed; the ScrollView cast is the remaining failure point, if the
      // layout root is some other type.
      return new PrivacySettingsBinding((ScrollView) rootView, deleteDataArrow,
          deleteDataDescriptionText, deleteDataLayout, deleteDataText, deleteLearnedWordsArrow,
          deleteLearnedWordsDescriptionText, deleteLearnedWordsLayout, deleteLearnedWordsText,
          downloadDataLayout, downloadDataText, improveExperienceDescriptionText,
          improveExperienceLayout, improveExperienceSwitch, improveExperienceText,
          privacyBannerDescriptionText, privacyBannerImage, privacyBannerLayout,
          privacyPolicyLayout, privacyPolicyText, privacySettingsText, safeModeDescriptionText,
          safeModeLayout, safeModeSwitch, safeModeText, termsOfServiceLayout, termsOfServiceText,
          toolbarBinding, withdrawalConsentLayout, withdrawalConsentText);
    }
    // Reached only through break missingId; getResourceName maps the saved id to its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
