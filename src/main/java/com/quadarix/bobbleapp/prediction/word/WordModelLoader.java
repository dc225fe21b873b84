/*
 * Builds a TensorFlow Lite interpreter from a word-model buffer. It returns null when the buffer
 * is null or construction throws, native link errors included, so callers must test the result for
 * null.
 */
package com.quadarix.bobbleapp.prediction.word;

import com.quadarix.bobbleapp.util.Logger;

import org.tensorflow.lite.Interpreter;

import java.nio.ByteBuffer;

public final class WordModelLoader {
    private static final String logTag = "a";

    public static Interpreter loadInterpreter(ByteBuffer byteBuffer) {
        Interpreter interpreter = null;
        if (byteBuffer == null) {
            Logger.log(logTag, "Couldn't parse Word Prediction model because bufferFromWordPredictionModel is null");
            return null;
        }
        try {
            interpreter = new Interpreter(byteBuffer);
        } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
            e.printStackTrace();
        }
        return interpreter;
    }
}
