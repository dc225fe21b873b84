/*
 * Runs one-off data migrations for the app's local database, stored files and preferences, plus a
 * few cleanup and backfill jobs. runPendingMigrations runs the version-keyed migrations in a fixed
 * order, each gated by a static flag; other entry points guard themselves with persisted
 * preference flags instead. Database work goes through static repository classes and greenDAO
 * query builders. Some jobs run inline on the caller's thread, while
 * fetchMissingExpressionsAndWigs, applyExpressionAndWigData, clearMyselfCharacterNames and
 * scheduleCharacterCleanup move their work onto a background worker or an RxJava io scheduler.
 * updateLanguageDictionaries moves on-disk dictionary files into layout records and then deletes
 * the legacy language rows it read them from.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.api.ApiExpressionV2;
import com.quadarix.bobbleapp.api.ApiWig;
import com.quadarix.bobbleapp.api.OldTheme;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.CharacterDao;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplate;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.ColorFilter2;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.KeyboardLanguage;
import com.quadarix.bobbleapp.database.MaskRecord;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.StickerCategory;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerDao;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.database.repository.AnimationRepository;
import com.quadarix.bobbleapp.database.repository.CharacterRepository;
import com.quadarix.bobbleapp.database.repository.CloudBubbleForTemplateRepository;
import com.quadarix.bobbleapp.database.repository.ExpressionV2Repository;
import com.quadarix.bobbleapp.database.repository.FaceRepository;
import com.quadarix.bobbleapp.database.repository.FaceToneRepository;
import com.quadarix.bobbleapp.database.repository.KeyboardLanguageRepository;
import com.quadarix.bobbleapp.database.repository.StickerCategoryRepository;
import com.quadarix.bobbleapp.database.repository.StickerCharacterRepository;
import com.quadarix.bobbleapp.database.repository.StickerRepository;
import com.quadarix.bobbleapp.database.repository.TemplateActorRepository;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.database.repository.WigRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.model.ExpressionWigMissingDataModel;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public final class DataMigration {
    /**
     * Log tag, taken from the simple class name "DataMigration".
     */
    public static final String TAG = DataMigration.class.getSimpleName();

    /**
     * Pending-migration switches read by runPendingMigrations. As plain static fields they start
     * false in every new process and are never persisted here.
     */
    public static boolean needsVersion1005Migration;
    public static boolean needsVersion1006Migration;
    public static boolean needsVersion1009Migration;
    public static boolean needsStickerCategoryMigration;
    public static boolean needsVersion1014Migration;
    /**
     * When set, runPendingMigrations sets the status of every animation pack to "not_available".
     */
    public static boolean needsUnavailableStickerMarking;

    private DataMigration() {
    }

    /**
     * Runs each flagged migration in this fixed order: actors to bubbles, image paths, face types,
     * sticker categories, sticker settings, then animation packs. Each flag is cleared right after
     * its migration returns, whether or not that migration swallowed an internal error, so a
     * second call in the same process does not repeat it.
     */
    public static void runPendingMigrations(Context context) {
        if (needsVersion1005Migration) {
            migrateTemplateActorsToBubbles(context);
            needsVersion1005Migration = false;
        }
        if (needsVersion1006Migration) {
            migrateLocalImagePaths(context);
            needsVersion1006Migration = false;
        }
        if (needsVersion1009Migration) {
            migrateFaceTypes(context);
            needsVersion1009Migration = false;
        }
        if (needsStickerCategoryMigration) {
            migrateStickerCategories(context);
            needsStickerCategoryMigration = false;
        }
        if (needsVersion1014Migration) {
            migrateStickerSettings(context);
            needsVersion1014Migration = false;
        }
        if (needsUnavailableStickerMarking) {
            markStickersNotAvailable(context);
            needsUnavailableStickerMarking = false;
        }
    }

    /**
     * Overwrites the status of every stored AnimationPack and saves each one individually, with no
     * filter on its current status.
     */
    private static void markStickersNotAvailable(Context context) {
        List<AnimationPack> packs = AnimationPackRepository.findAll();
        for (AnimationPack animationPack : packs) {
            animationPack.setStatus("not_available");
            AnimationPackRepository.save(animationPack);
        }
    }

    /**
     * Returns the cache directory below the app storage root, creating it if needed.
     */
    public static File getCacheDirectory(Context context) {
        // Builds "<storage root>/Android/data/<package name>/cache/"; the mkdirs result is not
        // checked before the File is returned.
        String cacheName = "/Android/data/" + context.getPackageName() + "/cache/";

        final String appStoragePath = MediaStorage.getAppStorageDir().getPath();
        File file = new File(appStoragePath + cacheName);
        file.mkdirs();
        return file;
    }

    /**
     * Copies the old cache directory into a "kb_sinhala" folder under the app storage root. It
     * then rewrites stored Face, Template and Character image paths that point into the old cache
     * so that they point at the copy instead.
     */
    public static void migrateLocalImagePaths(Context context) {
        Log.d(TAG, "alterTableForVersion1006");
        String storageState = Environment.getExternalStorageState();
        File cacheDir;
        // Uses the internal cache only when external storage is both unmounted and removable; in
        // every other case it uses the storage-root cache from getCacheDirectory. The resulting
        // path is the prefix that the rewrite below searches for.
        if (!Environment.MEDIA_MOUNTED.equals(storageState) && Environment.isExternalStorageRemovable()) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = getCacheDirectory(context);
        }

        String oldPath = cacheDir.getPath();
        File oldFile = new File(oldPath);

        String toDirectoryPath = MediaStorage.getAppStorageDir().toString();
        // The copy target is a fixed subfolder of the storage root. Its path replaces the old
        // cache prefix in every matched record.
        File toDirectory = new File(toDirectoryPath + File.separator + "kb_sinhala");

        try {
            // The copy runs first and shares the try block with the rewrites. If it throws, no
            // database path is changed, so no record is left pointing at files that were never
            // copied.
            MediaStorage.copyRecursively(oldFile, toDirectory);

            List<Face> faceList = FaceRepository.findAll();
            for (Face face : faceList) {
                String face_value = face.getLocalImage();
                // With oldPath "/s/cache" and target "/s/kb_sinhala", the value "/s/cache/f1.png"
                // becomes "/s/kb_sinhala/f1.png". String.replace swaps every occurrence, not only
                // the leading one. Null and non-matching paths are left untouched.
                if (face_value != null && face_value.startsWith(oldPath)) {
                    Log.d(TAG, "face value before : " + face_value);
                    face_value = face_value.replace(oldPath, toDirectory.getPath());
                    Log.d(TAG, "face value after : " + face_value);
                    face.setLocalImage(face_value);
                    FaceRepository.save(face);
                }
            }

            List<Template> templateList = TemplateRepository.getAllTemplates();
            for (Template template : templateList) {
                String template_value = template.getImageLocalPath();
                if (template_value != null && template_value.startsWith(oldPath)) {
                    template_value = template_value.replace(oldPath, toDirectory.getPath());
                    Log.d(TAG, "template value : " + template_value);
                    template.setImageLocalPath(template_value);
                    TemplateRepository.saveTemplate(template);
                }
            }

            List<Character> characterList = CharacterRepository.findAll();
            for (Character character : characterList) {
                String character_value = character.getImagePath();
                if (character_value != null && character_value.startsWith(oldPath)) {
                    character_value = character_value.replace(oldPath, toDirectory.getPath());
                    Log.d(TAG, "character value : " + character_value);
                    character.setImagePath(character_value);
                    CharacterRepository.save(character);
                }
            }
        } catch (Exception e) {
            // Any failure, including a repository error partway through, stops the remaining
            // rewrites. Records already saved keep their new paths.
            e.printStackTrace();
        }
    }

    /**
     * Assigns a face type to every character's face: type-1 characters get "1" or "2" depending on
     * the mouth position, and all other characters get "0". Characters without a stored face are
     * skipped.
     */
    public static void migrateFaceTypes(Context context) {
        Log.d(TAG, "alterTableForVersion1009");
        List<Character> characterList = CharacterRepository.findAll();
        for (Character character : characterList) {
            if (character.getCharacterType().equals((long) 1)) {
                Face face = FaceRepository.findById(character.getFaceId());
                if (face != null) {
                    // A mouth at exactly (5, 5) selects face type "2", and any other position
                    // selects "1". Both branches set the category to "normal".
                    if (face.getMouthX() == 5 && face.getMouthY() == 5) {
                        face.setBobbleCategory("normal");
                        face.setFaceType("2");
                    } else {
                        face.setBobbleCategory("normal");
                        face.setFaceType("1");
                    }
                    FaceRepository.save(face);
                }
            } else {
                // Non-type-1 characters keep their bobble category, and only the face type is
                // changed.
                Face face = FaceRepository.findById(character.getFaceId());
                if (face != null) {
                    face.setFaceType("0");
                    FaceRepository.save(face);
                }
            }
        }
    }

    /**
     * Creates a CloudBubbleForTemplate for every template actor that is visible and not hidden,
     * copying its identity, text, colour, face and position. When characters already exist, it
     * also inserts one fixed Character and one Face built from constants. Any exception, including
     * a date parse failure, is logged through ShareUtils2 and ends the method.
     */
    public static void migrateTemplateActorsToBubbles(Context context) {
        Log.d(TAG, "alterTableForVersion1005");

        try {
            List<TemplateActor> actors = TemplateActorRepository.getAllTemplateActors();
            for (TemplateActor actor : actors) {
                // Both checks must pass: an actor that is marked hidden is skipped even if it also
                // reports itself as visible.
                if (!actor.isHidden() && actor.isVisible()) {
                    CloudBubbleForTemplate cloudBubble = new CloudBubbleForTemplate();
                    cloudBubble.setActorId(actor.getId());
                    cloudBubble.setName(actor.getName());
                    cloudBubble.setGender(actor.getGender());
                    cloudBubble.setBubbleText(actor.getBubbleText());
                    cloudBubble.setBubbleColor(actor.getBubbleColor());
                    // Sizes of zero or below fall back to 200, so an actor with size -1 gets a 200
                    // bubble and an actor with size 150 keeps 150.
                    if (actor.getSize() > 0) {
                        cloudBubble.setSize(actor.getSize());
                    } else {
                        cloudBubble.setSize(200);
                    }
                    cloudBubble.setEnabled(true);
                    cloudBubble.setPriority(8);
                    cloudBubble.setImageUrl(null);
                    cloudBubble.setFaceId(actor.getFaceId());
                    cloudBubble.setX(actor.getX());
                    cloudBubble.setY(actor.getY());
                    cloudBubble.setShowInNew(actor.isShowInNew());
                    CloudBubbleForTemplateRepository.save(cloudBubble);
                }
            }
            // The seed rows are added only when the character table is non-empty; an empty table
            // is left empty.
            if (!CharacterRepository.isEmpty()) {
                // Constructor arguments are fixed values. The date string is parsed with
                // BobbleApp.DATE_FORMAT, and a ParseException goes to the outer catch before
                // anything from this block is saved.
                Character character = new Character(
                        null,
                        7L,
                        "Keyboard Mascot",
                        "male",
                        10000,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        BobbleApp.DATE_FORMAT.parse("2015-06-29 15:38:18"),
                        null,
                        "null",
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        "sent",
                        5L,
                        null,
                        null,
                        null,
                        null,
                        7L,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ""
                );
                CharacterRepository.save(character);
                // The face is saved after the character. If building it throws, the character
                // saved above stays and the face is never written.
                Face face = new Face(
                        7L,
                        7L,
                        0F,
                        0F,
                        0F,
                        0F,
                        0F,
                        0F,
                        null,
                        "seed_celeb_mascot",
                        "#FFFFFF",
                        null,
                        BobbleApp.DATE_FORMAT.parse("2015-04-20 11:06:00"),
                        false,
                        null,
                        0.5F,
                        0F,
                        null,
                        false,
                        null,
                        "sent",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        "normal",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0L,
                        null
                );
                FaceRepository.save(face);
            }
        } catch (Exception e) {
            // Bubbles saved before a failure remain, because nothing here rolls them back.
            ShareUtils2.logException(TAG, e);
        }
    }

    /**
     * Works in five steps, each in its own try block so that a failure in one does not stop the
     * next. First it drops empty categories. It then reconciles categories and stickers against
     * the bundled "stickercategory" raw JSON and deletes stickers the resource did not keep. After
     * that it drops any newly empty categories and finally calls
     * StickerDataSeeder.updateStickerDatabase.
     */
    public static void migrateStickerCategories(Context context) {
        try {
            List<StickerCategory> stickerCategories = StickerCategoryRepository.getAllStickerCategories();
            List<Long> toBeDeletedCategories = new ArrayList<>();
            for (StickerCategory category : stickerCategories) {
                // A category counts as empty when it has no sticker with IsDeleted false. The
                // descending priority order does not affect the emptiness test.
                List<Sticker2> stickers = StickerRepository.getStickerDao().queryBuilder().where(StickerDao.Properties.StickerCategoryId.eq((Object) category.getId()), new org.greenrobot.greendao.query.WhereCondition[0]).where(StickerDao.Properties.IsDeleted.eq((Object) false), new org.greenrobot.greendao.query.WhereCondition[0]).orderDesc(StickerDao.Properties.Priority).list();

                if (stickers != null && stickers.size() == 0) {
                    toBeDeletedCategories.add(category.getId());
                }
            }

            for (Long toBeDeleteId : toBeDeletedCategories) {
                // Category id 1 is never deleted, even when it is empty. The null check guards the
                // unboxing in the comparison.
                if (toBeDeleteId != null && toBeDeleteId != 1) {
                    StickerCategoryRepository.deleteStickerCategory(toBeDeleteId);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        List<Long> stickerIdList = new ArrayList<>();
        try {
            InputStream resourceReader;
            // The raw resource is read fully into a string in 1024-char chunks, decoded as UTF-8.
            // The stream is closed in finally, and read errors are only printed, so parsing
            // continues with whatever text was read.
            resourceReader = context.getResources().openRawResource(R.raw.stickercategory);
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(resourceReader, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    resourceReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String responseString = writer.toString();
            JSONArray stickerCategoriesArray = new JSONArray();

            // A malformed resource throws JSONException here, skipping the whole reconciliation
            // pass. stickerIdList then stays empty for the deletion step below.
            stickerCategoriesArray = new JSONArray(responseString);

            for (int i = 0; i < stickerCategoriesArray.length(); i++) {
                JSONObject cat = stickerCategoriesArray.optJSONObject(i);
                if (cat != null) {
                    // Each category object carries "i" (category id), "c" (expected sticker count)
                    // and "s" (sticker entries). getLong and getInt throw when a key is missing,
                    // which ends the pass for all later entries.
                    long id = cat.getLong("i");
                    int count = cat.getInt("c");
                    StickerCategory stickerCategory = StickerCategoryRepository.findStickerCategoryById(id);
                    if (stickerCategory != null) {
                        List<Sticker2> stickers = StickerRepository.getStickerDao().queryBuilder().where(StickerDao.Properties.StickerCategoryId.eq((Object) stickerCategory.getId()), new org.greenrobot.greendao.query.WhereCondition[0]).where(StickerDao.Properties.IsDeleted.eq((Object) false), new org.greenrobot.greendao.query.WhereCondition[0]).list();

                        // The category defaults to state 1 with count 0. If the resource expects
                        // more stickers than are stored, the shortfall becomes the count with
                        // state 0: for example, c=12 with 9 stored gives count 3 and state 0,
                        // while c=9 with 9 or more stored keeps count 0 and state 1.
                        stickerCategory.setState(1);
                        stickerCategory.setCount(0);
                        if (stickers != null && count - stickers.size() > 0) {
                            stickerCategory.setCount(count - stickers.size());
                            stickerCategory.setState(0);
                        }
                        StickerCategoryRepository.saveStickerCategory(stickerCategory);
                    }

                    JSONArray stickers = new JSONArray();
                    // Sticker entries are processed even when the category id itself is not in the
                    // database.
                    stickers = cat.getJSONArray("s");
                    for (int j = 0; j < stickers.length(); j++) {
                        JSONObject sticker = stickers.optJSONObject(j);
                        if (sticker != null) {
                            long service_Id = sticker.getLong("id");
                            int stickerType = sticker.getInt("s");
                            String stickerPath = sticker.getString("u");

                            // Matches every stored sticker with this server id outside category 1,
                            // so one entry can update or delete several rows.
                            List<Sticker2> stickerList = StickerRepository.getStickerDao().queryBuilder().where(StickerDao.Properties.ServerId.eq((Object) service_Id), new org.greenrobot.greendao.query.WhereCondition[0]).where(StickerDao.Properties.StickerCategoryId.notEq(1L), new org.greenrobot.greendao.query.WhereCondition[0]).list();

                            if (stickerList != null && stickerList.size() > 0) {
                                for (Sticker2 stickerFromDb : stickerList) {
                                    // Entry type "s" 1 keeps and updates the matched stickers. Any
                                    // other type deletes them, and their server id is not added to
                                    // the keep list.
                                    if (stickerType == 1) {
                                        stickerFromDb.setStickerCategoryId(id);
                                        stickerFromDb.setUrl("http://static.keyboard.example/" + stickerPath);
                                        // The layer order depends only on the sticker's showInNew
                                        // flag: "text" comes before "character" when it is set,
                                        // and after it otherwise.
                                        if (stickerFromDb.isShowInNew()) {
                                            stickerFromDb.setStickerLayerOrders("[\"background\",\"text\",\"character\",\"face\"]");
                                        } else {
                                            stickerFromDb.setStickerLayerOrders("[\"background\",\"character\",\"text\",\"face\"]");
                                        }

                                        // Builds a face property from the face tone of the
                                        // sticker's text character, only when the sticker has none
                                        // yet. The hex values come straight from the ColorFilter2
                                        // getters.
                                        if (stickerFromDb.getStickerTextId() != null) {
                                            StickerCharacter stickerCharacter = StickerCharacterRepository.findStickerCharacterById(stickerFromDb.getStickerTextId());
                                            if (stickerCharacter != null && stickerCharacter.getFaceToneId() != null) {
                                                ColorFilter2 colorFilter2 = FaceToneRepository.findById(stickerCharacter.getFaceToneId());
                                                if (colorFilter2 != null && stickerFromDb.getStickerFaceProperty() == null) {
                                                    String filterProperty = "{\"bobbleType\":\"old\",\"filterProperties\":{" +
                                                            "\"mainColor\":\"" + colorFilter2.getMainColor() + "\"," +
                                                            "\"shadeColor\":\"" + colorFilter2.getShadeColor() + "\"," +
                                                            "\"highlightColor\":\"" + colorFilter2.getHighlightColor() + "\"}}";

                                                    stickerFromDb.setStickerFaceProperty(filterProperty);
                                                }
                                            }
                                        }
                                        // Any sticker still without a face property, because it
                                        // had no text id, no character, no tone or no color
                                        // filter, receives these fixed default colours.
                                        if (stickerFromDb.getStickerFaceProperty() == null) {
                                            String filterProperty = "{\"bobbleType\":\"old\",\"filterProperties\":{" +
                                                    "\"mainColor\":\"" + "FFE1C4" + "\"," +
                                                    "\"shadeColor\":\"" + "F7D2A6" + "\"," +
                                                    "\"highlightColor\":\"" + "FFF1E3" + "\"}}";

                                            stickerFromDb.setStickerFaceProperty(filterProperty);
                                        }

                                        // getLong throws when "m" is absent, which ends the
                                        // resource pass through the outer catch and leaves later
                                        // stickers out of stickerIdList.
                                        Long mascot = sticker.getLong("m");
                                        if (mascot != null) {
                                            stickerFromDb.setStickerMascot(mascot);
                                        }
                                        // Only updated stickers add their server id here, and the
                                        // list decides which stickers survive the next step.
                                        stickerIdList.add(service_Id);
                                        StickerRepository.saveSticker(stickerFromDb);
                                    } else {
                                        StickerRepository.deleteSticker(stickerFromDb);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Deletes every stored sticker whose server id was not collected above. Stickers with
            // a null server id are always kept.
            List<Sticker2> stickers = StickerRepository.getAllStickers();
            if (stickers != null && stickers.size() != 0) {
                for (Sticker2 stickerFromDb : stickers) {
                    // contains compares boxed Longs with equals, so matching is by value: a stored
                    // server id 42 survives if 42 was recorded for any saved sticker.
                    if (stickerFromDb.getServerId() != null && !stickerIdList.contains(stickerFromDb.getServerId())) {
                        StickerRepository.deleteSticker(stickerFromDb);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Repeats the first step, because the deletions above can leave further categories
            // with no live stickers. Id 1 is again exempt.
            List<StickerCategory> stickerCategories = StickerCategoryRepository.getAllStickerCategories();
            List<Long> toBeDeletedCategories = new ArrayList<>();
            for (StickerCategory category : stickerCategories) {
                List<Sticker2> stickers = StickerRepository.getStickerDao().queryBuilder().where(StickerDao.Properties.StickerCategoryId.eq((Object) category.getId()), new org.greenrobot.greendao.query.WhereCondition[0]).where(StickerDao.Properties.IsDeleted.eq((Object) false), new org.greenrobot.greendao.query.WhereCondition[0]).orderDesc(StickerDao.Properties.Priority).list();

                if (stickers != null && stickers.size() == 0) {
                    toBeDeletedCategories.add(category.getId());
                }
            }

            for (Long toBeDeleteId : toBeDeletedCategories) {
                if (toBeDeleteId != null && toBeDeleteId != 1) {
                    StickerCategoryRepository.deleteStickerCategory(toBeDeleteId);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Runs last, after deletions and category cleanup, and its errors are only printed.
            StickerDataSeeder.updateStickerDatabase(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks every sticker and stores on each category a sticker type derived from its stickers'
     * genders. It then builds lists of visible type-1 male and female characters, narrowed to
     * those whose face exists and has a local image.
     */
    public static void migrateStickerSettings(Context context) {
        Log.d(TAG, "alterTableForVersion1014");
        BobbleApp.getInstance().getSettings();

        List<StickerCategory> stickerCategories = StickerCategoryRepository.getAllStickerCategories();
        if (stickerCategories != null) {
            for (StickerCategory stickerCategory :
                    stickerCategories) {
                if (stickerCategory != null) {
                    // The type starts empty and takes the first sticker's gender. It then becomes
                    // "all" once a different gender appears and stays "all": genders male, male,
                    // female give "male", "male", "all". A category with no stickers keeps "".
                    String stickerType = "";
                    List<Sticker2> stickers = StickerRepository.getStickerDao().queryBuilder().where(StickerDao.Properties.StickerCategoryId.eq((Object) stickerCategory.getId()), new org.greenrobot.greendao.query.WhereCondition[0]).list();
                    if (stickers != null) {
                        for (Sticker2 stickerFromDb :
                                stickers) {
                            if (stickerType.isEmpty() || stickerType.equals("all") || stickerType.equals(stickerFromDb.getGender())) {
                                if (!stickerType.equals("all"))
                                    stickerType = stickerFromDb.getGender();
                            } else {
                                stickerType = "all";
                            }
                            // Every sticker in the category is unlocked and saved regardless of
                            // gender.
                            stickerFromDb.setLocked(false);
                            StickerRepository.saveSticker(stickerFromDb);
                        }
                    }
                    stickerCategory.setStickerType(stickerType);
                    StickerCategoryRepository.saveStickerCategory(stickerCategory);
                }
            }
        }

        // Matches characters that are not hidden, have type 1 and gender "male". The female query
        // below applies the same filter.
        List<com.quadarix.bobbleapp.database.Character> characterList = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.Hidden.eq(false), new org.greenrobot.greendao.query.WhereCondition[0])
                .where(CharacterDao.Properties.CharacterType.eq(1L), new org.greenrobot.greendao.query.WhereCondition[0])
                .where(CharacterDao.Properties.Gender.eq("male"), new org.greenrobot.greendao.query.WhereCondition[0]).list();
        if (characterList != null) {
            for (Iterator<com.quadarix.bobbleapp.database.Character> iterator = characterList.iterator(); iterator.hasNext(); ) {
                Character character = iterator.next();

                Face face = FaceRepository.findById(character.getFaceId());
                if (face == null || face.getLocalImage() == null) {
                    // Removal goes through the iterator because removing from the list inside this
                    // loop would otherwise throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }

        characterList = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.Hidden.eq(false), new org.greenrobot.greendao.query.WhereCondition[0])
                .where(CharacterDao.Properties.CharacterType.eq(1L), new org.greenrobot.greendao.query.WhereCondition[0])
                .where(CharacterDao.Properties.Gender.eq("female"), new org.greenrobot.greendao.query.WhereCondition[0]).list();
        if (characterList != null) {
            for (Iterator<Character> iterator = characterList.iterator(); iterator.hasNext(); ) {
                Character character = iterator.next();

                Face face = FaceRepository.findById(character.getFaceId());
                if (face == null || face.getLocalImage() == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Asks the server for expression and wig data for all local sticker categories, at most until
     * one successful response has been recorded. The work runs on the background worker, and the
     * response is applied by applyExpressionAndWigData.
     */
    public static void fetchMissingExpressionsAndWigs(Context context) {
        final AppPreferences2 prefs = BobbleApp.getInstance().getSettings();
        // Two persisted gates: the feature must be enabled, and no earlier response may have been
        // recorded.
        if (!prefs.getExpressionsWigsFetchEnabled().get()) {
            return;
        }

        if (prefs.getExpressionsWigsFetched().get()) {
            return;
        }

        // Reading categories and starting the request happen on the background worker, so the
        // caller returns immediately.
        TaskExecutor.getInstance().getBackgroundThread().getWorker().submit(new Callable<Void>() {
            @Override
            public Void call() {
                // prepare ids of stickers categories
                List<StickerCategory> stickerCategories = StickerCategoryRepository.getAllStickerCategories();
                // With no categories, no request is sent and the fetched flag stays false, so a
                // later call tries again.
                if (stickerCategories != null && stickerCategories.size() > 0) {
                    String stickerCategoryIds = "";

                    // Joins ids with commas and no trailing comma: ids 3, 7 and 12 give "3,7,12".
                    for (int i = 0; i < stickerCategories.size(); i++) {
                        if (i == stickerCategories.size() - 1) {
                            stickerCategoryIds += stickerCategories.get(i).getId();
                        } else {
                            stickerCategoryIds += stickerCategories.get(i).getId() + ",";
                        }
                    }

                    // hit the api with ids
                    AndroidNetworking.get("https://api.keyboard.example/v4/stickerCategories/getExpressionsWigsInfo")
                            .setPriority(Priority.MEDIUM)
                            .addQueryParameter("stickerCategoryIds", stickerCategoryIds)
                            .addQueryParameter("clientId", AppPreferences.getInstance().getAppClientId())
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d(TAG, "onResponse getMissingExpressionsAndWigs");

                                    // The flag is set before the data is applied, so an error
                                    // while applying does not cause the request to be repeated.
                                    prefs.getExpressionsWigsFetched().put(true);

                                    applyExpressionAndWigData(context, response);
                                }

                                @Override
                                public void onError(ANError error) {
                                    // Only logs the error; the fetched flag stays false, so the
                                    // next call retries.
                                    ErrorResponseParseUtil.logError(error, "getMissingExpressionsAndWigs");
                                }
                            });
                }

                return null;
            }
        });
    }

    /**
     * Applies a fetch response on the background worker in three passes: sticker expression and
     * wig ids, expression records, then wig records. It then clears the image cache and posts a
     * completion event on the EventBus.
     */
    private static void applyExpressionAndWigData(Context context, final JSONObject response) {
        TaskExecutor.getInstance().getBackgroundThread().getWorker().submit(new Callable<Void>() {
            @Override
            public Void call() {
                Gson gson = BobbleApp.getInstance().getGson();
                try {
                    if (response.has("stickers")) {
                        JSONArray stickersJsonArray = response.getJSONArray("stickers");
                        for (int i = 0; i < stickersJsonArray.length(); i++) {
                            final String missingDataModelStr = ((JSONObject) stickersJsonArray.get(i)).toString();
                            final ExpressionWigMissingDataModel missingDataModel = gson.fromJson(missingDataModelStr, ExpressionWigMissingDataModel.class);

                            // Each entry is parsed with Gson into ExpressionWigMissingDataModel.
                            // Null ids in the model are written to the sticker as null.
                            final Long stickerId = missingDataModel.stickerId;
                            final Long stickerExpressionV2Primary = missingDataModel.stickerExpressionV2Primary;
                            final Long stickerExpressionV2Secondary = missingDataModel.stickerExpressionV2Secondary;
                            final Long stickerWig = missingDataModel.stickerWig;
                            // find sticker with this id
                            List<Sticker2> stickers = StickerRepository.getStickerDao().queryBuilder()
                                    .where(StickerDao.Properties.ServerId.eq(stickerId), new org.greenrobot.greendao.query.WhereCondition[0]).list();

                            // Only the first sticker matching the server id is updated, so any
                            // further rows with the same server id keep their old values.
                            if (stickers != null && stickers.size() != 0) {
                                // update data
                                Sticker2 sticker = stickers.get(0);
                                if (sticker != null) {
                                    sticker.setExpressionV2Primary(stickerExpressionV2Primary);
                                    sticker.setExpressionV2Secondary(stickerExpressionV2Secondary);
                                    sticker.setStickerWig(stickerWig);
                                    StickerRepository.saveSticker(sticker);
                                }
                            }
                        }
                    }

                    // Expression and wig records are saved as they arrive, with no check against
                    // existing rows in this code.
                    if (response.has("expressionsV2")) {
                        JSONArray expressionsV2JsonArray = response.getJSONArray("expressionsV2");
                        for (int i = 0; i < expressionsV2JsonArray.length(); i++) {
                            ApiExpressionV2 apiExpressionV2 = gson.fromJson(((JSONObject) expressionsV2JsonArray.get(i)).toString(), ApiExpressionV2.class);
                            ExpressionRecord expressionRecord = new ExpressionRecord(apiExpressionV2);
                            ExpressionV2Repository.save(expressionRecord);
                        }
                    }

                    if (response.has("stickerWigs")) {
                        JSONArray stickerWigsJsonArray = response.getJSONArray("stickerWigs");
                        for (int i = 0; i < stickerWigsJsonArray.length(); i++) {
                            ApiWig apiWig = gson.fromJson(((JSONObject) stickerWigsJsonArray.get(i)).toString(), ApiWig.class);
                            MaskRecord maskRecord = new MaskRecord(apiWig);
                            WigRepository.save(maskRecord);
                        }
                    }

                    // The cache is cleared and the event posted only after all three sections
                    // succeed.
                    ImageCache.getInstance().clear();

                    de.greenrobot.event.EventBus.getDefault().post("stickerResourceUrlApiCallComplete");

                } catch (JSONException e) {
                    // A JSONException skips the remaining sections and the completion event, and
                    // the fetched flag already set stays true.
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    /**
     * Runs the animation character scan on RxJava's io scheduler and returns at once; a null
     * context schedules nothing.
     */
    public static void scheduleCharacterCleanup(final Context context) {
        if (context != null) {
            io.reactivex.Completable.fromAction(() -> cleanupAnimationCharacters())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * Records as pending the id of every stored animation whose foreground character has an empty
     * "heads" array. It then marks the cleanup done if the pending set is non-empty.
     */
    private static void cleanupAnimationCharacters() {
        List<GifEntity> gifList = AnimationRepository.findAll();
        if (gifList != null) {
            try {
                final AppPreferences2 prefs = BobbleApp.getInstance().getSettings();
                for (GifEntity gif : gifList) {
                    // A single try covers the loop, so one animation with missing or invalid JSON
                    // stops the scan for all later ones. Ids added before that stay pending.
                    JSONObject jsonObject = new JSONObject(gif.getJsonData());
                    JSONObject foregroundObject = jsonObject.getJSONObject("animation_foreground_character");
                    JSONArray jsonArray = foregroundObject.getJSONArray("heads");

                    if (jsonArray != null) {
                        // Only an empty array marks the animation; one head or more leaves it
                        // alone.
                        if (jsonArray.length() < 1) {
                            prefs.addPendingCharacterId(gif.getId());
                        }
                    }
                }
                // The done flag depends on the whole pending set, including ids added before this
                // run, not just the ones found now.
                if (!prefs.getPendingCharacterIds().isEmpty()) {
                    prefs.getCharacterCleanupDone().put(true);
                }
            } catch (Exception e) {
                ShareUtils2.logException(TAG, e);
            }
        }
    }

    /**
     * Converts the saved theme list from the old format to the new Theme format, and prepends a
     * converted copy of the current built-in theme when one is selected. It finishes by recording
     * the migration as done.
     */
    public static void migrateOldThemes(Context context, AppPreferences2 prefs) {
        if (prefs == null) {
            return;
        }
        try {
            // The persisted done flag makes the migration run at most once successfully.
            if (prefs.getThemeMigrationDone().get()) {
                return;
            }
            // convert the saved old themes to the new theme format
            String themeListJson = prefs.getSavedThemesJson().get();
            Type listType = new TypeToken<List<OldTheme>>() {
            }.getType();
            List<OldTheme> oldThemes = null;
            try {
                // A parse failure is only logged; the list stays null and the saved-theme
                // conversion is skipped.
                oldThemes = BobbleApp.getInstance().getGson().fromJson(themeListJson, listType);
            } catch (Exception e) {
                Logger.log("parsing error");
            }
            if (oldThemes != null && oldThemes.size() > 0) {
                List<Theme> newThemeList = new ArrayList<>();
                for (OldTheme jt :
                        oldThemes) {
                    jt.setThemeType("image");
                    Theme theme = convertTheme(jt, prefs, jt.getThemeType());
                    newThemeList.add(theme);
                    // When the current theme is one of the converted ones, the current id follows
                    // it to the new id that convertTheme assigned.
                    if (jt.getThemeId() == prefs.getCurrentThemeId().get()) {
                        prefs.getCurrentThemeId().put(theme.getThemeId());
                    }
                }
                String newThemeJson = BobbleApp.getInstance().getGson().toJson(newThemeList);

                prefs.getSavedThemesJson().put(newThemeJson);
            }
            int currentThemeId = prefs.getCurrentThemeId().get();
            // Ids 1 to 9 are read as built-in themes. For those, the matching entry from the
            // keyboard theme JSON is converted as a "color" theme.
            if (currentThemeId > 0 && currentThemeId <= 9) {
                final String jsonData = CurrentKeyboardTheme.getThemeJson(BobbleApp.getInstance().getApplicationContext());
                final Type listTypeTheme = new TypeToken<List<OldTheme>>() {
                }.getType();

                // Gson reads both the keyboard theme JSON and, below, the saved list. Either parse
                // error goes to the outer catch.
                final List<OldTheme> currentOldThemes = BobbleApp.getInstance().getGson().fromJson(jsonData, listTypeTheme);

                for (OldTheme oldTheme :
                        currentOldThemes) {
                    if (oldTheme.getThemeId() == currentThemeId) {
                        oldTheme.setThemeType("color");
                        Theme theme = DataMigration.convertTheme(oldTheme, prefs, oldTheme.getThemeType());

                        String themeJson = prefs.getSavedThemesJson().get();
                        final Type listTypeSaved = new TypeToken<List<Theme>>() {
                        }.getType();
                        List<Theme> list = BobbleApp.getInstance().getGson().fromJson(themeJson, listTypeSaved);
                        // The built-in theme goes to the front of the saved list, ahead of the
                        // converted custom themes.
                        list.add(0, theme);

                        String newThemeJson = BobbleApp.getInstance().getGson().toJson(list);
                        prefs.getSavedThemesJson().put(newThemeJson);
                    }
                }
            }
            // Written last, so any exception above leaves the flag unset and the migration runs
            // again on the next call.
            prefs.getThemeMigrationDone().put(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Theme by serialising the old one with Gson and reading it back as Theme, so
     * fields with matching JSON names carry over. The rest is then filled in by theme type, and
     * types other than "image" and "color" yield null.
     */
    public static Theme convertTheme(OldTheme jt, AppPreferences2 prefs, String themeType) {
        // Ten android.resource drawable URIs, with positions 0 to 9 matching built-in theme ids 0
        // to 9.
        List<String> defaultThemePaths = new ArrayList<>();
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "default_theme");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_red");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_purple");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_indigo");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_blue");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_teal");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_green");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_brown");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_deep_purple");
        defaultThemePaths.add("android.resource://sinhala.keyboard.sinhalese.tamil.keyboard.app/drawable/" + "theme_black");

        if (themeType.equalsIgnoreCase("image")) {
            // This round trip keeps only fields whose serialised names exist on Theme, and other
            // fields of the old theme are dropped.
            final String jsonData = BobbleApp.getInstance().getGson().toJson(jt);

            final Type listType = new TypeToken<Theme>() {
            }.getType();

            final Theme newTheme = BobbleApp.getInstance().getGson().fromJson(jsonData, listType);

            newTheme.setStoredThemeBackgroundImage(jt.getBackgroundImagePath());
            newTheme.setEnterKeyCircleBackgroundColor(jt.getEnterKeyCircleBackgroudColor());

            // An empty or missing enter key colour falls back to "#4CB6AC".
            if (StringUtils2.isEmpty(newTheme.getEnterKeyCircleBackgroundColor())) {
                newTheme.setEnterKeyCircleBackgroundColor("#4CB6AC");
            }

            newTheme.setThemePreviewImage(jt.getBackgroundImagePath());
            // Each image theme takes the next lower custom id and stores it back: if the counter
            // is -1, two conversions give ids -2 and -3 and leave -3 stored.
            newTheme.setThemeId(prefs.getCustomThemeId().get() - 1);
            prefs.getCustomThemeId().put(newTheme.getThemeId());

            newTheme.setThemeType("image");
            newTheme.setThemeName("customTheme");
            return newTheme;
        } else if (themeType.equalsIgnoreCase("color")) {
            final String newJsonData = BobbleApp.getInstance().getGson().toJson(jt);

            final Type listTypeNew = new TypeToken<Theme>() {
            }.getType();

            final Theme newTheme = BobbleApp.getInstance().getGson().fromJson(newJsonData, listTypeNew);

            // Preview and background both come from the built-in list indexed by the theme id. Ids
            // outside 0 to 9 throw IndexOutOfBoundsException.
            newTheme.setThemePreviewImage(defaultThemePaths.get(newTheme.getThemeId()));
            newTheme.setStoredThemeBackgroundImage(defaultThemePaths.get(newTheme.getThemeId()));
            newTheme.setEnterKeyCircleBackgroundColor(jt.getEnterKeyCircleBackgroudColor());
            return newTheme;
        }
        return null;
    }

    /**
     * If the persisted pending flag is set, clears the name of every character named exactly
     * "Myself" on the background worker, then clears the flag.
     */
    public static void clearMyselfCharacterNames(Context context, AppPreferences2 prefs) {
        if (prefs == null) {
            return;
        }
        if (!prefs.getClearMyselfNamesPending().get()) {
            return;
        }
        try {
            // Submitting returns at once; only a failure to submit reaches the catch below, and
            // errors inside the task do not.
            TaskExecutor.getInstance().getBackgroundThread().getWorker().submit(new Callable<Void>() {
                @Override
                public Void call() {
                    List<Character> characters = CharacterRepository.getDao()
                            .queryBuilder().where(CharacterDao.Properties.Name.eq("Myself"), new org.greenrobot.greendao.query.WhereCondition[0])
                            .list();

                    if (characters != null && !characters.isEmpty()) {
                        for (Character character : characters) {
                            character.setName("");
                            CharacterRepository.save(character);
                        }
                    }

                    // The flag is cleared only after all matching characters are saved, so a
                    // failure inside the task leaves it set for another attempt.
                    prefs.getClearMyselfNamesPending().put(false);
                    return null;
                }
            });
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }
    }

    /**
     * Moves each active legacy language's downloaded files into its layout records and refreshes
     * the active layouts. It then deletes every legacy language row. The method is synchronized on
     * the class, so concurrent calls run one after the other.
     */
    public synchronized static void updateLanguageDictionaries() {
        LanguagePrefs languagePrefs = LanguagePrefs.getInstance();
        // Either the migrated preference or the absence of active legacy rows ends the call early.
        // Deleting the rows at the end makes the second check stop later calls.
        if (languagePrefs.isLanguageMigrated()) {
            return;
        }
        List<KeyboardLanguage> activeKeyboardLanguages = KeyboardLanguageRepository.findActive();
        if (activeKeyboardLanguages == null || activeKeyboardLanguages.size() == 0) {
            return;
        }
        Context context = BobbleApp.getInstance().getApplicationContext();
        AppPreferences2 prefs = BobbleApp.getInstance().getSettings();
        // Looks up the language selected before the migration, which is used below to choose the
        // current layout.
        KeyboardLanguage selectedLanguage = KeyboardLanguageRepository.findById(prefs.getCurrentLanguageId().get());
        for (KeyboardLanguage language : activeKeyboardLanguages) {
            int languageId = language.getLanguageId().intValue();
            String languageDirectory = getLanguageDirectory(languageId);

            List<LayoutsModel> layouts = LanguageRepository.getInstance().getLayoutsForLanguage(languageId);
            // Every layout of the language receives the same copied files and URLs, and the copies
            // are made again for each layout.
            for (LayoutsModel layout : layouts) {
                // Each call copies a fixed-name file to a name taken from the stored URL. Only a
                // successful copy updates the URL and path on the layout.
                String file = copyResourceIfPresent(context, languageDirectory, "main.dict", language.getDictionaryUrl());
                if (StringUtils2.isNotEmpty(file)) {
                    layout.setDictionaryURL(language.getDictionaryUrl());
                    layout.setDictionaryUri(file);
                }

                file = copyResourceIfPresent(context, languageDirectory, "emoji_mapping.json", language.getEmojiMappingUrl());
                if (StringUtils2.isNotEmpty(file)) {
                    layout.setKeywordEmojiMappingURL(language.getEmojiMappingUrl());
                    layout.setKeywordEmojiMappingUri(file);
                }

                file = copyResourceIfPresent(context, languageDirectory, "latin_emoji_mapping.json", language.getLatinEmojiMappingUrl());
                if (StringUtils2.isNotEmpty(file)) {
                    layout.setLatinKeywordEmojiMappingURL(language.getLatinEmojiMappingUrl());
                    layout.setLatinKeywordEmojiMappingUri(file);
                }

                // Transliteration URLs are tried in the order primary, alternative, backup, last.
                // When all are empty, "" is passed and nothing is copied.
                String transliterationUrl = "";
                if (StringUtils2.isNotEmpty(language.getTransliterationUrl())) {
                    transliterationUrl = language.getTransliterationUrl();
                } else if (StringUtils2.isNotEmpty(language.getAltTransliterationUrl())) {
                    transliterationUrl = language.getAltTransliterationUrl();
                } else if (StringUtils2.isNotEmpty(language.getBackupTransliterationUrl())) {
                    transliterationUrl = language.getBackupTransliterationUrl();
                } else if (StringUtils2.isNotEmpty(language.getLastTransliterationUrl())) {
                    transliterationUrl = language.getLastTransliterationUrl();
                }

                file = copyResourceIfPresent(context, languageDirectory, "transliteration.bin", transliterationUrl);
                if (StringUtils2.isNotEmpty(file)) {
                    layout.setTransliterationMappingURL(transliterationUrl);
                    layout.setTransliterationMappingUri(file);
                }

                // Every layout is marked downloaded at the legacy language's version, even when no
                // file was found to copy.
                layout.setCurrentVersion(language.getVersion());
                layout.setDownloaded(true);

                LanguageRepository.getInstance().saveLayout(layout);

                // Languages are matched by code, ignoring case. A transliteration layout becomes
                // current only for a default language, and an "inscript" layout only for a
                // non-default one; other layouts never change the selection.
                if (selectedLanguage != null && selectedLanguage.getCode().equalsIgnoreCase(language.getCode())) {
                    if (layout.isTransliterationMode() && selectedLanguage.isDefaultLanguage()) {
                        languagePrefs.setCurrentLanguage(layout.getId());
                        languagePrefs.apply();
                    } else if (layout.getType() != null && layout.getType().equalsIgnoreCase("inscript")) {
                        if (!selectedLanguage.isDefaultLanguage()) {
                            languagePrefs.setCurrentLanguage(layout.getId());
                            languagePrefs.apply();
                        }
                    }
                }
            }

            // This block sits inside the language loop, so the merged Latin id and the merged
            // dictionary are registered once per active language.
            String mergedLatinFileId = prefs.getLatinIds().get();

            Logger.log("MergedDownload", "UpdateWorkUtil : latinIds:" + mergedLatinFileId);
            languagePrefs.setMergedLatinFileId(mergedLatinFileId);
            languagePrefs.apply();

            final String mergeLanguageDirectory = getMergedLanguageDirectory();
            // The merged dictionary is registered only when pure.dict exists, passing -1 as the
            // last argument.
            if (FileUtils2.fileExists(context, mergeLanguageDirectory + File.separator + "pure.dict")) {
                LanguageRepository.getInstance().addDictionary(LanguageUtils.getMergedLanguageId(), LanguageDownloadManager.DownloadType.TYPE_MERGED_DICTIONARY,
                        mergeLanguageDirectory + File.separator + "pure.dict", -1);
            }
        }

        // Reloads all layouts into the active holder before the legacy rows are removed.
        List<LayoutsModel> layoutList = LanguageRepository.getInstance().getAllLayouts();
        ActiveLanguagesHolder.getInstance().setLayouts(layoutList, true);
        ActiveLanguagesHolder.getInstance().syncActiveIndex();
        // Removing every legacy row leaves the active-language lookup empty, so later calls return
        // at the early check.
        KeyboardLanguageRepository.deleteAll();
    }

    /**
     * Copies the file named by resourcePath in the language directory to a file named after the
     * last path segment of existingUrl, and returns the new path. It returns "" when the URL is
     * empty or the source file does not exist.
     */
    private static String copyResourceIfPresent(Context context, String languageDirectory, String resourcePath, String existingUrl) {
        if (StringUtils2.isNotEmpty(existingUrl)) {
            // For a URL ending in "/dict_42.bin" the name is "dict_42.bin". A URL without "/"
            // gives lastIndexOf -1, so the whole string becomes the file name.
            String fileName = existingUrl.substring(existingUrl.lastIndexOf("/") + 1);
            String filePath = languageDirectory + File.separator + resourcePath;
            if (FileUtils2.fileExists(context, filePath)) {
                String newPath = languageDirectory + File.separator + fileName;

                FileUtils2.copyFile(filePath, newPath);
                return newPath;
            }
        }
        // The empty string is what callers test with isNotEmpty to decide whether to update a
        // layout.
        return "";
    }

    /**
     * Returns the per-language folder under the app file path, whose name ends in the language id,
     * for example a name ending "_3" for id 3. It creates the folder first.
     */
    private static String getLanguageDirectory(int languageId) {
        String languageDirectory = AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "languages" + File.separator + "bobble_keyboard_language_" + languageId);
        new File(languageDirectory).mkdirs();
        return languageDirectory;
    }

    /**
     * Same layout as getLanguageDirectory but with the fixed "merged" suffix, and the folder is
     * also created before the path is returned.
     */
    private static String getMergedLanguageDirectory() {
        String languageDirectory = AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "languages" + File.separator + "bobble_keyboard_language_merged");
        new File(languageDirectory).mkdirs();
        return languageDirectory;
    }
}
