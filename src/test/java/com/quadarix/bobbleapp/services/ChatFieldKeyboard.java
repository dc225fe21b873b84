package com.quadarix.bobbleapp.services;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** For tests: the keyboard service as the system brings it up for a text field of a chat app, with its input view. */
public final class ChatFieldKeyboard {
    public final BobbleKeyboard service;
    public final View inputView;

    public ChatFieldKeyboard() {
        service = Robolectric.setupService(BobbleKeyboard.class);
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        editor.packageName = "com.example.chat";
        service.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(editor), editor);
        inputView = service.onCreateInputView();
        service.setInputView(inputView);
        service.onStartInputView(editor, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
