/*
 * Checks under Robolectric that StickerDataSeeder writes its built-in stickers and sticker
 * characters to the app's database, points each sticker at the local row of its character, and
 * adds nothing when it runs a second time. The test empties both tables first and saves one
 * character under a known local id, so the sticker's link can be checked against it.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.repository.StickerCategoryRepository;
import com.quadarix.bobbleapp.database.repository.StickerCharacterRepository;
import com.quadarix.bobbleapp.database.repository.StickerRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The built-in stickers are stored with their parts, and seeding again reuses the rows already there. */
@RunWith(RobolectricTestRunner.class)
public class StickerDataSeederTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void seededStickersPointAtTheLocalRowsOfTheirPartsAndASecondRunAddsNoRows() {
        // Empties both tables so the counts below come only from seeding.
        StickerRepository.getStickerDao().deleteAll();
        StickerCharacterRepository.getStickerCharacterDao().deleteAll();
        Sticker2 built = StickerDataSeeder.stickers().get(0);
        // Saves the character of the first built-in sticker with local id 5000 before seeding,
        // matched by the server id that the sticker refers to.
        for (StickerCharacter character : StickerDataSeeder.characterStickers()) {
            if (character.getServerId().equals(built.getStickerCharacterId())) {
                character.setId(5000L);
                StickerCharacterRepository.saveStickerCharacter(character);
            }
        }

        // Run twice; a second run that added rows would break the count checks below.
        StickerDataSeeder.updateStickerDatabase(BobbleApp.getInstance());
        StickerDataSeeder.updateStickerDatabase(BobbleApp.getInstance());

        assertEquals(StickerDataSeeder.stickers().size(), StickerRepository.getAllStickers().size());
        assertEquals(StickerDataSeeder.characterStickers().size(), StickerCharacterRepository.getStickerCharacterDao().count());
        // The sticker's character id is now the local row id 5000 rather than the server id it was
        // built with.
        assertEquals(5000L, (long) StickerRepository.findStickerById(built.getId()).getStickerCharacterId());
        // Seeding also creates category 1, named "Recently Used".
        assertEquals("Recently Used", StickerCategoryRepository.findStickerCategoryById(1L).getName());
    }
}
