package com.quadarix.bobbleapp.callbacks;

/**
 * Receives the buttons of the login prompts shown above the keyboard.
 */
public interface TopViewListener {

    void loginClick();

    void cancelLogin();
}
