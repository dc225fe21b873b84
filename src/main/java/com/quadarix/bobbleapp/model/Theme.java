/*
 * Holds the appearance data for one keyboard theme: colours as hex strings, remote and local image
 * locations for individual keys, key border geometry, density-specific preview and background
 * image URLs, and attached subscriptions, prompts and effects. Most colour getters substitute a
 * fixed hex default whenever their field is null, so a partially filled theme still yields a
 * colour for every part of the keyboard. Several getters ignore any stored value and derive their
 * result from isLightTheme alone. The density-specific accessors read DeviceInfoPrefs on every
 * call to choose between the HDPI and XHDPI fields. Equality and hashing depend only on themeId
 * and categoryId.
 */
package com.quadarix.bobbleapp.model;

import android.util.DisplayMetrics;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.migration.ScopedStorageMigration;
import com.quadarix.bobbleapp.model.themeFeatureSubscriptions.FeatureSubscription;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.Arrays;
import java.util.List;

public class Theme {

    /**
     * Groups a JPEG and a GIF variant of the preview image. Neither variant is given a default, so
     * either getter returns null until its setter runs.
     */
    public static class ImageType {

        public Type getJpg() {
            return jpg;
        }

        public void setJpg(Type jpg) {
            this.jpg = jpg;
        }

        public Type getGif() {
            return gif;
        }

        public void setGif(Type gif) {
            this.gif = gif;
        }

        /**
         * Package-private and null until assigned through setJpg or by code in this package.
         */
        Type jpg;
        Type gif;

        /**
         * Wraps a single url string for one image variant.
         */
        public static class Type {

            /**
             * Starts as the empty string, so a freshly built Type returns "" from getUrl rather
             * than null; only an explicit setUrl(null) makes it null.
             */
            String url = "";

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

    }

    /**
     * Exposed only through getPreviewImage and setPreviewImage, and shared by reference with any
     * copy made by the copy constructor.
     */
    private ImageType previewImage;

    private String bobbleBar;
    private String emojiRowBackgroundColor;
    private String enterKeyCircleBackgroundColor;
    private String feedbackBarPopupBackgroundColor;
    private String functionalTextColor;
    private String gestureFloatingPreviewColor;
    private String gestureFloatingPreviewTextColor;
    private String hintLetterColor;
    /**
     * Drives every derived getter that ignores its own field: getFunctionalKeyBackgroundColor,
     * getTopSeparatorColor, getKeyBorderStrokeWidth and getKeyBorderStrokeColor all branch on this
     * flag.
     */
    private boolean isLightTheme;
    private String functionalKeyBackgroundColor;
    private String keyBackgroundColor;
    private String keyPopUpPreviewBackgroundColor;
    private String keyTextColor;
    private String keyboardBackgroundColor;

    /**
     * Kept as text and parsed on each read by getKeyboardBackgroundOpacity; the setter writes it
     * back with Float.toString.
     */
    private String keyboardBackgroundOpacity;
    private String moreSuggestionsButtonBackgroundColor;
    private String moreSuggestionsPanelBackgroundColor;
    private String suggestionsBarBackgroundColor;
    private String suggestionsBarIconSelectedColor;
    private String suggestionsBarPageIndicatorColor;
    private String suggestionsColorAutoCorrect;
    private String suggestionsColorSuggested;
    private String suggestionsColorTypedWord;
    private String suggestionsColorValidTypedWord;
    private String swipeGestureTrailColor;


    /**
     * The key image URL and URI fields are public and can be assigned directly as well as through
     * their setters; each has a null default and no fallback in its getter, so callers must handle
     * null.
     */
    public String backspaceKeyBackgroundImageURL;

    public String functionalKeyBackgroundImageURL;

    public String enterKeyBackgroundImageURL;

    public String shiftKeyBackgroundImageURL;

    public String spaceKeyBackgroundImageURL;

    public String keyBackgroundImageURL;

    public String functionalLanguageSwitcherKeyBackgroundImageURL;

    public String functionalEmojiPanelKeyBackgroundImageURL;

    public String backspaceKeyBackgroundImageURI;

    public String functionalKeyBackgroundImageURI;

    public String enterKeyBackgroundImageURI;

    public String shiftKeyBackgroundImageURI;

    public String spaceKeyBackgroundImageURI;

    public String spaceKeyLogoImageURL;

    public String spaceKeyLogoImageURI;

    public String keyBackgroundImageURI;

    public String functionalLanguageSwitcherKeyBackgroundImageURI;

    public String functionalEmojiPanelKeyBackgroundImageURI;

