package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.quadarix.bobbleapp.prefs.AppPreferences;

import java.io.File;

/** The app's working folders: where shared images go and where GIF packs are unpacked. */
public final class DirectoryManager {

    private DirectoryManager() {
    }

    /** Creates the public and the sharing folder where they are set. */
    public static void createDirectories(Context context) {
        for (String path : new String[]{AppPreferences.getInstance().getAppPublicDirectory(), AppPreferences.getInstance().getAppSharingDirectory()}) {
            if (path != null && !path.isEmpty()) new File(path).mkdirs();
        }
    }

    /** Empties the folder of a GIF pack, so that its files are fetched again. */
    public static void clearPackDirectory(Context context, long packId) {
        FileUtils2.clearDirectory(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator
                + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_" + packId));
    }
}
