/*
 * Decides which downloadable resources of a keyboard language are out of date and schedules
 * WorkManager jobs to fetch them. processLayouts and requestDownload both go through
 * hasPendingUpdate, which compares each remote URL of a LayoutsModel with its stored local URI via
 * hasChangedUrl. When anything differs, enqueueDownloads re-runs those comparisons, enqueues one
 * LanguageWorker per stale resource, then possibly a DictionaryMergeWorker on a shared unique
 * chain. Every hasPendingUpdate call also starts an IO-thread scan that requests pop-text fonts
 * for layouts listing the language code. Target folders are created on demand in app storage
 * before each job is queued.
 */
package com.quadarix.bobbleapp.languages;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.poptext.data.LayoutEntity;
import com.quadarix.bobbleapp.network.ResourceDownloader2;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageDownloadManager {

    private static LanguageDownloadManager instance = null;

    private LanguageDownloadManager(){}

    /**
     * Creates the instance on first call; the manager holds no other fields, so each method works
     * only from its arguments and app-wide singletons.
     */
    public static LanguageDownloadManager getInstance(){
        if(instance==null){
            synchronized (LanguageDownloadManager.class){
                instance = new LanguageDownloadManager();
            }
        }
        return instance;
    }
    /**Process any layouts marked for download*/
    public void processLayouts(List<LayoutsModel> layoutsModels){
        //remove duplicates from layout model
        List<LayoutsModel> list = new ArrayList<>();
        // Keeps only the first model seen for each language id, and later models with the same id
        // are dropped entirely, so neither their downloads nor their version sync run. For
        // language ids 5, 7, 5 the second 5 is skipped.
        List<Long> languageIds = new ArrayList<>();

        for(LayoutsModel model : layoutsModels){
            if(languageIds.contains(model.getLanguageId())){
                continue;
            }
            languageIds.add(model.getLanguageId());
            list.add(model);
        }

        // Layouts with stale resources are enqueued; otherwise, if the versions disagree, the
        // local version is set to the current one on the in-memory model only, since nothing here
        // saves it.
        for(LayoutsModel layout : list){
            if (hasPendingUpdate(layout)){
                enqueueDownloads(layout);
            } else if (layout.getCurrentVersion() != layout.getLocalVersion()){
                layout.setLocalVersion(layout.getCurrentVersion());
            }
        }

    }

    /**Performs download operation for language packs marked for download*/
    public void requestDownload(LayoutsModel model) {
        Logger.log("LanguageDebugging","Download Request for language :"+model.getLanguageId());
        // Same decision as processLayouts for a single model, but with no duplicate filtering.
        if (hasPendingUpdate(model)){
            enqueueDownloads(model);
        } else if (model.getCurrentVersion() != model.getLocalVersion()){
            model.setLocalVersion(model.getCurrentVersion());
        }
    }

    private boolean hasPendingUpdate(LayoutsModel layoutsModel){

        String dictUrl = layoutsModel.getDictionaryURL();
        String emojiUrl = layoutsModel.getKeywordEmojiMappingURL();
        String latinEmojiUrl = layoutsModel.getLatinKeywordEmojiMappingURL();
        String translitUrl = layoutsModel.getTransliterationRegexMappingURL();
        String transURL = layoutsModel.getTransliterationMappingURL();
        String emojiSuggestionUrl = layoutsModel.getEmojiSuggestionModelResourcesFileURL();
        String wordPredictionUrl = layoutsModel.getWordPredictionModelResourcesFileURL();
        String browserCategoryMappingUrl = layoutsModel.getAppnextBrowserCategoryMappingURL();
        String playstoreCategoryMappingUrl = layoutsModel.getAppnextPlaystoreCategoryMappingURL();
        String browserCategoryDictionaryUrl = layoutsModel.getAppnextBrowserCategoryDictionaryURL();
        String playstoreCategoryDictionaryUrl = layoutsModel.getAppnextPlaystoreCategoryDictionaryURL();

        String transliterationModelURL=layoutsModel.getTransliterationModelURL();

        // Only whether the count is above zero matters, so one stale resource is enough to return
        // true.
        int count = 0;
        if(hasChangedUrl(dictUrl,layoutsModel.getDictionaryUri())) count++;
        if(hasChangedUrl(emojiUrl,layoutsModel.getKeywordEmojiMappingUri())) count++;
        if(hasChangedUrl(latinEmojiUrl,layoutsModel.getLatinKeywordEmojiMappingUri())) count++;
        if(hasChangedUrl(transURL,layoutsModel.getTransliterationMappingUri())) count++;
        if(hasChangedUrl(translitUrl,layoutsModel.getTransliterationRegexMappingUri())) count++;
        if(hasChangedUrl(emojiSuggestionUrl,layoutsModel.getEmojiSuggestionModelResourcesFileUri())) count++;
        if(hasChangedUrl(wordPredictionUrl,layoutsModel.getWordPredictionModelResourcesFileUri())) count++;
        // This merge test only feeds the count; enqueueDownloads uses its own test on layout id
        // and language code to decide whether a merge job is queued.
        if(isMergeRequired(layoutsModel,layoutsModel.getLanguageId())) count++;
        if(hasChangedUrl(browserCategoryMappingUrl,layoutsModel.getAppnextBrowserCategoryMappingURI())) count++;
        if(hasChangedUrl(playstoreCategoryMappingUrl,layoutsModel.getAppnextPlaystoreCategoryMappingURI())) count++;
        if(hasChangedUrl(browserCategoryDictionaryUrl,layoutsModel.getAppnextBrowserCategoryDictionaryURI())) count++;
        if(hasChangedUrl(playstoreCategoryDictionaryUrl,layoutsModel.getAppnextPlaystoreCategoryDictionaryURI())) count++;

        if(hasChangedUrl(transliterationModelURL,layoutsModel.getTransliterationModelURI(),true)) count++;
        // Runs on every call, whether or not anything is stale, and returns at once because the
        // scan happens on an IO thread.
        markLayoutsAsync(layoutsModel.getLanguageCode());
        return (count > 0);
    }

    /**
     * The observer ignores the result and logs any error. A failure in the lookup or in
     * ResourceDownloader2 is logged, and a null languageCode matches no layout.
     */
    public void markLayoutsAsync(final String languageCode){
        // fromCallable defers the database scan until subscription and subscribeOn moves it to the
        // IO pool, so the caller never blocks; the Disposable is not kept, so the scan cannot be
        // cancelled.
        Single.fromCallable(() -> markMatchingLayouts(languageCode))
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("LanguageDebugging", "Layout font download failed for language :" + languageCode + " " + e);
                    }
                });
    }

    /**
     * Codes are comma-separated, trimmed and matched with equals, so "en" does not match "en_in".
     * The break keeps each layout to one download. The "" return exists because a Single may not
     * emit null.
     */
    private static String markMatchingLayouts(String languageCode) {
        // Loads every LayoutEntity in one call and scans them in memory; entries with a null
        // supported-language list are skipped.
        BobbleRoomDB roomDB = BobbleRoomDB.Companion.getInstance();
        List<LayoutEntity> layoutEntities = roomDB.getStickerDao().getAll();
        for (LayoutEntity layout : layoutEntities) {
            if (layout.getSupportedLanguages() != null) {
                String[] languages = layout.getSupportedLanguages().split(",");
                for (String language : languages) {
                    if (language.trim().equals(languageCode)) {
                        ResourceDownloader2.getInstance().requestFontPopText(layout);
                        break;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns false when this language is already in the merged set and its local version equals
     * the current one; in every other case the result depends only on the merged id list's size,
     * true unless it holds exactly 3 ids. With three ids not including this language it returns
     * false; with two ids it returns true.
     */
    private boolean isMergeRequired(LayoutsModel layoutsModel,long languageId) {
        List<String> languagesList = new ArrayList<>(Arrays.asList(LanguageUtils.getMergedLanguageIds()));

        if (languagesList.contains(String.valueOf(languageId))
                && layoutsModel.getLocalVersion() == layoutsModel.getCurrentVersion()) {
            return false;
        }
        return languagesList.size() != 3;

    }

    /**
     * Each resource is checked on its own, so only the changed ones get a LanguageWorker; the
     * checks repeat those in hasPendingUpdate, including the file-existence lookups, and each
     * request is independent, so enqueue order does not fix run order.
     */
    private void enqueueDownloads(LayoutsModel languageModel) {
        String dictUrl = languageModel.getDictionaryURL();
        String emojiUrl = languageModel.getKeywordEmojiMappingURL();
        String latinEmojiUrl = languageModel.getLatinKeywordEmojiMappingURL();
        String translitUrl = languageModel.getTransliterationRegexMappingURL();
        String transURL = languageModel.getTransliterationMappingURL();
        String emojiSuggestionUrl = languageModel.getEmojiSuggestionModelResourcesFileURL();
        String wordPredictionUrl = languageModel.getWordPredictionModelResourcesFileURL();
        String browserCategoryMappingUrl = languageModel.getAppnextBrowserCategoryMappingURL();
        String playstoreCategoryMappingUrl = languageModel.getAppnextPlaystoreCategoryMappingURL();
        String browserCategoryDictionaryUrl = languageModel.getAppnextBrowserCategoryDictionaryURL();
        String playstoreCategoryDictionaryUrl = languageModel.getAppnextPlaystoreCategoryDictionaryURL();

        String transliterationModelURL=languageModel.getTransliterationModelURL();

        if(hasChangedUrl(dictUrl,languageModel.getDictionaryUri())) {
            enqueueLanguageWorker(languageModel,dictUrl, DownloadType.TYPE_DICTIONARY);
        }

        if(hasChangedUrl(emojiUrl,languageModel.getKeywordEmojiMappingUri())) {
            enqueueLanguageWorker(languageModel,emojiUrl,DownloadType.TYPE_EMOJI_MAPPING);
        }

        if(hasChangedUrl(latinEmojiUrl,languageModel.getLatinKeywordEmojiMappingUri())) {
            enqueueLanguageWorker(languageModel,latinEmojiUrl,DownloadType.TYPE_LATIN_EMOJI_MAPPING);
        }

        if(hasChangedUrl(transURL,languageModel.getTransliterationMappingUri())) {
            enqueueLanguageWorker(languageModel, transURL, DownloadType.TYPE_TRANSLITERATION_MAPPING_URL);
        }

        if(hasChangedUrl(translitUrl,languageModel.getTransliterationRegexMappingUri())) {
            enqueueLanguageWorker(languageModel,translitUrl,DownloadType.TYPE_TRANSLITERATION_REGEX_MAPPING_URL);
        }

        if(hasChangedUrl(emojiSuggestionUrl,languageModel.getEmojiSuggestionModelResourcesFileUri())) {
            enqueueLanguageWorker(languageModel,emojiSuggestionUrl,DownloadType.TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL);
        }

        if(hasChangedUrl(wordPredictionUrl,languageModel.getWordPredictionModelResourcesFileUri())) {
            enqueueLanguageWorker(languageModel,wordPredictionUrl,DownloadType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL);
        }

        if(hasChangedUrl(browserCategoryMappingUrl,languageModel.getAppnextBrowserCategoryMappingURI())) {
            enqueueLanguageWorker(languageModel,browserCategoryMappingUrl,DownloadType.TYPE_APPNEXT_BROWSER_MAPPING);
        }

        if(hasChangedUrl(playstoreCategoryMappingUrl,languageModel.getAppnextPlaystoreCategoryMappingURI())) {
            enqueueLanguageWorker(languageModel,playstoreCategoryMappingUrl,DownloadType.TYPE_APPNEXT_PLAYSTORE_MAPPING);
        }

        if(hasChangedUrl(browserCategoryDictionaryUrl,languageModel.getAppnextBrowserCategoryDictionaryURI())) {
            enqueueLanguageWorker(languageModel,browserCategoryDictionaryUrl,DownloadType.TYPE_APPNEXT_BROWSER_DICTIONARY);
        }

        if(hasChangedUrl(playstoreCategoryDictionaryUrl,languageModel.getAppnextPlaystoreCategoryDictionaryURI())) {
            enqueueLanguageWorker(languageModel,playstoreCategoryDictionaryUrl,DownloadType.TYPE_APPNEXT_PLAYSTORE_DICTIONARY);
        }

        if(hasChangedUrl(transliterationModelURL,languageModel.getTransliterationModelURI(),true)) {
                enqueueLanguageWorker(languageModel,transliterationModelURL,DownloadType.TYPE_TRANSLITERATION_MODEL_URL);
        }

        //handle merged dictionary
        if (languageModel.getId() != LanguageUtils.getDefaultLayoutId() && !languageModel.getLanguageCode().startsWith("en")) {
            // Queued for every layout other than the default one whose language code does not
            // start with "en", whether or not isMergeRequired held; getLanguageCode must be
            // non-null here.
            enqueueDictionaryMerge(languageModel, languageModel.getLanguageId());
        }

    }

    /**
     * Builds one network-constrained LanguageWorker job for a single resource; without a
     * WorkManager it returns and nothing is queued. The target folder starts as the language root
     * dir, created even when replaced below, and is swapped for the merged, emoji-prediction or
     * word-prediction folder by type.
     */
    public void enqueueLanguageWorker(LayoutsModel languageModel,String resourceUrl, DownloadType urlType){

        WorkManager workManager = BobbleApp.getWorkManager();
        if(workManager==null) return ;

        String downloadDirPath = getLanguageRootDir(languageModel.getLanguageId());
        if(urlType==DownloadType.TYPE_MERGED_DICTIONARY){
            downloadDirPath = getMergedLanguageDir();
        }

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // The literal 1 is appended, so this folder is always
        // files/bobble_keyboard_language_1/emoji_prediction whatever the language id.
        if(urlType==DownloadType.TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL){
            String dir = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath();
            File file = new File(dir, "bobble_keyboard_language_"+1 + File.separator + "emoji_prediction");
            if (!file.exists()) {
                file.mkdirs();
            }
             downloadDirPath= file.getAbsolutePath();
        }

        // The folder name is the URL's last segment minus .zip: .../wp_model.zip gives
        // files/bobble_keyboard_language_<id>/wp_model. A URL without .zip makes lastIndexOf
        // return -1 and substring throw, as does a null URL, and the catch then returns without
        // enqueueing anything.
        if(urlType==DownloadType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL){
            try{
                String modelFileName=resourceUrl.substring( resourceUrl.lastIndexOf("/")+1);
                 modelFileName=modelFileName.substring(0,modelFileName.lastIndexOf(".zip"));
                downloadDirPath= getLanguageSubdir(languageModel.getLanguageId(),modelFileName);
            }catch(Exception e){
                e.printStackTrace();
                return;
            }
        }

        // These keys are what LanguageWorker receives; the type travels as an ordinal, so the
        // worker must map it back through DownloadType in the same order.
        Data inputData = new Data.Builder()
                .putLong("key_language_id",languageModel.getLanguageId())
                .putString("key_language_code", languageModel.getLanguageCode())
                .putLong("key_layout_id",languageModel.getId())
                .putString("key_language_url", resourceUrl)
                .putString("key_language_download_dir",downloadDirPath)
                .putInt("key_language_url_type", urlType.ordinal())
                .putInt("key_language_version", languageModel.getCurrentVersion())
                .build();


        OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(LanguageWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();

        // Plain enqueue, not unique work: two calls for the same resource queue two separate jobs.
        workManager.enqueue((WorkRequest) downloadRequest);

    }

    private boolean hasChangedUrl(String oldUrl, String newUrl){
        return hasChangedUrl(oldUrl, newUrl, false);
    }

    /**
     * Callers pass the remote URL first and the local URI second. Exactly one empty gives true and
     * both empty gives false; with both set, the final path segments are compared ignoring case, a
     * mismatch gives true, and a match gives true only if FileUtils2.fileExists reports the second
     * argument missing.
     */
    private boolean hasChangedUrl(String oldUrl, String newUrl, boolean isZip){
        if(StringUtils2.isEmpty(oldUrl)&& StringUtils2.isNotEmpty(newUrl)) return true;
        if(StringUtils2.isNotEmpty(oldUrl)&& StringUtils2.isEmpty(newUrl)) return true;
        if(StringUtils2.isNotEmpty(oldUrl)&& StringUtils2.isNotEmpty(newUrl)){
            if(isZip){
                // replace removes every ".zip" in the first argument, so a/b/model_v2.zip becomes
                // a/b/model_v2 and its segment model_v2 can equal an unpacked local name model_v2.
                oldUrl = oldUrl.replace(".zip","");
            }
            // With no slash lastIndexOf gives -1, so the whole string is taken as the name.
            String oldFileName = oldUrl.substring(oldUrl.lastIndexOf("/")+1);
            String newFileName = newUrl.substring(newUrl.lastIndexOf("/")+1);

            if(oldFileName.equalsIgnoreCase(newFileName)){
                if(!FileUtils2.fileExists(BobbleApp.getInstance().getApplicationContext(),newUrl)){
                    return true;
                }
            }else{
                return true;
            }
        }
        return false;
    }

    private void enqueueDictionaryMerge(LayoutsModel languageModel, long languageId) {
        WorkManager workManager = BobbleApp.getWorkManager();
        if(workManager==null) return ;

        String downloadDirPath = getMergedLanguageDir();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Forced only when the language is already in the merged set and its local version is
        // older than the current one; a language outside the set is merged without force.
        boolean forcedDownload = false;
        String[] languagesArray = LanguageUtils.getMergedLanguageIds();
        List<String> languagesList = new ArrayList<>(Arrays.asList(languagesArray));
        if (languagesList.contains(String.valueOf(languageId))) {
            if ((languageModel.getLocalVersion() < languageModel.getCurrentVersion()))
                forcedDownload = true;
        }
        Data inputData = new Data.Builder()
                .putString("key_language_download_dir", downloadDirPath)
                .putLong("key_language_to_merge", languageId)
                .putBoolean("forced_download", forcedDownload)
                .build();

        OneTimeWorkRequest enqueue = new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints).build();

        // The unique name with APPEND chains merges so they run one after another in queue order
        // rather than in parallel; deletion jobs use a different name, so they are not ordered
        // against these.
        workManager.beginUniqueWork("LanguageMergeWorkManager", ExistingWorkPolicy.APPEND, enqueue).enqueue();

    }

    public void enqueueMergeDeletion(List<LayoutsModel> deletedModel) {
        boolean updateRequired = false;

        WorkManager workManager = BobbleApp.getWorkManager();
        if(workManager==null) return ;

        List<String> languagesArray = new ArrayList<>(Arrays.asList(LanguageUtils.getMergedLanguageIds()));
        List<String> defaultLanguages = LanguageUtils.getMergedLanguageCodes();
        // A deletion job is needed only if at least one deleted layout's language id is among the
        // merged ids; each deleted code is also removed from the merged-code list to see which
        // merged languages remain.
        for (LayoutsModel model : deletedModel) {
            String languageId = String.valueOf(model.getLanguageId());
            String languageCode = model.getLanguageCode();

            if (languagesArray.contains(languageId))
                updateRequired = true;

            defaultLanguages.remove(languageCode);
        }

        if (!updateRequired)
            return;

        boolean isNetworkRequiredForWorker = true;
        // When no merged languages remain, for example merged codes hi and bn with both deleted,
        // the network constraint is dropped and the job can run offline.
        if (defaultLanguages.size() == 0) {
            isNetworkRequiredForWorker = false;
        }


        String downloadDirPath = getMergedLanguageDir();
        Constraints.Builder builder = new Constraints.Builder();
        if(isNetworkRequiredForWorker) {
            builder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        Constraints constraints = builder.build();

        Data inputData = new Data.Builder()
                .putString("key_language_download_dir",downloadDirPath)
                .putBoolean("key_language_to_delete", true)
                .putBoolean("forced_download", false)
                .build();

        OneTimeWorkRequest enqueue = new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();

        // REPLACE cancels any unfinished deletion job and queues this one instead, so only the
        // latest deletion request runs.
        workManager.beginUniqueWork("LanguageMergeWorkManagerDelete", ExistingWorkPolicy.REPLACE, enqueue).enqueue();
    }

    /**
     * Lives directly under the app files dir, a different tree from getLanguageRootDir, which uses
     * the AppPreferences private path; the path is returned whether or not mkdirs succeeds.
     */
    private String getLanguageSubdir(long languageId,String foldername) {
        String dir = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath();
        File file = new File(dir, "bobble_keyboard_language_"+languageId + File.separator + foldername);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }


    /**
     * Builds <private path>/resources/languages/bobble_keyboard_language_<id>, creating each
     * level; the folder from getMergedLanguageDir is a sibling of these.
     */
    private String getLanguageRootDir(long languageId) {
        AppPreferences appPref=AppPreferences.getInstance();
        final String resourceDir = appPref.getPrivatePath( File.separator + "resources");

        new File(resourceDir).mkdirs();
        String languageDir = resourceDir + File.separator + "languages";
        new File(languageDir).mkdirs();

        String internalPath = languageDir + File.separator + "bobble_keyboard_language_" + languageId;
        new File(internalPath).mkdirs();
        return internalPath;
    }

    private String getMergedLanguageDir(){
        AppPreferences appPref=AppPreferences.getInstance();
        final String resourceDir = appPref.getPrivatePath( File.separator + "resources");
        new File(resourceDir).mkdirs();

        String languagesDir = resourceDir + File.separator + "languages";
        new File(languagesDir).mkdirs();
        String folderMergedDir = languagesDir + File.separator
                                                + "bobble_keyboard_language_merged";
        new File(folderMergedDir).mkdirs();
        return folderMergedDir;
    }

    /**
     * Workers receive these as ordinals, so adding or reordering constants shifts the meaning of
     * jobs WorkManager has already stored; new constants belong at the end.
     */
    public enum DownloadType{
        TYPE_DICTIONARY,
        TYPE_EMOJI_MAPPING,
        TYPE_LATIN_EMOJI_MAPPING,
        TYPE_APPNEXT_PLAYSTORE_MAPPING,
        TYPE_APPNEXT_BROWSER_MAPPING,
        TYPE_APPNEXT_PLAYSTORE_DICTIONARY,
        TYPE_APPNEXT_BROWSER_DICTIONARY,
        TYPE_TRANSLITERATION_MAPPING_URL,
        TYPE_TRANSLITERATION_REGEX_MAPPING_URL,
        TYPE_MERGED_DICTIONARY,
        TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL,
        TYPE_COMBINED_EMOJI_SUGGESTION_MODEL_RESOURCES,
        TYPE_TRANSLITERATION_MODEL_URL,
        TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL,
        TYPE_MERGED_PREDICTION_MODEL_RESOURCE_URI
    }
}
