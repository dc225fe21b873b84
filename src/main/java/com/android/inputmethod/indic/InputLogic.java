package com.android.inputmethod.indic;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.event.WijesekaraWordProcessor;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.Dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns key codes into edits of the field: letters build the word being typed (shown as
 * composing text), a separator commits it, delete takes back the last letter or the character
 * before the cursor, enter runs the editor's action. Sinhala letters and signs go through
 * WijesekaraWordProcessor, which puts the typed word in Unicode order. Committed words are learned; the
 * suggestions for a typed word are the learned words close to it (one letter added, dropped, changed or
 * two swapped), then those that start with it, most used first. With auto-correct on, a separator puts
 * the closest in place of a typed word that isn't learned; a word that merely starts with it stays a suggestion.
 */
public class InputLogic {
    private static final int MAX_SUGGESTIONS = 3;
    private static final String ALGO_USER_HISTORY = "user_history";

    public final WordComposer mWordComposer = new WordComposer();
    private final Dictionary mUserHistory = new Dictionary(Dictionary.TYPE_USER_TYPED);
    private final HashMap<String, Integer> mLearnedWords = new HashMap<>();
    private boolean mAutoCorrectEnabled;

    /** Handles one key code; returns the suggestions for what is typed afterwards. */
    public SuggestedWords onCodeInput(final InputConnection ic, final EditorInfo editorInfo,
                                      final int code) {
        if (ic == null) return SuggestedWords.EMPTY;
        if (code == Keyboard.CODE_DELETE) {
            WijesekaraWordProcessor.INSTANCE.handleCharacterDeletion();
            if (mWordComposer.isComposingWord()) {
                mWordComposer.deleteLast();
                ic.setComposingText(mWordComposer.getActualWordCache(), 1);
            } else {
                final CharSequence selected = ic.getSelectedText(0);
                if (!TextUtils.isEmpty(selected)) {
                    ic.commitText("", 1);
                } else {
                    ic.deleteSurroundingText(1, 0);
                }
            }
        } else if (code == Keyboard.CODE_ENTER) {
            commitTypedWord(ic);
            final int action = editorInfo != null ? editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION
                    : EditorInfo.IME_ACTION_NONE;
            final boolean noEnterAction = editorInfo == null
                    || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
            if (!noEnterAction && action != EditorInfo.IME_ACTION_NONE
                    && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
                ic.performEditorAction(action);
            } else {
                ic.commitText("\n", 1);
            }
        } else if (code > 0) {
            if (isSinhala(code)) {
                final StringBuilder word = new StringBuilder(mWordComposer.getActualWordCache());
                WijesekaraWordProcessor.INSTANCE.handleCharacterWijesekara(code, word);
                mWordComposer.setTypedWord(word);
                ic.setComposingText(word, 1);
            } else if (isWordCharacter(code) || (mWordComposer.isComposingWord()
                    && (code == '\'' || code == '-'))) {
                mWordComposer.add(code);
                ic.setComposingText(mWordComposer.getActualWordCache(), 1);
            } else {
                final SuggestedWords words = getSuggestions();
                if (words.mWillAutoCorrect) {
                    mWordComposer.setTypedWord(words.getLabel(1));
                    ic.setComposingText(words.getLabel(1), 1);
                }
                commitTypedWord(ic);
                ic.commitText(new String(Character.toChars(code)), 1);
            }
        }
        return getSuggestions();
    }

    /** Puts the picked word in place of the typed one, followed by a space. */
    public void pickSuggestion(final InputConnection ic, final String word) {
        if (ic == null || word == null) return;
        ic.commitText(word + " ", 1);
        learn(word);
        mWordComposer.reset();
    }

    /** Text from outside the keys (emoji, fonts, shares): the typed word is committed first. */
    public void commitText(final InputConnection ic, final CharSequence text) {
        if (ic == null || text == null) return;
        commitTypedWord(ic);
        ic.commitText(text, 1);
    }

    public void commitTypedWord(final InputConnection ic) {
        if (!mWordComposer.isComposingWord()) return;
        final String word = mWordComposer.getActualWordCache();
        ic.finishComposingText();
        learn(word);
        mWordComposer.reset();
    }

    /** The cursor moved away from the typed word: it stays in the text as it is. */
    public void resetComposing(final InputConnection ic) {
        if (!mWordComposer.isComposingWord()) return;
        if (ic != null) ic.finishComposingText();
        mWordComposer.reset();
    }

