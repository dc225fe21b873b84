/*
 * Queues referral downloads — sticker packs through the content SDK, and animation packs and story
 * templates through ApiRequests — and reports their progress. Animation and story ids from the
 * given JSON are merged with ids stored as a pending JSON array in AppPreferences2. Ids not yet in
 * the local database are queued when the network is up and written back as pending, so later calls
 * retry them. Each download listener removes its id from the stored list on success or on any
 * error other than a connection error. pendingCount and totalCount track queued downloads;
 * onPackDownloaded turns their changes into EventBus progress events or a notification, and
 * finally a completion event. The long each method returns, and posts as FileEntry.size, is a pack
 * id taken from the input or the database.
 */
package com.quadarix.bobbleapp.analytics;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateDao;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.analytics2.FileEntry;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager to handle referral assets download
 */
public class ReferralDownloadManager {


    private static ReferralDownloadManager instance = null;
    private final String logTag = ReferralDownloadManager.class.getSimpleName();
    /**
     * A fixed id, so each progress update replaces the previous notification instead of adding a
     * new one.
     */
    private final int notificationId = 111;
    /**
     * Incremented for each download actually started and decremented in onPackDownloaded; reaching
     * zero triggers the completion event.
     */
    private int pendingCount = 0;
    /**
     * Denominator for the progress percentage; counts downloads started in the current batch and
     * is reset to 0 when pendingCount reaches zero.
     */
    private int totalCount = 0;
    /**
     * Chooses whether per-download progress is posted on EventBus or shown as a system
     * notification; the completion event is posted on EventBus either way.
     */
    private boolean useEventBus = true;
    private Context appContext;
    private AppPreferences2 appConfig;
    /**
     * Ids of animation downloads in flight: added when a request starts, removed by its listener.
     */
    private List<Long> animationPendingIds;
    private List<Long> storyPendingIds;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder progressNotificationBuilder;

    /**
     * Uses the application context so the singleton does not hold on to an activity.
     */
    private ReferralDownloadManager() {
        animationPendingIds = new ArrayList<>();
        storyPendingIds = new ArrayList<>();
        appContext = BobbleApp.getInstance().getApplicationContext();
        appConfig = BobbleApp.getInstance().getSettings();
    }

    public static ReferralDownloadManager getInstance() {

        if (instance == null) {
            synchronized (ReferralDownloadManager.class) {
                instance = new ReferralDownloadManager();
            }
        }
        return instance;
    }

