package com.quadarix.bobbleapp.model;

/**
 * Event-bus messages of the app screens.
 */
public class EventModels {

    /**
     * Asks the themes screen to remove a custom theme from its list at the given position.
     */
    public static class DeleteCustomThemeEvent {
        private final int themeId;
        private final int position;

        public DeleteCustomThemeEvent(int themeId, int position) {
            this.themeId = themeId;
            this.position = position;
        }

        public int getThemeId() {
            return themeId;
        }

        public int getPosition() {
            return position;
        }
    }
}