    public SuggestedWords getSuggestions() {
        if (!mWordComposer.isComposingWord()) return SuggestedWords.EMPTY;
        final String typed = mWordComposer.getActualWordCache();
        final String prefix = typed.toLowerCase(Locale.ROOT);
        final ArrayList<Map.Entry<String, Integer>> matches = new ArrayList<>();
        for (final Map.Entry<String, Integer> entry : mLearnedWords.entrySet()) {
            if ((entry.getKey().startsWith(prefix) || isClose(prefix, entry.getKey())) && !entry.getKey().equals(prefix)) {
                matches.add(entry);
            }
        }
        matches.sort((a, b) -> isClose(prefix, a.getKey()) != isClose(prefix, b.getKey()) ? (isClose(prefix, a.getKey()) ? -1 : 1)
                : b.getValue().equals(a.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
        final ArrayList<SuggestedWordInfo> infos = new ArrayList<>();
        infos.add(new SuggestedWordInfo(typed, Integer.MAX_VALUE, SuggestedWordInfo.KIND_TYPED,
                mUserHistory, ALGO_USER_HISTORY));
        for (int i = 0; i < matches.size() && i < MAX_SUGGESTIONS; i++) {
            final Map.Entry<String, Integer> match = matches.get(i);
            infos.add(new SuggestedWordInfo(matchCase(typed, match.getKey()), match.getValue(),
                    SuggestedWordInfo.KIND_CORRECTION, mUserHistory, ALGO_USER_HISTORY));
        }
        final boolean valid = mLearnedWords.containsKey(prefix);
        return new SuggestedWords(infos, typed, valid,
                mAutoCorrectEnabled && !valid && infos.size() > 1 && isClose(prefix, matches.get(0).getKey()), false);
    }

    public void setAutoCorrectEnabled(final boolean enabled) {
        mAutoCorrectEnabled = enabled;
    }

    /** The caps mode for the next letter (TextUtils.CAP_MODE_*), 0 when the field wants none. */
    public int getCurrentAutoCapsState(final InputConnection ic, final EditorInfo editorInfo) {
        if (ic == null || editorInfo == null) return 0;
        final int inputType = editorInfo.inputType;
        if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT
                || (inputType & (InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)) == 0) {
            return 0;
        }
        return ic.getCursorCapsMode(inputType);
    }

    /** Forgets every learned word (the user's "delete learned words"). */
    public void clearLearnedWords() {
        mLearnedWords.clear();
    }

    private void learn(final String word) {
        if (word.isEmpty()) return;
        final String key = word.toLowerCase(Locale.ROOT);
        final Integer count = mLearnedWords.get(key);
        mLearnedWords.put(key, count == null ? 1 : count + 1);
    }

    /** The Sinhala block, and the joined keys (yansaya, lu, rakaransaya, repaya) of the layout. */
    private static boolean isSinhala(final int code) {
        return (code >= 0x0D80 && code <= 0x0DFF) || (code >= 3694 && code <= 3697);
    }

    /** Letters, digits and the vowel signs and marks that join a letter (Sinhala, Tamil). */
    private static boolean isWordCharacter(final int code) {
        final int type = Character.getType(code);
        return Character.isLetterOrDigit(code) || type == Character.NON_SPACING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }

    /**
     * Whether the learned word is the typed one with one letter added, dropped or changed, or two
     * swapped; a word that starts with the typed one is only longer, not a correction of it.
     */
    private static boolean isClose(final String typed, final String word) {
        if (word.startsWith(typed)) return false;
        int start = 0;
        while (start < typed.length() && start < word.length() && typed.charAt(start) == word.charAt(start)) start++;
        int typedEnd = typed.length();
        int wordEnd = word.length();
        while (typedEnd > start && wordEnd > start && typed.charAt(typedEnd - 1) == word.charAt(wordEnd - 1)) {
            typedEnd--;
            wordEnd--;
        }
        // What is left between the common start and end: one letter at most on each side, or two swapped.
        final String left = typed.substring(start, typedEnd);
        final String right = word.substring(start, wordEnd);
        return left.length() <= 1 && right.length() <= 1 || left.length() == 2 && right.length() == 2
                && left.charAt(0) == right.charAt(1) && left.charAt(1) == right.charAt(0);
    }

    private static String matchCase(final String typed, final String word) {
        if (Character.isUpperCase(typed.codePointAt(0))) {
            return word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1);
        }
        return word;
    }
}
