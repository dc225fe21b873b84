/*
 * Loads the emoji and word prediction implementations by reflection from class names given as
 * strings, reporting each load request, success or exception to ModelEventTracker. Emoji
 * predictors are created anew on every call. The word predictor is cached in a static field behind
 * double-checked locking until releaseWordPredictor clears it. Every failure path returns null, so
 * callers must check the result.
 */
package com.quadarix.bobbleapp.playcore;

import com.quadarix.bobbleapp.analytics2.ModelEventTracker;
import com.quadarix.bobbleapp.callbacks.DictionaryManager;
import com.quadarix.bobbleapp.callbacks.SelectionHolder;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;

public class TFLiteHelper {

    private final static String TAG = "b";
    /**
     * Cached word predictor: null until the first successful getWordPredictor call, and again
     * after releaseWordPredictor.
     */
    private static DictionaryManager wordPredictor;

    /**
     * Builds a fresh instance on each call and caches nothing. A ClassNotFoundException is also
     * sent to ShareUtils2.logException; other exceptions are only tracked and printed. Both cases
     * return null.
     */
    public static SelectionHolder createEmojiPredictor() {
        try {
            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "load_requested", "ai_emoji_prediction", null);
            // newInstance needs an accessible no-arg constructor. If the loaded class is not a
            // SelectionHolder, the cast throws ClassCastException, which the general catch
            // handles.
            SelectionHolder cls = (SelectionHolder) Class.forName("com.quadarix.bobbleapp.ah.a.b").newInstance();
            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "load_success", "ai_emoji_prediction", null);
            return cls;
        } catch (ClassNotFoundException e) {
            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "exception", "ai_emoji_prediction", e.getMessage());
            ShareUtils2.logException("TFLiteHelper", e);
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "exception", "ai_emoji_prediction", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lazily creates the word predictor by reflection. Returns null if the class cannot be loaded.
     */
    public static DictionaryManager getWordPredictor() {
        try {
            // The outer check skips the lock once an instance exists. The inner check stops two
            // threads that both saw null from each creating an instance.
            if (wordPredictor == null) {
                synchronized (TFLiteHelper.class) {
                    if (wordPredictor == null) {
                        try {
                            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "load_requested", "ai_word_prediction", null);
                            Logger.log(TAG, "Creating PredictionAI class instance");
                            wordPredictor = (DictionaryManager) Class.forName("com.quadarix.bobbleapp.ah.b.b").newInstance();
                            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "load_success", "ai_word_prediction", null);
                        } catch (InstantiationException e) {
                            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "exception", "ai_word_prediction", e.getMessage());
                            ShareUtils2.logException("TFLiteHelper", e);
                            e.printStackTrace();
                            return null;
                        } catch (IllegalAccessException e) {
                            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "exception", "ai_word_prediction", e.getMessage());
                            ShareUtils2.logException("TFLiteHelper", e);
                            e.printStackTrace();
                            return null;
                        } catch (ClassNotFoundException | NoClassDefFoundError e) {
                            ModelEventTracker.INSTANCE.trackDynamicModuleLoad("tensor_flow", "exception", "ai_word_prediction", e.getMessage());
                            if (e instanceof ClassNotFoundException) {
                                ShareUtils2.logException("TFLiteHelper", (ClassNotFoundException) e);
                            }
                            e.printStackTrace();
                            return null;
                        }
                    }
                }
            }
            // Returns the cached instance on every call after the first success, without taking
            // the lock.
            return wordPredictor;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Dropping the reference makes the next getWordPredictor call create a new instance by
     * reflection and report a fresh load request.
     */
    public static void releaseWordPredictor() {
        Logger.log(TAG, "Killing PredictionAI class instance");
        wordPredictor = null;
    }

}
