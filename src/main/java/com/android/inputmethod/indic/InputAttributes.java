/*
 * Classifies the editor's field once, in the constructor, into final flags. It splits
 * EditorInfo.inputType into its class and variation bits and reads the action and the no-learning
 * flag from imeOptions. Some flags build on others: general text input leaves out passwords, email
 * and URI fields, and the GIF and sticker icon needs general text that is neither search nor web.
 * A null EditorInfo is treated as TYPE_NULL with no action, so every flag is false and the type
 * string is TYPE_NULL.
 */
package com.android.inputmethod.indic;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * What kind of field the keyboard types into, read from the editor's input type and options:
 * password, phone, email, date, search or web field, general text, incognito.
 */
public final class InputAttributes {
    private final EditorInfo editorInfo;
    public final boolean mIsPasswordField;
    /** Passwords whose class or variation isn't the text password one (numeric, visible, web). */
    public final boolean mIsPasswordField2;
    public final boolean mIsPhone;
    public final boolean mIsEmail;
    public final boolean mIsDate;
    public final boolean mIsSearch;
    public final boolean mIsWeb;
    public final boolean mIsGeneralTextInput;
    public final boolean mIsIncognito;
    public final boolean canShowGifAndStickerIcon;
    public final String mInputTypeString;

    public InputAttributes(final EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
        final int inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
        // For example, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (0x1 | 0x80 = 0x81) gives
        // class 0x1 and variation 0x80, so only mIsPasswordField is set; flag bits such as
        // capitalization are masked out of both.
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        final boolean textClass = inputClass == InputType.TYPE_CLASS_TEXT;
        // Only the plain text password variation counts here; the other password kinds go to
        // mIsPasswordField2, and isSecureField joins the two.
        mIsPasswordField = textClass && variation == InputType.TYPE_TEXT_VARIATION_PASSWORD;
        // Variations are compared only within their class because number and text variations share
        // bit values; for example, the number password variation is 0x10, the same bits as the
        // text URI variation.
        mIsPasswordField2 = (textClass && (variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                || (inputClass == InputType.TYPE_CLASS_NUMBER
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mIsPhone = inputClass == InputType.TYPE_CLASS_PHONE;
        mIsEmail = textClass && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        mIsDate = inputClass == InputType.TYPE_CLASS_DATETIME;
        // The action is only the IME_MASK_ACTION bits of imeOptions, so flags set alongside it,
        // such as IME_FLAG_NO_ENTER_ACTION, don't stop a search field being seen as search.
        final int action = editorInfo != null
                ? editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION : EditorInfo.IME_ACTION_NONE;
        mIsSearch = action == EditorInfo.IME_ACTION_SEARCH;
        mIsWeb = textClass && (variation == InputType.TYPE_TEXT_VARIATION_URI
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        // A text field with any other variation, such as person name or short message, counts as
        // general; web edit text also counts, which is why canShowGifAndStickerIcon checks mIsWeb
        // as well.
        mIsGeneralTextInput = textClass && !mIsPasswordField && !mIsPasswordField2 && !mIsEmail
                && variation != InputType.TYPE_TEXT_VARIATION_URI;
        // Set from the editor's no-personalized-learning flag, whatever the input class.
        mIsIncognito = editorInfo != null
                && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
        canShowGifAndStickerIcon = mIsGeneralTextInput && !mIsSearch && !mIsWeb;
        // Text fields name their variation, while other classes name only their class; any class
        // not matched here, including none, reads TYPE_NULL.
        mInputTypeString = textClass ? textVariationName(variation) : inputClass == InputType.TYPE_CLASS_NUMBER
                ? "TYPE_CLASS_NUMBER" : mIsPhone ? "TYPE_CLASS_PHONE" : mIsDate ? "TYPE_CLASS_DATETIME" : "TYPE_NULL";
    }

    /** The name of the InputType constant of a text field's variation. */
    private static String textVariationName(final int variation) {
        // Any variation not listed, the normal one included, reads TYPE_TEXT_VARIATION_NORMAL.
        switch (variation) {
            case InputType.TYPE_TEXT_VARIATION_URI: return "TYPE_TEXT_VARIATION_URI";
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: return "TYPE_TEXT_VARIATION_EMAIL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT: return "TYPE_TEXT_VARIATION_EMAIL_SUBJECT";
            case InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE: return "TYPE_TEXT_VARIATION_SHORT_MESSAGE";
            case InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE: return "TYPE_TEXT_VARIATION_LONG_MESSAGE";
            case InputType.TYPE_TEXT_VARIATION_PERSON_NAME: return "TYPE_TEXT_VARIATION_PERSON_NAME";
            case InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS: return "TYPE_TEXT_VARIATION_POSTAL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_PASSWORD: return "TYPE_TEXT_VARIATION_PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: return "TYPE_TEXT_VARIATION_VISIBLE_PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT: return "TYPE_TEXT_VARIATION_WEB_EDIT_TEXT";
            case InputType.TYPE_TEXT_VARIATION_FILTER: return "TYPE_TEXT_VARIATION_FILTER";
            case InputType.TYPE_TEXT_VARIATION_PHONETIC: return "TYPE_TEXT_VARIATION_PHONETIC";
            case InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS: return "TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD: return "TYPE_TEXT_VARIATION_WEB_PASSWORD";
            default: return "TYPE_TEXT_VARIATION_NORMAL";
        }
    }

    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

    /**
     * True for any password kind: text, visible, web or number.
     */
    public boolean isSecureField() {
        return mIsPasswordField || mIsPasswordField2;
    }

    @Override
    public String toString() {
        return "InputAttributes{type=" + mInputTypeString + ", password=" + isSecureField()
                + ", phone=" + mIsPhone + ", email=" + mIsEmail + ", search=" + mIsSearch
                + ", web=" + mIsWeb + ", general=" + mIsGeneralTextInput + "}";
    }
}
