/*
 * Callback for a text being selected or a named text being deleted.
 */
package com.quadarix.bobbleapp.callbacks;

public interface TextListener {

    void onTextSelected(String text);
    void onTextDeleted(String name);

}
