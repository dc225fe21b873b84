/*
 * Writes a fixed set of sticker data into the local greenDAO-backed database. Seven builder
 * methods each return a fresh list of hard-coded entities, and updateStickerDatabase saves them in
 * a set order. Characters, texts and backgrounds go first, each taking the local id of any stored
 * row with the same server id, so a rerun rewrites rows instead of adding them. Text styles and
 * fonts are then saved with their ids as written. Stickers follow, because their character, text
 * and background references are written as server ids and are rewritten to the local ids of rows
 * saved moments earlier. Categories are saved last, with banner URLs chosen from the density
 * stored in DeviceInfoPrefs.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Font2;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.StickerBackground;
import com.quadarix.bobbleapp.database.StickerBackgroundDao;
import com.quadarix.bobbleapp.database.StickerCategory;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerCharacterDao;
import com.quadarix.bobbleapp.database.StickerDao;
import com.quadarix.bobbleapp.database.StickerText;
import com.quadarix.bobbleapp.database.StickerTextDao;
import com.quadarix.bobbleapp.database.TextStyle;
import com.quadarix.bobbleapp.database.repository.FontRepository;
import com.quadarix.bobbleapp.database.repository.StickerBackgroundRepository;
import com.quadarix.bobbleapp.database.repository.StickerCategoryRepository;
import com.quadarix.bobbleapp.database.repository.StickerCharacterRepository;
import com.quadarix.bobbleapp.database.repository.StickerRepository;
import com.quadarix.bobbleapp.database.repository.StickerTextRepository;
import com.quadarix.bobbleapp.database.repository.TextStyleRepository;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so nothing is kept between calls. Every builder
 * constructs new entity objects on each call, and updateStickerDatabase changes those fresh
 * objects (their ids and references) before handing them to the repositories.
 */
public class StickerDataSeeder {
    /**
     * Runs the seeding in dependency order: the referenced tables are filled first so the sticker
     * pass can look them up by server id. The loops have no try/catch, so an exception from any
     * query or save propagates to the caller, and the groups after it are not reached. The context
     * is only passed on to stickerCategories.
     */
    public static void updateStickerDatabase(Context context) {
        // Rows already stored with the same server id lend their local id, so saving replaces them
        List<StickerCharacter> updateStickerCharacters = characterStickers();
        // The order of rows inside the list does not matter here: each seed is looked up and saved
        // on its own, with nothing carried from one iteration to the next.
        for (StickerCharacter stickerCharacter : updateStickerCharacters) {
            // The query matches on the ServerId column alone; the empty WhereCondition array adds
            // no further conditions. If several stored rows share that server id, only the first
            // row in the result lends its id and the others are left as they are.
            List<StickerCharacter> stickerCharacters = StickerCharacterRepository.getStickerCharacterDao().queryBuilder().where(StickerCharacterDao.Properties.ServerId.eq(stickerCharacter.getServerId()), new org.greenrobot.greendao.query.WhereCondition[0]).list();
            // A null or empty result means the server id is not stored yet, so the seed keeps the
            // id it was constructed with and is saved as given.
            if (!(stickerCharacters == null || stickerCharacters.size() == 0)) {
                // Only the id is taken from the stored row; every other value comes from the
                // hard-coded seed, so nothing held in the stored row's other columns is copied
                // into the object being saved.
                stickerCharacter.setId(stickerCharacters.get(0).getId());
            }
            // Saving inside this loop is what lets the sticker pass below find each character by
            // server id; moving this loop after the sticker loop would leave every character
            // reference holding its raw server id.
            StickerCharacterRepository.saveStickerCharacter(stickerCharacter);
        }

        // Texts go through the same lookup-then-save steps as characters, keyed on the StickerText
        // ServerId column.
        List<StickerText> updateStickerTexts = textStickers();
        for (StickerText stickerText : updateStickerTexts) {
            // Text and character numbers overlap (1010 is both a text and a character), but each
            // lookup queries only its own DAO, so the two never match each other.
            List<StickerText> stickerTexts = StickerTextRepository.getStickerTextDao().queryBuilder().where(StickerTextDao.Properties.ServerId.eq(stickerText.getServerId()), new org.greenrobot.greendao.query.WhereCondition[0]).list();
            if (!(stickerTexts == null || stickerTexts.size() == 0)) {
                stickerText.setId(stickerTexts.get(0).getId());
            }
            // These saves must come before the sticker loop, which rewrites each sticker's text
            // reference by looking the text up by server id.
            StickerTextRepository.saveStickerText(stickerText);
        }

        // Backgrounds follow the same pattern, but unlike characters and texts one background row
        // can serve many stickers, so a single stored row ends up referenced by all of them.
        List<StickerBackground> updateStickerBackgrounds = backgroundStickers();
        for (StickerBackground stickerBackground : updateStickerBackgrounds) {
            // Background server id 981 is looked up once here even though 24 sticker rows point to
            // it; the per-sticker lookups below all resolve to that one row.
            List<StickerBackground> stickerBackgrounds = StickerBackgroundRepository.getStickerBackgroundDao().queryBuilder().where(StickerBackgroundDao.Properties.ServerId.eq(stickerBackground.getServerId()), new org.greenrobot.greendao.query.WhereCondition[0]).list();
            if (!(stickerBackgrounds == null || stickerBackgrounds.size() == 0)) {
                stickerBackground.setId(stickerBackgrounds.get(0).getId());
            }
            // Each background must be saved before the sticker loop for the background rewrite to
            // find it.
            StickerBackgroundRepository.saveStickerBackground(stickerBackground);
        }

        // Text styles skip the server-id lookup: each row is handed to the repository with the id
        // written in textStyles(). Sticker rows carry these ids unchanged, so a sticker's text
        // style reference only lines up when the stored style keeps the id given here.
        List<TextStyle> updateTextStyles = textStyles();
        for (TextStyle textStyle : updateTextStyles) {
            // Whether an existing row with the same id is replaced or duplicated is left to
            // TextStyleRepository; nothing here checks for one.
            TextStyleRepository.save(textStyle);
        }

        // Fonts are saved like text styles, id as given and with no lookup. Every text style's
        // last argument matches one of these ids.
        List<Font2> updateFonts = fonts();
        for (Font2 font2 : updateFonts) {
            // Fonts are written after text styles here, and nothing in this method reads a font
            // back.
            FontRepository.save(font2);
        }

        // Stickers come after all the groups they point to. For each one, three lookups turn its
        // character, text and background references from server ids into local ids, then a fourth
        // finds an existing sticker to replace.
        List<Sticker2> updateStickers = stickers();
        for (Sticker2 sticker : updateStickers) {
            // The sticker's current character reference is used as a ServerId value. For example,
            // sticker 1719 carries 952, which matches character row 952 saved above, and the
            // reference is replaced with that stored row's local id.
            List<StickerCharacter> stickerCharacters  =StickerCharacterRepository.getStickerCharacterDao().queryBuilder().where(StickerCharacterDao.Properties.ServerId.eq(sticker.getStickerCharacterId()), new org.greenrobot.greendao.query.WhereCondition[0]).list();
            // When no character has that server id the reference is left unchanged and is saved
            // still holding the server-id value.
            if (!(stickerCharacters == null || stickerCharacters.size() == 0)) {
                sticker.setStickerCharacterId(stickerCharacters.get(0).getId());
            }

            // Same rewrite for the text reference; sticker 1719 carries 792, which matches text
            // row 792 from textStickers().
            List<StickerText> stickerTexts = StickerTextRepository.getStickerTextDao().queryBuilder().where(StickerTextDao.Properties.ServerId.eq(sticker.getStickerTextId()), new org.greenrobot.greendao.query.WhereCondition[0]).list();
            if (!(stickerTexts == null || stickerTexts.size() == 0)) {
                sticker.setStickerTextId(stickerTexts.get(0).getId());
            }

            // Background rewrite; the 24 stickers that carry 981 all resolve to the same stored
            // background's local id.
            List<StickerBackground> stickerBackgrounds = StickerBackgroundRepository.getStickerBackgroundDao().queryBuilder().where(StickerBackgroundDao.Properties.ServerId.eq(sticker.getStickerBackgroundId()), new org.greenrobot.greendao.query.WhereCondition[0]).list();
            if (!(stickerBackgrounds == null || stickerBackgrounds.size() == 0)) {
                sticker.setStickerBackgroundId(stickerBackgrounds.get(0).getId());
            }

            // The two where calls are joined with AND by the greenDAO query builder, so a stored
            // sticker matches only with the same server id and a category other than 1. Category 1
            // is the Recently Used row built in stickerCategories; a stored sticker in that
            // category is never picked, even with a matching server id, so the seed does not take
            // over that row's id.
            List<Sticker2> stickers = StickerRepository.getStickerDao().queryBuilder().where(StickerDao.Properties.ServerId.eq(sticker.getServerId()), new org.greenrobot.greendao.query.WhereCondition[0]).where(StickerDao.Properties.StickerCategoryId.notEq(1L), new org.greenrobot.greendao.query.WhereCondition[0]).list();
            // A null or empty result leaves the seed with its constructed id. With several
            // matches, only the first non-recent one lends its id.
            if (!(stickers == null || stickers.size() == 0)) {
                sticker.setId(stickers.get(0).getId());
            }

            // The reference rewrites happen before this save, so the stored sticker holds local
            // ids. A later call to updateStickerDatabase starts again from freshly built seeds
            // whose references are server ids again, so the lookups repeat each run.
            StickerRepository.saveSticker(sticker);
        }

        // Categories are saved last and without any lookup, each with the id written in
        // stickerCategories; that builder reads the density from DeviceInfoPrefs, not from the
        // context passed here.
        List<StickerCategory> updateStickerCategories = stickerCategories(context);
        for (StickerCategory stickerCategory : updateStickerCategories) {
            // No stored category is searched for, so categories are the only group here that does
            // not depend on a server-id match.
            StickerCategoryRepository.saveStickerCategory(stickerCategory);
        }
    }

