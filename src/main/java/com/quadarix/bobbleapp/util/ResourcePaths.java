/*
 * Maps a resource object to its storage place in app-private storage, returning a two-element
 * array of directory and file name and creating that directory on the way. The object's runtime
 * type chooses the folder and extension, and the object's id becomes the file name. Any unmatched
 * type falls back to an others folder, named by toString. Each path comes from AppPreferences'
 * getPrivatePath with a relative suffix, and the same suffix is used both to create the folder and
 * to fill in the result.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Background;
import com.quadarix.bobbleapp.database.CharacterCategory;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.StickerBackground;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerText;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateTheme;
import com.quadarix.bobbleapp.database.UserProfile;
import com.quadarix.bobbleapp.prefs.AppPreferences;

import java.io.File;

public final class ResourcePaths {

    // Returns {directory, file name} for the given resource, creating the directory if needed.
    public static String[] resolveFilePaths(Context context, Object object) {
        BobbleApp.getInstance().getSettings();
        // The shared resources folder is created on every call, before any type branch, so it
        // exists even when the object is a Face, whose folder lies outside it.
        new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources")).mkdirs();

        // Index 0 holds the directory path and index 1 the bare file name, with no separator
        // between them.
        String[] ss = new String[2];
        if (object instanceof Background) {
            Background background = (Background) object;
            // mkdirs runs before the path is returned and its result is not checked, so a folder
            // that already exists causes no error.
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "bg")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "bg");
            // Backgrounds and templates get JPEG names; for example a Background with id 42 yields
            // the bg folder and the name 42.jpg.
            ss[1] = background.getId() + ".jpg";
        } else if(object instanceof Face) {
            Face face = (Face) object;
            // Faces are kept in a top-level faces folder rather than under resources.
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "faces")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "faces");
            ss[1] = face.getId() + ".png";
        }else if (object instanceof Template) {
            Template template = (Template) object;
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "template")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "template");
            ss[1] = template.getId() + ".jpg";
        } else if (object instanceof CharacterCategory) {
            // This and the remaining typed branches all use a png extension with the id as the
            // name.
            CharacterCategory characterCategory = (CharacterCategory) object;
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "characterCategory")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "characterCategory");
            ss[1] = characterCategory.getId() + ".png";
        } else if (object instanceof  TemplateTheme) {
            TemplateTheme templateTheme = (TemplateTheme) object;
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "templateTheme")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "templateTheme");
            ss[1] = templateTheme.getId() + ".png";
        } else if (object instanceof StickerBackground) {
            StickerBackground stickerBackground = (StickerBackground) object;
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "stickerBackground")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "stickerBackground");
            ss[1] = stickerBackground.getId() + ".png";
        } else if (object instanceof StickerText) {
            StickerText stickerText = (StickerText) object;
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "stickerText")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "stickerText");
            ss[1] = stickerText.getId() + ".png";
        }else if (object instanceof StickerCharacter) {
            StickerCharacter stickerCharacter = (StickerCharacter) object;
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "stickerCharacter")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "stickerCharacter");
            ss[1] = stickerCharacter.getId() + ".png";
        } else if (object instanceof UserProfile) {
            UserProfile userProfile = (UserProfile) object;
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "userProfiles")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "userProfiles");
            ss[1] = userProfile.getId() + ".png";
        } else {
            // Any other type lands here, and so does null, since instanceof is false for null; a
            // null object then makes object.toString() throw a NullPointerException after the
            // others folder has already been created.
            new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "others")).mkdirs();
            ss[0] = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "others");
            // For example, an object whose toString gives abc maps to the others folder and
            // abc.png.
            ss[1] = object.toString() + ".png";
        }
        return ss;
    }
}
