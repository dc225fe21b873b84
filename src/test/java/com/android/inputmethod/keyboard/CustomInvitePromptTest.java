/*
 * Checks that a CustomInvitePrompt's button hands the prompt type given to setValues to the
 * registered listener, and that setValues throws IllegalArgumentException for a colour string that
 * isn't a colour.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.Button;

import com.quadarix.bobbleapp.topbar.TopBarPrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomInvitePromptTest {
    @Test
    public void theButtonHandsThePromptTypeToTheListenerAndBadColoursThrow() {
        final CustomInvitePrompt prompt = new CustomInvitePrompt(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the clicked type from inside its body.
        final TopBarPrompt[] clicked = new TopBarPrompt[1];
        prompt.initListener(type -> clicked[0] = type);
        // The click below assumes the button is the prompt's second child.
        prompt.setValues("Share fonts", "Invite", "#FF000000", "#FFFFFF", "#2196F3", "#FFFFFF",
                TopBarPrompt.FONT_INVITE_PROMPT, 1, "1", "en");
        ((Button) prompt.getChildAt(1)).performClick();
        assertEquals(TopBarPrompt.FONT_INVITE_PROMPT, clicked[0]);

        // In this call only the third argument is not a colour, so that string is what makes the
        // call throw.
        assertThrows(IllegalArgumentException.class, () -> prompt.setValues("a", "b", "not a colour",
                "#FFFFFF", "#FFFFFF", "#FFFFFF", TopBarPrompt.THEME_INVITE_PROMPT, 1, "1", "en"));
    }
}
