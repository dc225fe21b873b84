/*
 * Puts a voice-input panel over the keyboard and types what Android's SpeechRecognizer hears. show
 * builds the panel from a ripple and a status line, adds it beside the keyboard frame and starts
 * listening. The class is its own RecognitionListener, so the recognizer's callbacks update the
 * status with partial text, commit the final top result and stop the ripple. stop ends listening
 * but leaves the panel up, hideView removes the panel, and release also destroys the recognizer
 * and drops the keyboard reference.
 */
package com.quadarix.bobbleapp.speechToTextIme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import java.util.ArrayList;

/**
 * Voice input over the keys: a listening mic shown in place of the keyboard while Android's speech
 * service listens in the chosen voice language; what it hears is typed into the field.
 */
public final class MicViewLoader implements RecognitionListener {
    private final Context mContext;
    private SpeechRecognizer mRecognizer;
    private FrameLayout mView;
    private RippleBackground mRipple;
    private TextView mStatus;
    /**
     * Cleared by release, so results that arrive late commit nothing.
     */
    private BobbleKeyboard mIme;
    /**
     * Compared with the keyboard's current field id in onResults. It stays 0 until setFieldId is
     * called.
     */
    private int mFieldId;

    private MicViewLoader(final Context context) {
        mContext = context;
    }

    public static MicViewLoader create(final Context context) {
        return new MicViewLoader(context);
    }

    /** The field the mic was opened for; results are only typed while that field has focus. */
    public void setFieldId(final int fieldId) {
        mFieldId = fieldId;
    }

    /**
     * Shows the mic over keyboardFrame, keyboardHeight tall, and starts listening in the selected
     * voice language (voiceLanguages is the saved list of language tags, "" for the default).
     */
    public void show(final View keyboardFrame, final int keyboardHeight, final String voiceLanguages,
                     final BobbleKeyboard ime) {
        mIme = ime;
        mView = new FrameLayout(mContext);
        mRipple = new RippleBackground(mContext, null);
        mStatus = new TextView(mContext);
        mStatus.setGravity(Gravity.CENTER_HORIZONTAL);
        mStatus.setTextColor(mContext.getResources().getColor(R.color.keyboard_key_text));
        mView.addView(mRipple, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mView.addView(mStatus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A tap anywhere on the panel ends listening. The panel stays until hideView or release.
        mView.setOnClickListener(v -> stop());
        // The panel is added to the frame's parent rather than to the frame. It is keyboardHeight
        // tall and aligned to the bottom, so it covers the keys.
        final ViewGroup parent = (ViewGroup) keyboardFrame.getParent();
        parent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                keyboardHeight, Gravity.BOTTOM));

        // Maps the saved shown name to a tag, for example "English" to "en-US". A name that
        // SpeechLanguages doesn't offer gives null.
        final String language = SpeechLanguages.getLocale(
                KeyboardPreferences.getInstance().getSelectedVoiceLanguage());
        // A null language gives an empty name, so the status stays blank until partial text
        // arrives.
        mStatus.setText(SpeechLanguageUtils.getLanguageName(language));
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mRecognizer.setRecognitionListener(this);
        // Partial results must be requested, or onPartialResults never fills the status line.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Without EXTRA_LANGUAGE the speech service falls back to its own default language.
        if (language != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        }
        mRecognizer.startListening(intent);
        mRipple.startAnimation();
    }

    public void stop() {
        if (mRecognizer != null) {
            // Asks the recognizer to finish, so onResults or onError can still follow.
            mRecognizer.stopListening();
        }
        if (mRipple != null) {
            mRipple.stopAnimation();
        }
    }

    public void hideView() {
        // Does nothing when the panel was never shown or is already removed.
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    public void release() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
        hideView();
        mView = null;
        mIme = null;
    }

    @Override
    public void onResults(final Bundle results) {
        final ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the top hypothesis is typed, with a trailing space, and only while the field the
        // mic was opened for still has focus.
        if (mIme != null && heard != null && !heard.isEmpty() && mIme.getFieldId() == mFieldId) {
            mIme.commitText(heard.get(0) + " ");
        }
        if (mRipple != null) mRipple.stopAnimation();
    }

    @Override
    public void onPartialResults(final Bundle partialResults) {
        final ArrayList<String> heard = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Shows the current best guess while the user is still speaking.
        if (mStatus != null && heard != null && !heard.isEmpty()) {
            mStatus.setText(heard.get(0));
        }
    }

    @Override
    public void onError(final int error) {
        if (mRipple != null) mRipple.stopAnimation();
        if (mStatus != null) mStatus.setText(R.string.voice_input_not_heard);
    }

    @Override
    public void onReadyForSpeech(final Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(final float rmsdB) {
    }

    @Override
    public void onBufferReceived(final byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        // The ripple stops when speech ends, before the final results come in.
        if (mRipple != null) mRipple.stopAnimation();
    }

    @Override
    public void onEvent(final int eventType, final Bundle params) {
    }
}