    private int themeId;
    private String themeName;
    private String themeType;
    private String themePreviewImageHDPIURL;
    private String themePreviewImageXHDPIURL;
    private String themePreviewImageXXHDPIURL;
    /**
     * Defaults to 0 while the ordinary key radius defaults to 5, so a theme that never sets it
     * draws the enter key with no rounding.
     */
    private int enterKeyBorderRadius;
    private int keyBorderRadius = 5;
    /**
     * Applied whenever the theme data does not overwrite it, including themes built with the
     * no-argument constructor.
     */
    private double keyVerticalGap = 4.184;
    private boolean showNonAlphaKeyBorder = true;
    private double keyBorderStrokeWidth = 0;
    private String keyBorderStrokeColor;
    private String themeBackgroundImageHDPIURL;
    private String themeBackgroundImageXHDPIURL;
    private String themeBackgroundImageXXHDPIURL;
    private String storedThemeBackgroundImage;
    private String hintLabelColor;
    /**
     * Starts at -1 and keeps that value until setBackgroundImageDrawable is called, so callers can
     * compare against -1 to tell whether a drawable was assigned.
     */
    private int backgroundImageDrawable = -1;
    private int numberOfResourcesToDownload = 0;

    /**
     * May be null or empty; all three subscription methods check for null first, and the subscribe
     * methods also return early on an empty list.
     */
    private List<FeatureSubscription> featureSubscriptions;

    private SelectionPromptDetails selectionPromptDetails;
    private UsagePromptDetails usagePromptDetails;

    /**
     * Takes part in equals and hashCode together with themeId, so two themes with the same id in
     * different categories are distinct.
     */
    public int categoryId;
    public List<ImpressionTracker> impressionTrackers;

    /**
     * Both ad flags default to false and change only through setNativeAd and setBannerAd.
     */
    private boolean isNativeAd = false;
    private boolean isBannerAd = false;


    /*Brand AD Theme*/
    public Integer brandCampaignId;
    /**
     * Settings and both effect arrays are handed out by reference from their getters, so changes a
     * caller makes to their contents are seen by this theme and by any copy sharing them.
     */
    private Settings settings;
    private AnimationEffects[] animationEffects;
    private SoundEffects[] soundEffects;

    private String functionalIconColor;

    /**
     * Leaves every colour field null, which makes the colour getters fall back to their built-in
     * defaults until values are assigned.
     */
    public Theme() {

    }


    /**
     * Copies field by field; strings and primitives behave as independent values, but
     * previewImage, featureSubscriptions, the prompt details, impressionTrackers, settings and
     * both effect arrays are the same objects in the copy and the source.
     */
    public Theme(Theme t) {
        this.bobbleBar = t.bobbleBar;
        this.emojiRowBackgroundColor = t.emojiRowBackgroundColor;
        this.enterKeyCircleBackgroundColor = t.enterKeyCircleBackgroundColor;
        this.feedbackBarPopupBackgroundColor = t.feedbackBarPopupBackgroundColor;
        this.functionalTextColor = t.functionalTextColor;
        this.gestureFloatingPreviewColor = t.gestureFloatingPreviewColor;
        this.gestureFloatingPreviewTextColor = t.gestureFloatingPreviewTextColor;
        this.hintLetterColor = t.hintLetterColor;
        this.isLightTheme = t.isLightTheme;
        this.keyBackgroundColor = t.keyBackgroundColor;
        this.keyTextColor = t.keyTextColor;
        this.keyboardBackgroundColor = t.keyboardBackgroundColor;
        this.keyboardBackgroundOpacity = t.keyboardBackgroundOpacity;
        this.keyPopUpPreviewBackgroundColor = t.keyPopUpPreviewBackgroundColor;
        this.moreSuggestionsButtonBackgroundColor = t.moreSuggestionsButtonBackgroundColor;
        this.moreSuggestionsPanelBackgroundColor = t.moreSuggestionsPanelBackgroundColor;
        this.suggestionsBarBackgroundColor = t.suggestionsBarBackgroundColor;
        this.suggestionsBarIconSelectedColor = t.suggestionsBarIconSelectedColor;
        this.suggestionsBarPageIndicatorColor = t.suggestionsBarPageIndicatorColor;
        this.suggestionsColorAutoCorrect = t.suggestionsColorAutoCorrect;
        this.suggestionsColorSuggested = t.suggestionsColorSuggested;
        this.suggestionsColorTypedWord = t.suggestionsColorTypedWord;
        this.suggestionsColorValidTypedWord = t.suggestionsColorValidTypedWord;
        this.swipeGestureTrailColor = t.swipeGestureTrailColor;

        this.backspaceKeyBackgroundImageURL = t.backspaceKeyBackgroundImageURL;

        this.functionalKeyBackgroundImageURL = t.functionalKeyBackgroundImageURL;

        this.enterKeyBackgroundImageURL = t.enterKeyBackgroundImageURL;

        this.shiftKeyBackgroundImageURL = t.shiftKeyBackgroundImageURL;

        this.spaceKeyBackgroundImageURL = t.spaceKeyBackgroundImageURL;

        this.keyBackgroundImageURL = t.keyBackgroundImageURL;

        this.functionalLanguageSwitcherKeyBackgroundImageURL = t.functionalLanguageSwitcherKeyBackgroundImageURL;

        this.functionalEmojiPanelKeyBackgroundImageURL = t.functionalEmojiPanelKeyBackgroundImageURL;


        this.backspaceKeyBackgroundImageURI = t.backspaceKeyBackgroundImageURI;

        this.functionalKeyBackgroundImageURI = t.functionalKeyBackgroundImageURI;

        this.enterKeyBackgroundImageURI = t.enterKeyBackgroundImageURI;

        this.shiftKeyBackgroundImageURI = t.shiftKeyBackgroundImageURI;

        this.spaceKeyBackgroundImageURI = t.spaceKeyBackgroundImageURI;

        this.spaceKeyLogoImageURL = t.spaceKeyLogoImageURL;

        this.spaceKeyLogoImageURI = t.spaceKeyLogoImageURI;


        this.keyBackgroundImageURI = t.keyBackgroundImageURI;


        this.functionalLanguageSwitcherKeyBackgroundImageURI = t.functionalLanguageSwitcherKeyBackgroundImageURI;

        this.functionalEmojiPanelKeyBackgroundImageURI = t.functionalEmojiPanelKeyBackgroundImageURI;


        this.themeId = t.themeId;
        this.themeName = t.themeName;
        this.themeType = t.themeType;
        this.themePreviewImageHDPIURL = t.themePreviewImageHDPIURL;
        this.themePreviewImageXHDPIURL = t.themePreviewImageXHDPIURL;
        this.themePreviewImageXXHDPIURL = t.themePreviewImageXXHDPIURL;
        this.enterKeyBorderRadius = t.enterKeyBorderRadius;
        this.keyBorderRadius = t.keyBorderRadius;
        this.keyVerticalGap = t.keyVerticalGap;
        this.showNonAlphaKeyBorder = t.showNonAlphaKeyBorder;

        this.themeBackgroundImageHDPIURL = t.themeBackgroundImageHDPIURL;
        this.themeBackgroundImageXHDPIURL = t.themeBackgroundImageXHDPIURL;
        this.themeBackgroundImageXXHDPIURL = t.themeBackgroundImageXXHDPIURL;
        this.storedThemeBackgroundImage = t.storedThemeBackgroundImage;
        this.hintLabelColor = t.hintLabelColor;
        this.backgroundImageDrawable = t.backgroundImageDrawable;
        this.numberOfResourcesToDownload = t.numberOfResourcesToDownload;
        this.featureSubscriptions = t.featureSubscriptions;
        this.selectionPromptDetails = t.selectionPromptDetails;
        this.usagePromptDetails = t.usagePromptDetails;
        this.impressionTrackers = t.impressionTrackers;
        this.brandCampaignId = t.brandCampaignId;
        this.settings = t.settings;
        this.animationEffects = t.animationEffects;
        this.soundEffects = t.soundEffects;
        this.previewImage = t.previewImage;
    }

