/*
 * Checks how InputAttributes classifies an editor. Each case sets only inputType and imeOptions on
 * a fresh EditorInfo, wraps it, and asserts the resulting flags. The cases cover text and numeric
 * passwords, a web search field, a short-message field and a phone field.
 */
package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputAttributesTest {
    /**
     * Every other EditorInfo field keeps its default, so each result depends only on these two
     * values.
     */
    private static InputAttributes of(int inputType, int imeOptions) {
        final EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        info.imeOptions = imeOptions;
        return new InputAttributes(info);
    }

    @Test
    public void fieldKindsFollowTheEditorsInputType() {
        final InputAttributes password = of(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
        assertTrue(password.mIsPasswordField);
        assertTrue(password.isSecureField());
        assertFalse(password.mIsGeneralTextInput);

        // A numeric password sets a separate flag from a text password, but both count as secure.
        final InputAttributes pin = of(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 0);
        assertTrue(pin.mIsPasswordField2);
        assertTrue(pin.isSecureField());

        // A web edit field with the search action is flagged as both web and search, and the gif
        // and sticker icon stays off there. The short-message field below does allow it.
        final InputAttributes search = of(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT, EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.mIsSearch);
        assertTrue(search.mIsWeb);
        assertFalse(search.canShowGifAndStickerIcon);
        // The variation is also kept as the name of its InputType constant.
        assertEquals("TYPE_TEXT_VARIATION_WEB_EDIT_TEXT", search.mInputTypeString);

        final InputAttributes message = of(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE, EditorInfo.IME_ACTION_SEND);
        assertTrue(message.mIsGeneralTextInput);
        assertTrue(message.canShowGifAndStickerIcon);
        assertTrue(of(InputType.TYPE_CLASS_PHONE, 0).mIsPhone);
    }
}
