/*
 * Holds the current mode in a few fields and, on every change, calls exactly one SwitchActions
 * method, so the fields and the keyboard shown stay matched. The input service reports presses,
 * releases, typed codes and auto-caps updates, and each report moves the state.
 * onSaveKeyboardState takes a snapshot that the next onLoadKeyboard restores once and then
 * discards. Emoji mode is layered over the alphabet or symbols flag without changing it.
 */
package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;

/**
 * The keyboard's mode machine: alphabet or symbols, the shift state of the alphabet (unshifted,
 * shifted by hand, shifted by auto-caps, locked), and the emoji panel. Each change is answered by
 * one of the {@link SwitchActions}.
 *
 * Shift: a tap shifts the next letter, a second tap within the double-tap timeout locks it, a
 * tap on a locked shift unlocks it. A letter typed while shifted by hand or by auto-caps returns
 * to the unshifted alphabet (auto-caps then decides again). The ?123 key toggles alphabet and
 * symbols; sliding from it to a symbol and releasing returns to the alphabet.
 */
public class KeyboardState {

    /**
     * Implemented by the keyboard switcher, which carries out the change the state machine decides
     * on.
     */
    public interface SwitchActions {
        void setAlphabetKeyboard();

        void setAlphabetManualShiftedKeyboard();

        void setAlphabetAutomaticShiftedKeyboard();

        void setAlphabetShiftLockedKeyboard();

        void setAlphabetShiftLockShiftedKeyboard();

        void setSymbolsKeyboard();

        void setEmojiKeyboard();

        void setSymbolsShiftedKeyboard();

