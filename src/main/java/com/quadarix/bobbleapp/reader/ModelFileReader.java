/*
 * Loads a model file whole into an array sized from its length, through a stream that
 * try-with-resources closes on every path.
 */
package com.quadarix.bobbleapp.reader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a downloaded prediction model whole, for loading into memory.
 */
public class ModelFileReader {

    public byte[] readModelBytes(Context context, File modelFile) throws IOException {
        byte[] bytes = new byte[(int) modelFile.length()];
        try (InputStream in = new FileInputStream(modelFile)) {
            int offset = 0;
            while (offset < bytes.length) {
                // A read can return fewer bytes than asked, so the loop resumes at offset; -1
                // before the array is full means the file got shorter.
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    throw new IOException("model file ended early: " + modelFile);
                }
                offset += read;
            }
        }
        return bytes;
    }
}
