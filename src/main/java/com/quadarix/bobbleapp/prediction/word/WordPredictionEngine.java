/*
 * Suggests next words with a TensorFlow Lite model. getSuggestions tokenizes the text through
 * HeadEnumConverter with the current dictionary and observer, feeds the first four token ids to
 * the model, and picks the top-scoring output indices. It then turns each index into a word by a
 * dictionary lookup. setDictionary must run before suggestions, because the dictionary supplies
 * both the output width, from its header word count, and the mapping from index to word. The
 * constructor loads the interpreter, and release closes it.
 */
package com.quadarix.bobbleapp.prediction.word;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.makedict.DictionaryHeader;
import com.android.inputmethod.latin.makedict.WeightedString;
import com.quadarix.bobbleapp.analytics.LanguageManager;
import com.quadarix.bobbleapp.callbacks.DictionaryManager;
import com.quadarix.bobbleapp.dictionary.DictionaryObserver;
import com.quadarix.bobbleapp.util.Logger;

import org.tensorflow.lite.Interpreter;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class WordPredictionEngine implements DictionaryManager {
    private static final String logTag = "b";
    /**
     * Static, so every instance writes into the same 1 by 4 input array. Each call overwrites all
     * four slots before running.
     */
    private static float[][] inputBuffer = (float[][]) Array.newInstance(Float.TYPE, 1, 4);
    private ReadOnlyBinaryDictionary dictionary;
    private Interpreter interpreter;
    private DictionaryObserver observer;
    /**
     * Output width for the model. It stays 0 until a dictionary with a header is set, and
     * setDictionary changes it only while it is still 0.
     */
    private int wordCount = 0;

    public WordPredictionEngine() {
        loadModel();
    }

    /**
     * Takes the count highest scores by repeatedly finding and removing the maximum, then maps each
     * value back to the first index holding it. Equal scores map to the same index. Example:
     * scores [0.1, 0.7, 0.7] with count=2 give [1, 1].
     */
    private static List<Integer> topIndices(float[][] scores, int count) {
        List<Integer> indices = new ArrayList<>();
        List<Float> topValues = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < scores[0].length; i++) {
            values.add(Float.valueOf(scores[0][i]));
        }
        int maxIndex = 0;
        for (int i = 0; i < count; i++) {
            // count must not exceed the number of scores, since values.get(0) fails once every
            // value has been removed. Each pass keeps the first of equal maxima and removes it, so
            // the next pass finds the next largest.
            float maxValue = values.get(0).floatValue();
            maxIndex = 0;
            for (int j = 1; j < values.size(); j++) {
                if (values.get(j).floatValue() > maxValue) {
                    maxValue = values.get(j).floatValue();
                    maxIndex = j;
                }
            }
            topValues.add(Float.valueOf(maxValue));
            values.remove(maxIndex);
        }
        for (int i = 0; i < topValues.size(); i++) {
            float value = topValues.get(i).floatValue();
            int index = 0;
            while (true) {
                if (index >= scores[0].length) {
                    break;
                } else if (scores[0][index] != value) {
                    index++;
                } else {
                    indices.add(Integer.valueOf(index));
                    break;
                }
            }
        }
        return indices;
    }

    /**
     * Returns true once a model buffer has been obtained, even if building the interpreter then
     * failed. Returns false when the interpreter already exists or no buffer is available.
     */
    public boolean loadModel() {
        if (this.interpreter == null) {
            ByteBuffer loadWordPredictionModel = LanguageManager.getInstance().loadWordPredictionModel();
            if (loadWordPredictionModel == null) {
                return false;
            }
            this.interpreter = WordModelLoader.loadInterpreter(loadWordPredictionModel);
            return true;
        }
        return false;
    }

    @Override // com.quadarix.bobbleapp.callbacks.DictionaryManager
    public void release() {
        Interpreter current = this.interpreter;
        if (current != null) {
            current.close();
        }
    }

    @Override // com.quadarix.bobbleapp.callbacks.DictionaryManager
    public List<String> getSuggestions(String text, int count) {
        // null means no suggestion could be made: null text, no model, fewer than four tokens, a
        // null token, or a failed run.
        if (text == null) {
            return null;
        }
        if (this.interpreter == null) {
            Logger.log(logTag, "word_tflite is null");
            return null;
        }
        List<Integer> tokens = HeadEnumConverter.tokenize(text.toLowerCase().trim(), this.dictionary, this.observer);
        // The model takes exactly four ids, and tokens after the fourth are ignored.
        if (tokens == null || tokens.size() < 4) {
            return null;
        }
        if (tokens.toString().length() == 2) {
            return new ArrayList<>();
        }
        for (int row = 0; row < 1; row++) {
            for (int column = 0; column < 4; column++) {
                Integer token = tokens.get(column);
                if (token == null) {
                    return null;
                }
                inputBuffer[row][column] = token.intValue();
            }
        }
        // The width is the dictionary word count captured in setDictionary, so the output has one
        // score per counted word.
        float[][] scores = runModel(inputBuffer, this.interpreter, this.wordCount);
        if (scores == null) {
            return null;
        }
        // A null dictionary makes toWords return an empty list.
        return toWords(topIndices(scores, count), this.dictionary);
    }

    @Override // com.quadarix.bobbleapp.callbacks.DictionaryManager
    public void setObserver(DictionaryObserver dictionaryObserver) {
        this.observer = dictionaryObserver;
    }

    @Override // com.quadarix.bobbleapp.callbacks.DictionaryManager
    public DictionaryObserver getObserver() {
        return this.observer;
    }

    @Override // com.quadarix.bobbleapp.callbacks.DictionaryManager
    public void setDictionary(ReadOnlyBinaryDictionary readOnlyBinaryDictionary) {
        this.dictionary = readOnlyBinaryDictionary;
        try {
            // Only the first dictionary with a header sets the width. Later dictionaries replace
            // the lookup but keep that width. While the width is 0, a null argument is first
            // stored and then throws inside the try, and the exception is printed.
            if (this.wordCount == 0) {
                DictionaryHeader header = readOnlyBinaryDictionary.getHeader();
                if (header != null) {
                    this.wordCount = header.getWordCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.quadarix.bobbleapp.callbacks.DictionaryManager
    public ReadOnlyBinaryDictionary getDictionary() {
        return this.dictionary;
    }

    private float[][] runModel(float[][] input, Interpreter model, int outputWidth) {
        // If the input or the model is null, the zero-filled array is returned without running.
        // Only an exception from run yields null.
        float[][] output = (float[][]) Array.newInstance(Float.TYPE, 1, outputWidth);
        if (input != null && model != null) {
            try {
                model.run(input, output);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return output;
    }

    private List<String> toWords(List<Integer> indices, ReadOnlyBinaryDictionary readOnlyBinaryDictionary) {
        List<String> words = new ArrayList<>();
        if (indices != null && readOnlyBinaryDictionary != null) {
            for (Integer index : indices) {
                int wordIndex = index.intValue();
                // Looks up the index, written as a decimal string, as a word in the dictionary and
                // takes that entry's first bigram as the suggestion. Example: index 42 looks up
                // the entry "42". Indices without bigrams are logged and skipped, so the list can
                // be shorter than count.
                ArrayList<WeightedString> bigrams = readOnlyBinaryDictionary.getWordProperty(Integer.toString(wordIndex), false).mBigrams;
                if (bigrams.size() > 0) {
                    words.add(bigrams.get(0).mWord);
                } else {
                    Logger.log(logTag, "Index mapping of " + wordIndex + " not found in wordIndexMapping dictionary");
                }
            }
        }
        return words;
    }
}
