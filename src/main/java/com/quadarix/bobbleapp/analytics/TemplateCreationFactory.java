/*
 * Builds lists of templates whose actors, characters and faces all resolve from the database, and
 * renders one such template into a single flat bitmap. Each list method queries templates by
 * category and then walks each template's actors. An actor with a head character id takes its head
 * from the head SDK; otherwise its character and that character's face are loaded, and a missing
 * link drops the template. Along the way each template's downloaded flag is set from whether its
 * image and face files exist locally, and a missing remote URL starts an asset-URL fetch guarded
 * by the shared BobbleApp.debugMode flag. renderTemplate takes a TemplateResourceModel built this
 * way and stacks the template image, placed and rotated heads, and cloud bubbles in an off-screen
 * FrameLayout before drawing it.
 */
package com.quadarix.bobbleapp.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplate;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplateDao;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.TemplateActorDao;
import com.quadarix.bobbleapp.database.TemplateDao;
import com.quadarix.bobbleapp.database.repository.CharacterRepository;
import com.quadarix.bobbleapp.database.repository.CloudBubbleForTemplateRepository;
import com.quadarix.bobbleapp.database.repository.FaceRepository;
import com.quadarix.bobbleapp.database.repository.TemplateActorRepository;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.model.BobbleData;
import com.quadarix.bobbleapp.model.TemplateResourceModel;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.HeadBobblificationUtils;
import com.quadarix.bobbleapp.util.BobblificationUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TemplateCreationFactory {

    /**
     * Application context read in the constructor, used by the list methods for file checks and
     * API calls; renderTemplate takes its own context parameter, which shadows this field there.
     */
    private Context context;
    /**
     * Only read here through assetsUrlsFetched(), to decide whether the asset-URL fetch still
     * needs to be started.
     */
    private AppPreferences2 settings;
    /**
     * Single shared factory, created on the first getInstance call and then returned by every
     * later call.
     */
    private static TemplateCreationFactory instance;

    /**
     * Private so that getInstance is the only way to obtain the factory; it reads the context and
     * settings from BobbleApp.getInstance(), which must already be available.
     */
    private TemplateCreationFactory() {
        this.context = BobbleApp.getInstance().getApplicationContext();
        settings = BobbleApp.getInstance().getSettings();
    }

    /**
     * Returns the shared factory, creating it on the first call.
     */
    public static TemplateCreationFactory getInstance() {
        if (instance == null) {
            synchronized (TemplateCreationFactory.class) {
                instance = new TemplateCreationFactory();
            }
        }
        return instance;
    }

    /**
     * Returns up to 10 random celeb templates whose resources are available.
     *
     * @param disableTemplates - which templates to exclude from the returned list
     */
    public List<TemplateResourceModel> getCelebTemplatesExcluding(List<Template> disableTemplates) {
        // The fetch is skipped when BobbleApp.debugMode is already true or the settings record
        // that URLs were fetched. Setting the flag right after the call makes every later guard in
        // this class skip the fetch, so this class starts it at most once while the flag stays
        // true.
        if (!BobbleApp.debugMode && !settings.assetsUrlsFetched().get()) {
            ApiRequests.fetchAssetsUrls(context.getApplicationContext());
            BobbleApp.debugMode = true;
        }
        List<Template> templates = new ArrayList<Template>();
        List<TemplateResourceModel> templateResourceModels = new ArrayList<TemplateResourceModel>();
        List<TemplateActor> templateActors;
        // RANDOM() is the first sort key, so the result comes back shuffled on every call;
        // SortOrder descending only decides order between rows that draw the same random value.
        QueryBuilder<Template> queryBuilder = TemplateRepository.getTemplateDao().queryBuilder()
                .where(TemplateDao.Properties.Category.eq("celeb"))
                .where(TemplateDao.Properties.Hidden.eq(false))
                .orderRaw("RANDOM()")
                .orderDesc(TemplateDao.Properties.SortOrder);
        templates = queryBuilder.list();
        // An explicit iterator lets templates be removed from the query result while walking it;
        // the removals only change this local list, not the database.
        for (Iterator<Template> templateIterator = templates.iterator(); templateIterator.hasNext(); ) {
            Template template = templateIterator.next();
            TemplateResourceModel templateResourceModel = new TemplateResourceModel();
            List<com.quadarix.bobbleapp.database.Character> characterList = new ArrayList<com.quadarix.bobbleapp.database.Character>();
            List<Face> faceList = new ArrayList<Face>();
            // contains relies on Template.equals. A null list excludes nothing, and excluded
            // templates never count toward the limit of 10.
            if (disableTemplates != null && disableTemplates.contains(template)) {
                templateIterator.remove();
                continue;
            }
            // The downloaded flag starts as true only when a local path is set and its file
            // exists; a face with a missing file can still reset it to false below. A template
            // with no local file and no image URL starts the one-time asset-URL fetch.
            if (template.getImageLocalPath() != null) {
                if (!FileUtils2.isFileAvailable(context, template.getImageLocalPath())) {
                    if (template.getImageUrl() == null) {
                        if (!BobbleApp.debugMode) {
                            ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                            BobbleApp.debugMode = true;
                        }
                    }
                    template.setIsDownloaded(false);
                } else {
                    template.setIsDownloaded(true);
                }
            } else {
                if (template.getImageUrl() == null) {
                    if (!BobbleApp.debugMode) {
                        ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.debugMode = true;
                    }
                }
                template.setIsDownloaded(false);
            }
            // Actors are matched on the template's database id from getId, not on its TemplateId
            // property.
            QueryBuilder<TemplateActor> templateActorQueryBuilder = TemplateActorRepository.getTemplateActorDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getId()));
            templateActors = templateActorQueryBuilder.list();
            Iterator<TemplateActor> templateActorIterator = templateActors.iterator();
            // Once removed is set, the next pass through the loop breaks out. No more actors are
            // examined for a dropped template, and templateIterator.remove is called at most once
            // per template; a second call on the same element would throw IllegalStateException.
            boolean removed = false;
            while (templateActorIterator.hasNext()) {
                if (!removed) {
                    TemplateActor singleTemplateActor = templateActorIterator.next();
                    // A null actor entry drops the whole template.
                    if (singleTemplateActor == null) {
                        templateIterator.remove();
                        removed = true;
                        continue;
                    } else {
                        // Collect the head, or else the character and face, of this actor
                        Long characterId = singleTemplateActor.getCharacterId();
                        Long headId = singleTemplateActor.getHeadCharacterId();
                        // blockingGet holds the calling thread until the SDK lookup completes. On
                        // success the head is stored and the actor is done, with no character or
                        // face loaded; any exception falls through to the character path below.
                        if (headId != null) {
                            try {
                                BobbleHead head = BobbleHeadSDK.INSTANCE.getHeadManager().getHeadById(headId, null).blockingGet();
                                templateResourceModel.addBobbleHeads(head);
                                continue;
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                        // Without a usable head, the actor needs a character id, a character row,
                        // a face id and a face row; any one missing drops the template.
                        if (characterId == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        com.quadarix.bobbleapp.database.Character character = CharacterRepository.findById(characterId);
                        if (character == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        // The character is added before its face is checked, but if the template
                        // is then dropped this list is discarded with the model.
                        characterList.add(character);
                        Long faceId = character.getFaceId();
                        if (faceId == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        // A face whose image file is missing is still collected but marks the
                        // whole template as not downloaded, and a face with no URL starts the
                        // one-time fetch; a missing face row drops the template.
                        Face face = FaceRepository.findById(faceId);
                        if (face != null) {
                            if (!FileUtils2.isFileAvailable(context, face.getLocalImage())) {
                                faceList.add(face);
                                template.setIsDownloaded(false);
                                if (face.getImageUrl() == null && !BobbleApp.debugMode) {
                                    ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                                    BobbleApp.debugMode = true;
                                }
                            } else {
                                faceList.add(face);
                            }
                        } else {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                    }
                } else {
                    break;
                }
            }
            // Only complete templates that are fully downloaded are returned, and the loop stops
            // at 10. For example, with 25 eligible templates the first 10 in this call's random
            // order are returned, so two calls can return different sets.
            if (!removed && template.getIsDownloaded()) {
                templateResourceModel.setTemplate(template);
                templateResourceModel.setTemplateActors(templateActors);
                templateResourceModel.setCharacters(characterList);
                templateResourceModel.setFaces(faceList);
                templateResourceModels.add(templateResourceModel);
                if (templateResourceModels.size() == 10) {
                    break;
                }
            }
        }
        return templateResourceModels;
    }

    /**
     * Resolves actors the same way as getCelebTemplatesExcluding, but only for celeb templates
     * whose TemplateId is in the given list. It applies no exclusion list and no cap of 10, and
     * returns the templates by SortOrder descending.
     */
    public List<TemplateResourceModel> getCelebTemplatesByIds(List<Long> templateIds) {
        if (!BobbleApp.debugMode && !settings.assetsUrlsFetched().get()) {
            ApiRequests.fetchAssetsUrls(context.getApplicationContext());
            BobbleApp.debugMode = true;
        }
        List<Template> templates = new ArrayList<Template>();
        List<TemplateResourceModel> templateResourceModels = new ArrayList<TemplateResourceModel>();
        List<TemplateActor> templateActors;
        // Templates are selected by their TemplateId property, while their actors below are still
        // matched on the database id from getId.
        QueryBuilder<Template> queryBuilder = TemplateRepository.getTemplateDao().queryBuilder()
                .where(TemplateDao.Properties.Category.eq("celeb"))
                .where(TemplateDao.Properties.Hidden.eq(false))
                .where(TemplateDao.Properties.TemplateId.in(templateIds))
                .orderDesc(TemplateDao.Properties.SortOrder);
        templates = queryBuilder.list();
        for (Iterator<Template> templateIterator = templates.iterator(); templateIterator.hasNext(); ) {
            Template template = templateIterator.next();
            TemplateResourceModel templateResourceModel = new TemplateResourceModel();
            List<com.quadarix.bobbleapp.database.Character> characterList = new ArrayList<com.quadarix.bobbleapp.database.Character>();
            List<Face> faceList = new ArrayList<Face>();
            // Same downloaded-flag rule as in the random celeb query: true only when the local
            // image file exists, and reset to false if a face file turns out to be missing.
            if (template.getImageLocalPath() != null) {
                if (!FileUtils2.isFileAvailable(context, template.getImageLocalPath())) {
                    if (template.getImageUrl() == null) {
                        if (!BobbleApp.debugMode) {
                            ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                            BobbleApp.debugMode = true;
                        }
                    }
                    template.setIsDownloaded(false);
                } else {
                    template.setIsDownloaded(true);
                }
            } else {
                if (template.getImageUrl() == null) {
                    if (!BobbleApp.debugMode) {
                        ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.debugMode = true;
                    }
                }
                template.setIsDownloaded(false);
            }
            QueryBuilder<TemplateActor> templateActorQueryBuilder = TemplateActorRepository.getTemplateActorDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getId()));
            templateActors = templateActorQueryBuilder.list();
            Iterator<TemplateActor> templateActorIterator = templateActors.iterator();
            // Set when the template is dropped, so that the loop exits on its next pass and the
            // template is removed only once.
            boolean removed = false;
            while (templateActorIterator.hasNext()) {
                if (!removed) {
                    TemplateActor singleTemplateActor = templateActorIterator.next();
                    if (singleTemplateActor == null) {
                        templateIterator.remove();
                        removed = true;
                        continue;
                    } else {
                        // Collect the head, or else the character and face, of this actor
                        Long characterId = singleTemplateActor.getCharacterId();
                        Long headId = singleTemplateActor.getHeadCharacterId();
                        // A thrown lookup falls back to the character path; a head returned as
                        // null is stored as it is and ends this actor's work.
                        if (headId != null) {
                            try {
                                BobbleHead head = BobbleHeadSDK.INSTANCE.getHeadManager().getHeadById(headId, null).blockingGet();
                                templateResourceModel.addBobbleHeads(head);
                                continue;
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                        // The character id, character row, face id and face row are all required
                        // for an actor without a head; each missing one drops the template.
                        if (characterId == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        com.quadarix.bobbleapp.database.Character character = CharacterRepository.findById(characterId);
                        if (character == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        characterList.add(character);
                        Long faceId = character.getFaceId();
                        if (faceId == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        // A face with a missing file is kept, but the template is marked not
                        // downloaded; a face with no URL also starts the one-time fetch.
                        Face face = FaceRepository.findById(faceId);
                        if (face != null) {
                            if (!FileUtils2.isFileAvailable(context, face.getLocalImage())) {
                                faceList.add(face);
                                template.setIsDownloaded(false);
                                if (face.getImageUrl() == null && !BobbleApp.debugMode) {
                                    ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                                    BobbleApp.debugMode = true;
                                }
                            } else {
                                faceList.add(face);
                            }
                        } else {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                    }
                } else {
                    break;
                }
            }
            // Unlike getCelebTemplatesExcluding, templates not marked downloaded are still
            // returned; callers can tell them apart through getIsDownloaded on each template.
            if (!removed) {
                templateResourceModel.setTemplate(template);
                templateResourceModel.setTemplateActors(templateActors);
                templateResourceModel.setCharacters(characterList);
                templateResourceModel.setFaces(faceList);
                templateResourceModels.add(templateResourceModel);
            }
        }
        return templateResourceModels;
    }

    /**
     * Returns every complete comic template that is enabled, not deleted, not hidden and has a
     * local image path, ordered by ComicOrder descending with no cap.
     */
    public List<TemplateResourceModel> getComicTemplates() {
        if (!BobbleApp.debugMode && !settings.assetsUrlsFetched().get()) {
            ApiRequests.fetchAssetsUrls(context.getApplicationContext());
            BobbleApp.debugMode = true;
        }
        List<Template> templates = new ArrayList<Template>();
        List<TemplateResourceModel> templateResourceModels = new ArrayList<TemplateResourceModel>();
        List<TemplateActor> templateActors;
        // Because of the isNotNull filter on ImageLocalPath, the branch below for a null local
        // path does not run for rows from this query.
        QueryBuilder<Template> queryBuilder = TemplateRepository.getTemplateDao().queryBuilder()
                .where(TemplateDao.Properties.Category.eq("comic"))
                .where(TemplateDao.Properties.Hidden.eq(false))
                .where(TemplateDao.Properties.Enabled.eq(true))
                .where(TemplateDao.Properties.Deleted.eq(false))
                .where(TemplateDao.Properties.ImageLocalPath.isNotNull())
                .orderDesc(TemplateDao.Properties.ComicOrder);
        templates = queryBuilder.list();
        for (Iterator<Template> templateIterator = templates.iterator(); templateIterator.hasNext(); ) {
            Template template = templateIterator.next();
            TemplateResourceModel templateResourceModel = new TemplateResourceModel();
            List<com.quadarix.bobbleapp.database.Character> characterList = new ArrayList<com.quadarix.bobbleapp.database.Character>();
            List<Face> faceList = new ArrayList<Face>();
            // The flag is true only when the local image file exists, and a face with a missing
            // file resets it to false; unlike the first celeb query, such templates are still
            // returned.
            if (template.getImageLocalPath() != null) {
                if (!FileUtils2.isFileAvailable(context, template.getImageLocalPath())) {
                    if (template.getImageUrl() == null) {
                        if (!BobbleApp.debugMode) {
                            ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                            BobbleApp.debugMode = true;
                        }
                    }
                    template.setIsDownloaded(false);
                } else {
                    template.setIsDownloaded(true);
                }
            } else {
                if (template.getImageUrl() == null) {
                    if (!BobbleApp.debugMode) {
                        ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                        BobbleApp.debugMode = true;
                    }
                }
                template.setIsDownloaded(false);
            }
            QueryBuilder<TemplateActor> templateActorQueryBuilder = TemplateActorRepository.getTemplateActorDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getId()));
            templateActors = templateActorQueryBuilder.list();
            Iterator<TemplateActor> templateActorIterator = templateActors.iterator();
            // Stops the actor loop on the pass after the template is dropped, so the template
            // iterator's remove runs once.
            boolean removed = false;
            while (templateActorIterator.hasNext()) {
                if (!removed) {
                    TemplateActor singleTemplateActor = templateActorIterator.next();
                    if (singleTemplateActor == null) {
                        templateIterator.remove();
                        removed = true;
                        continue;
                    } else {
                        // Collect the head, or else the character and face, of this actor
                        Long characterId;
                        // Unlike the celeb methods, a head lookup that returns null also falls
                        // back to the character path instead of storing the null.
                        Long headId = singleTemplateActor.getHeadCharacterId();
                        if (headId != null) {
                            try {
                                BobbleHead head = BobbleHeadSDK.INSTANCE.getHeadManager().getHeadById(headId, null).blockingGet();
                                if (head != null) {
                                    templateResourceModel.addBobbleHeads(head);
                                    continue;
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                        // The character id is read only after the head path has been skipped or
                        // has failed.
                        characterId = singleTemplateActor.getCharacterId();
                        if (characterId == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        com.quadarix.bobbleapp.database.Character character = CharacterRepository.findById(characterId);
                        if (character == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        characterList.add(character);
                        Long faceId = character.getFaceId();
                        if (faceId == null) {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                        // A missing face row drops the template; a face whose file is missing is
                        // still kept but clears the template's downloaded flag.
                        Face face = FaceRepository.findById(faceId);
                        if (face != null) {
                            if (!FileUtils2.isFileAvailable(context, face.getLocalImage())) {
                                faceList.add(face);
                                template.setIsDownloaded(false);
                                if (face.getImageUrl() == null && !BobbleApp.debugMode) {
                                    ApiRequests.fetchAssetsUrls(context.getApplicationContext());
                                    BobbleApp.debugMode = true;
                                }
                            } else {
                                faceList.add(face);
                            }
                        } else {
                            templateIterator.remove();
                            removed = true;
                            continue;
                        }
                    }
                } else {
                    break;
                }
            }
            // The template's actors are all stored as returned by the query, alongside only the
            // characters and faces that the character path collected.
            if (!removed) {
                templateResourceModel.setTemplate(template);
                templateResourceModel.setTemplateActors(templateActors);
                templateResourceModel.setCharacters(characterList);
                templateResourceModel.setFaces(faceList);
                templateResourceModels.add(templateResourceModel);
            }
        }
        return templateResourceModels;
    }

    /**
     * Renders the template with the heads of its actors and its cloud bubbles into a bitmap.
     *
     * @return the rendered bitmap with the total head rendering time, or null on failure
     */
    public synchronized Pair<Bitmap, Long> renderTemplate(Context context, TemplateResourceModel templateResourceModel, boolean faceBobblification) {
        // Any exception inside, for example from a repository lookup or a null field, is caught at
        // the end and turns the whole render into a null result.
        try {
            Template template = templateResourceModel.getTemplate();
            List<TemplateActor> templateActors = templateResourceModel.getTemplateActors();
            // Maps a gender to the character id of the actor that received that gender's stored
            // head, so the head from HeadStore goes to only one character per gender.
            HashMap<String, Long> gcMap = new HashMap<>();
            long totalTime = 0;
            FrameLayout cloudBubbleMainView = null;
            // The template image fixes the output size; without it there is nothing to place heads
            // on, so the render ends with null.
            Bitmap bitmap = ImageUtils.loadBitmap(context, template.getImageLocalPath());
            if (bitmap == null) {
                Logger.log("TemplateCreationFactory", "bitmap is null for " + template.getId() + " and path is " + template.getImageLocalPath());
                return null;
            }
            Bitmap cloudResultBitmap = null;
            // The container and the template image view are sized to the template bitmap in
            // pixels.
            FrameLayout.LayoutParams cloudBubbleMainViewLayoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            cloudBubbleMainView = new FrameLayout(context);
            cloudBubbleMainView.setLayoutParams(cloudBubbleMainViewLayoutParams);

            ImageView mainImage = new ImageView(context);
            mainImage.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            mainImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
            // Added first, so the heads and bubbles added later are drawn on top of the template
            // image.
            cloudBubbleMainView.addView(mainImage);

            String templateType = template.getType();
            // Template coordinates are converted to pixels by dividing the bitmap's height by 1624
            // for "single" templates and by 812 otherwise, and its width always by 1083. For
            // example, a 1083 by 812 non-single bitmap gives 1.0 for both factors, and a 2166 by
            // 1624 one gives 2.0.
            float templateHeight = templateType.equals("single") ? ((float) bitmap.getHeight() / (float) 1624) : ((float) bitmap.getHeight() / (float) 812);
            float templateWidth = bitmap.getWidth() / (float) 1083;

            Iterator it = templateActors.iterator();
            while (it.hasNext()) {
                TemplateActor templateActor = (TemplateActor) it.next();
                // Heads stored in the model are matched against the actor's head character id;
                // actors without one get null here.
                BobbleHead bobbleHead = findHeadByCharacterId(templateResourceModel.getBobbleHeads(), templateActor.getHeadCharacterId());
                com.quadarix.bobbleapp.database.Character character = findCharacterById(templateResourceModel.getCharacters(), templateActor.getCharacterId());
                // Without face bobblification, a character's gender decides the head. Trace two
                // male actors with character ids 7 and 9: for 7 the map has no male entry, so
                // HeadStore's male head is used and, if not a mascot, male maps to 7. For 9 the
                // entry is 7, so actor 9 keeps the head from the model, or goes to the face path
                // if it has none.
                if (!faceBobblification && character != null && (!gcMap.containsKey(character.getGender()) || templateActor.getCharacterId().equals(gcMap.get(character.getGender())))) {
                    bobbleHead = HeadStore.INSTANCE.findHead(character.getGender(), null);
                }

                BobbleData faceBD = null;
                Face face = null;
                // The head path is used when a head exists and either face bobblification is on or
                // the head is not a mascot; only then does the gender map record this actor.
                // Otherwise the actor's face is looked up and rendered through
                // BobblificationUtils.
                if (bobbleHead != null && (faceBobblification || !bobbleHead.isMascotHead())) {
                    faceBD = HeadBobblificationUtils.createBobbleData(context, templateActor, bobbleHead, null, AppConstants2.ShareTarget.APP, null);
                    gcMap.put(bobbleHead.getGender(), templateActor.getCharacterId());
                } else {
                    face = FaceRepository.findById(character.getFaceId());
                    faceBD = BobblificationUtils.createBobbleData(context, templateActor, face, character, null, AppConstants2.ShareTarget.APP, null);

                }
                // The rendered head image is loaded from the path in the BobbleData. On the face
                // path, the face's original local image is tried when that load fails.
                Bitmap image = ImageUtils.loadBitmap(context, faceBD.path);
                // Each actor's reported head rendering time is added up and returned with the
                // bitmap.
                totalTime += faceBD.headRenderingTime;
                if (image == null && face != null) {
                    image = ImageUtils.loadBitmap(context, face.getLocalImage());
                }
                // If no image can be loaded for an actor, the whole render returns null rather
                // than a template with a head missing.
                if (image == null) {
                    Logger.log("TemplateCreationFactory", "faceBitmap is null for faceId " + face.getId() + " and path is " + face.getLocalImage());
                    return null;
                }
                FrameLayout.LayoutParams faceRecordParams;
                float faceSize;
                // Face height in pixels is the actor's face size times the height factor, or 600
                // for single templates and 300 otherwise. Example: a single template whose bitmap
                // is 1624 high has factor 1.0, so the default face is 600 pixels high.
                if (templateActor.getFaceSize() == null) {
                    faceSize = templateHeight * (float) (templateType.equals("single") ? 600 : 300);
                } else {
                    faceSize = templateHeight * templateActor.getFaceSize();
                }
                // The neck offset follows the rotation of 90 minus the actor's angle. With face
                // size 300: angle 90 gives sin 0 and cos 1, so both offsets are 0; angle 0 gives a
                // 90 degree rotation, so X moves by -150 and Y by -150 - 0 = -150.
                int rotationNeckMoveX = (int) (-(faceSize / 2f) * Math.sin((90f - templateActor.getAngle()) * Math.PI / 180f));
                int rotationNeckMoveY = -((int) (faceSize / 2f)) - (int) (-(faceSize / 2f) * Math.cos((90f - templateActor.getAngle()) * Math.PI / 180f));

                int originalFaceWidth = 0;
                // On the face path with a non-zero face scale, the height is scaled and the width
                // follows the face image's aspect ratio. On the head path the width follows the
                // head's width over height, so a 200 by 400 head at size 300 gets width 150. In
                // any other case the width stays 0.
                if (face != null && face.getFaceScale() != null && face.getFaceScale() != 0) {
                    faceSize *= face.getFaceScale();
                    originalFaceWidth = (int) (ShareUtils2.getImageAspectRatio(context, character.getFaceId()) * faceSize);
                } else if (bobbleHead != null) {
                    originalFaceWidth = (int) (faceSize * bobbleHead.getWidth() / bobbleHead.getHeight());
                }
                ImageView cloudFaceView = new ImageView(context);
                faceRecordParams = new FrameLayout.LayoutParams(originalFaceWidth, (int) faceSize);
                cloudFaceView.setBackgroundDrawable(new BitmapDrawable(image));
                cloudFaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The left margin puts the neck point, which lies faceOverNeckX of the width from
                // the left, at the actor's X plus the neck offset. The top margin puts the point
                // faceOverNeckY of the height above the bottom at the actor's Y plus the neck
                // offset.
                faceRecordParams.setMargins((int) ((templateActor.getPositionX() * templateWidth) + rotationNeckMoveX - (faceBD.faceOverNeckX * originalFaceWidth)), (int) (((templateActor.getPositionY() * templateHeight) + rotationNeckMoveY) - faceSize + (faceBD.faceOverNeckY * faceSize)), 0, 0);
                cloudFaceView.setLayoutParams(faceRecordParams);
                // The pivot is the same neck point the margins subtracted, so the left margin plus
                // pivot X equals the actor's X plus the offset, and the head turns about that
                // point.
                cloudFaceView.setPivotX(faceBD.faceOverNeckX * originalFaceWidth);
                cloudFaceView.setPivotY(faceSize - (faceBD.faceOverNeckY * faceSize));
                // An actor angle of 90 gives no rotation; smaller angles turn the head clockwise,
                // since positive View rotation is clockwise.
                cloudFaceView.setRotation(90f - templateActor.getAngle());
                cloudBubbleMainView.addView(cloudFaceView);
            }
            // Only enabled bubbles belonging to this template, matched on its database id, are
            // drawn, each above the heads.
            for (CloudBubbleForTemplate singleCloudBubbleForTemplate : CloudBubbleForTemplateRepository.getDao().queryBuilder().where(CloudBubbleForTemplateDao.Properties.Enabled.eq(true)).where(CloudBubbleForTemplateDao.Properties.TemplateId.eq(template.getId())).list()) {
                TextView bubbleTextView = new TextView(context);
                bubbleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                bubbleTextView.setGravity(Gravity.CENTER);
                bubbleTextView.setText(singleCloudBubbleForTemplate.getText());
                bubbleTextView.setHint(context.getResources().getString(R.string.press_to_input_text));
                bubbleTextView.setSingleLine(false);
                bubbleTextView.setTextSize(25);
                bubbleTextView.setMaxEms(singleCloudBubbleForTemplate.getMaxEms());
                int padding15 = DimensionUtils.dpToPx(15, context);
                bubbleTextView.setPadding(padding15, padding15, padding15, padding15);
                bubbleTextView.setTextColor(Color.BLACK);
                bubbleTextView.setBackgroundColor(Color.TRANSPARENT);
                cloudBubbleMainView.addView(bubbleTextView);
                // Measured without limits so the text takes its natural size within maxEms, then
                // laid out at that size so the drawing cache has pixels to capture.
                bubbleTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                bubbleTextView.layout(0, 0, bubbleTextView.getMeasuredWidth(), bubbleTextView.getMeasuredHeight());
                bubbleTextView.buildDrawingCache(true);
                bubbleTextView.setDrawingCacheEnabled(true);
                Bitmap bubbleTextBitmap = Bitmap.createBitmap(bubbleTextView.getDrawingCache());
                bubbleTextView.setDrawingCacheEnabled(false);
                // The text view is attached only to render it off screen; its pixels live on in
                // bubbleTextBitmap.
                cloudBubbleMainView.removeView(bubbleTextView);
                ImageView cloudBackgroundView = new ImageView(context);
                // The bubble width is scaled by the width factor, and its height keeps the text
                // bitmap's aspect ratio. Example: a bubble width of 400 with factor 1.0 and a 300
                // by 150 text bitmap gives a 400 by 200 view.
                FrameLayout.LayoutParams cloudBackgroundParams = new FrameLayout.LayoutParams((int) (((float) singleCloudBubbleForTemplate.getWidth().intValue()) * templateWidth), (int) (((float) singleCloudBubbleForTemplate.getWidth().intValue()) * templateWidth * bubbleTextBitmap.getHeight() / bubbleTextBitmap.getWidth()));
                // X is scaled by the width factor and Y by the height factor, the same way actor
                // positions are.
                cloudBackgroundParams.setMargins((int) (singleCloudBubbleForTemplate.getPositionX() * templateWidth), (int) (singleCloudBubbleForTemplate.getPositionY() * templateHeight), 0, 0);
                cloudBackgroundView.setLayoutParams(cloudBackgroundParams);
                cloudBackgroundView.setRotation(singleCloudBubbleForTemplate.getRotation());
                // The cloud drawable goes in one view and the text bitmap in a second view with
                // identical size, margins and rotation, added after it so the text sits on the
                // cloud.
                cloudBackgroundView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cloud_bubble));
                cloudBubbleMainView.addView(cloudBackgroundView);
                ImageView cloudBubbleView = new ImageView(context);
                FrameLayout.LayoutParams cloudBubbleViewParams = new FrameLayout.LayoutParams((int) (((float) singleCloudBubbleForTemplate.getWidth().intValue()) * templateWidth), (int) (((float) singleCloudBubbleForTemplate.getWidth().intValue()) * templateWidth * bubbleTextBitmap.getHeight() / bubbleTextBitmap.getWidth()));
                cloudBubbleViewParams.setMargins((int) (singleCloudBubbleForTemplate.getPositionX() * templateWidth), (int) (singleCloudBubbleForTemplate.getPositionY() * templateHeight), 0, 0);
                cloudBubbleView.setLayoutParams(cloudBubbleViewParams);
                cloudBubbleView.setRotation(singleCloudBubbleForTemplate.getRotation());
                cloudBubbleView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bubbleTextBitmap));
                cloudBubbleMainView.addView(cloudBubbleView);
            }

            // Measured without limits and laid out at its measured size. Children are placed at
            // their margins; anything beyond the template bitmap's bounds falls outside the output
            // canvas.
            cloudBubbleMainView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            cloudBubbleMainView.layout(0, 0, cloudBubbleMainView.getMeasuredWidth(), cloudBubbleMainView.getMeasuredHeight());
            // The output matches the template bitmap's size and has no alpha channel. With no
            // background set on the container, it is first filled with opaque white.
            cloudResultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(cloudResultBitmap);
            Drawable background = cloudBubbleMainView.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            // Draws the template image, heads and bubbles in the order they were added.
            cloudBubbleMainView.draw(canvas);
            // The template bitmap backs mainImage's drawable, so it is recycled only after the
            // final draw; the returned bitmap is a separate one created above.
            if (bitmap != null) {
                bitmap.recycle();
            }
            return new Pair<>(cloudResultBitmap, totalTime);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Linear search returning the first head whose character id equals the given id; a null id
     * returns null without searching.
     */
    private BobbleHead findHeadByCharacterId(List<BobbleHead> bobbleHeads, Long characterId) {
        if (characterId == null) {
            return null;
        }
        for (BobbleHead bobbleHead : bobbleHeads) {
            // Compares primitive long values, so the given Long is unboxed once it is known not to
            // be null.
            if (bobbleHead.getCharacterId() == characterId.longValue()) {
                return bobbleHead;
            }
        }
        return null;
    }

    /**
     * Linear search returning the first character whose id equals the given one; a null id returns
     * null, and characters with a null id never match.
     */
    public com.quadarix.bobbleapp.database.Character findCharacterById(List<com.quadarix.bobbleapp.database.Character> characterList, Long characterId) {
        if (characterId == null) {
            return null;
        }
        for (com.quadarix.bobbleapp.database.Character character : characterList) {
            if (characterId.equals(character.getId())) {
                return character;
            }
        }
        return null;
    }

    /**
     * Linear search returning the first face whose id equals faceId, or null when none does or the
     * list is empty.
     */
    public Face findFaceById(List<Face> facelList, long faceId) {
        for (Face face : facelList) {
            if (face.getId() == faceId) {
                return face;
            }
        }
        return null;
    }
}
