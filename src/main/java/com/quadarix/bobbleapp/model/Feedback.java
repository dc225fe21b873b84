package com.quadarix.bobbleapp.model;

/**
 * One keyboard feedback option, as the feedback dialog lists it, with whether the user ticked it.
 */
public class Feedback {

    private boolean selected;
    private final int optionId;
    private final String feedbackMessage;

    public Feedback(boolean selected, int optionId, String feedbackMessage) {
        this.selected = selected;
        this.optionId = optionId;
        this.feedbackMessage = feedbackMessage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getFeedbackMessage() {
        return feedbackMessage;
    }
}
