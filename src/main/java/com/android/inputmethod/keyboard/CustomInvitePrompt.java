/*
 * Builds, in code, a horizontal row of a message and a button with 8 dp of padding. setValues
 * fills in the texts, colours and prompt type, and initListener sets who hears the click. A click
 * hands on whatever type the last setValues stored.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadarix.bobbleapp.topbar.TopBarPrompt;

/**
 * A prompt shown over the keyboard that invites the user to share the keyboard: a message and a
 * button, in the colours the prompt's settings give. The button hands the prompt's type to the
 * listener.
 */
public class CustomInvitePrompt extends LinearLayout {

    public interface InvitePromptButtonListener {
        void onInviteFriendClick(TopBarPrompt promptView);
    }

    private final TextView mPromptText;
    private final Button mButton;
    private InvitePromptButtonListener mListener;
    private TopBarPrompt mType;

    public CustomInvitePrompt(final Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Density turns 8 dp into pixels: at density 2.0 the padding is 16 px, truncated by the
        // cast.
        final int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mPromptText = new TextView(context);
        // Width 0 with weight 1 lets the message take all the width the button leaves.
        addView(mPromptText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mButton = new Button(context);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mButton.setOnClickListener(v -> {
            // Before initListener a click does nothing; before setValues the listener receives a
            // null type.
            if (mListener != null) mListener.onInviteFriendClick(mType);
        });
    }

    public void initListener(final InvitePromptButtonListener listener) {
        mListener = listener;
    }

    /** Colours are "#RRGGBB" or "#AARRGGBB"; a malformed one throws IllegalArgumentException. */
    public void setValues(final String promptText, final String buttonText, final String backgroundColor,
                          final String textColor, final String buttonBackgroundColor,
                          final String buttonTextColor, final TopBarPrompt type, final int attemptNumber,
                          final String sessionId, final String requiredLanguage) {
        mType = type;
        mPromptText.setText(promptText);
        mButton.setText(buttonText);
        // Colours are parsed one by one, so a malformed textColor throws after the background has
        // already changed, and the button keeps its old colours.
        setBackgroundColor(Color.parseColor(backgroundColor));
        mPromptText.setTextColor(Color.parseColor(textColor));
        mButton.setBackgroundColor(Color.parseColor(buttonBackgroundColor));
        mButton.setTextColor(Color.parseColor(buttonTextColor));
    }
}
