package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * The keyboard settings saved to the cloud, as the sync API returns them; applied on this device by KeyboardSettingsSync.
 */
public class KeyboardSettingsCloudSync {

    private Integer selectedFont;
    private String keyboardSelectedHeightMode;
    private Integer currentAutoCorrectMode;
    private String keypressVibrationMode;
    private int keypressCustomVibrationDuration;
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

    public Integer getCurrentAutoCorrectMode() {
        return currentAutoCorrectMode;
    }

    public String getKeypressVibrationMode() {
        return keypressVibrationMode;
    }

    public int getKeypressCustomVibrationDuration() {
        return keypressCustomVibrationDuration;
    }

    public boolean isEmojiRowEnabled() {
        return emojiRowEnabled;
    }

    public boolean isStickerSuggestionsEnabled() {
        return stickerSuggestionsEnabled;
    }

    public boolean isWordSuggestionsEnabled() {
        return wordSuggestionsEnabled;
    }

    public boolean isContactSuggestionsEnabled() {
        return contactSuggestionsEnabled;
    }

    public boolean isAutoCorrectEnabled() {
        return autoCorrectEnabled;
    }

    public boolean isGestureDeleteEnabled() {
        return gestureDeleteEnabled;
    }

    public boolean isCursorControlEnabled() {
        return cursorControlEnabled;
    }

    public boolean isAutoCapitalizeEnabled() {
        return autoCapitalizeEnabled;
    }

    public boolean isDoubleTapForFullStopEnabled() {
        return doubleTapForFullStopEnabled;
    }

    public boolean isKeyBorderEnabled() {
        return keyBorderEnabled;
    }

    public boolean isTopKeysEnabled() {
        return topKeysEnabled;
    }

    public boolean isKeypressSoundEnabled() {
        return keypressSoundEnabled;
    }

    public boolean isKeypressPopupEnabled() {
        return keypressPopupEnabled;
    }

    public List<Integer> getDownloadKeyboardLanguages() {
        return downloadKeyboardLanguages;
    }

    public List<Long> getDownloadKeyboardLayouts() {
        return downloadKeyboardLayouts;
    }
}
