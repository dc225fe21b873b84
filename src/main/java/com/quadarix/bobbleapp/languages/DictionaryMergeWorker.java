package com.quadarix.bobbleapp.languages;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager.DownloadType;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the one dictionary that merges the Latin-script languages of the keyboard up to date:
 * when a language joins (or, with key_language_to_delete, when languages leave) it asks the server
 * for the combined dictionary of the merged languages, downloads it as pure.dict into the merged
 * folder, records it on the merged language and stores the merged ids ("12_45"). A failed request
 * or download is retried by WorkManager.
 */
public class DictionaryMergeWorker extends Worker {

    public DictionaryMergeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String dir = getInputData().getString("key_language_download_dir");
        if (dir == null) {
            return Result.failure();
        }
        List<String> merged = mergedIds(getInputData().getLong("key_language_to_merge", -1),
                getInputData().getBoolean("key_language_to_delete", false));
        if (merged.isEmpty()) {
            LanguagePrefs.getInstance().setMergedLatinFileId("");
            LanguagePrefs.getInstance().apply();
            return Result.success();
        }
        String joined = TextUtils.join("_", merged);
        boolean forced = getInputData().getBoolean("forced_download", false);
        if (!forced && joined.equals(LanguagePrefs.getInstance().getMergedLatinFileId())
                && new File(dir, "pure.dict").exists()) {
            return Result.success();
        }

        ANResponse<JSONObject> answer = AndroidNetworking.get(ApiEndPoint.MERGED_DICT_REQUEST_URL)
                .addQueryParameter("languageIds", TextUtils.join(",", merged))
                .build()
                .executeForJSONObject();
        String url = answer.isSuccess() && answer.getResult() != null
                ? answer.getResult().optString("dictionaryURL", "") : "";
        if (url.isEmpty()) {
            return Result.retry();
        }
        if (!AndroidNetworking.download(url, dir, "pure.dict").build().executeForDownload().isSuccess()) {
            return Result.retry();
        }
        LanguageRepository.getInstance().addDictionary(LanguageUtils.getMergedLanguageId(),
                DownloadType.TYPE_MERGED_DICTIONARY, dir + File.separator + "pure.dict", -1);
        LanguagePrefs.getInstance().setMergedLatinFileId(joined);
        LanguagePrefs.getInstance().apply();
        return Result.success();
    }

    /**
     * The merged language ids after this change: the new language added, or, on deletion, only
     * the ids whose languages the keyboard still has.
     */
    private static List<String> mergedIds(long languageToMerge, boolean delete) {
        List<String> merged = new ArrayList<>(Arrays.asList(LanguageUtils.getMergedLanguageIds()));
        if (delete) {
            List<Long> remaining = LanguageUtils.getLanguageIds();
            List<String> kept = new ArrayList<>();
            for (String id : merged) {
                if (!id.isEmpty() && remaining.contains(Long.parseLong(id))) {
                    kept.add(id);
                }
            }
            return kept;
        }
        if (languageToMerge != -1 && !merged.contains(String.valueOf(languageToMerge))) {
            merged.add(String.valueOf(languageToMerge));
        }
        return merged;
    }
}
