/*
 * Exercises the app's Room database through its DAOs: clipboard items, phrases, theme prompts and
 * language layouts, and reopening a file set back to an older schema. Before each test the private
 * static instance field is cleared by reflection, so Companion.getInstance builds the database
 * again in that test's Robolectric app. The last test closes the database, edits the file with
 * plain SQLite to drop a column and set version 16, and reopens it so the upgrade from that
 * version must run.
 */
package com.quadarix.bobbleapp.roomDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** The keyboard's own database: clipboard, phrases, theme prompts and language layouts, as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class BobbleRoomDBTest {

    private BobbleRoomDB db;

    /** The database is opened afresh in this test's app, as on the app's first start. */
    @Before
    public void setUp() throws Exception {
        // Clearing the cached instance makes getInstance build a new database instead of handing
        // back one from an earlier test.
        forgetInstance();
        db = BobbleRoomDB.Companion.getInstance();
    }

    private static void forgetInstance() throws Exception {
        Field instance = BobbleRoomDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target works because the field is static.
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void clipboardItemIsKeptPinnedAndDeleted() {
        ClipboardModel copied = new ClipboardModel("hello there", false);
        // insert returns the new row id, which is set on the model so update and delete later
        // match the same row.
        copied.setId(db.clipboardDao().insert(copied));
        assertEquals("hello there", db.clipboardDao().getByContent("hello there").getClipboard());

        copied.setMarked(true);
        // update and delete return the number of rows changed, 1 here.
        assertEquals(1, db.clipboardDao().update(copied));
        // getPinned filters on the marked flag: the one pinned item under true, nothing under
        // false.
        assertEquals(1, db.clipboardDao().getPinned(true).size());
        assertTrue(db.clipboardDao().getPinned(false).isEmpty());

        assertEquals(1, db.clipboardDao().delete(copied));
        // After the delete, lookup by content gives null.
        assertNull(db.clipboardDao().getByContent("hello there"));
    }

    @Test
    public void unpinnedClipsOlderThanTheExpiryAreClearedAndPinnedOnesStay() {
        ClipboardModel old = new ClipboardModel("old", false);
        // The old clip and the pinned one share the timestamp 1000; the recent one gets 4500.
        old.setTimestamp(1000L);
        ClipboardModel pinned = new ClipboardModel("pinned", true);
        pinned.setTimestamp(1000L);
        db.clipboardDao().insert(old);
        db.clipboardDao().insert(pinned);

        ClipboardModel recent = new ClipboardModel("recent", false);
        recent.setTimestamp(4500L);
        db.clipboardDao().insert(recent);

        // Only one row goes, the unpinned clip at 1000; the pinned clip with the same timestamp
        // stays, as does the recent one at 4500.
        assertEquals(1, db.clipboardDao().deleteBetween(5000L, 2000L, false));
        List<ClipboardModel> left = db.clipboardDao().getAll();
        assertEquals(2, left.size());
        // The test relies on getAll listing the recent clip before the pinned one.
        assertEquals("recent", left.get(0).getClipboard());
        assertEquals("pinned", left.get(1).getClipboard());
    }

    @Test
    public void phraseIsKeptFoundAndDeleted() {
        PhraseModel phrase = new PhraseModel("On my way");
        long id = db.phraseDao().insert(phrase);
        // The id from insert is set on the model so the delete below matches it.
        phrase.setId(id);
        assertEquals("On my way", db.phraseDao().getById(id).getPhrase());
        // Lookup by text finds the row with the same id.
        assertEquals(id, db.phraseDao().getByText("On my way").getId());

        assertEquals(1, db.phraseDao().delete(phrase));
        assertTrue(db.phraseDao().getAll().isEmpty());
    }

    @Test
    public void themePromptIsStoredWithItsTextsAndShownCount() {
        ThemePrompts prompt = new ThemePrompts();
        prompt.setId(7);
        // The English text and a shown count of 2 in the local config must both come back after
        // the insert.
        prompt.getText().put("en", "Try a new theme");
        prompt.getLocalConfig().setCountShown(2);
        db.getThemePromptDao().insertAll(Collections.singletonList(prompt));

        List<ThemePrompts> stored = db.getThemePromptDao().getAll();
        assertEquals(1, stored.size());
        // With only an en text stored, asking for hi still returns that text.
        assertEquals("Try a new theme", stored.get(0).getTextBasedOnLanguage("hi"));
        assertEquals(2, stored.get(0).getLocalConfig().getCountShown());
    }

    @Test
    public void languageLayoutIsStoredAndFoundForItsLanguage() {
        LayoutsModel layout = new LayoutsModel(11L);
        layout.setLanguageId(9003L);
        layout.setLanguageCode("si");
        layout.setType("qwerty");
        db.getGifPackDao().insert(layout);

        // Layouts are found by their language id, 9003 here, so 9004 finds nothing.
        List<LayoutsModel> found = db.getGifPackDao().getLayoutsForLanguage(9003L);
        assertEquals(1, found.size());
        assertEquals("si", found.get(0).getLanguageCode());
        assertTrue(db.getGifPackDao().getLayoutsForLanguage(9004L).isEmpty());

        // The start's language seeding may put its own layouts on the keyboard meanwhile.
        db.getGifPackDao().updateDownloaded(true, 11L);
        boolean downloaded = false;
        // Checks only that id 11 is among the downloaded layouts, so layouts the seeding also
        // marks downloaded don't break the assert.
        for (LayoutsModel each : db.getGifPackDao().getDownloadedLayouts(true)) downloaded |= each.getId() == 11L;
        assertTrue(downloaded);
    }

    @Test
    public void aLayoutStoredAtTheSchemaBeforeTheLastUpgradeIsFoundAfterIt() throws Exception {
        LayoutsModel layout = new LayoutsModel(12L);
        layout.setLanguageId(9005L);
        // Every layout has a type, which the keyboard reads: the start's seeding may put this one on the keyboard too.
        layout.setType("inscript");
        db.getGifPackDao().insert(layout);
        // The file path is taken while the database is open, so the same file can be edited
        // directly after closing.
        String path = db.getOpenHelper().getWritableDatabase().getPath();
        // The start's seeding writes to this database in the background; closing it inside one of its transactions
        // would leave that connection holding the file's lock.
        AppTeardown.awaitProgramThreads();
        // Closing releases Room's connection before plain SQLite edits the file.
        db.close();
        // Clearing the instance makes the next getInstance open the edited file afresh.
        forgetInstance();
        try (SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            // Dropping this column and setting version 16 makes the file match the schema before
            // the last upgrade.
            old.execSQL("ALTER TABLE LayoutsModel DROP COLUMN mergedWordPredictionModelResourcesFileUri");
            old.setVersion(16);
        }

        // Reopening runs the upgrade from version 16, and the layout stored before it must still
        // be found.
        List<LayoutsModel> found = BobbleRoomDB.Companion.getInstance().getGifPackDao().getLayoutsForLanguage(9005L);
        assertEquals(1, found.size());
        // The column added back by the upgrade reads as null for the existing row.
        assertNull(found.get(0).getMergedWordPredictionModelResourcesFileUri());
    }
}
