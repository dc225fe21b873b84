package com.quadarix.bobbleapp.workmanagersync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a batch of records as a file of the folder that the sync job uploads from.
 */
public class LogFileWriter {

    /**
     * Creates or replaces directory/fileName with the text. Returns false when it cannot be
     * written.
     */
    public static boolean writeToFile(String directory, String fileName, String text) {
        File dir = new File(directory);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