    public ImageType getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(ImageType previewImage) {
        this.previewImage = previewImage;
    }

    /**
     * Falls back to "#364147" when unset. getKeyPopUpPreviewBackgroundColor also ends here, so the
     * popup preview inherits this default when it has no colour of its own.
     */
    public String getBobbleBar() {
        return bobbleBar == null ? "#364147" : bobbleBar;
    }

    public void setBobbleBar(String bobbleBar) {
        this.bobbleBar = bobbleBar;
    }

    /**
     * Unlike the other colour getters, this one stores its default back into the field. After the
     * first call the field is no longer null, so a copy made afterwards carries "#243137"
     * explicitly.
     */
    public String getEmojiRowBackgroundColor() {
        if (emojiRowBackgroundColor == null) {
            emojiRowBackgroundColor = "#243137";
        }
        return emojiRowBackgroundColor;
    }

    public void setEmojiRowBackgroundColor(String emojiRowBackgroundColor) {
        this.emojiRowBackgroundColor = emojiRowBackgroundColor;
    }

    /**
     * Two colours are matched case-insensitively and both are returned as the lowercase "#00b9b7";
     * any other non-null value is returned unchanged. A null field gives "#4CB6AC" directly,
     * because equalsIgnoreCase against null is false in both checks; only a stored "#4CB6AC" is
     * mapped to "#00b9b7".
     */
    public String getEnterKeyCircleBackgroundColor() {
        if ("#4CB6AC".equalsIgnoreCase(enterKeyCircleBackgroundColor) || "#00B9B7".equalsIgnoreCase(enterKeyCircleBackgroundColor)) {
            return "#00b9b7";
        }

        return enterKeyCircleBackgroundColor != null ? enterKeyCircleBackgroundColor : "#4CB6AC";
    }

    public void setEnterKeyCircleBackgroundColor(String enterKeyCircleBackgroundColor) {
        this.enterKeyCircleBackgroundColor = enterKeyCircleBackgroundColor;
    }

    /**
     * Each colour getter below follows the same pattern: the stored string is returned as is when
     * non-null, and a fixed hex default otherwise, so setting a field to null restores its
     * default.
     */
    public String getFeedbackBarPopupBackgroundColor() {
        return feedbackBarPopupBackgroundColor == null ? "#DBDBDB" : feedbackBarPopupBackgroundColor;
    }

    public void setFeedbackBarPopupBackgroundColor(String feedbackBarPopupBackgroundColor) {
        this.feedbackBarPopupBackgroundColor = feedbackBarPopupBackgroundColor;
    }

