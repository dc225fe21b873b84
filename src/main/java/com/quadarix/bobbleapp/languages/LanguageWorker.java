/*
 * Reads the language id, URL, target folder and DownloadType ordinal from the work input, and
 * fails for good when any is missing or out of range. It then downloads the file synchronously
 * into the folder. A zip is unpacked into the same folder and deleted, and the folder becomes the
 * path to record. store finally writes that path into the LayoutsModelDao column chosen by the
 * type. Failed downloads or unzips return retry so WorkManager runs the job again.
 */
package com.quadarix.bobbleapp.languages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager.DownloadType;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsModelDao;
import com.quadarix.bobbleapp.util.FileUtils2;

import java.io.File;

/**
 * Downloads one resource of a keyboard language (dictionary, emoji mapping, transliteration
 * mapping or model, prediction model...) into the language's folder, unpacks it when it is a zip,
 * and records where it now lies on the language's layouts, so the keyboard uses it. A failed
 * download is retried by WorkManager.
 */
public class LanguageWorker extends Worker {

    public LanguageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // -1 stands for a missing id. This and the URL, folder and type checks below return
        // failure rather than retry, because the same input would fail again.
        long languageId = getInputData().getLong("key_language_id", -1);
        String url = getInputData().getString("key_language_url");
        String dir = getInputData().getString("key_language_download_dir");
        // The type travels as its enum ordinal, so the order of DownloadType's constants must not
        // change between enqueueing and running the work.
        int typeOrdinal = getInputData().getInt("key_language_url_type", -1);
        if (languageId == -1 || url == null || dir == null
                || typeOrdinal < 0 || typeOrdinal >= DownloadType.values().length) {
            return Result.failure();
        }
        DownloadType type = DownloadType.values()[typeOrdinal];
        String fileName = url.substring(url.lastIndexOf('/') + 1);

        // The download blocks this worker thread, which is allowed because doWork runs off the
        // main thread.
        ANResponse<String> response = AndroidNetworking.download(url, dir, fileName).build().executeForDownload();
        if (!response.isSuccess()) {
            return Result.retry();
        }
        String path = dir + File.separator + fileName;
        // For a zip the recorded path is the folder it was extracted into, not a single file.
        if (fileName.endsWith(".zip")) {
            if (!FileUtils2.unzip(path, dir)) {
                return Result.retry();
            }
            // The delete's result is ignored; the extracted files are already in place.
            new File(path).delete();
            path = dir;
        }
        // getGifPackDao returns the LayoutsModelDao that holds the layout rows.
        store(BobbleRoomDB.Companion.getInstance().getGifPackDao(), type, languageId, path);
        return Result.success();
    }

    /**
     * Writes the path into the one column that matches the type, keyed by language id. It is
     * public and static, so callers holding their own DAO can record a path without a download.
     * DownloadType values with no case reach the default branch and record nothing.
     */
    public static void store(LayoutsModelDao dao, DownloadType type, long languageId, String path) {
        switch (type) {
            case TYPE_DICTIONARY:
                dao.updateDictionaryUri(languageId, path);
                break;
            case TYPE_EMOJI_MAPPING:
                dao.updateKeywordEmojiMappingUri(languageId, path);
                break;
            case TYPE_LATIN_EMOJI_MAPPING:
                dao.updateLatinKeywordEmojiMappingUri(languageId, path);
                break;
            case TYPE_APPNEXT_PLAYSTORE_MAPPING:
                dao.updateAppnextPlaystoreCategoryMappingUri(languageId, path);
                break;
            case TYPE_APPNEXT_BROWSER_MAPPING:
                dao.updateAppnextBrowserCategoryMappingUri(languageId, path);
                break;
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY:
                dao.updateAppnextPlaystoreCategoryDictionaryUri(languageId, path);
                break;
            case TYPE_APPNEXT_BROWSER_DICTIONARY:
                dao.updateAppnextBrowserCategoryDictionaryUri(languageId, path);
                break;
            case TYPE_TRANSLITERATION_MAPPING_URL:
                dao.updateTransliterationMappingUri(languageId, path);
                break;
            case TYPE_TRANSLITERATION_REGEX_MAPPING_URL:
                dao.updateTransliterationRegexMappingUri(languageId, path);
                break;
            case TYPE_MERGED_DICTIONARY:
                dao.updateMergedDictionaryUri(languageId, path);
                break;
            case TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL:
                dao.updateEmojiSuggestionModelResourcesFileUri(languageId, path);
                break;
            case TYPE_COMBINED_EMOJI_SUGGESTION_MODEL_RESOURCES:
                dao.updateCombinedEmojiSuggestionModelResourcesFileUri(languageId, path);
                break;
            case TYPE_TRANSLITERATION_MODEL_URL:
                dao.updateTransliterationModelUri(languageId, path);
                break;
            case TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL:
                dao.updateWordPredictionModelResourcesFileUri(languageId, path);
                break;
            case TYPE_MERGED_PREDICTION_MODEL_RESOURCE_URI:
                dao.updateMergedWordPredictionModelResourcesFileUri(languageId, path);
                break;
            default:
                break;
        }
    }
}