    /**
     * An empty object skips all work and returns 0. A getString failure lands in the catch and
     * returns the value reached so far.
     */
    public long downloadStickerPacks(JSONObject jsonObject) {
        // Ends as the last id in "downloadPacks". For example, [12, 40] gives 40, which is both
        // returned and posted as the entry size.
        long stickerSize = 0;
        // Compares the serialized form to "{}" so an empty object skips all work and returns 0.
        if(!jsonObject.toString().equals("{}")) {
            try {
                JSONArray downloadStickerPacks = new JSONArray();
                if(jsonObject.has("downloadPacks")) {
                    // getString returns an array value as JSON text, which is parsed back into an
                    // array here.
                    JSONArray jsonArrStickerDownload = new JSONArray(jsonObject.getString("downloadPacks"));
                    for(int i=0; i<jsonArrStickerDownload.length(); i++) {
                        downloadStickerPacks.put(jsonArrStickerDownload.getLong(i));
                    }
                }

                int[] downloadStickerIds = new int[downloadStickerPacks.length()];

                for(int i=0; i<downloadStickerPacks.length(); i++) {
                    stickerSize = downloadStickerPacks.getLong(i);
                    // Narrowed to int because the content SDK's method takes an int array.
                    downloadStickerIds[i] = (int) downloadStickerPacks.getLong(i);
                }

                // Called even when no ids were found, passing an empty array.
                BobbleContentSDK.INSTANCE.getContentPackManager().addStickerPackByIds(downloadStickerIds);

                if( stickerSize > 0) {
                    FileEntry stickerEntry = new FileEntry();
                    stickerEntry.name = "referral_type_sticker";
                    stickerEntry.size = stickerSize;
                    de.greenrobot.event.EventBus.getDefault().post(stickerEntry);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stickerSize;
    }

    public long downloadAnimationPacks(JSONObject jsonObject, boolean showReferral) {
        long animationSize = 0;
        if(!jsonObject.toString().equals("{}")) {
            try {
                JSONArray downloadAnimationPack = new JSONArray();
                if(jsonObject.has("downloadAnimationPacks")) {
                    JSONArray jsonArrAnimationDownload = new JSONArray(jsonObject.getString("downloadAnimationPacks"));
                    for (int i = 0; i < jsonArrAnimationDownload.length(); i++) {
                        downloadAnimationPack.put(jsonArrAnimationDownload.getLong(i));
                    }
                }

                // Adds stored pending ids not already in the list. For example, an input of [5, 7]
                // and pending [7, 9] give [5, 7, 9], each id once.
                if(!appConfig.pendingAnimationPacks().get().isEmpty()) {
                    JSONArray jsonArrPending = new JSONArray(appConfig.pendingAnimationPacks().get());
                    for (int i = 0; i < jsonArrPending.length(); i++) {

                        boolean found = false;
                        for (int j = 0; j < downloadAnimationPack.length(); j++) {
                            if (jsonArrPending.getLong(i) == downloadAnimationPack.getLong(j)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            downloadAnimationPack.put(jsonArrPending.getLong(i));
                        }
                    }
                }


                // Collects every id missing from the database, whether or not a download started,
                // and replaces the stored pending list below. Ids found locally drop out, and ids
                // skipped while offline stay for the next call.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < downloadAnimationPack.length(); i++) {
                    final long animationPackId = downloadAnimationPack.getLong(i);
                    final AnimationPack animationPack = AnimationPackRepository.findById(animationPackId);
                    if(animationPack == null) {
                        jsonArray.put(animationPackId);
                        Logger.log(logTag, "animation pack to be downloaded " + animationPackId);
                        // Offline ids are neither counted nor requested; they survive only through
                        // the pending list.
                        if(NetworkInfoHelper.isNetworkConnected(appContext)) {
                            incrementPendingCount();
                            incrementTotalCount();
                            animationPendingIds.add(animationPackId);
                            Logger.log(logTag, "animation pack downloaded started for " + animationPackId);
                            ApiRequests.downloadBobbleAnimationPack(
                                    appContext, animationPackId, 0,
                                    null, -1, "deep_link_pack_type", null,
                                    false, Priority.IMMEDIATE,
                                    new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            // Progress is counted before the stored list is
                                            // updated, so the progress event is posted even if the
                                            // rewrite below fails.
                                            onPackDownloaded();
                                            removeAnimationPendingId(animationPackId);
                                            try {
                                                // Re-reads the stored list at callback time, because
                                                // the method may have rewritten it since the request
                                                // started; only this id is filtered out.
                                                JSONArray new_jsonArray = new JSONArray(appConfig.pendingAnimationPacks().get());
                                                JSONArray updated_jsonArray = new JSONArray();
                                                for (int j = 0; j < new_jsonArray.length(); j++) {
                                                    if(new_jsonArray.getLong(j) != animationPackId) {
                                                        updated_jsonArray.put(new_jsonArray.getLong(j));
                                                    }
                                                }
                                                appConfig.pendingAnimationPacks().put(updated_jsonArray.toString());
                                                Logger.log(logTag, "animation pack downloaded complete for  " + animationPackId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            Logger.log(logTag, "animation pack error for  " + animationPackId);
                                            onPackDownloaded();
                                            removeAnimationPendingId(animationPackId);
                                            // A connection error keeps the id stored so a later
                                            // call retries it; any other error drops it for good.
                                            if (!error.getErrorDetail().equalsIgnoreCase("connectionError")) {
                                                try {
                                                    JSONArray new_jsonArray = new JSONArray(appConfig.pendingAnimationPacks().get());
                                                    JSONArray updated_jsonArray = new JSONArray();
                                                    for (int j = 0; j < new_jsonArray.length(); j++) {
                                                        if(new_jsonArray.getLong(j) != animationPackId) {
                                                            updated_jsonArray.put(new_jsonArray.getLong(j));
                                                        }
                                                    }
                                                    appConfig.pendingAnimationPacks().put(updated_jsonArray.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                            );
                        }
                    } else {
                        // Records the id of the last pack already present; this becomes the
                        // returned value and the posted entry size.
                        animationSize = animationPack.getId();
                    }
                }
                appConfig.pendingAnimationPacks().put(jsonArray.toString());
                // The event is posted only when showReferral is set and at least one requested
                // pack was already in the database.
                if (showReferral && animationSize != 0) {
                    FileEntry animationEntry = new FileEntry();
                    animationEntry.name = "referral_type_animation";
                    animationEntry.size = animationSize;
                    de.greenrobot.event.EventBus.getDefault().post(animationEntry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return animationSize;
    }

    /**
     * Same flow as downloadAnimationPacks but for story templates. There is no "{}" shortcut, so
     * an empty object still merges and re-saves the stored pending list.
     */
    public long downloadStoryPacks(JSONObject jsonObject, boolean showReferral) {

        long storySize = 0;
        try {
            JSONArray downloadTemplates = new JSONArray();
            if(jsonObject.has("downloadTemplates")) {
                JSONArray jsonArrTemplates = new JSONArray(jsonObject.getString("downloadTemplates"));
                for (int i = 0; i < jsonArrTemplates.length(); i++) {
                    downloadTemplates.put(jsonArrTemplates.getLong(i));
                }
            }

            if(!appConfig.pendingTemplates().get().isEmpty()) {
                JSONArray jsonArrPending = new JSONArray(appConfig.pendingTemplates().get());
                for (int i = 0; i < jsonArrPending.length(); i++) {
                    boolean found = false;
                    for (int j = 0; j < downloadTemplates.length(); j++) {
                        if (jsonArrPending.getLong(i) == downloadTemplates.getLong(j)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        downloadTemplates.put(jsonArrPending.getLong(i));
                    }
                }
            }


            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < downloadTemplates.length(); i++) {
                final long templateId = downloadTemplates.getLong(i);
                // The lookup uses this id together with the category "celeb", as the feed stores its
                // stories. An empty result list is treated as missing and leads to a download.
                final List<Template> templates = TemplateRepository.getTemplateDao().queryBuilder()
                        .where(TemplateDao.Properties.Id.eq(Long.valueOf(templateId)))
                        .where(TemplateDao.Properties.Category.eq("celeb")).limit(1).build().list();
                // An empty query result counts as missing, which queues a download.
                final Template template = templates.size() > 0 ? templates.get(0) : null;
                if(template == null) {
                    jsonArray.put(templateId);
                    Logger.log(logTag, "story to be downloaded " + templateId);
                    if(NetworkInfoHelper.isNetworkConnected(appContext)) {
                        incrementPendingCount();
                        incrementTotalCount();
                        storyPendingIds.add(templateId);
                        Logger.log(logTag, "story downloaded started for " + templateId);
                        ApiRequests.loadSingleTemplate(
                                appContext, templateId, true,
                                new DownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        onPackDownloaded();
                                        removeStoryPendingId(templateId);
                                        try {
                                            JSONArray new_jsonArray = new JSONArray(appConfig.pendingTemplates().get());
                                            JSONArray updated_jsonArray = new JSONArray();
                                            for (int j = 0; j < new_jsonArray.length(); j++) {
                                                if(new_jsonArray.getLong(j) != templateId) {
                                                    updated_jsonArray.put(new_jsonArray.getLong(j));
                                                }
                                            }
                                            appConfig.pendingTemplates().put(updated_jsonArray.toString());
                                            Logger.log(logTag, "story download complete for  " + templateId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        Logger.log(logTag, "download error for story" + templateId);
                                        onPackDownloaded();
                                        removeStoryPendingId(templateId);
                                        // As with animations, connection errors leave the template
                                        // id stored for a retry.
                                        if (!error.getErrorDetail().equalsIgnoreCase("connectionError")) {
                                            try {
                                                JSONArray new_jsonArray = new JSONArray(appConfig.pendingTemplates().get());
                                                JSONArray updated_jsonArray = new JSONArray();
                                                for (int j = 0; j < new_jsonArray.length(); j++) {
                                                    if(new_jsonArray.getLong(j) != templateId) {
                                                        updated_jsonArray.put(new_jsonArray.getLong(j));
                                                    }
                                                }
                                                appConfig.pendingTemplates().put(updated_jsonArray.toString());
                                                Logger.log(logTag, "story download complete for  " + templateId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                } else {
                    // Holds the id of the last template already present; it is returned and posted
                    // as the story entry size.
                    storySize = template.getId();
                }
            }
            appConfig.pendingTemplates().put(jsonArray.toString());
            if (showReferral && storySize != 0) {
                FileEntry storyEntry = new FileEntry();
                storyEntry.name = "referral_type_story";
                storyEntry.size = storySize;
                de.greenrobot.event.EventBus.getDefault().post(storyEntry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storySize;
    }

    /**
     * Locks the singleton, the same lock onPackDownloaded uses, so increments and decrements from
     * download callbacks do not interleave.
     */
    private void incrementPendingCount() {
        synchronized (instance) {
            pendingCount++;
        }
    }

    private void incrementTotalCount() {
        synchronized (instance) {
            totalCount++;
        }
    }

    /**
     * Ignored when nothing is pending, so extra callbacks cannot push the count below zero.
     */
    private void onPackDownloaded() {
        synchronized (instance) {
            if(pendingCount != 0) {
                pendingCount -= 1;
                FileEntry progressEntry = new FileEntry();
                progressEntry.name = "referral_type_progress";

                if (useEventBus) {
                    de.greenrobot.event.EventBus.getDefault().post(progressEntry);
                } else {
                    // Runs before totalCount is reset below, so the last update still has a
                    // non-zero denominator.
                    showProgressNotification();
                }

                // When the last download finishes, the batch total is reset, a completion event is
                // posted, and a toast is shown if the feature is loaded.
                if (pendingCount == 0) {
                    totalCount = 0;
                    FileEntry completeEntry = new FileEntry();
                    completeEntry.name = "referral_type_complete";
                    de.greenrobot.event.EventBus.getDefault().post(completeEntry);

                    if(BobbleApp.getInstance().isFeatureLoaded()) {
                        Toast.makeText(appContext, appContext.getString(R.string.referral_download_complete), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Removes the first matching entry only. The Long from the list is unboxed before the
     * comparison, so values are compared, not references.
     */
    private void removeAnimationPendingId(final long animationPackId) {
        synchronized (animationPendingIds) {
            int index = -1;
            for (int i = 0; i < animationPendingIds.size(); i++) {
                if (animationPendingIds.get(i) == animationPackId) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                animationPendingIds.remove(index);
            }
        }
    }

    private void removeStoryPendingId(final long storyPackId) {
        synchronized (storyPendingIds) {
            int index = -1;
            for (int i = 0; i < storyPendingIds.size(); i++) {
                if (storyPendingIds.get(i) == storyPackId) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                storyPendingIds.remove(index);
            }
        }
    }


    public int getPendingCount() {
        return pendingCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Lets callers reset the counter; onPackDownloaded acts only while it is non-zero.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public boolean isUseEventBus() {
        return useEventBus;
    }

    public void setUseEventBus(boolean useEventBus) {
        this.useEventBus = useEventBus;
    }

    /**
     * Creates the manager and builder once and reuses them, updating the same notification on each
     * call.
     */
    private void showProgressNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        int progress = 0;

        if (progressNotificationBuilder == null) {
            progressNotificationBuilder = new NotificationCompat.Builder(appContext);
            progressNotificationBuilder.setContentTitle(appContext.getString(R.string.bobble))
                    .setSmallIcon(R.drawable.ic_referral_download_notification)
                    .setContentText(appContext.getString(R.string.referral_string));
        }


        // Percentage of finished downloads. For example, a total of 4 with 1 pending gives (4 - 1)
        // * 100 / 4 = 75.
        progress = (totalCount - pendingCount) * 100 / totalCount;

        if (pendingCount == 0) {
            progressNotificationBuilder.setContentTitle(appContext.getString(R.string.bobble))
                    .setSmallIcon(R.drawable.ic_referral_download_notification)
                    .setContentText(appContext.getString(R.string.download_completed));
            // At zero pending, the text switches to the completed message and setProgress(0, 0,
            // false) removes the progress bar.
            progressNotificationBuilder.setProgress(0, 0, false);
        } else {
            progressNotificationBuilder.setProgress(100, progress, false);
        }

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later a notification must name a channel or it is not shown.
                progressNotificationBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(notificationId, progressNotificationBuilder.build());
        }

        Logger.log(logTag, "showing notification for progress");
    }
}
