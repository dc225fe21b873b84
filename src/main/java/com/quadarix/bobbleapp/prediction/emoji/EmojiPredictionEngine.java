/*
 * Predicts emojis for typed text with a TensorFlow Lite classifier: select tokenizes the text,
 * builds the model input, runs the model and keeps the ranked labels, and getSelected then hands
 * them out. The constructor builds the interpreter from a model buffer, and a run that finds it
 * missing tries to build it again. While ranking, select also sets the static
 * ShareUtils2.sharingEnabled flag, so that flag reflects the scores of the latest call.
 * getSelected returns an empty set until select has stored some labels.
 */
package com.quadarix.bobbleapp.prediction.emoji;

import android.util.Log;

import com.quadarix.bobbleapp.analytics.LanguageManager;
import com.quadarix.bobbleapp.analytics2.ModelEventTracker;
import com.quadarix.bobbleapp.callbacks.SelectionHolder;
import com.quadarix.bobbleapp.util.ShareUtils2;

import org.tensorflow.lite.Interpreter;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Handles emoji predictions w.r.t text passed as input by user.
 */
public class EmojiPredictionEngine implements SelectionHolder {
    private Interpreter interpreter;
    private ByteBuffer modelBuffer;
    /**
     * Replaced by a new set on every select, with labels inserted highest score first.
     */
    private LinkedHashSet<String> predictions;

    public EmojiPredictionEngine() {
        loadModel();
    }

    @Override // com.quadarix.bobbleapp.callbacks.SelectionHolder
    public void select(String text) {
        List<Integer> tokens = TextTokenizer.tokenize(text.toLowerCase().trim());
        // The tokenizer returns an empty list for rejected text, which leaves no predictions and
        // skips the model.
        if (tokens.isEmpty()) {
            this.predictions = new LinkedHashSet<>();
            return;
        }
        // Two rows of 60 columns, and both rows get the same tokens. A non-empty token list always
        // has exactly 60 entries because the tokenizer pads or cuts the text to 60 characters.
        // Characters missing from the vocabulary come back as null and are fed as 0.
        float[][] input = (float[][]) Array.newInstance(Float.TYPE, 2, 60);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 60; j++) {
                if (i == 0) {
                    input[i][j] = tokens.get(j) != null ? tokens.get(j).intValue() : 0.0f;
                } else {
                    input[i][j] = tokens.get(j) != null ? tokens.get(j).intValue() : 0.0f;
                }
            }
        }
        // Only row 0 of the output is ranked.
        float[][] scores = runModel(input);
        // Sorted by score, descending. Equal scores share one key, so only the last index with
        // that score survives. Example: scores [0.2, 0.5, 0.2] give the entries 0.5→1 and 0.2→2.
        TreeMap treeMap = new TreeMap(Collections.reverseOrder());
        for (int i = 0; i < scores[0].length; i++) {
            treeMap.put(Float.valueOf(scores[0][i]), Integer.valueOf(i));
        }
        this.predictions = new LinkedHashSet<>();
        // ftSetting is the number of leading ranks kept even when their scores are low. fuSetting
        // is the rank at which the loop stops.
        int ftSetting = LanguageManager.getInstance().getFirstIntSetting();
        int fuSetting = LanguageManager.getInstance().getSecondIntSetting();
        int rank = 1;
        for (Map.Entry entry : (Set<Map.Entry>) treeMap.entrySet()) {
            float score = ((Float) entry.getKey()).floatValue();
            // A score under 0.1 within the first ftSetting ranks turns sharing off and moves the
            // stop rank to ftSetting. Example: ftSetting 3, fuSetting 5, scores 0.6 then 0.05:
            // rank 2 sets the stop rank to 3, so ranks 1 to 3 are kept.
            if (score < 0.1f && rank <= ftSetting) {
                ShareUtils2.sharingEnabled = false;
                fuSetting = ftSetting;
            }
            // Past ftSetting, sharing turns on, and the first score under 0.1 ends the loop before
            // its label is added.
            if (rank > ftSetting) {
                ShareUtils2.sharingEnabled = true;
                if (score < 0.1f) {
                    return;
                }
            }
            String label = EmojiLabelMap.getInstance().getLabel(((Integer) entry.getValue()).intValue());
            if (label != null && !label.isEmpty()) {
                this.predictions.add(label);
            }
            // Ranks whose label is empty still count toward this stop.
            if (rank == fuSetting) {
                return;
            }
            rank++;
        }
    }

    @Override // com.quadarix.bobbleapp.callbacks.SelectionHolder
    public LinkedHashSet<String> getSelected() {
        LinkedHashSet<String> linkedHashSet = this.predictions;
        // Never returns null. An unset or empty result becomes a new empty set, while a filled one
        // is the field itself.
        return (linkedHashSet == null || linkedHashSet.size() == 0) ? new LinkedHashSet<>() : this.predictions;
    }

    @Override // com.quadarix.bobbleapp.callbacks.SelectionHolder
    public boolean hasSelection() {
        // Reports only whether an interpreter exists; it does not look at the predictions.
        return this.interpreter != null;
    }

    private ByteBuffer loadModelBuffer() {
        // Logs the load request before trying. If loading throws, the exception is printed and
        // null is returned.
        ModelEventTracker.INSTANCE.trackModelLoad("emoji_prediction_model", "emoji_prediction_model", "load_requested", null);
        ByteBuffer byteBuffer = null;
        try {
            byteBuffer = LanguageManager.getInstance().loadEmojiPredictionModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteBuffer;
    }

    private float[][] runModel(float[][] input) {
        // The two rows match the input rows. When the interpreter is missing, this call only tries
        // to load it and returns the zero-filled output, which select sees as a single entry under
        // 0.1. An exception from run is printed, and the output array is returned as it stands.
        float[][] output = (float[][]) Array.newInstance(Float.TYPE, 2, 65);
        try {
            Log.v("message", "Classifying text with TF Lite...");
            Interpreter current = this.interpreter;
            if (current == null) {
                loadModel();
            } else {
                current.run(input, output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    private void loadModel() {
        try {
            // The interpreter is built only once. Native link errors are swallowed silently and
            // other exceptions are printed; both leave the field null, so hasSelection reports
            // false and the next run tries again.
            if (this.interpreter == null) {
                ByteBuffer loadModelBuffer = loadModelBuffer();
                this.modelBuffer = loadModelBuffer;
                this.interpreter = new Interpreter(loadModelBuffer);
            }
        } catch (UnsatisfiedLinkError | NoSuchMethodError e) {
            this.interpreter = null;
        } catch (Exception e) {
            this.interpreter = null;
            e.printStackTrace();
        }
    }
}