    public String getFunctionalTextColor() {
        return functionalTextColor == null ? "#FFFFFF" : functionalTextColor;
    }

    public void setFunctionalTextColor(String functionalTextColor) {
        this.functionalTextColor = functionalTextColor;
    }

    public String getGestureFloatingPreviewColor() {
        return gestureFloatingPreviewColor == null ? "#BDBDBD" : gestureFloatingPreviewColor;
    }

    public void setGestureFloatingPreviewColor(String gestureFloatingPreviewColor) {
        this.gestureFloatingPreviewColor = gestureFloatingPreviewColor;
    }

    public String getGestureFloatingPreviewTextColor() {
        return gestureFloatingPreviewTextColor == null ? "#FFFFFF" : gestureFloatingPreviewTextColor;
    }

    public void setGestureFloatingPreviewTextColor(String gestureFloatingPreviewTextColor) {
        this.gestureFloatingPreviewTextColor = gestureFloatingPreviewTextColor;
    }

    public String getHintLetterColor() {
        return hintLetterColor == null ? "#FFFFFF" : hintLetterColor;
    }

    public void setHintLetterColor(String hintLetterColor) {
        this.hintLetterColor = hintLetterColor;
    }

    public boolean isLightTheme() {
        return isLightTheme;
    }

    public void setLightTheme(boolean lightTheme) {
        isLightTheme = lightTheme;
    }

    public String getKeyBackgroundColor() {
        return keyBackgroundColor == null ? "#364147" : keyBackgroundColor;
    }

    /**
     * Chooses purely on isLightTheme. Both results use the eight-digit form whose first two hex
     * digits are alpha, giving a faint black overlay on light themes (alpha 0x0D) and a faint
     * white overlay on dark ones (alpha 0x08).
     */
    public String getFunctionalKeyBackgroundColor() {
        if (isLightTheme) {
            return "#0D000000";
        } else {
            return "#08FFFFFF";
        }

    }

