package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.quadarix.bobbleapp.prefs.AppPreferences;

import java.io.File;

/** Creates the resource folders that the downloaders write head accessories, wigs and watermarks into. */
public final class ResourceInitializer {
    private static final String[] FOLDERS = {"wigsV2", "accessories", "watermarks", "bobbleAnimations"};

    private ResourceInitializer() {
    }

    public static void initialize(Context context) {
        for (String folder : FOLDERS) {
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + folder)).mkdirs();
        }
    }
}