        /** Asks the service for the current auto-caps state, which calls onUpdateShiftState. */
        void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode);

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();
    }

    /**
     * mShiftState holds one of these four values; it matters only while mIsAlphabetMode is true.
     */
    private static final int UNSHIFTED = 0;
    private static final int MANUAL_SHIFTED = 1;
    private static final int AUTOMATIC_SHIFTED = 2;
    private static final int SHIFT_LOCKED = 3;

    private final SwitchActions mSwitchActions;

    private boolean mIsAlphabetMode = true;
    /**
     * Picks between the two symbol layouts; it is cleared whenever ?123 enters symbols, and only
     * onLoadKeyboard restores a saved value.
     */
    private boolean mIsSymbolShifted;
    /**
     * Setting this never changes mIsAlphabetMode or mShiftState.
     */
    private boolean mIsEmojiMode;
    private int mShiftState = UNSHIFTED;
    /** Set when the finger slid off ?123: the key released next returns to the previous mode. */
    private boolean mSlidFromSymbolKey;

    /**
     * The snapshot is valid from onSaveKeyboardState until the next onLoadKeyboard, which uses it
     * once.
     */
    private boolean mSavedIsValid;
    private boolean mSavedIsAlphabetMode;
    private boolean mSavedIsShiftLocked;
    private boolean mSavedIsSymbolShifted;

    public KeyboardState(final SwitchActions switchActions) {
        mSwitchActions = switchActions;
    }

    public void onLoadKeyboard(final int autoCapsFlags, final int recapitalizeMode) {
        mIsEmojiMode = false;
        // A saved symbols mode comes back with its saved shift; auto-caps is not consulted.
        if (mSavedIsValid && !mSavedIsAlphabetMode) {
            mIsAlphabetMode = false;
            mIsSymbolShifted = mSavedIsSymbolShifted;
            applySymbols();
        } else {
            // A saved lock is restored; otherwise the alphabet starts unshifted and auto-caps then
            // decides, so nonzero flags give two calls, unshifted and then automatic shifted.
            setAlphabet(mSavedIsValid && mSavedIsShiftLocked ? SHIFT_LOCKED : UNSHIFTED);
            if (mShiftState != SHIFT_LOCKED) {
                updateAlphabetShiftState(autoCapsFlags);
            }
        }
        mSavedIsValid = false;
    }

    public void onSaveKeyboardState() {
        // Emoji is saved as the alphabet, so a reload lands on letters.
        mSavedIsAlphabetMode = mIsAlphabetMode || mIsEmojiMode;
        // A lock is saved only while in the alphabet; a lock that was left behind when switching
        // to symbols is not restored.
        mSavedIsShiftLocked = mIsAlphabetMode && mShiftState == SHIFT_LOCKED;
        mSavedIsSymbolShifted = mIsSymbolShifted;
        mSavedIsValid = true;
    }

    public void onResetKeyboardStateToAlphabet(final int autoCapsFlags, final int recapitalizeMode) {
        // An alphabet already showing keeps its shift; only symbols or emoji are reset.
        if (!mIsAlphabetMode || mIsEmojiMode) {
            mIsEmojiMode = false;
            setAlphabet(UNSHIFTED);
        }
        if (mShiftState != SHIFT_LOCKED) {
            updateAlphabetShiftState(autoCapsFlags);
        }
    }

    public void onPressKey(final int code, final boolean isSinglePointer, final int autoCapsFlags,
                           final int recapitalizeMode) {
        // Shift acts on press, and it returns before the timer is cancelled, so the double-tap
        // timer keeps running between two shift presses.
        if (code == Keyboard.CODE_SHIFT) {
            onPressShift();
            return;
        }
        mSwitchActions.cancelDoubleTapShiftKeyTimer();
        // ?123 switches on press; the slide flag is cleared here and set again by its release.
        if (code == Keyboard.CODE_SWITCH_ALPHA_SYMBOL) {
            toggleAlphabetAndSymbols(autoCapsFlags);
            mSlidFromSymbolKey = false;
        }
    }

    public void onReleaseKey(final int code, final boolean withSliding, final int autoCapsFlags,
                             final int recapitalizeMode) {
        if (code == Keyboard.CODE_SWITCH_ALPHA_SYMBOL) {
            // Example: press ?123 (symbols appear), slide onto 1, and the ?123 release reports
            // sliding; releasing 1 without sliding then toggles back to the alphabet.
            mSlidFromSymbolKey = withSliding;
        } else if (mSlidFromSymbolKey && !withSliding) {
            // The key slid onto from ?123 was typed: go back where the slide started.
            mSlidFromSymbolKey = false;
            toggleAlphabetAndSymbols(autoCapsFlags);
        }
    }

    public void onFinishSlidingInput(final int autoCapsFlags, final int recapitalizeMode) {
        // A slide that ends without another key being released also returns to the previous mode.
        if (mSlidFromSymbolKey) {
            mSlidFromSymbolKey = false;
            toggleAlphabetAndSymbols(autoCapsFlags);
        }
    }

    public void onUpdateShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        // Auto-caps applies only to letters; in symbols or emoji the update is ignored.
        if (mIsAlphabetMode && !mIsEmojiMode) {
            updateAlphabetShiftState(autoCapsFlags);
        }
    }

    public void onCodeInput(final int code, final int x, final int y) {
        // Emoji leaves the alphabet and shift fields as they are, so saving or leaving emoji sees
        // the earlier mode.
        if (code == Keyboard.CODE_EMOJI) {
            mIsEmojiMode = true;
            mSwitchActions.setEmojiKeyboard();
            return;
        }
        if (code == Keyboard.CODE_ALPHA_FROM_EMOJI) {
            mIsEmojiMode = false;
            setAlphabet(UNSHIFTED);
            return;
        }
        // Only a one-time shift, manual or automatic, drops after a letter; a lock stays, and
        // auto-caps is not read again here.
        if (mIsAlphabetMode && Character.isLetter(code)
                && (mShiftState == MANUAL_SHIFTED || mShiftState == AUTOMATIC_SHIFTED)) {
            setAlphabet(UNSHIFTED);
        }
    }

    public void switchKeyboardToAlphaFromEmoji(
            final KeyboardSwitcher.AutoCapAndRecapitalizeStates states) {
        mIsEmojiMode = false;
        setAlphabet(UNSHIFTED);
        // With null states the alphabet stays unshifted.
        if (states != null) {
            updateAlphabetShiftState(states.getCurrentAutoCapsState());
        }
    }

    private void onPressShift() {
        // In symbols, shift flips between the two symbol layouts, with no double-tap timer.
        if (!mIsAlphabetMode) {
            mIsSymbolShifted = !mIsSymbolShifted;
            applySymbols();
            return;
        }
        // Transitions: a lock unlocks; a manual shift within the timeout locks; a manual shift
        // after the timeout unshifts; unshifted or automatic becomes manual and starts the timer,
        // so a tap at an auto-capitalised sentence start gives a manual shift, not an unshifted
        // keyboard.
        if (mShiftState == SHIFT_LOCKED) {
            setAlphabet(UNSHIFTED);
        } else if (mShiftState == MANUAL_SHIFTED && mSwitchActions.isInDoubleTapShiftKeyTimeout()) {
            mSwitchActions.cancelDoubleTapShiftKeyTimer();
            setAlphabet(SHIFT_LOCKED);
        } else if (mShiftState == MANUAL_SHIFTED) {
            setAlphabet(UNSHIFTED);
        } else {
            setAlphabet(MANUAL_SHIFTED);
            mSwitchActions.startDoubleTapShiftKeyTimer();
        }
    }

    private void toggleAlphabetAndSymbols(final int autoCapsFlags) {
        if (mIsAlphabetMode) {
            mIsAlphabetMode = false;
            mIsSymbolShifted = false;
            applySymbols();
        } else {
            // Coming back from symbols reads auto-caps again.
            setAlphabet(UNSHIFTED);
            updateAlphabetShiftState(autoCapsFlags);
        }
    }

    private void updateAlphabetShiftState(final int autoCapsFlags) {
        // Manual and locked shifts are kept; only unshifted and automatic follow the flags, where
        // any nonzero value means capitals are wanted.
        if (mShiftState == SHIFT_LOCKED || mShiftState == MANUAL_SHIFTED) return;
        final int wanted = autoCapsFlags != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED;
        // Skips the keyboard change when the state already matches.
        if (wanted != mShiftState) setAlphabet(wanted);
    }

    private void applySymbols() {
        if (mIsSymbolShifted) {
            mSwitchActions.setSymbolsShiftedKeyboard();
        } else {
            mSwitchActions.setSymbolsKeyboard();
        }
    }

    private void setAlphabet(final int shiftState) {
        // Every path into the alphabet goes through here, so it always sets alphabet mode along
        // with the shift state and the matching keyboard.
        mIsAlphabetMode = true;
        mShiftState = shiftState;
        switch (shiftState) {
            case MANUAL_SHIFTED:
                mSwitchActions.setAlphabetManualShiftedKeyboard();
                break;
            case AUTOMATIC_SHIFTED:
                mSwitchActions.setAlphabetAutomaticShiftedKeyboard();
                break;
            case SHIFT_LOCKED:
                mSwitchActions.setAlphabetShiftLockedKeyboard();
                break;
            default:
                mSwitchActions.setAlphabetKeyboard();
                break;
        }
    }
}