    public void setKeyBackgroundColor(String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public void setFunctionalKeyBackgroundColor(String functionalKeyBackgroundColor) {
        this.functionalKeyBackgroundColor = functionalKeyBackgroundColor;
    }

    /**
     * Returns the stored colour when StringUtils2.isNotEmpty accepts it; otherwise defers to
     * getBobbleBar, which supplies "#364147" when the bar colour is also null.
     */
    public String getKeyPopUpPreviewBackgroundColor() {
        if (StringUtils2.isNotEmpty(keyPopUpPreviewBackgroundColor))
            return keyPopUpPreviewBackgroundColor;

        return getBobbleBar();
    }

    public void setKeyPopUpPreviewBackgroundColor(String keyPopUpPreviewBackgroundColor) {
        this.keyPopUpPreviewBackgroundColor = keyPopUpPreviewBackgroundColor;
    }

    public String getKeyTextColor() {
        return keyTextColor == null ? "#FFFFFF" : keyTextColor;
    }

    public void setKeyTextColor(String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public String getKeyboardBackgroundColor() {
        return keyboardBackgroundColor == null ? "#243137" : keyboardBackgroundColor;
    }

    public void setKeyboardBackgroundColor(String keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }

    /**
     * A null field gives full opacity, 1f. Any other text goes through Float.parseFloat, which
     * throws NumberFormatException if the stored string is not a number. The setter stores the
     * float as text, so setting 0.5f saves "0.5" and a later read returns 0.5f.
     */
    public float getKeyboardBackgroundOpacity() {
        if (keyboardBackgroundOpacity == null)
            return 1f;
        else
            return Float.parseFloat(keyboardBackgroundOpacity);
    }

    public void setKeyboardBackgroundOpacity(float keyboardBackgroundOpacity) {
        this.keyboardBackgroundOpacity = Float.toString(keyboardBackgroundOpacity);
    }

    public String getMoreSuggestionsButtonBackgroundColor() {
        return moreSuggestionsButtonBackgroundColor == null ? "#4cb6ac" : moreSuggestionsButtonBackgroundColor;
    }

    public void setMoreSuggestionsButtonBackgroundColor(String moreSuggestionsButtonBackgroundColor) {
        this.moreSuggestionsButtonBackgroundColor = moreSuggestionsButtonBackgroundColor;
    }

    public String getMoreSuggestionsPanelBackgroundColor() {
        return moreSuggestionsPanelBackgroundColor == null ? "#364147" : moreSuggestionsPanelBackgroundColor;
    }

    public void setMoreSuggestionsPanelBackgroundColor(String moreSuggestionsPanelBackgroundColor) {
        this.moreSuggestionsPanelBackgroundColor = moreSuggestionsPanelBackgroundColor;
    }

    public String getSuggestionsBarBackgroundColor() {
        return suggestionsBarBackgroundColor == null ? "#20282b" : suggestionsBarBackgroundColor;
    }

    public void setSuggestionsBarBackgroundColor(String suggestionsBarBackgroundColor) {
        this.suggestionsBarBackgroundColor = suggestionsBarBackgroundColor;
    }

    public String getSuggestionsBarIconSelectedColor() {
        return suggestionsBarIconSelectedColor == null ? "#FFFFFF" : suggestionsBarIconSelectedColor;
    }

    public void setSuggestionsBarIconSelectedColor(String suggestionsBarIconSelectedColor) {
        this.suggestionsBarIconSelectedColor = suggestionsBarIconSelectedColor;
    }

    public String getSuggestionsBarPageIndicatorColor() {
        return suggestionsBarPageIndicatorColor == null ? "#000000" : suggestionsBarPageIndicatorColor;
    }

    public void setSuggestionsBarPageIndicatorColor(String suggestionsBarPageIndicatorColor) {
        this.suggestionsBarPageIndicatorColor = suggestionsBarPageIndicatorColor;
    }

    public String getSuggestionsColorAutoCorrect() {
        return suggestionsColorAutoCorrect == null ? "#4db6ac" : suggestionsColorAutoCorrect;
    }

    public void setSuggestionsColorAutoCorrect(String suggestionsColorAutoCorrect) {
        this.suggestionsColorAutoCorrect = suggestionsColorAutoCorrect;
    }

    public String getSuggestionsColorSuggested() {
        return suggestionsColorSuggested == null ? "#B3FFFFFF" : suggestionsColorSuggested;
    }

    public void setSuggestionsColorSuggested(String suggestionsColorSuggested) {
        this.suggestionsColorSuggested = suggestionsColorSuggested;
    }

    public String getSuggestionsColorTypedWord() {
        return suggestionsColorTypedWord == null ? "#FFFFFF" : suggestionsColorTypedWord;
    }

    public void setSuggestionsColorTypedWord(String suggestionsColorTypedWord) {
        this.suggestionsColorTypedWord = suggestionsColorTypedWord;
    }

    public String getSuggestionsColorValidTypedWord() {
        return suggestionsColorValidTypedWord == null ? "#FFFFFF" : suggestionsColorValidTypedWord;
    }

    public void setSuggestionsColorValidTypedWord(String suggestionsColorValidTypedWord) {
        this.suggestionsColorValidTypedWord = suggestionsColorValidTypedWord;
    }

    public String getSwipeGestureTrailColor() {
        return swipeGestureTrailColor == null ? "#4db6ac" : swipeGestureTrailColor;
    }

    public void setSwipeGestureTrailColor(String swipeGestureTrailColor) {
        this.swipeGestureTrailColor = swipeGestureTrailColor;
    }


    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getThemePreviewImageHDPIURL() {
        return themePreviewImageHDPIURL;
    }

    public void setThemePreviewImageHDPIURL(String themePreviewImageHDPIURL) {
        this.themePreviewImageHDPIURL = themePreviewImageHDPIURL;
    }

    private String getThemePreviewImageXHDPIURL() {
        return themePreviewImageXHDPIURL;
    }

    public void setThemePreviewImageXHDPIURL(String themePreviewImageXHDPIURL) {
        this.themePreviewImageXHDPIURL = themePreviewImageXHDPIURL;
    }

    private String getThemePreviewImageXXHDPIURL() {
        return themePreviewImageXXHDPIURL;
    }

    public void setThemePreviewImageXXHDPIURL(String themePreviewImageXXHDPIURL) {
        this.themePreviewImageXXHDPIURL = themePreviewImageXXHDPIURL;
    }

    private String getThemeBackgroundImageHDPIURL() {
        return themeBackgroundImageHDPIURL;
    }

    private void setThemeBackgroundImageHDPIURL(String themeBackgroundImageHDPIURL) {
        this.themeBackgroundImageHDPIURL = themeBackgroundImageHDPIURL;
    }

    public String getThemeBackgroundImageXHDPIURL() {
        return themeBackgroundImageXHDPIURL;
    }

    private void setThemeBackgroundImageXHDPIURL(String themeBackgroundImageXHDPIURL) {
        this.themeBackgroundImageXHDPIURL = themeBackgroundImageXHDPIURL;
    }

    private String getThemeBackgroundImageXXHDPIURL() {
        return themeBackgroundImageXXHDPIURL;
    }

    private void setThemeBackgroundImageXXHDPIURL(String themeBackgroundImageXXHDPIURL) {
        this.themeBackgroundImageXXHDPIURL = themeBackgroundImageXXHDPIURL;
    }

    /**
     * A null path becomes "" rather than null. A non-null path is passed through
     * ScopedStorageMigration.replacePathIn on every read; the field itself is left as stored, so
     * the rewrite is repeated each call.
     */
    public String getStoredThemeBackgroundImage() {
        if (storedThemeBackgroundImage != null) {
            return ScopedStorageMigration.INSTANCE.replacePathIn(storedThemeBackgroundImage);
        } else {
            return "";
        }
    }

    public void setStoredThemeBackgroundImage(String storedThemeBackgroundImage) {
        this.storedThemeBackgroundImage = storedThemeBackgroundImage;
    }

    public String getHintLabelColor() {
        return hintLabelColor == null ? "#FFFFFF" : hintLabelColor;
    }

    public void setHintLabelColor(String hintLabelColor) {
        this.hintLabelColor = hintLabelColor;
    }

    /**
     * Reads the device density from DeviceInfoPrefs on each call. Only an exact match with
     * DisplayMetrics.DENSITY_HIGH selects the HDPI URL; every other category, higher or lower,
     * selects the XHDPI URL.
     */
    public String getThemePreviewImage() {
        String value;
        if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH) {
            value = getThemePreviewImageHDPIURL();
        } else {
            value = getThemePreviewImageXHDPIURL();
        }
        return value;
    }

    /**
     * Uses the same density test as the getter, so a value set and then read on the same device
     * round-trips; if the stored density category differs between the two calls, the value lands
     * in one field and is read from the other.
     */
    public void setThemePreviewImage(String value) {
        if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH) {
            setThemePreviewImageHDPIURL(value);
        } else {
            setThemePreviewImageXHDPIURL(value);
        }
    }