    /**
     * Builds the character seed rows. Every row repeats one number in its first two constructor
     * arguments, and that number is the server id the sticker rows point to. Each character is
     * referenced by exactly one sticker in stickers(), and the male/female/all string on that
     * sticker equals the character's.
     */
    public static List<StickerCharacter> characterStickers() {
        List<StickerCharacter> characterStickers = new ArrayList<StickerCharacter>();
        // One try block covers every row, so an exception from any row, such as a failing
        // DATE_FORMAT.parse, keeps the rows added so far and drops every row after it. A sticker
        // whose character was dropped keeps its raw server id after the lookup finds nothing.
        try {
            // Arguments are positional. The three floats and four ints after the male/female/all
            // string differ per character, while 90.0f and the 7L near the end are the same in
            // every row of this method. The name string appears twice in each row.
            characterStickers.add(new StickerCharacter(1170L, 1170L, "sticker_character_567262ca0a968", null, "sticker_character_567262ca0a968", false, false, "female", 286.00000000f, 311.00000000f, 96.00000000f, 32, 431, 564, 584, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 09:40:38"), false, false, null, null, 286, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1171L, 1171L, "sticker_character_567262ce0d9d7", null, "sticker_character_567262ce0d9d7", false, false, "male", 424.00000000f, 307.00000000f, 95.00000000f, 39, 442, 569, 592, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 09:40:39"), false, false, null, null, 296, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1172L, 1172L, "sticker_character_567262d182fb9", null, "sticker_character_567262d182fb9", false, false, "female", 241.00000000f, 297.00000000f, 82.00000000f, 115, 461, 380, 588, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 09:40:39"), false, false, null, null, 286, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1173L, 1173L, "sticker_character_567262d53d192", null, "sticker_character_567262d53d192", false, false, "male", 167.00000000f, 401.00000000f, 105.00000000f, 287, 143, 578, 577, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 09:40:39"), false, false, null, null, 247, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1174L, 1174L, "sticker_character_567262d954c35", null, "sticker_character_567262d954c35", false, false, "female", 289.00000000f, 274.00000000f, 95.00000000f, 35, 434, 575, 586, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 09:40:39"), false, false, null, null, 257, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1175L, 1175L, "sticker_character_567262dc9e1e9", null, "sticker_character_567262dc9e1e9", false, false, "male", 283.00000000f, 285.00000000f, 99.00000000f, 49, 432, 555, 587, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 09:40:39"), false, false, null, null, 286, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1176L, 1176L, "sticker_character_567262e0bf424", null, "sticker_character_567262e0bf424", false, false, "female", 206.00000000f, 290.00000000f, 101.00000000f, 31, 444, 576, 579, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 09:40:39"), false, false, null, null, 286, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1177L, 1177L, "sticker_character_567262e428068", null, "sticker_character_567262e428068", false, false, "male", 243.00000000f, 283.00000000f, 98.00000000f, 29, 421, 570, 585, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 09:40:39"), false, false, null, null, 281, 7L, null, null, null, null));

            // Characters 1140, 1141 and 1164 to 1169 belong to stickers 1907, 1908 and 1942 to
            // 1947 in category 44.
            characterStickers.add(new StickerCharacter(1140L, 1140L, "sticker_character_56697efe8d2c0", null, "sticker_character_56697efe8d2c0", false, false, "male", 221.21000000f, 261.22000000f, 97.00000000f, 173, 353, 579, 583, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:31:03"), false, false, null, null, 256, 7L, null, null, null, null));
            // Character 1141 is one of the two rows using all instead of male or female, matching
            // sticker 1908.
            characterStickers.add(new StickerCharacter(1141L, 1141L, "sticker_character_56697f082299c", null, "sticker_character_56697f082299c", false, false, "all", 218.10000000f, 324.10000000f, 113.00000000f, 261, 321, 590, 592, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:31:04"), false, false, null, null, 300, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1164L, 1164L, "sticker_character_56725c855ae4f", null, "sticker_character_56725c855ae4f", false, false, "female", 298.42000000f, 234.45000000f, 90.00000000f, 37, 375, 569, 588, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:31:04"), false, false, null, null, 230, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1165L, 1165L, "sticker_character_56725c89ddad0", null, "sticker_character_56725c89ddad0", false, false, "female", 298.30000000f, 303.32000000f, 99.00000000f, 38, 377, 568, 568, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:31:04"), false, false, null, null, 256, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1166L, 1166L, "sticker_character_56725c8d542c4", null, "sticker_character_56725c8d542c4", false, false, "female", 277.32000000f, 309.30000000f, 81.00000000f, 86, 394, 507, 576, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:31:04"), false, false, null, null, 262, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1167L, 1167L, "sticker_character_56725c90df01f", null, "sticker_character_56725c90df01f", false, false, "male", 332.11000000f, 244.11000000f, 113.00000000f, 154, 404, 540, 565, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:31:04"), false, false, null, null, 240, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1168L, 1168L, "sticker_character_56725c94593b8", null, "sticker_character_56725c94593b8", false, false, "female", 280.20000000f, 269.21000000f, 85.00000000f, 102, 404, 486, 578, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:31:04"), false, false, null, null, 256, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1169L, 1169L, "sticker_character_56725c97b8a33", null, "sticker_character_56725c97b8a33", false, false, "male", 279.20000000f, 266.22000000f, 90.00000000f, 136, 442, 453, 592, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:31:04"), false, false, null, null, 251, 7L, null, null, null, null));

            // Characters 1005 to 1015 and 1163 belong to stickers 1772 to 1782 and 1941 in
            // category 31.
            characterStickers.add(new StickerCharacter(1005L, 1005L, "sticker_character_566926190750e", null, "sticker_character_566926190750e", false, false, "male", 163.10000000f, 326.10000000f, 90.00000000f, 289, 183, 493, 455, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:34:39"), false, false, null, null, 250, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1006L, 1006L, "sticker_character_5669261d016a2", null, "sticker_character_5669261d016a2", false, false, "all", 159.11000000f, 401.10000000f, 90.00000000f, 271, 188, 548, 437, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:34:39"), false, false, null, null, 251, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1009L, 1009L, "sticker_character_566926297b50a", null, "sticker_character_566926297b50a", false, false, "male", 101.00000000f, 389.00000000f, 85.00000000f, 279, 344, 548, 454, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:34:39"), false, false, null, null, 276, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1010L, 1010L, "sticker_character_5669262d27159", null, "sticker_character_5669262d27159", false, false, "male", 155.00000000f, 467.00000000f, 99.00000000f, 302, 175, 536, 434, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:34:39"), false, false, null, null, 272, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1015L, 1015L, "sticker_character_566926417d541", null, "sticker_character_566926417d541", false, false, "female", 381.19000000f, 360.22000000f, 97.00000000f, 128, 184, 297, 431, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:34:39"), false, false, null, null, 199, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1163L, 1163L, "sticker_character_567258abed1b0", null, "sticker_character_567258abed1b0", false, false, "female", 197.31000000f, 326.32000000f, 99.00000000f, 113, 490, 481, 590, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:34:39"), false, false, null, null, 289, 7L, null, null, null, null));

            // Characters 1038 to 1046 belong to stickers 1805 to 1813 in category 34.
            characterStickers.add(new StickerCharacter(1038L, 1038L, "sticker_character_56693ac51d635", null, "sticker_character_56693ac51d635", false, false, "male", 208.21000000f, 359.22000000f, 103.00000000f, 319, 116, 589, 514, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:37:01"), false, false, null, null, 267, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1041L, 1041L, "sticker_character_56693ad68137a", null, "sticker_character_56693ad68137a", false, false, "female", 180.21000000f, 342.22000000f, 90.00000000f, 276, 86, 594, 471, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:37:01"), false, false, null, null, 276, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1045L, 1045L, "sticker_character_56693af30e2c4", null, "sticker_character_56693af30e2c4", false, false, "male", 292.21000000f, 268.22000000f, 101.00000000f, 63, 397, 542, 584, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:37:01"), false, false, null, null, 246, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(1046L, 1046L, "sticker_character_56693af887ea7", null, "sticker_character_56693af887ea7", false, false, "female", 427.32000000f, 268.31000000f, 96.00000000f, 8, 222, 392, 580, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:37:01"), false, false, null, null, 238, 7L, null, null, null, null));

            // Characters 952 to 960 belong to stickers 1719 to 1727 in category 26.
            characterStickers.add(new StickerCharacter(952L, 952L, "sticker_character_56686fc0b4a7e", null, "sticker_character_56686fc0b4a7e", false, false, "male", 402.00000000f, 300.00000000f, 76.00000000f, 29, 275, 329, 553, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:37:31"), false, false, null, null, 270, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(954L, 954L, "sticker_character_56686fcd07a98", null, "sticker_character_56686fcd07a98", false, false, "male", 163.00000000f, 290.00000000f, 102.00000000f, 266, 116, 581, 549, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:37:31"), false, false, null, null, 266, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(959L, 959L, "sticker_character_56686fee3d42d", null, "sticker_character_56686fee3d42d", false, false, "male", 365.00000000f, 284.00000000f, 54.00000000f, 33, 416, 577, 586, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:37:31"), false, false, null, null, 256, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(960L, 960L, "sticker_character_56686ff506483", null, "sticker_character_56686ff506483", false, false, "male", 167.00000000f, 299.00000000f, 93.00000000f, 290, 138, 571, 550, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:37:31"), false, false, null, null, 261, 7L, null, null, null, null));

            // Characters 977 to 982 belong to stickers 1744 to 1749 in category 28. The first rows
            // of the method, 1170 to 1177, are those of stickers 1948 to 1955.
            characterStickers.add(new StickerCharacter(977L, 977L, "sticker_character_56687d603cb35", null, "sticker_character_56687d603cb35", false, false, "female", 298.21000000f, 269.21000000f, 108.00000000f, 19, 290, 319, 584, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:57:00"), false, false, null, null, 259, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(978L, 978L, "sticker_character_56687d64d512f", null, "sticker_character_56687d64d512f", false, false, "female", 218.31000000f, 267.35000000f, 90.00000000f, 270, 326, 583, 588, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:57:00"), false, false, null, null, 246, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(981L, 981L, "sticker_character_56687d71b6e74", null, "sticker_character_56687d71b6e74", false, false, "female", 374.21000000f, 304.22000000f, 95.00000000f, 11, 368, 335, 586, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:57:00"), false, false, null, null, 286, 7L, null, null, null, null));
            characterStickers.add(new StickerCharacter(982L, 982L, "sticker_character_56687d758dbb5", null, "sticker_character_56687d758dbb5", false, false, "female", 126.11000000f, 271.10000000f, 90.00000000f, 183, 282, 570, 573, 90.0f, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 10:57:00"), false, false, null, null, 251, 7L, null, null, null, null));

        } catch (Exception e) {
            // A failure is only printed; the caller gets a shorter list with no other sign that
            // rows are missing.
            e.printStackTrace();
        }
        // The returned list is never null; if the first row fails it is empty and the character
        // loop simply does nothing.
        return characterStickers;
    }

    /**
     * Builds the text seed rows. As with characters, the number repeated in the first two
     * arguments is the server id a sticker's text reference carries, and every text is referenced
     * by exactly one sticker.
     */
    public static List<StickerText> textStickers() {
        List<StickerText> textStickers = new ArrayList<StickerText>();

        // A failing row here drops the remaining text rows, and any sticker pointing at a dropped
        // text keeps its raw server id after the lookup finds nothing.
        try {
            // The rows differ only in the repeated number, the name string (given twice) and the
            // timestamp; the booleans and nulls are the same in every text row. Texts 1010 to 1017
            // belong to stickers 1948 to 1955.
            textStickers.add(new StickerText(1010L, 1010L, "sticker_text_567262cb677b3", null, "sticker_text_567262cb677b3", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:23"), false));
            textStickers.add(new StickerText(1011L, 1011L, "sticker_text_567262cf66bbd", null, "sticker_text_567262cf66bbd", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:23"), false));
            textStickers.add(new StickerText(1012L, 1012L, "sticker_text_567262d2a1366", null, "sticker_text_567262d2a1366", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:23"), false));
            textStickers.add(new StickerText(1013L, 1013L, "sticker_text_567262d6b0594", null, "sticker_text_567262d6b0594", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:23"), false));
            textStickers.add(new StickerText(1014L, 1014L, "sticker_text_567262da6a1c9", null, "sticker_text_567262da6a1c9", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:23"), false));
            textStickers.add(new StickerText(1015L, 1015L, "sticker_text_567262de383b5", null, "sticker_text_567262de383b5", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:23"), false));
            textStickers.add(new StickerText(1016L, 1016L, "sticker_text_567262e1dd703", null, "sticker_text_567262e1dd703", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:23"), false));
            textStickers.add(new StickerText(1017L, 1017L, "sticker_text_567262e547b56", null, "sticker_text_567262e547b56", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:23"), false));

            // Texts 980 and 981 belong to stickers 1907 and 1908.
            textStickers.add(new StickerText(980L, 980L, "sticker_text_56697f01c4932", null, "sticker_text_56697f01c4932", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:44"), false));
            textStickers.add(new StickerText(981L, 981L, "sticker_text_56697f0c0cd54", null, "sticker_text_56697f0c0cd54", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:44"), false));

            // Texts 1004 to 1009 belong to stickers 1942 to 1947.
            textStickers.add(new StickerText(1004L, 1004L, "sticker_text_56725c86c36bd", null, "sticker_text_56725c86c36bd", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:44"), false));
            textStickers.add(new StickerText(1005L, 1005L, "sticker_text_56725c8b0cb71", null, "sticker_text_56725c8b0cb71", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:44"), false));
            textStickers.add(new StickerText(1006L, 1006L, "sticker_text_56725c8e57bc7", null, "sticker_text_56725c8e57bc7", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:44"), false));
            textStickers.add(new StickerText(1007L, 1007L, "sticker_text_56725c920d9b2", null, "sticker_text_56725c920d9b2", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:44"), false));
            textStickers.add(new StickerText(1008L, 1008L, "sticker_text_56725c954a578", null, "sticker_text_56725c954a578", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:44"), false));
            textStickers.add(new StickerText(1009L, 1009L, "sticker_text_56725c98d240e", null, "sticker_text_56725c98d240e", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:24:44"), false));

            // Texts 845 to 855 and 1003 belong to stickers 1772 to 1782 and 1941.
            textStickers.add(new StickerText(845L, 845L, "sticker_text_5669261a48d43", null, "sticker_text_5669261a48d43", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            textStickers.add(new StickerText(846L, 846L, "sticker_text_5669261e56a23", null, "sticker_text_5669261e56a23", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            textStickers.add(new StickerText(849L, 849L, "sticker_text_5669262ae304d", null, "sticker_text_5669262ae304d", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            textStickers.add(new StickerText(850L, 850L, "sticker_text_5669262e67013", null, "sticker_text_5669262e67013", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            textStickers.add(new StickerText(855L, 855L, "sticker_text_56692642bcff3", null, "sticker_text_56692642bcff3", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            textStickers.add(new StickerText(1003L, 1003L, "sticker_text_567258ad0a1b6", null, "sticker_text_567258ad0a1b6", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));

            // Texts 792 to 800 belong to stickers 1719 to 1727.
            textStickers.add(new StickerText(792L, 792L, "sticker_text_56686fc2ede78", null, "sticker_text_56686fc2ede78", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false));
            textStickers.add(new StickerText(794L, 794L, "sticker_text_56686fcf54811", null, "sticker_text_56686fcf54811", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false));
            textStickers.add(new StickerText(799L, 799L, "sticker_text_56686ff09e7a9", null, "sticker_text_56686ff09e7a9", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false));
            textStickers.add(new StickerText(800L, 800L, "sticker_text_56686ff75b7f7", null, "sticker_text_56686ff75b7f7", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false));

            // Texts 817 to 822 belong to stickers 1744 to 1749.
            textStickers.add(new StickerText(817L, 817L, "sticker_text_56687d6239e79", null, "sticker_text_56687d6239e79", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:29"), false));
            textStickers.add(new StickerText(818L, 818L, "sticker_text_56687d6706258", null, "sticker_text_56687d6706258", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:29"), false));
            textStickers.add(new StickerText(821L, 821L, "sticker_text_56687d7329f4a", null, "sticker_text_56687d7329f4a", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:29"), false));
            textStickers.add(new StickerText(822L, 822L, "sticker_text_56687d76e4e85", null, "sticker_text_56687d76e4e85", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:29"), false));

            // Texts 878 to 886 belong to stickers 1805 to 1813.
            textStickers.add(new StickerText(878L, 878L, "sticker_text_56693ac70edbf", null, "sticker_text_56693ac70edbf", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:49"), false));
            textStickers.add(new StickerText(881L, 881L, "sticker_text_56693ad9cd5a0", null, "sticker_text_56693ad9cd5a0", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:49"), false));
            textStickers.add(new StickerText(885L, 885L, "sticker_text_56693af4d721a", null, "sticker_text_56693af4d721a", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:49"), false));
            textStickers.add(new StickerText(886L, 886L, "sticker_text_56693afa464dd", null, "sticker_text_56693afa464dd", false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:49"), false));

        } catch (Exception e) {
            // As in the other builders, the exception is printed and the partial list is still
            // returned.
            e.printStackTrace();
        }

        // Never null; possibly shorter than written if a row failed.
        return textStickers;
    }

    /**
     * Builds the background seed rows. Background 981 is shared by every sticker in categories 28,
     * 34, 44 and 59, while each of the other rows serves exactly one sticker.
     */
    public static List<StickerBackground> backgroundStickers() {
        List<StickerBackground> backgroundStickers = new ArrayList<StickerBackground>();

        // A failure here cuts off the later rows; because 981 is the last row, any earlier failure
        // drops it, and the 24 stickers using it then keep an untranslated background reference.
        try {
            // The int 8 and the pattern of flags and nulls are the same in every background row;
            // only the repeated number, the name (given twice) and the timestamp vary. Rows 808 to
            // 818 and 966 serve stickers 1772 to 1782 and 1941.
            backgroundStickers.add(new StickerBackground(808L, 808L, "sticker_background_566926174c53a", null, "sticker_background_566926174c53a", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            backgroundStickers.add(new StickerBackground(809L, 809L, "sticker_background_5669261bc17ab", null, "sticker_background_5669261bc17ab", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            backgroundStickers.add(new StickerBackground(812L, 812L, "sticker_background_5669262819ee2", null, "sticker_background_5669262819ee2", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            backgroundStickers.add(new StickerBackground(813L, 813L, "sticker_background_5669262c25532", null, "sticker_background_5669262c25532", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            backgroundStickers.add(new StickerBackground(818L, 818L, "sticker_background_566926400d072", null, "sticker_background_566926400d072", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));
            backgroundStickers.add(new StickerBackground(966L, 966L, "sticker_background_567258aab7b26", null, "sticker_background_567258aab7b26", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:25:59"), false));

            // Backgrounds 755 to 763 serve stickers 1719 to 1727, one each.
            backgroundStickers.add(new StickerBackground(755L, 755L, "sticker_background_56686fbeb5a35", null, "sticker_background_56686fbeb5a35", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false));
            backgroundStickers.add(new StickerBackground(757L, 757L, "sticker_background_56686fcb12cb3", null, "sticker_background_56686fcb12cb3", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false));
            backgroundStickers.add(new StickerBackground(762L, 762L, "sticker_background_56686feca2f01", null, "sticker_background_56686feca2f01", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false));
            backgroundStickers.add(new StickerBackground(763L, 763L, "sticker_background_56686ff2cb543", null, "sticker_background_56686ff2cb543", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false));

            // The shared background; unlike the other rows its name does not follow the
            // sticker_background_ pattern.
            backgroundStickers.add(new StickerBackground(981L, 981L, "transparentbg_bottomline_fix", null, "transparentbg_bottomline_fix", false, false, 8, false, null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 10:52:34"), false));
        } catch (Exception e) {
            // Printed only; the partial list is returned.
            e.printStackTrace();
        }

        // Never null.
        return backgroundStickers;
    }

    /**
     * Builds the sticker rows that tie the other groups together. In each row, the five longs
     * after the share link and four nulls match, in order, the ids of a category, a background, a
     * character, a text and a text style seeded in this file; only the middle three are rewritten
     * in updateStickerDatabase. For example, 1719 carries 26, 755, 952, 792 and 196.
     */
    public static List<Sticker2> stickers() {
        List<Sticker2> stickers = new ArrayList<Sticker2>();

        // A failing row drops every later sticker. No other group in this file refers to sticker
        // rows, so only the stickers themselves are lost.
        try {
            // Most values repeat across rows: the watermark URL, the JSON array string, and the
            // 12L, true and 0L near the end. Within each category, the small int after the first
            // false takes every value from 0 up to one less than that category's sticker count
            // exactly once; here category 26 uses 3, 1, 2 and 0.
            stickers.add(new Sticker2(1719L, 1719L, "normal", "", false, 3, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-09 18:16:30"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:16:34"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ecd1aa\",\"shadeColor\":\"d4ab82\",\"highlightColor\":\"ffe5bd\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/nGbjab4", null, null, null, null, 26L, 755L, 952L, 792L, 196L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1721L, 1721L, "normal", "", false, 1, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-09 18:16:30"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:16:34"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ecd1aa\",\"shadeColor\":\"d4ab82\",\"highlightColor\":\"ffe5bd\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/qBr75Nq", null, null, null, null, 26L, 757L, 954L, 794L, 198L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1726L, 1726L, "normal", "", false, 2, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-09 18:16:30"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:16:34"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ecd1aa\",\"shadeColor\":\"d4ab82\",\"highlightColor\":\"ffe5bd\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/4zJbz84", null, null, null, null, 26L, 762L, 959L, 799L, 204L, null, null, null, "", 12L, true, 0L, null, null));
            // The only category 26 sticker using text style 400 instead of 196, 198 or 204.
            stickers.add(new Sticker2(1727L, 1727L, "normal", "", false, 0, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-09 18:16:30"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:16:34"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 2L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ecd1a9\",\"shadeColor\":\"d4ab82\",\"highlightColor\":\"ffe5bd\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/4dANzkn", null, null, null, null, 26L, 763L, 960L, 800L, 400L, null, null, null, "", 12L, true, 0L, null, null));

            // Category 28 stickers, all on background 981 with text styles 212 to 217.
            stickers.add(new Sticker2(1744L, 1744L, "normal", "", false, 3, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null,  BobbleApp.DATE_FORMAT.parse("2015-12-09 19:14:10"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:17:26"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 8L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffdfbc\",\"shadeColor\":\"fcd09f\",\"highlightColor\":\"fdecda\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/p18x5Gq", null, null, null, null, 28L, 981L, 977L, 817L, 212L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1745L, 1745L, "normal", "", false, 1, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-09 19:14:10"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:17:26"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 8L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffdfbc\",\"shadeColor\":\"fcd09f\",\"highlightColor\":\"fdecda\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/pg1787n", null, null, null, null, 28L, 981L, 978L, 818L, 214L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1748L, 1748L, "normal", "", false, 2, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-09 19:14:10"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:17:26"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 8L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffdfbc\",\"shadeColor\":\"fcd09f\",\"highlightColor\":\"fdecda\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/pQlza7q", null, null, null, null, 28L, 981L, 981L, 821L, 216L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1749L, 1749L, "normal", "", false, 0, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-09 19:14:10"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:17:26"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 8L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffdfbc\",\"shadeColor\":\"fcd09f\",\"highlightColor\":\"fdecda\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/qj7QExp", null, null, null, null, 28L, 981L, 982L, 822L, 217L, null, null, null, "", 12L, true, 0L, null, null));

            // Category 31 stickers, each with its own background from 808 to 813.
            stickers.add(new Sticker2(1772L, 1772L, "normal", "", false, 1, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 07:14:15"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 3L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/pYroJZ4", null, null, null, null, 31L, 808L, 1005L, 845L, 391L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1773L, 1773L, "normal", "", false, 3, "all", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 07:14:15"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 7L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/ne5Yyzn", null, null, null, null, 31L, 809L, 1006L, 846L, 391L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1776L, 1776L, "normal", "", false, 2, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 07:14:16"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 2L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/4RX2JYq", null, null, null, null, 31L, 812L, 1009L, 849L, 391L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1777L, 1777L, "normal", "", false, 5, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 07:14:16"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/40Bb9Aq", null, null, null, null, 31L, 813L, 1010L, 850L, 391L, null, null, null, "", 12L, true, 0L, null, null));

            // Also category 31, on background 818 with text style 393.
            stickers.add(new Sticker2(1782L, 1782L, "normal", "", false, 4, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 07:14:16"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 7L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/p18x98q", null, null, null, null, 31L, 818L, 1015L, 855L, 393L, null, null, null, "", 12L, true, 0L, null, null));

            // The sixth category 31 sticker, using background 966 and text style 395.
            stickers.add(new Sticker2(1941L, 1941L, "normal", "", false, 0, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 06:39:42"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 7L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/40BbJYq", null, null, null, null, 31L, 966L, 1163L, 1003L, 395L, null, null, null, "", 12L, true, 0L, null, null));

            // Category 34 stickers. Rows 1805 and 1813 list text before character in the JSON
            // array, while 1808 and 1812 keep the order used everywhere else.
            stickers.add(new Sticker2(1805L, 1805L, "normal", "", false, 3, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 08:42:36"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:19:15"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffe2c0\",\"shadeColor\":\"ffd590\",\"highlightColor\":\"fff2e0\"}}", "[\"background\",\"text\",\"character\",\"face\"]", "http://share.example/40BbYAq", null, null, null, null, 34L, 981L, 1038L, 878L, 396L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1808L, 1808L, "normal", "", false, 2, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 08:42:36"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:19:15"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffe2c0\",\"shadeColor\":\"ffd590\",\"highlightColor\":\"fff2e0\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/p18xY8q", null, null, null, null, 34L, 981L, 1041L, 881L, 396L, null, null, null, "", 12L, true, 0L, null, null));
            // Row 1812 is the only category 34 sticker with its own filter colors and text style
            // 398; the other three use 396.
            stickers.add(new Sticker2(1812L, 1812L, "normal", "", false, 0, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 08:42:36"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:19:15"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fede9f\",\"shadeColor\":\"f7c37f\",\"highlightColor\":\"ffebc3\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/pg17zan", null, null, null, null, 34L, 981L, 1045L, 885L, 398L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1813L, 1813L, "normal", "", false, 1, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 08:42:36"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:19:15"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffe2c0\",\"shadeColor\":\"ffd590\",\"highlightColor\":\"fff2e0\"}}", "[\"background\",\"text\",\"character\",\"face\"]", "http://share.example/pQlzvBq", null, null, null, null, 34L, 981L, 1046L, 886L, 396L, null, null, null, "", 12L, true, 0L, null, null));

            // Category 44 stickers on background 981; 1908 carries all, matching its character
            // 1141.
            stickers.add(new Sticker2(1907L, 1907L, "normal", "", false, 1, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 13:33:05"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/nwg2MGn", null, null, null, null, 44L, 981L, 1140L, 980L, 385L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1908L, 1908L, "normal", "", false, 0, "all", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 13:33:05"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/nZ6mERn", null, null, null, null, 44L, 981L, 1141L, 981L, 385L, null, null, null, "", 12L, true, 0L, null, null));

            // More category 44 stickers; female rows use text styles 387 or 389 and male rows 385.
            stickers.add(new Sticker2(1942L, 1942L, "normal", "", false, 2, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 06:56:26"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/4kgABW4", null, null, null, null, 44L, 981L, 1164L, 1004L, 387L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1943L, 1943L, "normal", "", false, 4, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 06:56:26"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/p18xJEq", null, null, null, null, 44L, 981L, 1165L, 1005L, 387L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1944L, 1944L, "normal", "", false, 3, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 06:56:26"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/q7E5JO4", null, null, null, null, 44L, 981L, 1166L, 1006L, 387L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1945L, 1945L, "normal", "", false, 5, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 06:56:26"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/pg17DDn", null, null, null, null, 44L, 981L, 1167L, 1007L, 385L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1946L, 1946L, "normal", "", false, 6, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 06:56:26"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/qye81Pq", null, null, null, null, 44L, 981L, 1168L, 1008L, 389L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1947L, 1947L, "normal", "", false, 7, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 06:56:26"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/pQlz2wq", null, null, null, null, 44L, 981L, 1169L, 1009L, 385L, null, null, null, "", 12L, true, 0L, null, null));
            // Category 59 stickers from here to the end of the method. Text styles alternate with
            // the male/female string: female rows use 383 and male rows 384.
            stickers.add(new Sticker2(1948L, 1948L, "normal", "", false, 7, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:23:18"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 7L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/4ADL7ep", null, null, null, null, 59L, 981L, 1170L, 1010L, 383L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1949L, 1949L, "normal", "", false, 1, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:23:18"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 3L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/qj7Q6Gp", null, null, null, null, 59L, 981L, 1171L, 1011L, 384L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1950L, 1950L, "normal", "", false, 0, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:23:18"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 6L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/nlyjOQq", null, null, null, null, 59L, 981L, 1172L, 1012L, 383L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1951L, 1951L, "normal", "", false, 2, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:23:18"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/nwg2aGn", null, null, null, null, 59L, 981L, 1173L, 1013L, 384L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1952L, 1952L, "normal", "", false, 3, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:23:18"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 6L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/nZ6maRn", null, null, null, null, 59L, 981L, 1174L, 1014L, 383L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1953L, 1953L, "normal", "", false, 4, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:23:18"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 3L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/4DryQyq", null, null, null, null, 59L, 981L, 1175L, 1015L, 384L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1954L, 1954L, "normal", "", false, 5, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:23:18"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 6L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/4KPDK5n", null, null, null, null, 59L, 981L, 1176L, 1016L, 383L, null, null, null, "", 12L, true, 0L, null, null));
            stickers.add(new Sticker2(1955L, 1955L, "normal", "", false, 6, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:23:18"), BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickers.example/watermark/sticker_branding.png", 3L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.example/nGbjl34", null, null, null, null, 59L, 981L, 1177L, 1017L, 384L, null, null, null, "", 12L, true, 0L, null, null));

        } catch (Exception e) {
            // Printed only; the stickers built so far are still returned.
            e.printStackTrace();
        }

        // Never null.
        return stickers;
    }

    /**
     * Builds the text style rows. No lookup rewrites these ids, so a sticker's text style
     * reference only resolves if it equals an id written here. The last argument of each row
     * matches a font id from fonts(): 196 uses 26, 212 uses 20 and 391 uses 34.
     */
    public static List<TextStyle> textStyles() {
        List<TextStyle> textStyles = new ArrayList<TextStyle>();

        // A failing row drops the remaining styles, and stickers pointing to them then refer to
        // ids that were never saved.
        try {
            // Rows in this group differ only in the color string. The 350 and the run of black
            // colors and ones repeat throughout the method.
            textStyles.add(new TextStyle(196L, 350, "#1b2c49", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false, 1.00000000f, 0.00000000f, 26L));
            textStyles.add(new TextStyle(198L, 350, "#aa4247", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false, 1.00000000f, 0.00000000f, 26L));
            textStyles.add(new TextStyle(204L, 350, "#d74550", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:26:37"), false, 1.00000000f, 0.00000000f, 26L));

            // Styles 212 to 217 set the first boolean, use 7 where the first group has 1, and
            // carry a pale color in place of the first black one.
            textStyles.add(new TextStyle(212L, 350, "#427fa4", true, false, false, 7, 1, 1, "#fbf2a6", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:29"), false, 1.00000000f, 0.00000000f, 20L));
            textStyles.add(new TextStyle(214L, 350, "#e62f2f", true, false, false, 7, 1, 1, "#fbf2a6", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:29"), false, 1.00000000f, 0.00000000f, 20L));
            textStyles.add(new TextStyle(216L, 350, "#51c290", true, false, false, 7, 1, 1, "#fdf29f", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:29"), false, 1.00000000f, 0.00000000f, 20L));
            textStyles.add(new TextStyle(217L, 350, "#e17b24", true, false, false, 7, 1, 1, "#fdf29f", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 07:27:29"), false, 1.00000000f, 0.00000000f, 20L));

            // Style 400 serves sticker 1727 and 391 to 395 serve category 31; 395 has the same
            // color as 393 but points to font 31 instead of 34.
            textStyles.add(new TextStyle(400L, 350, "#56988f", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:16:34"), false, 1.00000000f, 0.00000000f, 26L));
            textStyles.add(new TextStyle(391L, 350, "#d56868", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, 1.00000000f, 0.00000000f, 34L));
            textStyles.add(new TextStyle(393L, 350, "#a186be", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, 1.00000000f, 0.00000000f, 34L));
            textStyles.add(new TextStyle(395L, 350, "#a186be", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:18:32"), false, 1.00000000f, 0.00000000f, 31L));
            // Styles 396 and 398 serve category 34 and both use font 37.
            textStyles.add(new TextStyle(396L, 350, "#ffe23f", true, false, false, 8, 1, 1, "#d97d32", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:19:15"), false, 1.00000000f, 0.00000000f, 37L));
            // The only row that sets the second boolean and puts 5 where all the others have 1.
            textStyles.add(new TextStyle(398L, 350, "#ffe23f", true, true, false, 8, 5, 1, "#d97d32", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:19:15"), false, 1.00000000f, 0.00000000f, 37L));

            // Styles 385, 387 and 389 serve category 44 and all use font 39.
            textStyles.add(new TextStyle(385L, 350, "#f8c51e", true, false, false, 8, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, 1.00000000f, 0.00000000f, 39L));
            textStyles.add(new TextStyle(387L, 350, "#f59d1e", true, false, false, 8, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, 1.00000000f, 0.00000000f, 39L));
            textStyles.add(new TextStyle(389L, 350, "#4fcdfe", true, false, false, 8, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:24:39"), false, 1.00000000f, 0.00000000f, 39L));

            // Styles 383 and 384 serve category 59 with font 23; they are the only rows with 4
            // instead of 1 before the solid string.
            textStyles.add(new TextStyle(383L, 350, "#bd5459", true, false, false, 7, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 4, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, 1.00000000f, 0.00000000f, 23L));
            textStyles.add(new TextStyle(384L, 350, "#75aacf", true, false, false, 7, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 4, "solid", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-21 11:25:33"), false, 1.00000000f, 0.00000000f, 23L));

        } catch (Exception e) {
            // Printed only; the partial list is returned.
            e.printStackTrace();
        }

        // Never null.
        return textStyles;
    }

    /**
     * Builds the font rows: an id, a name and a .ttf file name. Every id here, from 20 to 39, is
     * referenced by at least one text style, so dropping a row leaves those styles pointing at a
     * font that is never saved.
     */
    public static List<Font2> fonts() {
        List<Font2> fonts = new ArrayList<Font2>();

        // A failing row ends the building and drops every later font.
        try {
            // The name and the file name are separate arguments and do not always match: row 31
            // pairs Vintage_fair with vintage.ttf, and row 34 pairs Vintage__fair with
            // vintage_fair_2.ttf.
            fonts.add(new Font2(20L, "goodgirl_daily", null, "goodgirl_daily.ttf", null, null, BobbleApp.DATE_FORMAT.parse("2015-06-30 05:23:29"), false, false));
            fonts.add(new Font2(23L, "soup_daily", null, "soup_daily.ttf", null, null, BobbleApp.DATE_FORMAT.parse("2015-06-30 05:38:55"), false, false));
            fonts.add(new Font2(26L, "handofjj", null, "handofjj.ttf", null, null, BobbleApp.DATE_FORMAT.parse("2015-10-20 06:04:43"), false, false));
            fonts.add(new Font2(31L, "Vintage_fair", null, "vintage.ttf", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 08:58:07"), false, false));
            fonts.add(new Font2(34L, "Vintage__fair", null, "vintage_fair_2.ttf", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 08:58:07"), false, false));
            fonts.add(new Font2(37L, "obelix", null, "obelix.ttf", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-10 08:58:07"), false, false));
            fonts.add(new Font2(39L, "zhafira", null, "zhafira.ttf", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-17 06:43:06"), false, false));

        } catch (Exception e) {
            // Printed only; the partial list is returned.
            e.printStackTrace();
        }

        // Never null.
        return fonts;
    }

    /**
     * Builds the category rows, with banner URLs chosen by device density. Category 1 is the one
     * the sticker lookup excludes; no sticker row in stickers() points at it, and it has no banner
     * or share link. Every other category has both, and each holds at least one seeded sticker.
     */
    public static List<StickerCategory> stickerCategories(Context context) {
        List<StickerCategory> stickerCategories = new ArrayList<StickerCategory>();
        // The density check and all rows share one try block, so a failure in any row drops every
        // row after it.
        try {
            String mobileDpiCategory;
            // Only a stored value of exactly 240 selects the hdpi folder; any other value,
            // including lower densities or an unset default, selects xhdpi.
            if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == 240) {
                mobileDpiCategory = "http://categories.stickers.example/hdpi/";
            } else {
                mobileDpiCategory = "http://categories.stickers.example/xhdpi/";
            }

            // Category 1 uses the category_recent icon names and has nulls where the others have a
            // banner and share link. Its third argument is 900000, against 10 for every other row,
            // and is passed on unchanged.
            stickerCategories.add(new StickerCategory(1L, "Recently Used", 900000, null, "category_recent", null, "category_recent_selected",BobbleApp.DATE_FORMAT.parse("2015-06-11 11:11:16"), false, false, false, null, "not_sent", true, 1, 0, BobbleApp.DATE_FORMAT.parse("2015-06-11 11:11:16"), null, true, null, 0, 0, "all", false, "priority", false));
            // Each banner is the chosen base URL followed by a file name, so with a density of 240
            // this row's banner points into the hdpi folder at
            // sticker_category_banner_image_56687d4f206b3.jpg. Stickers 1744 to 1749 belong here.
            stickerCategories.add(new StickerCategory(28L, "School ke Nakhrein", 10, null, "sticker_category_icon_image_5677be6660d36", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-22 08:26:57"), false, false, false, null, "not_sent", true, 1, 7, BobbleApp.DATE_FORMAT.parse("2015-05-11 11:11:16"), mobileDpiCategory + "sticker_category_banner_image_56687d4f206b3.jpg",true, "http://share.example/nEJQozq", 0, 0, "all", false, "priority", false));
            // Category 34 holds stickers 1805 to 1813.
            stickerCategories.add(new StickerCategory(34L, "Only for BAE", 10, null, "sticker_category_icon_image_5677c08759465", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-22 08:26:57"), false, false, false, null, "not_sent", true, 1, 6, BobbleApp.DATE_FORMAT.parse("2015-06-11 11:11:16"), mobileDpiCategory + "sticker_category_banner_image_56693abc5021a.jpg",true, "http://share.example/qrmGAQn", 0, 0, "all", false, "priority", false));
            // Category 26 holds stickers 1719 to 1727.
            stickerCategories.add(new StickerCategory(26L, "THARKI LAUNDA", 10, null, "sticker_category_icon_image_5677be0bd2614", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-22 08:26:59"), false, false, false, null, "not_sent", true, 1, 6, BobbleApp.DATE_FORMAT.parse("2015-07-11 11:11:16"), mobileDpiCategory + "sticker_category_banner_image_56686fbe063cb.jpg",true, "http://share.example/4dANLOn", 0, 0, "all", false, "priority", false));
            // Category 44 holds stickers 1907, 1908 and 1942 to 1947.
            stickerCategories.add(new StickerCategory(44L, "Greetings & Wishes", 10, null, "sticker_category_icon_image_5677c4a202b3b", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-22 08:27:07"), false, false, false, null, "not_sent", true, 1, 8, BobbleApp.DATE_FORMAT.parse("2015-08-11 11:11:16"), mobileDpiCategory + "sticker_category_banner_image_56697efc23bd4.jpg",true, "http://share.example/4DryJlq", 0, 0, "all", false, "priority", false));
            // Category 31 holds stickers 1772 to 1782 and 1941.
            stickerCategories.add(new StickerCategory(31L, "Deal with it", 10, null, "sticker_category_icon_image_5677bf444f44e", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-22 08:27:10"), false, false, false, null, "not_sent", true, 1, 14, BobbleApp.DATE_FORMAT.parse("2015-09-11 11:11:16"), mobileDpiCategory + "sticker_category_banner_image_5676727b1a2a5.jpg",true, "http://share.example/qXxM2mq", 0, 0, "all", false, "priority", false));
            // Category 59 holds stickers 1948 to 1955.
            stickerCategories.add(new StickerCategory(59L, "New Bobblingo", 10, null, "sticker_category_icon_image_5677c436f3763", null, null, BobbleApp.DATE_FORMAT.parse("2015-12-22 09:17:23"), false, false, false, null, "not_sent", true, 1, 8, BobbleApp.DATE_FORMAT.parse("2015-10-11 11:11:16"), mobileDpiCategory + "sticker_category_banner_image_567262c8839a5.jpg",true, "http://share.example/4RX2WKq", 0, 0, "all", false, "priority", false));

        } catch (Exception e) {
            // Printed only; the caller still saves whatever rows were built.
            e.printStackTrace();
        }
        // Never null; if the first row fails, the category loop in updateStickerDatabase saves
        // nothing.
        return stickerCategories;
    }

}
