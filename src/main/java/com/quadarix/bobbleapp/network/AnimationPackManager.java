/*
 * Downloads an animation pack zip, unzips it on a background executor, saves its fonts,
 * expressions, wigs, accessories, animations and pack record to the repositories, and then fetches
 * the watermark images its animations need. requestAnimationPackDownload starts the transfer and,
 * once the file is on disk, hands it to extractAnimationPack, which reports the result to the
 * caller's DownloadListener. Progress bars registered in the shared activeDownloads list move from
 * the download percentage (up to 93) through 95 to 99 during saving, and end at 100. A pack's
 * entries are removed from that list when the download fails or when extraction finishes. Every
 * read or removal of the list happens while holding a lock on the list itself.
 */
package com.quadarix.bobbleapp.network;

import android.content.Context;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiAccessory;
import com.quadarix.bobbleapp.api.ApiBobbleAnimation;
import com.quadarix.bobbleapp.api.ApiExpressionV2;
import com.quadarix.bobbleapp.api.ApiFont;
import com.quadarix.bobbleapp.api.ApiWigV2;
import com.quadarix.bobbleapp.api.BobbleAnimationPackData;
import com.quadarix.bobbleapp.database.Accessory2;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.BobbleAnimationDao;
import com.quadarix.bobbleapp.database.BobbleAnimationPackDao;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.Font2;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.HeadRecord;
import com.quadarix.bobbleapp.database.repository.AccessoryRepository;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.database.repository.AnimationRepository;
import com.quadarix.bobbleapp.database.repository.ExpressionV2Repository;
import com.quadarix.bobbleapp.database.repository.FontRepository;
import com.quadarix.bobbleapp.database.repository.WigV2Repository;
import com.quadarix.bobbleapp.model.ActiveBobbleAnimationPackDownloads;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimationPackManager {

    /**
     * Used both as the log tag and as the network request tag for every download started here: the
     * pack zip, the watermarks and the wig and accessory requests.
     */
    public static final String logTag = "d";
    private final Context appContext = BobbleApp.getInstance().getApplicationContext();
    private static AnimationPackManager instance;
    /**
     * Shared between the network callbacks, the background executor and the UI thread, so any
     * iteration or removal must hold a lock on this list. Entries are matched by pack id. An entry
     * whose progress view reference is null or cleared is skipped. This class only reads and
     * removes entries; it never adds them.
     */
    public static final List<ActiveBobbleAnimationPackDownloads> activeDownloads = new ArrayList<>();

    private AnimationPackManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance on later calls.
     */
    public static AnimationPackManager getInstance() {
        if (instance == null)
            synchronized (AnimationPackManager.class) {
                instance = new AnimationPackManager();
            }
        return instance;
    }

    /**
     * A null download link ends the call with only a log line, and the listener is not called. Any
     * exception while setting up the request is printed and swallowed, which also leaves the
     * listener uncalled. On success the listener hears nothing until extractAnimationPack has
     * stored the pack.
     */
    public void requestAnimationPackDownload(final long bobbleAnimationPackId, final String bobbleAnimationPackDate, final int bobbleAnimationPackSortIndex, final BobbleAnimationPackData bobbleAnimationPackData, String packType, final Priority requestPriority, final DownloadListener downloadListener) {
        try {
            AppPreferences2 appPreferences = BobbleApp.getInstance().getSettings();
            // Devices at 240 dpi or lower get the HDPI file and all others get the XHDPI file. For
            // example, 240 gives HDPI and 320 gives XHDPI.
            final String animationPackDownloadLink = DeviceInfoPrefs.getInstance().getMobileDpiCategory() <= 240 ? bobbleAnimationPackData.getFileUrlHDPI() : bobbleAnimationPackData.getFileUrlXHDPI();
            if (animationPackDownloadLink == null) {
                Logger.log(logTag, "requestAnimationPackDownload downloadLink is null");
                return;
            }
            Logger.log(logTag, "requestAnimationPackDownload downloadLink : " + animationPackDownloadLink);
            String animationDirectory = AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "bobbleAnimationPack");
            File animationFile = new File(animationDirectory);

            // Creates the target directory when it is missing so the download has somewhere to
            // write. The boolean result is not checked.
            animationFile.mkdirs();
            // The name comes only from the pack id, so pack 42 is saved as 42.zip, and every
            // download of that id uses the same path.
            final String fileName = bobbleAnimationPackId + ".zip";
            AndroidNetworking.download(animationPackDownloadLink, animationDirectory, fileName)
                    .setTag(logTag)
                    .setPriority(requestPriority)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                            // Locks the shared list so no other thread can remove entries while
                            // this loop walks it.
                            synchronized (activeDownloads) {
                                for (ActiveBobbleAnimationPackDownloads activeBobbleAnimationPackDownload : activeDownloads) {
                                    if (!(activeBobbleAnimationPackDownload.getBobbleAnimationPackId() == bobbleAnimationPackId && activeBobbleAnimationPackDownload.getProgressView() != null && activeBobbleAnimationPackDownload.getProgressView().get() != null))
                                        continue;
                                    // A total of 0 means the size is unknown; the check skips it
                                    // and so avoids dividing by zero. Values of 94 and above are
                                    // held back: 465 of 500 bytes gives 93 and is shown, while 470
                                    // of 500 gives 94 and is not.
                                    if (totalBytes != 0) {
                                        // the last percents are reported while the pack is extracted and stored
                                        if ((bytesDownloaded * 100 / totalBytes) < 94)
                                            ((ProgressBar) activeBobbleAnimationPackDownload.getProgressView().get()).setProgress((int) (bytesDownloaded * 100 / totalBytes));
                                    }
                                }
                            }
                        }
                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Logger.log(logTag, "requestAnimationPackDownload onComplete success");
                            // Passes the zip path and the same directory as the unzip target. The
                            // caller's onDownloadComplete is deferred until saving has run.
                            extractAnimationPack(bobbleAnimationPackId, animationDirectory + File.separator + fileName, animationDirectory, bobbleAnimationPackData, bobbleAnimationPackDate, bobbleAnimationPackSortIndex, packType, downloadListener, appPreferences);
                        }

                        @Override
                        public void onError(ANError error) {
                            // The caller, where there is one, hears of the error before the pack's
                            // progress entries are dropped.
                            if (downloadListener != null)
                                downloadListener.onError(error);
                            // Matching entries are gathered first and removed afterwards, because
                            // removing from the list inside its own for-each loop would throw
                            // ConcurrentModificationException.
                            List<ActiveBobbleAnimationPackDownloads> animationPackDownloadsList = new ArrayList<>();
                            synchronized (activeDownloads) {
                                for (ActiveBobbleAnimationPackDownloads activeBobbleAnimationPackDownload : activeDownloads) {
                                    if (activeBobbleAnimationPackDownload.getBobbleAnimationPackId() == bobbleAnimationPackId) {
                                        animationPackDownloadsList.add(activeBobbleAnimationPackDownload);
                                    }
                                }
                                if (animationPackDownloadsList.size() != 0) {
                                    for (ActiveBobbleAnimationPackDownloads activeBobbleAnimationPackDownload : animationPackDownloadsList)
                                        activeDownloads.remove(activeBobbleAnimationPackDownload);
                                }
                            }
                            ((de.greenrobot.event.EventBus) null).getDefault().post("bobbbleAnimationAutoPackDownloadFailed");
                        }
                    });
        } catch (Exception ex) {
            // Only failures while building or starting the request land here; download failures
            // arrive through onError instead.
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the background executor. Progress goes 95 to 99 through the saving stages and ends
     * at 100 whether or not the pack worked. requestingObj, unless null, gets onDownloadComplete on
     * success, or onError with an empty ANError when extraction fails or the pack's JSON or date can't be read.
     */
    private void extractAnimationPack(final long animationPackId, final String filePath, final String unzipFolder, final BobbleAnimationPackData bobbleAnimationPackData, final String animationPackDate, final int sendIndex, final String packType, final DownloadListener requestingObj, final AppPreferences2 appPreferences) {
        // Queues the work and returns at once. The caller gets no Future, so any result reaches it
        // only through requestingObj.
        TaskExecutor
                .getInstance().getExecutors().getBackgroundExecutor()
                .submit(new Callable() {
                    @Override
                    public Object call() {
                        Logger.log(logTag, "extractAnimationPack filePath " + filePath);
                        Logger.log(logTag, "extractAnimationPack unzipFolder " + unzipFolder);
                        // Success needs both a true result from unzip and the pack's folder inside
                        // the unzip folder. For pack 42 that folder is
                        // <unzipFolder>/bobble_animation_pack_42.
                        boolean extractionSuccess = FileUtils2.unzip(filePath, unzipFolder);
                        extractionSuccess &= FileUtils2.exists(appContext, unzipFolder + "/bobble_animation_pack_" + animationPackId);
                        if (extractionSuccess) {
                            Logger.log(logTag, "extractBobbleAnimationPack zip successful");
                            // A JSONException or ParseException anywhere in this block ends the
                            // remaining saving steps for this pack, and the caller gets onError. The
                            // watermark downloads still run.
                            boolean packSaved = true;
                            try {
                                // Each progress value marks the start of a saving stage: 95 for
                                // fonts, 96 for expressions, 97 for wigs and accessories, 98 for
                                // animations and 99 for the pack record.
                                updateDownloadProgress(animationPackId, 95);
                                if (bobbleAnimationPackData.getFonts() != null)
                                    for (ApiFont font : bobbleAnimationPackData.getFonts()) {
                                        Font2 newFont = new Font2(font);
                                        // For a font already stored, its local path and download
                                        // flag are kept, so a font already on disk is not fetched
                                        // again. A font not yet stored is marked as needing a
                                        // download.
                                        Font2 existingFont = FontRepository.findById(newFont.getId());
                                        if (existingFont != null) {
                                            newFont.setLocalPath(existingFont.getLocalPath());
                                            newFont.setNeedsDownload(existingFont.needsDownload());
                                        } else
                                            newFont.setNeedsDownload(true);
                                        FontRepository.save(newFont);
                                        if (newFont.needsDownload())
                                            ResourceDownloader2.getInstance().requestFontDownload(newFont, appContext);
                                    }
                                updateDownloadProgress(animationPackId, 96);
                                if (bobbleAnimationPackData.getExpressionsV2() != null)
                                    for (ApiExpressionV2 apiExpression : bobbleAnimationPackData.getExpressionsV2())
                                        ExpressionV2Repository.save(new ExpressionRecord(apiExpression));
                                updateDownloadProgress(animationPackId, 97);
                                if (bobbleAnimationPackData.getWigsV2() != null)
                                    for (ApiWigV2 apiWig : bobbleAnimationPackData.getWigsV2()) {
                                        HeadRecord headRecord = new HeadRecord(apiWig);
                                        WigV2Repository.save(headRecord);
                                        // wigImages holds a JSON array string. Each element that
                                        // has a "url" requests a download unless a file already
                                        // exists at its resources/wigsV2 path. Elements without a
                                        // url are skipped. A malformed string throws
                                        // JSONException, which ends the remaining stages.
                                        if (headRecord.getWigImages() != null && !headRecord.getWigImages().isEmpty()) {
                                            JSONArray headAssetsJsonArray = new JSONArray(headRecord.getWigImages());
                                            for (int i = 0; i < headAssetsJsonArray.length(); i++) {
                                                JSONObject wigJSONObject = (JSONObject) headAssetsJsonArray.get(i);
                                                if (wigJSONObject.has("url")) {
                                                    String url = wigJSONObject.getString("url");
                                                    if (!FileUtils2.exists(appContext, MediaStorage.getFilePath(appContext, url, "resources", "wigsV2")))
                                                        ResourceDownloader2.getInstance().requestWigDownload(url, appContext, logTag, Priority.HIGH);
                                                }
                                            }


                                        }
                                    }
                                if (bobbleAnimationPackData.getAccessories() != null)
                                    for (ApiAccessory accessory : bobbleAnimationPackData.getAccessories()) {
                                        AccessoryRepository.insert(new Accessory2(accessory));
                                        // The accessory row is inserted before its images JSON is
                                        // read. If that JSON has no "front" key, JSONException
                                        // stops the rest of saving, but the row stays inserted.
                                        String accessoryImageUrl = new JSONObject(accessory.getAccessoryImages()).getString("front");
                                        if (!FileUtils2.exists(appContext, MediaStorage.getFilePath(appContext, accessoryImageUrl, "resources", "accessories")))
                                            ResourceDownloader2.getInstance().requestAccessoryDownload(accessoryImageUrl, appContext, logTag, Priority.HIGH);
                                    }
                                updateDownloadProgress(animationPackId, 98);
                                if (bobbleAnimationPackData.getBobbleAnimations() != null)
                                    for (ApiBobbleAnimation bobbleAnimation : bobbleAnimationPackData.getBobbleAnimations()) {
                                        GifEntity gifEntity = new GifEntity(bobbleAnimation);
                                        String shareWatermarkUrl = bobbleAnimation.getBobbleAnimationShareWatermark();
                                        // The literal string "null" is treated the same as a
                                        // missing watermark and leaves the entity's default value
                                        // in place.
                                        if (shareWatermarkUrl != null && !shareWatermarkUrl.equals("null"))
                                            gifEntity.setShareWatermark(shareWatermarkUrl);
                                        AnimationRepository.save(gifEntity);
                                    }
                                updateDownloadProgress(animationPackId, 99);
                                // If the data has no pack record, no AnimationPack is saved, yet
                                // packSaved stays true and the caller still gets
                                // onDownloadComplete. A date that BobbleApp.DATE_FORMAT cannot
                                // parse throws ParseException; a null date falls back to the
                                // current time.
                                if (bobbleAnimationPackData.getBobbleAnimationPacks() != null) {
                                    // The gender stays empty if no animation in the list belongs
                                    // to this pack, and the empty value is then saved.
                                    String gender = "";
                                    AnimationPack animationPack = new AnimationPack(appContext, bobbleAnimationPackData.getBobbleAnimationPacks());
                                    // The icon path is set only when the file named by the pack's
                                    // icon image exists and is valid inside the extracted folder.
                                    if (FileUtils2.isFileValid(unzipFolder + "/bobble_animation_pack_" + animationPackId + "/" + bobbleAnimationPackData.getBobbleAnimationPacks().getBobbleAnimationPackIconImage()))
                                        animationPack.setIconPath(unzipFolder + "/bobble_animation_pack_" + animationPackId + "/" + bobbleAnimationPackData.getBobbleAnimationPacks().getBobbleAnimationPackIconImage());

                                    if (bobbleAnimationPackData.getBobbleAnimations() != null) {
                                        for (ApiBobbleAnimation bobbleAnimation : bobbleAnimationPackData.getBobbleAnimations())
                                            if (bobbleAnimation.getBobbleAnimationPack() == animationPack.getId()) {
                                                // Gender is folded across this pack's animations.
                                                // The first animation's gender is adopted, a
                                                // matching gender keeps it, and any mismatch turns
                                                // it into "unisex", which then never changes. For
                                                // example, male then male gives "male", while male
                                                // then female gives "unisex".
                                                if ((gender.isEmpty() || gender.equals("unisex")) || gender.equals(bobbleAnimation.getBobbleAnimationGender())) {
                                                    if (!gender.equals("unisex"))
                                                        gender = bobbleAnimation.getBobbleAnimationGender();
                                                } else
                                                    gender = "unisex";
                                            }

                                        // Only the first animation in the list is inspected,
                                        // whichever pack it belongs to. A missing
                                        // "animation_foreground_character" or "heads" key throws
                                        // JSONException, which ends the saving stages.
                                        if (bobbleAnimationPackData.getBobbleAnimations().size() > 0 && bobbleAnimationPackData.getBobbleAnimations().get(0) != null) {
                                            JSONObject animationInfoJson = new JSONObject(bobbleAnimationPackData.getBobbleAnimations().get(0).getBobbleAnimationInfo());
                                            JSONObject characterInfoJson = animationInfoJson.getJSONObject("animation_foreground_character");
                                            JSONArray headAssetsJsonArray = characterInfoJson.getJSONArray("heads");
                                            // remember packs whose animations carry no heads
                                            if (headAssetsJsonArray != null && headAssetsJsonArray.length() < 1)
                                                appPreferences.addAnimationPackWithoutHeads(animationPack.getId());
                                        }
                                    }

// Parse date
                                    if (animationPackDate != null)
                                        animationPack.setDate(BobbleApp.DATE_FORMAT.parse(animationPackDate));
                                    else
                                        animationPack.setDate(new Date());
                                    // A negative index leaves the sort index the AnimationPack
                                    // constructor set.
                                    if (sendIndex >= 0)
                                        animationPack.setSortIndex(sendIndex);
                                    animationPack.setGender(gender);
                                    animationPack.setPackType(packType);
                                    // The pack is flagged as downloaded only here, after every
                                    // earlier stage has run without a JSON or parse error.
                                    animationPack.setDownloaded(true);
                                    AnimationPackRepository.save(animationPack);
                                }

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                packSaved = false;
                            } catch (ParseException exp) {
                                exp.printStackTrace();
                                packSaved = false;
                            }
// download watermark
                            List<GifEntity> animationList = AnimationRepository.getDao().queryBuilder().where(BobbleAnimationDao.Properties.PackId.eq(animationPackId)).list();

                            // The query returns every stored animation with this pack id,
                            // including ones saved by earlier downloads. listOfDownloads holds
                            // file names, so two animations that share a watermark file trigger
                            // only one download in this run. A watermark already on disk is
                            // skipped. These downloads report only to the log.
                            List<String> listOfDownloads = new ArrayList<>();
                            for (GifEntity animationEntity : animationList) {
                                if (!FileUtils2.exists(appContext, MediaStorage.getFilePath(appContext, animationEntity.getWatermarkUrl(), "resources", "watermark")) && !listOfDownloads.contains(MediaStorage.getFileName(animationEntity.getWatermarkUrl()))) {
                                    String watermarkDownloadFileName = MediaStorage.getFileName(animationEntity.getWatermarkUrl());
                                    AndroidNetworking.download(animationEntity.getWatermarkUrl(), MediaStorage.getDirPath(appContext, "resources", "watermark"), watermarkDownloadFileName).setTag(logTag).build().startDownload(new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            Logger.log(logTag, "requestAnimationWatermarkDownload onComplete success");
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            Logger.log(logTag, error.toString());
                                        }
                                    });
                                    listOfDownloads.add(MediaStorage.getFileName(animationEntity.getWatermarkUrl()));
                                }

                                // The heads check runs for each animation separately, so bad JSON
                                // here skips only that animation.
                                try {
                                    JSONObject animationInfoJson = new JSONObject(animationEntity.getAnimationInfo());
                                    JSONObject characterInfoJson = animationInfoJson.getJSONObject("animation_foreground_character");
                                    JSONArray headAssetsJsonArray = characterInfoJson.getJSONArray("heads");
                                    if (headAssetsJsonArray != null && headAssetsJsonArray.length() < 1)
                                        appPreferences.addAnimationWithoutHeads(animationEntity.getId());
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // The caller hears exactly once, either onDownloadComplete or onError
                            // with an empty ANError. The onError case also covers a saving stage
                            // that stopped early.
                            if (requestingObj != null && packSaved)
                                requestingObj.onDownloadComplete();
                            else if (requestingObj != null)
                                requestingObj.onError(new ANError());
                        } else {
                            Logger.log(logTag, "extractAnimationPack zip unsuccessful");
                            if (requestingObj != null)
                                requestingObj.onError(new ANError());
                        }
                        // Runs for both extraction success and failure, after the caller has been
                        // notified.
                        updateDownloadProgress(animationPackId, 100);
                        // Lists the stored packs of type "onboarding_auto_download". The event is
                        // posted only when that list is empty and the auto-pack-download log
                        // preference is true.
                        List<AnimationPack> onBoardingPacks = AnimationPackRepository.getDao().queryBuilder()
                                .where(BobbleAnimationPackDao.Properties.BobbleAnimationPackType.eq("onboarding_auto_download"))
                                .orderDesc(BobbleAnimationPackDao.Properties.BobbleAnimationPackOrder)
                                .list();
                        if (StringUtils2.isNotNull(onBoardingPacks) && StringUtils2.isTrue(onBoardingPacks.isEmpty()) && StringUtils2.isTrue(appPreferences.autoPackDownloadLogEnabled().get().booleanValue())) {
                            ((de.greenrobot.event.EventBus) null).getDefault().post("bobbbleAnimationAutoPackDownloaded");
                        }
                        // The pack's entries are removed last, after all progress updates have
                        // been queued. They are gathered first so that nothing is removed while
                        // the loop walks the list.
                        List<ActiveBobbleAnimationPackDownloads> animationPackDownloadsList = new ArrayList<>();
                        synchronized (activeDownloads) {
                            for (ActiveBobbleAnimationPackDownloads animationPackDownload : activeDownloads) {
                                if (animationPackDownload.getBobbleAnimationPackId() == animationPackId)
                                    animationPackDownloadsList.add(animationPackDownload);
                            }
                            if (animationPackDownloadsList.size() != 0) {
                                for (ActiveBobbleAnimationPackDownloads animationPackDownload : animationPackDownloadsList)
                                    activeDownloads.remove(animationPackDownload);
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Posts the update to the UI thread through bolts so the ProgressBar is changed on the main
     * thread. The calling background thread does not wait for it. Every registered progress view
     * for the pack gets the same value.
     */
    private void updateDownloadProgress(final long animationPackId, final int value) {
        bolts.Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                synchronized (activeDownloads) {
                    for (ActiveBobbleAnimationPackDownloads activeDownload : activeDownloads) {
                        if (activeDownload.getBobbleAnimationPackId() == animationPackId && activeDownload.getProgressView() != null && activeDownload.getProgressView().get() != null) {
                            ((ProgressBar) activeDownload.getProgressView().get()).setProgress(value);
                        }
                    }
                }
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }
}
