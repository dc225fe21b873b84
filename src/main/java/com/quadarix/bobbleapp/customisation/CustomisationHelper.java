package com.quadarix.bobbleapp.customisation;

/** Switches the top bar between its normal and customisation states (CustomisationConfig). */
public class CustomisationHelper {

    private CustomisationHelper() {
    }

    /** Edit mode: the strips show as editable while icons are being arranged. */
    public static void setEnabled(boolean enabled) {
        CustomisationConfig.isEditMode = enabled;
    }

    /** Whether the customisation prompt is in play; while it is, other top-bar intros wait. */
    public static void setCustomisationEnabled(boolean enabled) {
        CustomisationConfig.isCustomisationActive = enabled;
    }

    /** The customisation prompt was shown: the state is active and the strips reload. */
    public static void applyCustomisation() {
        CustomisationConfig.isCustomisationActive = true;
        CustomisationConfig.needsStripRefresh = true;
    }

    /** Leaves customisation: no editing, no drag, and the strips reload their saved icons. */
    public static void reset() {
        CustomisationConfig.isEditMode = false;
        CustomisationConfig.dragActive = false;
        CustomisationConfig.isCustomisationActive = false;
        CustomisationConfig.needsStripRefresh = true;
    }
}