    /**
     * Same density selection as getThemePreviewImage, applied to the background image URLs through
     * the private HDPI and XHDPI accessors.
     */
    public String getThemeBackgroundImage() {
        String value;
        if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH) {
            value = getThemeBackgroundImageHDPIURL();
        } else {
            value = getThemeBackgroundImageXHDPIURL();
        }
        return value;
    }

    /**
     * Writes through the private setters, which are reachable only from here, so outside code can
     * set the HDPI and XHDPI background URLs only by way of the current device density.
     */
    public void setThemeBackgroundImage(String value) {
        if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH) {
            setThemeBackgroundImageHDPIURL(value);
        } else {
            setThemeBackgroundImageXHDPIURL(value);
        }
    }

    /**
     * Border radius, vertical gap and the non-alpha border flag below are plain accessors with no
     * fallback beyond the field initialisers.
     */
    public int getEnterKeyBorderRadius() {
        return enterKeyBorderRadius;
    }

    public void setEnterKeyBorderRadius(int enterKeyBorderRadius) {
        this.enterKeyBorderRadius = enterKeyBorderRadius;
    }

    public int getKeyBorderRadius() {
        return keyBorderRadius;
    }

    public void setKeyBorderRadius(int keyBorderRadius) {
        this.keyBorderRadius = keyBorderRadius;
    }

    public double getKeyVerticalGap() {
        return keyVerticalGap;
    }

    public void setKeyVerticalGap(double keyVerticalGap) {
        this.keyVerticalGap = keyVerticalGap;
    }

    public boolean getShowNonAlphaKeyBorder() {
        return showNonAlphaKeyBorder;
    }

    public void setShowNonAlphaKeyBorder(boolean showNonAlphaKeyBorder) {
        this.showNonAlphaKeyBorder = showNonAlphaKeyBorder;
    }

    /**
     * Returns -1 unless a drawable has been assigned.
     */
    public int getBackgroundImageDrawable() {
        return backgroundImageDrawable;
    }

    public void setBackgroundImageDrawable(int backgroundImageDrawable) {
        this.backgroundImageDrawable = backgroundImageDrawable;
    }

    public String getBackspaceKeyBackgroundImageURL() {
        return backspaceKeyBackgroundImageURL;
    }

    public void setBackspaceKeyBackgroundImageURL(String backspaceKeyBackgroundImageURL) {
        this.backspaceKeyBackgroundImageURL = backspaceKeyBackgroundImageURL;
    }


    public String getBackspaceKeyBackgroundImageURI() {
        return backspaceKeyBackgroundImageURI;
    }

    public void setBackspaceKeyBackgroundImageURI(String backspaceKeyBackgroundImageURI) {
        this.backspaceKeyBackgroundImageURI = backspaceKeyBackgroundImageURI;
    }

    public String getFunctionalKeyBackgroundImageURL() {
        return functionalKeyBackgroundImageURL;
    }

    public void setFunctionalKeyBackgroundImageURL(String functionalKeyBackgroundImageURL) {
        this.functionalKeyBackgroundImageURL = functionalKeyBackgroundImageURL;
    }


    public String getFunctionalKeyBackgroundImageURI() {
        return functionalKeyBackgroundImageURI;
    }

    public void setFunctionalKeyBackgroundImageURI(String functionalKeyBackgroundImageURI) {
        this.functionalKeyBackgroundImageURI = functionalKeyBackgroundImageURI;
    }

    public String getEnterKeyBackgroundImageURL() {
        return enterKeyBackgroundImageURL;
    }

    public void setEnterKeyBackgroundImageURL(String enterKeyBackgroundImageURL) {
        this.enterKeyBackgroundImageURL = enterKeyBackgroundImageURL;
    }

    public String getEnterKeyBackgroundImageURI() {
        return enterKeyBackgroundImageURI;
    }

    public void setEnterKeyBackgroundImageURI(String enterKeyBackgroundImageURI) {
        this.enterKeyBackgroundImageURI = enterKeyBackgroundImageURI;
    }

    public String getShiftKeyBackgroundImageURL() {
        return shiftKeyBackgroundImageURL;
    }

    public void setShiftKeyBackgroundImageURL(String shiftKeyBackgroundImageURL) {
        this.shiftKeyBackgroundImageURL = shiftKeyBackgroundImageURL;
    }

    public String getShiftKeyBackgroundImageURI() {
        return shiftKeyBackgroundImageURI;
    }

    public void setShiftKeyBackgroundImageURI(String shiftKeyBackgroundImageURI) {
        this.shiftKeyBackgroundImageURI = shiftKeyBackgroundImageURI;
    }

    public String getSpaceKeyBackgroundImageURL() {
        return spaceKeyBackgroundImageURL;
    }

    public void setSpaceKeyBackgroundImageURL(String spaceKeyBackgroundImageURL) {
        this.spaceKeyBackgroundImageURL = spaceKeyBackgroundImageURL;
    }

    public String getSpaceKeyBackgroundImageURI() {
        return spaceKeyBackgroundImageURI;
    }

    public void setSpaceKeyBackgroundImageURI(String spaceKeyBackgroundImageURI) {
        this.spaceKeyBackgroundImageURI = spaceKeyBackgroundImageURI;
    }

    public String getSpaceKeyLogoImageURL() {
        return spaceKeyLogoImageURL;
    }

    public void setSpaceKeyLogoImageURL(String spaceKeyLogoImageURL) {
        this.spaceKeyLogoImageURL = spaceKeyLogoImageURL;
    }

    public String getSpaceKeyLogoImageURI() {
        return spaceKeyLogoImageURI;
    }

    public void setSpaceKeyLogoImageURI(String spaceKeyLogoImageURI) {
        this.spaceKeyLogoImageURI = spaceKeyLogoImageURI;
    }

    public void setKeyBackgroundImageURL(String keyBackgroundImageURL) {
        this.keyBackgroundImageURL = keyBackgroundImageURL;
    }

    public String getKeyBackgroundImageURL() {
        return keyBackgroundImageURL;
    }

    public void setKeyBackgroundImageURI(String keyBackgroundImageURI) {
        this.keyBackgroundImageURI = keyBackgroundImageURI;
    }

    public String getKeyBackgroundImageURI() {
        return keyBackgroundImageURI;
    }


    public void setFunctionalEmojiPanelKeyBackgroundImageURL(String functionalEmojiPanelKeyBackgroundImageURL) {
        this.functionalEmojiPanelKeyBackgroundImageURL = functionalEmojiPanelKeyBackgroundImageURL;
    }


    public String getFunctionalEmojiPanelKeyBackgroundImageURL() {
        return functionalEmojiPanelKeyBackgroundImageURL;
    }

    public void setFunctionalEmojiPanelKeyBackgroundImageURI(String functionalEmojiPanelKeyBackgroundImageURI) {
        this.functionalEmojiPanelKeyBackgroundImageURI = functionalEmojiPanelKeyBackgroundImageURI;
    }

    public String getFunctionalEmojiPanelKeyBackgroundImageURI() {
        return functionalEmojiPanelKeyBackgroundImageURI;
    }

    public void setFunctionalLanguageSwitcherKeyBackgroundImageURL(String functionalLanguageSwitcherKeyBackgroundImageURL) {
        this.functionalLanguageSwitcherKeyBackgroundImageURL = functionalLanguageSwitcherKeyBackgroundImageURL;
    }

    public String getFunctionalLanguageSwitcherKeyBackgroundImageURL() {
        return functionalLanguageSwitcherKeyBackgroundImageURL;
    }


    public void setFunctionalLanguageSwitcherKeyBackgroundImageURI(String functionalLanguageSwitcherKeyBackgroundImageURI) {
        this.functionalLanguageSwitcherKeyBackgroundImageURI = functionalLanguageSwitcherKeyBackgroundImageURI;
    }

    public String getFunctionalLanguageSwitcherKeyBackgroundImageURI() {
        return functionalLanguageSwitcherKeyBackgroundImageURI;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Returns the stored array itself, which may be null, so callers must check before iterating.
     */
    public AnimationEffects[] getAnimationEffects() {
        return animationEffects;
    }

    public void setAnimationEffects(AnimationEffects[] animationEffects) {
        this.animationEffects = animationEffects;
    }

    public SoundEffects[] getSoundEffects() {
        return soundEffects;
    }

    public void setSoundEffects(SoundEffects[] soundEffects) {
        this.soundEffects = soundEffects;
    }

    public int getNumberOfResourcesToDownload() {
        return numberOfResourcesToDownload;
    }

    public void setNumberOfResourcesToDownload(int numberOfResourcesToDownload) {
        this.numberOfResourcesToDownload = numberOfResourcesToDownload;
    }

    public boolean isNativeAd() {
        return isNativeAd;
    }

    public void setNativeAd(boolean nativeAd) {
        isNativeAd = nativeAd;
    }

    public boolean isBannerAd() {
        return isBannerAd;
    }

    public void setBannerAd(boolean bannerAd) {
        isBannerAd = bannerAd;
    }

    /**
     * When no enter key circle colour is stored, the icon colour is picked by theme id: id 68
     * gives "#ff682e" and every other id gives "#0099ff". Otherwise it delegates to
     * getEnterKeyCircleBackgroundColor, so a stored "#4CB6AC" yields "#00b9b7" and any other
     * stored colour is returned unchanged.
     */
    public String getSelectedIconColor() {
        if (enterKeyCircleBackgroundColor == null) {
            if (getThemeId() == 68) {
                return "#ff682e";

            } else {
                return "#0099ff";
            }
        }
        return getEnterKeyCircleBackgroundColor();
    }

    /**
     * Calls subscribe on each non-null entry in list order; a null or empty list returns without
     * doing anything, and null entries are skipped.
     */
    public void subscribeToAllFeatureSubscriptions() {
        if (this.featureSubscriptions == null || this.featureSubscriptions.size() == 0) {
            return;
        }

        for (FeatureSubscription featureSubscription : this.featureSubscriptions) {
            if (featureSubscription != null) {
                featureSubscription.subscribe();
            }
        }
    }

    /**
     * Mirrors subscribeToAllFeatureSubscriptions with unsubscribe, using the same null and empty
     * checks and the same list order.
     */
    public void unsubscribeToAllFeatureSubscriptions() {
        if (this.featureSubscriptions == null || this.featureSubscriptions.size() == 0) {
            return;
        }

        for (FeatureSubscription featureSubscription : this.featureSubscriptions) {
            if (featureSubscription != null) {
                featureSubscription.unsubscribe();
            }
        }
    }

    /**
     * Returns true at the first non-null entry whose identifier equals the argument, and false for
     * a null list or when no entry matches. Because the comparison is made on the entry's
     * identifier, a null argument matches nothing whose identifier is non-null.
     */
    public boolean hasSubscription(String identifier) {
        if (this.featureSubscriptions == null) {
            return false;
        }

        for (FeatureSubscription featureSubscription : this.featureSubscriptions) {
            if (featureSubscription != null && featureSubscription.identifier.equals(identifier)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The backspace, enter, shift and space key background colours are constants, the same for
     * every theme and independent of any stored field.
     */
    public String getBackspaceKeyBackgroundColor() {
        return "#e0e0e0";
    }

    public String getEnterKeyBackgroundColor() {
        return "#e0e0e0";
    }

    public String getShiftKeyBackgroundColor() {

        return "#e0e0e0";

    }

    public String getSpaceKeyBackgroundColor() {
        return "#e0e0e0";

    }

    /**
     * Uses alpha 0x40 in both cases: white on dark themes and black on light ones, so the
     * separator contrasts with the keyboard background.
     */
    public String getTopSeparatorColor() {
        if (!isLightTheme) {
            return "#40FFFFFF";
        } else {
            return "#40000000";
        }
    }

    /**
     * Depends only on isLightTheme. Dark themes get 0; light themes get 0.5dp converted to pixels
     * by DimensionUtils.dpToPx using the application context from BobbleApp, so the result varies
     * with the device's screen density.
     */
    public int getKeyBorderStrokeWidth() {
        int strokeWidth = 0;
        if (isLightTheme) {
            strokeWidth = DimensionUtils.dpToPx(0.5f, BobbleApp.getInstance().getApplicationContext());
        }
        return strokeWidth;
    }

    /**
     * Dark themes get "#00FFFFFF", whose alpha byte is 00, so the stroke is fully transparent;
     * light themes get the opaque grey "#CDCDCD".
     */
    public String getKeyBorderStrokeColor() {
        String strokeColor = "#00FFFFFF";
        if (isLightTheme) {
            strokeColor = "#CDCDCD";
        }
        return strokeColor;
    }

    public void setKeyBorderStrokeColor(String keyBorderStrokeColor) {
        this.keyBorderStrokeColor = keyBorderStrokeColor;
    }

    public void setKeyBorderStrokeWidth(double keyBorderStrokeWidth) {
        this.keyBorderStrokeWidth = keyBorderStrokeWidth;
    }

    public SelectionPromptDetails getSelectionPromptDetails() {
        return selectionPromptDetails;
    }

    public UsagePromptDetails getUsagePromptDetails() {
        return usagePromptDetails;
    }

    public String getFunctionalIconColor() {
        return functionalIconColor;
    }

    public void setFunctionalIconColor(String functionalIconColor) {
        this.functionalIconColor = functionalIconColor;
    }

    /**
     * The getClass comparison means an instance of a subclass is never equal to a plain Theme.
     * Only themeId and categoryId are compared, so themes whose colours or images differ are still
     * equal when those two ints match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Theme theme = (Theme) obj;
        return themeId == theme.themeId &&
                categoryId == theme.categoryId;
    }

    /**
     * Consistent with equals because it hashes the same two ints. Arrays.hashCode computes 31 *
     * (31 + themeId) + categoryId, so themeId 5 and categoryId 2 give 31 * 36 + 2 = 1118.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{themeId, categoryId});
    }
}
