/*
 * Holds the three lookup settings, fixed at construction; the array is kept as the reference
 * passed in, so later writes by the caller show through mAdditionalFeaturesSettingValues.
 */
package com.android.inputmethod.indic.settings;

/** The settings a dictionary lookup takes. */
public class SettingsValuesForSuggestion {
    public final boolean mBlockPotentiallyOffensive;
    public final boolean mSpaceAwareGestureEnabled;
    public final int[] mAdditionalFeaturesSettingValues;

    public SettingsValuesForSuggestion(final boolean blockPotentiallyOffensive,
                                       final boolean spaceAwareGestureEnabled,
                                       final int[] additionalFeaturesSettingValues) {
        mBlockPotentiallyOffensive = blockPotentiallyOffensive;
        mSpaceAwareGestureEnabled = spaceAwareGestureEnabled;
        mAdditionalFeaturesSettingValues = additionalFeaturesSettingValues;
    }
}
