/*
 * Runs the app's data migrations under Robolectric against the real BobbleApp instance and checks
 * what each one leaves behind. The cases cover the version upgrade on start, moving old heads into
 * HeadDB, the scoped-storage file move, the sticker share counters and the theme list. Tests that
 * write shared state such as HeadDB rows, HeadCreationPrefs and the static upgrade flag undo it
 * themselves, so later tests start from a known state.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.repository.CharacterRepository;
import com.quadarix.bobbleapp.database.repository.FaceRepository;
import com.quadarix.bobbleapp.migration.BobbleHeadMigrator;
import com.quadarix.bobbleapp.migration.ScopedStorageMigration;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Themes saved by older versions become image themes of the new format once. */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
        // Clears the static upgrade flag that the update test sets, so the next test does not see
        // an upgrade that never happened in it.
        org.robolectric.util.ReflectionHelpers.setStaticField(BobbleApp.class, "upgradedUser", false);
    }

    /**
     * Version 1, installed, started once (Robolectric's start) and its user signed in; the update brings version 2,
     * whose start finds version 1 stored: an upgrade, so the keyboard database moves to device-protected storage and
     * the user stays signed in, where a fresh install would clear the token.
     */
    @Test
    public void theStartAfterAnUpdateFindsTheOlderVersionStoredAndUpgrades() {
        BobbleApp app = BobbleApp.getInstance();
        // A signed-in user's token, checked at the end to show the upgrade keeps it.
        app.getSettings().accessToken().put("token");
        // Creates the keyboard database file in ordinary storage, so the upgrade has a real file
        // to move.
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bobble_keyboard_DB"), null).close();
        // Raising the installed package's version code to 2 stands for the update, while the
        // settings still hold the version stored by the first start.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .setLongVersionCode(2);

        // The second start, run by hand after the version change.
        app.onCreate();

        assertTrue(BobbleApp.isUserFromUpgrade());
        // After the upgrade, the stored version code is the new one.
        assertEquals(2, (int) app.getSettings().storedVersionCode().get());
        assertEquals("token", app.getSettings().accessToken().get());
        // Together with the next assertion this shows the database was moved rather than copied:
        // it exists in device-protected storage and is gone from the old place.
        assertTrue(app.createDeviceProtectedStorageContext().getDatabasePath("bobble_keyboard_DB").exists());
        assertFalse(app.getDatabasePath("bobble_keyboard_DB").exists());
    }

    /**
     * The upgrade's head migration: a head of the older version, its image and photo files of this device, becomes a
     * head of HeadDB with its image moved into the SDK's heads folder, and the old rows go.
     */
    @Test
    public void anOldHeadWhoseImageIsAFileOfTheDeviceBecomesAHeadOfHeadDB() throws Exception {
        BobbleApp app = BobbleApp.getInstance();
        File image = new File(app.getFilesDir(), "old-head.png");
        File photo = new File(app.getFilesDir(), "old-photo.png");
        // Both paths point at real 20 by 30 PNG files, since the migration works on the files the
        // old rows name.
        for (File file : new File[]{image, photo}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Face face = new Face();
        face.setLocalImage(image.getPath());
        face.setOriginalImage(photo.getPath());
        face.setFaceType("1001");
        face.setFaceColor("#ffcc99");
        // Builds a JSON object of 72 points keyed "0" to "71", each point at x and y equal to its
        // index, for example "5":{"x":5,"y":5}.
        face.setFaceFeaturesPoints(IntStream.range(0, 72).mapToObj(i -> "\"" + i + "\":{\"x\":" + i + ",\"y\":" + i + "}")
                .collect(Collectors.joining(",", "{", "}")));
        Character character = new Character();
        character.setName("Sam");
        character.setGender("male");
        character.setHeadType("1");
        // The face is inserted first so its generated id can link the character to it.
        character.setFaceId(FaceRepository.getDao().insert(face));
        long characterId = CharacterRepository.getDao().insert(character);

        // Runs the migration and the HeadDB reads on a single worker thread and blocks on get(),
        // so the work happens off the test's thread and any exception thrown there fails the test.
        List<CombinedHeadModel> heads = Executors.newSingleThreadExecutor().submit(() -> {
            new BobbleHeadMigrator().migrateData();
            List<CombinedHeadModel> migrated = HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.UNKNOWN);
            // Deletes the migrated heads before returning, so HeadDB holds none of this test's
            // rows for later tests.
            for (CombinedHeadModel head : migrated) HeadDB.getInstance().headDao().deleteHeadCharacter(head.getHeadCharacter());
            return migrated;
        }).get();
        ((SharedPreferences) ReflectionHelpers.getField(HeadCreationPrefs.INSTANCE, "prefs")).edit().clear().commit();

        // The one old character yields exactly one head.
        assertEquals(1, heads.size());
        assertEquals("Sam", heads.get(0).getHeadCharacter().getName());
        String headPath = heads.get(0).getHeadData().get(0).getHeadPath();
        // The path is the failure message; the file existing at the new path while the old image
        // is gone shows it was moved.
        assertTrue(headPath, new File(headPath).exists() && !image.exists());
        // The old character row is deleted by the migration.
        assertNull(CharacterRepository.findById(characterId));
    }

    /**
     * With scoped storage, the files kept in the old private folder move into the app's own storage, a head image two
     * folders down under resources/ included; then the old folder is emptied and the move is marked done.
     */
    @Test
    public void theScopedStorageMoveCopiesNestedFoldersEmptiesTheOldOneAndIsDone() throws Exception {
        BobbleApp app = BobbleApp.getInstance();
        AppPreferences prefs = AppPreferences.getInstance();
        // Called before the old folder's path is read below.
        MediaStorage.initSinhalaKeyboardDir(app);
        File old = new File(prefs.getAppPrivateDirectory());
        File head = new File(old, "resources/face/imageType/1.png");
        head.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(head)) {
            // Three bytes, so the copy can be checked by its length after the move.
            out.write(new byte[]{1, 2, 3});
        }
        // Turns on the scoped-storage setting that this move depends on.
        prefs.setUseScopeStorage(true);

        // blockingAwait waits for the migration to complete, so the checks below see its final
        // state, and it rethrows the error if the migration fails.
        ScopedStorageMigration.startMigration().blockingAwait();

        assertEquals(3, new File(app.getFilesDir(), "resources/face/imageType/1.png").length());
        assertFalse(head.exists());
        assertTrue(prefs.isMigrationDone());
    }

    @Test
    public void theOldStickerShareCountsMoveToTheirOwnCounters() {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        settings.stickerShareCount().put(4);
        settings.secondStickerShareCount().put(2);
        // migrate reads both old counters from the settings; the first lands in the normal share
        // count and the second in the Otf share count.
        ContentPreferences.getInstance().migrate(settings);
        assertEquals(4, ContentPreferences.getInstance().getStickerSharesNormal());
        assertEquals(2, ContentPreferences.getInstance().getStickerSharesOtf());
    }

    @Test
    public void oldThemesBecomeCustomImageThemesAndTheCurrentOneFollows() {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        // Two old themes; only theme 13 carries its own enter-key color.
        settings.getSavedThemesJson().put("[{\"themeId\":12,\"backgroundImagePath\":\"/themes/12.png\"},"
                + "{\"themeId\":13,\"backgroundImagePath\":\"/themes/13.png\",\"enterKeyCircleBackgroudColor\":\"#112233\"}]");
        // The current theme is 13, the second in the list, so it should follow that theme to its
        // new id.
        settings.getCurrentThemeId().put(13);

        DataMigration.migrateOldThemes(BobbleApp.getInstance(), settings);

        List<Theme> themes = BobbleApp.getInstance().getGson().fromJson(settings.getSavedThemesJson().get(),
                new TypeToken<List<Theme>>() { }.getType());
        assertEquals(2, themes.size());
        // New ids are negative and follow list position: the first theme, 12, becomes -1, and the
        // second, 13, becomes -2.
        assertEquals(-1, themes.get(0).getThemeId());
        assertEquals("image", themes.get(0).getThemeType());
        assertEquals("customTheme", themes.get(0).getThemeName());
        assertEquals("/themes/12.png", themes.get(0).getStoredThemeBackgroundImage());
        // A theme saved without an enter-key color gets #4CB6AC, while theme 13 keeps its own
        // #112233.
        assertEquals("#4CB6AC", themes.get(0).getEnterKeyCircleBackgroundColor());
        assertEquals(-2, themes.get(1).getThemeId());
        assertEquals("#112233", themes.get(1).getEnterKeyCircleBackgroundColor());
        // The current theme id 13 is rewritten to 13's new id, -2, and the custom theme id is also
        // -2 here.
        assertEquals(-2, (int) settings.getCurrentThemeId().get());
        assertEquals(-2, (int) settings.getCustomThemeId().get());
        assertTrue(settings.getThemeMigrationDone().get());
    }

    @Test
    public void anUnreadableListIsLeftAsItIsAndADoneMigrationDoesNotRunAgain() {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        // Text that is not a JSON list of themes.
        settings.getSavedThemesJson().put("not a list");
        DataMigration.migrateOldThemes(BobbleApp.getInstance(), settings);
        // The unreadable value stays as it was, yet the migration is still marked done.
        assertEquals("not a list", settings.getSavedThemesJson().get());
        assertTrue(settings.getThemeMigrationDone().get());

        // A valid old list written after the done flag is set.
        settings.getSavedThemesJson().put("[{\"themeId\":12}]");
        DataMigration.migrateOldThemes(BobbleApp.getInstance(), settings);
        // The list is left as written, with themeId still 12, because the done flag stops a second
        // run.
        assertEquals("[{\"themeId\":12}]", settings.getSavedThemesJson().get());
    }
}
