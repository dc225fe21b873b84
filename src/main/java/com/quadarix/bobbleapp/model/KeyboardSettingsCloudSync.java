/*
 * Carries the synced keyboard settings as plain fields with a getter and a setter each, except the
 * language list, which has only a getter. The values mix boxed and primitive types. selectedFont
 * and currentAutoCorrectMode are Integer and the two mode values are String, so all four can be
 * null when absent. Every boolean and the vibration duration fall back to false or 0, which looks
 * the same as a setting that is really off or zero.
 */
package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * The keyboard settings saved to the cloud, as the sync API returns them; applied on this device by KeyboardSettingsSync.
 */
public class KeyboardSettingsCloudSync {

    /**
     * Null means no font was given. Unboxing it into an int while it is null throws
     * NullPointerException, so check for null first.
     */
    private Integer selectedFont;
    /**
     * Height mode as text; null when absent.
     */
    private String keyboardSelectedHeightMode;
    /**
     * Boxed like selectedFont, so it can be null; assigning it to an int while it is null throws
     * NullPointerException.
     */
    private Integer currentAutoCorrectMode;
    /**
     * Vibration mode as text; null when absent, unlike the booleans.
     */
    private String keypressVibrationMode;
    /**
     * Reads 0 when never set, the same as a real zero-length vibration.
     */
    private int keypressCustomVibrationDuration;
    /**
     * This and the booleans below read false when never set, the same as a setting the user
     * switched off.
     */
    private boolean emojiRowEnabled;
    private boolean stickerSuggestionsEnabled;
    private boolean wordSuggestionsEnabled;
    private boolean contactSuggestionsEnabled;
    private boolean autoCorrectEnabled;
    private boolean gestureDeleteEnabled;
    private boolean cursorControlEnabled;
    private boolean autoCapitalizeEnabled;
    private boolean doubleTapForFullStopEnabled;
    private boolean keyBorderEnabled;
    private boolean topKeysEnabled;
    private boolean keypressSoundEnabled;
    private boolean keypressPopupEnabled;
    /**
     * The language ids are Integer and the layout ids below are Long. Either list is null when
     * never given, and the getters return the stored list itself, not a copy.
     */
    private List<Integer> downloadKeyboardLanguages;
    private List<Long> downloadKeyboardLayouts;

    public Integer getSelectedFont() {
        return selectedFont;
    }

    public void setSelectedFont(Integer selectedFont) {
        this.selectedFont = selectedFont;
    }

    public String getKeyboardSelectedHeightMode() {
        return keyboardSelectedHeightMode;
    }

    public void setKeyboardSelectedHeightMode(String keyboardSelectedHeightMode) {
        this.keyboardSelectedHeightMode = keyboardSelectedHeightMode;
    }

    public Integer getCurrentAutoCorrectMode() {
        return currentAutoCorrectMode;
    }

    public void setCurrentAutoCorrectMode(Integer currentAutoCorrectMode) {
        this.currentAutoCorrectMode = currentAutoCorrectMode;
    }

    public String getKeypressVibrationMode() {
        return keypressVibrationMode;
    }

    public void setKeypressVibrationMode(String keypressVibrationMode) {
        this.keypressVibrationMode = keypressVibrationMode;
    }

    public int getKeypressCustomVibrationDuration() {
        return keypressCustomVibrationDuration;
    }

    public void setKeypressCustomVibrationDuration(int keypressCustomVibrationDuration) {
        this.keypressCustomVibrationDuration = keypressCustomVibrationDuration;
    }

    public boolean isEmojiRowEnabled() {
        return emojiRowEnabled;
    }

    public void setEmojiRowEnabled(boolean emojiRowEnabled) {
        this.emojiRowEnabled = emojiRowEnabled;
    }

    public boolean isStickerSuggestionsEnabled() {
        return stickerSuggestionsEnabled;
    }

    public void setStickerSuggestionsEnabled(boolean stickerSuggestionsEnabled) {
        this.stickerSuggestionsEnabled = stickerSuggestionsEnabled;
    }

    public boolean isWordSuggestionsEnabled() {
        return wordSuggestionsEnabled;
    }

    public void setWordSuggestionsEnabled(boolean wordSuggestionsEnabled) {
        this.wordSuggestionsEnabled = wordSuggestionsEnabled;
    }

    public boolean isContactSuggestionsEnabled() {
        return contactSuggestionsEnabled;
    }

    public void setContactSuggestionsEnabled(boolean contactSuggestionsEnabled) {
        this.contactSuggestionsEnabled = contactSuggestionsEnabled;
    }

    public boolean isAutoCorrectEnabled() {
        return autoCorrectEnabled;
    }

    public void setAutoCorrectEnabled(boolean autoCorrectEnabled) {
        this.autoCorrectEnabled = autoCorrectEnabled;
    }

    public boolean isGestureDeleteEnabled() {
        return gestureDeleteEnabled;
    }

    public void setGestureDeleteEnabled(boolean gestureDeleteEnabled) {
        this.gestureDeleteEnabled = gestureDeleteEnabled;
    }

    public boolean isCursorControlEnabled() {
        return cursorControlEnabled;
    }

    public void setCursorControlEnabled(boolean cursorControlEnabled) {
        this.cursorControlEnabled = cursorControlEnabled;
    }

    public boolean isAutoCapitalizeEnabled() {
        return autoCapitalizeEnabled;
    }

    public void setAutoCapitalizeEnabled(boolean autoCapitalizeEnabled) {
        this.autoCapitalizeEnabled = autoCapitalizeEnabled;
    }

    public boolean isDoubleTapForFullStopEnabled() {
        return doubleTapForFullStopEnabled;
    }

    public void setDoubleTapForFullStopEnabled(boolean doubleTapForFullStopEnabled) {
        this.doubleTapForFullStopEnabled = doubleTapForFullStopEnabled;
    }

    public boolean isKeyBorderEnabled() {
        return keyBorderEnabled;
    }

    public void setKeyBorderEnabled(boolean keyBorderEnabled) {
        this.keyBorderEnabled = keyBorderEnabled;
    }

    public boolean isTopKeysEnabled() {
        return topKeysEnabled;
    }

    public void setTopKeysEnabled(boolean topKeysEnabled) {
        this.topKeysEnabled = topKeysEnabled;
    }

    public boolean isKeypressSoundEnabled() {
        return keypressSoundEnabled;
    }

    public void setKeypressSoundEnabled(boolean keypressSoundEnabled) {
        this.keypressSoundEnabled = keypressSoundEnabled;
    }

    public boolean isKeypressPopupEnabled() {
        return keypressPopupEnabled;
    }

    public void setKeypressPopupEnabled(boolean keypressPopupEnabled) {
        this.keypressPopupEnabled = keypressPopupEnabled;
    }

    /**
     * This list has no setter, so only code that writes the field directly can give it a value.
     */
    public List<Integer> getDownloadKeyboardLanguages() {
        return downloadKeyboardLanguages;
    }

    public List<Long> getDownloadKeyboardLayouts() {
        return downloadKeyboardLayouts;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getDownloadKeyboardLayouts.
     */
    public void setDownloadKeyboardLayouts(List<Long> downloadKeyboardLayouts) {
        this.downloadKeyboardLayouts = downloadKeyboardLayouts;
    }
}
