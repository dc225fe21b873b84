/*
 * Builds the prompt row in code, with the text on the left and the button on the right. bindSurvey
 * fills both views from a survey and keeps it, and a button click hands that kept survey to the
 * listener. A click before any bindSurvey, or with no listener set, does nothing. The listener can
 * be set before or after binding.
 */
package com.quadarix.bobbleapp.bls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The top-bar prompt of a brand-lift survey: its text and an action button.
 */
public class BLSPrompt extends LinearLayout {

    public interface OnActionListener {
        void onAction(ActiveSurvey survey);
    }

    private final TextView textView;
    private final Button actionButton;
    private ActiveSurvey survey;
    private OnActionListener listener;

    public BLSPrompt(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        actionButton = new Button(context);
        // A width of 0 with weight 1 lets the text take whatever width the wrapping button leaves
        // over.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionButton.setOnClickListener(v -> {
            if (listener != null && survey != null) {
                listener.onAction(survey);
            }
        });
    }

    /**
     * Shows the survey; returns the id of its prompt. Throws on a malformed colour.
     */
    public String bindSurvey(ActiveSurvey survey) {
        this.survey = survey;
        // The survey must not be null, since it is read here without a check.
        ActiveSurvey.SurveyDetails details = survey.getSurveyDetails();
        String promptId = survey.getSurveyId();
        if (details != null) {
            textView.setText(details.getText());
            // Colours are applied only when given. Rebinding to a survey without colours keeps the
            // previous survey's text and background colours.
            if (details.getTextColor() != null) {
                textView.setTextColor(Color.parseColor(details.getTextColor()));
            }
            if (details.getBackgroundColor() != null) {
                setBackgroundColor(Color.parseColor(details.getBackgroundColor()));
            }
            // The details id replaces the survey id. A survey "s1" whose details carry the id "p7"
            // makes bindSurvey return "p7", and with no details id it returns "s1".
            if (details.getId() != null) {
                promptId = details.getId();
            }
        }
        ActiveSurvey.Cta cta = survey.getCta();
        // Without a call-to-action text, the button reads "OK".
        actionButton.setText(cta != null && cta.getText() != null ? cta.getText() : "OK");
        return promptId;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }
}
