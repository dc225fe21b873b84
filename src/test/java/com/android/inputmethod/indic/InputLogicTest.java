/*
 * Drives InputLogic against a real EditText's InputConnection under Robolectric. Text is fed one
 * character at a time, and the tests check the field's text and the suggestions returned. They
 * cover committed words coming back as suggestions, forgetting learned words, delete removing
 * first from the composed word and then from committed text, and Enter inserting a newline or
 * firing the editor's action. JUnit builds a new instance per test, so each test gets a fresh
 * InputLogic and field.
 */
package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Keyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputLogicTest {
    private final InputLogic mLogic = new InputLogic();
    private EditText mField;
    private EditorInfo mEditorInfo;
    private InputConnection mConnection;

    @Before
    public void setUp() {
        mField = new EditText(RuntimeEnvironment.getApplication());
        // The cap-sentences flag is what lets the first test expect auto-caps to be active on an
        // empty field.
        mField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditorInfo = new EditorInfo();
        // onCreateInputConnection fills mEditorInfo from the field, including its input type, so
        // the logic sees the same flags as the view.
        mConnection = mField.onCreateInputConnection(mEditorInfo);
    }

    /**
     * Only the suggestions after the last character are returned. An empty string returns
     * SuggestedWords.EMPTY.
     */
    private SuggestedWords type(String text) {
        SuggestedWords words = SuggestedWords.EMPTY;
        for (int i = 0; i < text.length(); i++) {
            words = mLogic.onCodeInput(mConnection, mEditorInfo, text.charAt(i));
        }
        return words;
    }

    @Test
    public void typedWordsAreCommittedAndOfferedAgainAsSuggestions() {
        assertEquals(true, mLogic.getCurrentAutoCapsState(mConnection, mEditorInfo) != 0);
        type("hello, ");
        assertEquals("hello, ", mField.getText().toString());
        final SuggestedWords words = type("He");
        assertEquals("He", words.mTypedWord);
        // The word committed in lower case comes back at index 1 as "Hello", following the capital
        // of the typed "He".
        assertEquals("Hello", words.getLabel(1));
        mLogic.pickSuggestion(mConnection, words.getLabel(1));
        // Picking replaces the composed "He" with the suggestion and adds a trailing space.
        assertEquals("hello, Hello ", mField.getText().toString());
    }

    @Test
    public void forgottenWordsAreNoLongerSuggested() {
        type("keyboard ");
        assertEquals("keyboard", type("k").getLabel(1));
        mLogic.clearLearnedWords();
        // After clearing, a single suggestion remains, so "keyboard" is no longer offered.
        assertEquals(1, mLogic.getSuggestions().size());
    }

    @Test
    public void deleteTakesBackTheTypedLetterThenTheTextBeforeTheCursor() {
        type("ab");
        // The first delete removes the last letter from both the field and the composed word.
        mLogic.onCodeInput(mConnection, mEditorInfo, Keyboard.CODE_DELETE);
        assertEquals("a", mField.getText().toString());
        assertEquals("a", mLogic.mWordComposer.getActualWordCache());
        type(" ");
        // The field now holds "a ". The first delete takes the space and the second takes the
        // committed "a", and the suggestions fall back to the shared EMPTY instance.
        mLogic.onCodeInput(mConnection, mEditorInfo, Keyboard.CODE_DELETE);
        mLogic.onCodeInput(mConnection, mEditorInfo, Keyboard.CODE_DELETE);
        assertEquals("", mField.getText().toString());
        assertSame(SuggestedWords.EMPTY, mLogic.getSuggestions());
    }

    @Test
    public void enterCommitsANewLineUnlessTheFieldHasAnAction() {
        type("hi");
        mLogic.onCodeInput(mConnection, mEditorInfo, Keyboard.CODE_ENTER);
        assertEquals("hi\n", mField.getText().toString());

        // A one-element array lets the lambda record the action id, since Java lambdas can only
        // capture effectively final locals.
        final int[] action = {0};
        mField.setOnEditorActionListener((v, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        // Once the editor info names an action, Enter delivers it to the field's listener instead
        // of inserting text, so the text stays "hi\n".
        mEditorInfo.imeOptions = EditorInfo.IME_ACTION_SEND;
        mLogic.onCodeInput(mConnection, mEditorInfo, Keyboard.CODE_ENTER);
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
        assertEquals("hi\n", mField.getText().toString());
    }

}
