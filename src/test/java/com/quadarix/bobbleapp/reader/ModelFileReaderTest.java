/*
 * Checks that ModelFileReader.readModelBytes returns a model file's full contents and throws
 * FileNotFoundException when the file is absent, with null passed as its first argument.
 */
package com.quadarix.bobbleapp.reader;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

public class ModelFileReaderTest {

    /**
     * The TemporaryFolder rule gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheWholeModel() throws Exception {
        File model = folder.newFile("model.tflite");
        // 70000 bytes, each i cast to byte, so a short or reordered read would not match the
        // array.
        byte[] bytes = new byte[70000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        Files.write(model.toPath(), bytes);
        assertArrayEquals(bytes, new ModelFileReader().readModelBytes(null, model));
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingModelIsAnError() throws Exception {
        new ModelFileReader().readModelBytes(null, new File(folder.getRoot(), "none.tflite"));
    }
}
