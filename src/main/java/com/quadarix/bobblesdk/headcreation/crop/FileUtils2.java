/*
 * Deletes a file or a whole directory tree depth-first and returns true only if everything that
 * existed was removed; a null or missing path counts as success.
 */
package com.quadarix.bobblesdk.headcreation.crop;

import java.io.File;

public class FileUtils2 {
    public static final String TAG = "f";

    private FileUtils2() {
    }

    public static boolean deleteRecursively(File path) {
        if (!exists(path)) {
            return true;
        }

        if (path.isFile()) {
            return path.delete();
        } else {
            boolean deleted = true;

            File[] files = path.listFiles();
            if (files == null) {
                // listFiles gives null when the directory can't be listed, so nothing inside it is
                // touched.
                return false;
            }

            for (int i = 0; i < files.length; ++i) {
                // &= keeps deleting the remaining children after one fails.
                deleted &= deleteRecursively(files[i]);
            }

            // Plain & so the directory delete always runs.
            return (path.delete()) & deleted;
        }
    }

    static boolean exists(File file) {
        return file != null && file.exists();
    }
}
