/*
 * Fetches remote resources for the keyboard (watermarks, fonts, pop-text fonts and backgrounds,
 * accessory and wig images, campaign images, whitelisted phrases and a suggested-app list) into
 * app-private or media directories through AndroidNetworking. Each finished file is then recorded
 * in a repository, the Room DAO, preferences or the current keyboard theme. Most public requests
 * are queued on the serial background executor from TaskExecutor, while the wig, campaign-content
 * and suggested-apps requests start their downloads directly from the caller. Completion callbacks
 * hand their bookkeeping to bolts.Task.call, and some chain further work: pop-text fonts lead to
 * background downloads, and the suggested-apps file leads to ad parsing. The one shared mutable
 * state is the pendingUrls list on the single instance, which stops a watermark URL from being
 * requested twice while its download is outstanding.
 */
package com.quadarix.bobbleapp.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.webkit.URLUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.veve.DummyAdData;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.callbacks.ThemeCallback;
import com.quadarix.bobbleapp.database.Font2;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.WatermarkEntity;
import com.quadarix.bobbleapp.database.repository.FontRepository;
import com.quadarix.bobbleapp.database.repository.WaterMarkRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.PackageFilter;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.poptext.data.LayoutEntity;
import com.quadarix.bobbleapp.poptext.data.PopTextHelper;
import com.quadarix.bobbleapp.poptext.PopTextSettings;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.StringPrefField;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.utils.AppIdUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceDownloader2 {
    private static ResourceDownloader2 instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so every caller
     * shares one pendingUrls list and the duplicate check in downloadMedia works across callers.
     */
    public static ResourceDownloader2 getInstance() {
        if (instance == null) {
            instance = new ResourceDownloader2();
        }
        return instance;
    }

    private ResourceDownloader2() {
    }

    /**
     * Watermark URLs whose download has been queued but not yet saved or failed. Entries are added
     * by downloadMedia and removed in requestWatermarkDownload's callbacks; if saving the entity
     * throws, the URL is not removed and this instance will not request it again.
     */
    private List<String> pendingUrls = new ArrayList<>();

    /**
     * Checks the sticker, template and GIF independently, so any of them may be null and up to
     * three downloads can be queued in one call. The prefix names the file: a sticker with id 42
     * gives prefix sticker42 and a file named sticker42 followed by the app id and .png. If the
     * sticker and template carry the same watermark URL, the template's check finds it already in
     * pendingUrls and skips it. An exception from any step stops the remaining checks.
     */
    public void downloadMedia(Sticker2 sticker, Template template, GifEntity gifEntity, Context context) {
        try {
            // A watermark URL is requested only when no entity is stored for it and no request for
            // it is pending. The URL is removed from pendingUrls after a successful save or a
            // failed download, so a failed URL can be requested again.
            if (sticker != null && sticker.getWatermarkUrl() != null && WaterMarkRepository.findByKey(sticker.getWatermarkUrl()) == null && !pendingUrls.contains(sticker.getWatermarkUrl())) {
                requestWatermarkDownload(context, sticker.getWatermarkUrl(), "sticker" + sticker.getId());
                pendingUrls.add(sticker.getWatermarkUrl());
            }

            if (template != null && template.getWatermarkUrl() != null && WaterMarkRepository.findByKey(template.getWatermarkUrl()) == null && !pendingUrls.contains(template.getWatermarkUrl())) {
                requestWatermarkDownload(context, template.getWatermarkUrl(), "template" + template.getId());
                pendingUrls.add(template.getWatermarkUrl());
            }

            if (gifEntity != null && gifEntity.getWatermarkUrl() != null && WaterMarkRepository.findByKey(gifEntity.getWatermarkUrl()) == null && !pendingUrls.contains(gifEntity.getWatermarkUrl())) {
                requestWatermarkDownload(context, gifEntity.getWatermarkUrl(), "animation" + gifEntity.getId());
                pendingUrls.add(gifEntity.getWatermarkUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the download on the serial executor so watermark work runs one task at a time, and
     * stores the result keyed by the URL. The prefix serves both as the request tag and as the
     * start of the file name, with the app id appended before .png.
     */
    public void requestWatermarkDownload(Context context, String watermarkUrl, String prefix) {
        TaskExecutor.getInstance().getBackground().getSerial().execute(new Callable() {
            @Override
            public Object call() {
                // paths[0] is the watermark directory under the private path and paths[1] the file
                // name; the two are joined with File.separator when the local path is recorded.
                String[] paths = new String[]{AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "watermark")
                        , prefix + AppIdUtils.getAppId() + ".png"};

                // The directory is created before the URL check, so it exists even when an empty
                // URL ends the task without a download.
                new File(paths[0]).mkdirs();

                if (StringUtils2.isEmpty(watermarkUrl)) {
                    return null;
                }

                final String url = watermarkUrl;

                // AndroidNetworking writes the response to paths[0]/paths[1]; the analytics
                // listener only reports timing and byte counts, and the download listener does the
                // bookkeeping.
                AndroidNetworking.download(watermarkUrl, paths[0], paths[1])
                        .setTag(prefix)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setAnalyticsListener(new AnalyticsListener() {
                            @Override
                            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                                Logger.log("ResourceDownloader", "api_call_download_watermark_" + " timeTakenInMillis : " + timeTakenInMillis
                                        + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                                // Each response is also sent to EventTracker under
                                // api_call/download_watermark with the time taken and a
                                // sent_received_cache label, stamped in seconds.
                                EventTracker.getInstance().logEventAt("api_call", "download_watermark", String.valueOf(timeTakenInMillis),
                                        bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                            }
                        })
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                bolts.Task.call(new Callable<Object>() {
                                    @Override
                                    public Object call() {
                                        try {

                                            // Looks the entity up by URL at completion; when one
                                            // exists only its local path is replaced, otherwise a
                                            // new entity is built from the URL and the full file
                                            // path, so a repeat download updates the stored row
                                            // instead of adding another.
                                            WatermarkEntity watermarkEntity = WaterMarkRepository.findByKey(url);

                                            if (watermarkEntity == null) {
                                                watermarkEntity = new WatermarkEntity(watermarkUrl, paths[0] + File.separator + paths[1]);
                                            } else {
                                                watermarkEntity.setLocalPath(paths[0] + File.separator + paths[1]);
                                            }
                                            WaterMarkRepository.save(watermarkEntity);
                                            // Removed only after the save succeeds, from which
                                            // point downloadMedia skips this URL through findByKey
                                            // instead of pendingUrls.
                                            pendingUrls.remove(url);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                });

                            }

                            @Override
                            public void onError(ANError anError) {
                                ErrorResponseParseUtil.logError(anError, "requestWaterMarkDownload");
                                // Clearing the entry on error allows the next downloadMedia call
                                // to request this URL again.
                                pendingUrls.remove(url);
                            }
                        });

                return null;
            }
        });


    }

    /**
     * Queues a font download on the serial executor; a null font ends the queued task without any
     * work. The file keeps the font's own file name in the resources/font directory, and analytics
     * events carry the font id, e.g. download_font_7 for id 7.
     */
    public void requestFontDownload(Font2 font, Context context) {
        TaskExecutor.getInstance().getBackground().getSerial().execute(new Callable() {
            @Override
            public Object call() {
                if (font == null) {
                    return null;
                }
                Logger.log("ResourceDownloader", "requestFontUrl : " + font.getFontUrl());
                final String fontUrl = font.getFontUrl();

                String[] paths = new String[]{AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "font")
                        , font.getFileName()};

                new File(paths[0]).mkdirs();
                AndroidNetworking.download(fontUrl, paths[0], paths[1])
                        .setTag("ResourceDownloader")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setAnalyticsListener(new AnalyticsListener() {
                            @Override
                            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                                Logger.log("ResourceDownloader", "api_call_download_font_" + font.getId() + " timeTakenInMillis : "+ timeTakenInMillis
                                        + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                                EventTracker.getInstance().logEventAt("api_call", "download_font_"+font.getId(), String.valueOf(timeTakenInMillis),
                                        bytesSent+"_"+bytesReceived+"_"+isFromCache, System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
                            }
                        })
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                bolts.Task.call(new Callable<Object>() {
                                    @Override
                                    public Object call() {
                                        // Records where the file landed and clears the downloading
                                        // flag before saving, so the repository receives a
                                        // finished font.
                                        font.setLocalPath(paths[0] + File.separator + paths[1]);
                                        font.setDownloading(false);

                                        FontRepository.save(font);
                                        return null;
                                    }
                                });
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Only logs; the font object is not changed, so its downloading
                                // flag keeps whatever value the caller set.
                                ErrorResponseParseUtil.logError(anError, "requestFontDownload");
                            }
                        });
                return null;
            }
        });

    }

    /**
     * Queues the phrase download on the serial executor so it runs after any earlier queued
     * resource work.
     */
    public void requestWhitelistedPhrases(final String whitelistedPhrasesUrl) {
        TaskExecutor.getInstance().getBackground().getSerial().execute(() -> downloadWhitelistedPhrases(whitelistedPhrasesUrl));
    }

    /**
     * Saves the list as whitelistedPhrase.json at the root of the private path, so each download
     * targets the same file; an empty URL returns before any directory is made.
     */
    private Object downloadWhitelistedPhrases(final String url) {
        if (StringUtils2.isEmpty(url)) return null;

        final File directory = new File(AppPreferences.getInstance().getPrivatePath(null));
        directory.mkdirs();
        final String[] paths = new String[]{directory.getAbsolutePath()
                , "whitelistedPhrase.json"};

        AndroidNetworking.download(url, paths[0], paths[1])
                .setTag("ResourceDownloader")
                .setPriority(Priority.MEDIUM)
                .build()
                .setAnalyticsListener((AnalyticsListener) (timeTakenInMillis, bytesSent, bytesReceived, isFromCache) -> onProgressTracked(timeTakenInMillis, bytesSent, bytesReceived, isFromCache))
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        bolts.Task.call(() -> {
                            // The downloaded text is read back from disk; only non-empty text
                            // updates the preferences, and the URL and phrases are written
                            // together, so an empty file leaves the previous URL and phrases in
                            // place.
                            final String whitelistedPhrases = FileUtils2.readText(paths[0] + File.separator + paths[1]);
                            if (StringUtils2.isNotEmpty(whitelistedPhrases)) {
                                PopTextHelper.FeatureFlags.setWhitelistUrl(PopTextHelper.FeatureFlags.getPreferences(), url);
                                PopTextHelper.FeatureFlags.setWhitelistedPhrases(PopTextHelper.FeatureFlags.getPreferences(), whitelistedPhrases);
                                // Runs only when new phrases were stored, after both preference
                                // writes.
                                PopTextSettings.INSTANCE.reloadPackageNames();
                            }
                            return null;
                        });
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, "requestFontDownload");
                    }
                });
        return null;
    }


    public void requestFontPopText(LayoutEntity layoutEntity) {
        // Work is queued only when ShareUtils2.shouldShowPrivacyPopup() returns true, the network
        // is connected and ShareUtils2.hasAppPermission returns true; otherwise the call returns
        // without queuing anything.
        if (!ShareUtils2.shouldShowPrivacyPopup() || !NetworkInfoHelper.isNetworkConnected(BobbleApp.getInstance().getAppContext()) || !ShareUtils2.hasAppPermission(BobbleApp.getInstance().getAppContext())) {
            return;
        }
        TaskExecutor.getInstance().getBackground().getSerial().execute(new Callable() {
            @Override
            public Object call() {
                if (layoutEntity == null) {
                    return null;
                }

                // The font file keeps the layout's font file name inside resources/fontPopText.
                String[] paths = new String[]{AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "fontPopText")
                        , layoutEntity.getFontFileName()};

                new File(paths[0]).mkdirs();
                AndroidNetworking.download(layoutEntity.getFontUrl(), paths[0], paths[1])
                        .setTag("ResourceDownloader")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setAnalyticsListener(new AnalyticsListener() {
                            @Override
                            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {

                            }
                        })
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                bolts.Task.call(new Callable<Object>() {
                                    @Override
                                    public Object call() {
                                        // The font path is set on the incoming layout first, so
                                        // every branch below can copy it or store it.
                                        layoutEntity.setFontPath(paths[0] + File.separator + paths[1]);

                                        // An existing row is matched by font URL, so two layouts
                                        // sharing one font URL are treated as the same row.
                                        LayoutEntity existingLayout = BobbleRoomDB.Companion.getInstance().getStickerDao().findByUrl(layoutEntity.getFontUrl());

                                        // Four cases: an existing row with a background URL gets
                                        // the new font path and background URL copied onto it and
                                        // is updated after the background downloads; a new layout
                                        // with a background URL is inserted after the background
                                        // downloads; a new layout without one is inserted now; an
                                        // existing row without one just gets the new font path.
                                        // When a background is needed, nothing is written until
                                        // that second download completes, so a failed background
                                        // download leaves the database unchanged.
                                        if (existingLayout != null && StringUtils2.isNotEmpty(layoutEntity.getBackgroundUrl())) {
                                            existingLayout.setFontPath(layoutEntity.getFontPath());
                                            existingLayout.setBackgroundUrl(layoutEntity.getBackgroundUrl());
                                            downloadBackgroundPopText(existingLayout, true);
                                        } else if (StringUtils2.isNotEmpty(layoutEntity.getBackgroundUrl())) {
                                            downloadBackgroundPopText(layoutEntity, false);
                                        } else if (existingLayout == null) {
                                            BobbleRoomDB.Companion.getInstance().getStickerDao().insert(new LayoutEntity[]{layoutEntity});
                                        } else {
                                            existingLayout.setFontPath(layoutEntity.getFontPath());
                                            BobbleRoomDB.Companion.getInstance().getStickerDao().update(existingLayout);
                                        }
                                        return null;
                                    }
                                });
                            }

                            @Override
                            public void onError(ANError anError) {
                                ErrorResponseParseUtil.logError(anError, "requestFontDownload");
                            }
                        });
                return null;
            }
        });

    }

    /**
     * Downloads a pop-text background and then writes the layout: update is true when the layout
     * is already a stored row and false when it must be inserted. It is called from
     * requestFontPopText's completion callback, not through the executor.
     */
    private void downloadBackgroundPopText(final LayoutEntity layoutEntity, final boolean update) {
        if (layoutEntity == null) {
            return;
        }

        // The file name is derived from the background URL by URLUtil.guessFileName with no
        // content disposition or MIME type, so two URLs ending in the same file name write to the
        // same file.
        String[] paths = new String[]{AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "BackgroundPopText")
                , URLUtil.guessFileName(layoutEntity.getBackgroundUrl(), null, null)};

        new File(paths[0]).mkdirs();
        AndroidNetworking.download(layoutEntity.getBackgroundUrl(), paths[0], paths[1])
                .setTag("ResourceDownloader")
                .setPriority(Priority.MEDIUM)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {

                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        bolts.Task.call(new Callable<Object>() {
                            @Override
                            public Object call() {
                                // The background path is set before the write, so the stored row
                                // carries both the font path and the background path.
                                layoutEntity.setBackgroundPath(paths[0] + File.separator + paths[1]);
                                if (update) {
                                    BobbleRoomDB.Companion.getInstance().getStickerDao().update(layoutEntity);
                                } else {
                                    BobbleRoomDB.Companion.getInstance().getStickerDao().insert(new LayoutEntity[]{layoutEntity});
                                }
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, "requestFontDownload");
                    }
                });

    }

    /**
     * Downloads an accessory image into the media directory resources/accessories on the serial
     * executor, with the caller's tag and priority applied to the request. Completion only logs
     * and no record is kept, so the file named by MediaStorage.getFileName(url) is the only
     * result.
     */
    public void requestAccessoryDownload(String url, Context context, String tag, Priority priority) {
        // The literal string null is rejected as well as a null reference, ignoring case, so NULL
        // also returns here.
        if (url == null || url.equalsIgnoreCase("null")) {
            return;
        }

        TaskExecutor.getInstance().getBackground().getSerial().execute(new Callable() {
            @Override
            public Object call() {
                if (url == null)
                    return null;

                String fileName = MediaStorage.getFileName(url);
                String accessoryUrl = MediaStorage.getDirPath(context, "resources", "accessories");

                AnalyticsListener accessoryDownloadListener = new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("ResourceDownloader", "api_call_download_accessory_" + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : "
                                + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                    }
                };

                // The caller's tag and priority are set on the request, so requests from different
                // callers can be told apart and ranked by AndroidNetworking.
                AndroidNetworking.download(url, accessoryUrl, fileName)
                        .setTag(tag)
                        .setPriority(priority)
                        .build()
                        .setAnalyticsListener(accessoryDownloadListener)
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                Logger.log("ResourceDownloader", "accessory download complete");
                            }

                            @Override
                            public void onError(ANError anError) {
                                ErrorResponseParseUtil.logError(anError, "requestMascotImageDownload");
                            }
                        });
                return null;
            }
        });
    }

    /**
     * Same flow as requestAccessoryDownload, but into resources/wigsV2 and without the serial
     * executor: directory lookup and request set-up run on the calling thread.
     */
    public void requestWigDownload(String url, Context context, String tag, Priority priority) {
        if (url == null || url.equalsIgnoreCase("null")) {
            return;
        }
        String fileName = MediaStorage.getFileName(url);
        String accessoryUrl = MediaStorage.getDirPath(context, "resources", "wigsV2");

        AnalyticsListener accessoryDownloadListener = new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.log("ResourceDownloader", "api_call_download_accessory_" + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : "
                        + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
            }
        };

        AndroidNetworking.download(url, accessoryUrl, fileName)
                .setTag(tag)
                .setPriority(priority)
                .build()
                .setAnalyticsListener(accessoryDownloadListener)
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger.log("ResourceDownloader", "accessory download complete");
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, "requestMascotImageDownload");
                    }
                });
    }

    /**
     * Downloads a campaign image and records its path in imagePref; types 1 and 2 also shrink the
     * image and hand it to CurrentKeyboardTheme. A null, empty or literal null URL clears the
     * preference instead, removing any earlier campaign image path.
     */
    public void requestCampaignContent(String url, Context context, final StringPrefField imagePref, final int type) {
        if (url == null || url.equalsIgnoreCase("null") || url.isEmpty()) {
            imagePref.setString("");
            return;
        }
        String fileName = MediaStorage.getFileName(url);
        String campaignImageUrl = MediaStorage.getDirPath(context, "resources", "campaign");
        final File file = new File(campaignImageUrl + File.separator + fileName);

        // A download happens when the file is missing or the preference is empty; a file that
        // exists while the preference holds a value is reused with no request and no resize. The
        // request runs at IMMEDIATE priority with an empty tag.
        if (!file.exists() || (imagePref.getValue()).isEmpty()) {
            AndroidNetworking.download(url, campaignImageUrl, fileName)
                    .setTag("")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Logger.log("ResourceDownloader", "Campaign download complete");
                            // Type 1 is applied as the campaign background, type 2 as the campaign foreground
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (type == 1) {
                                        resizeAndSaveImage(file.getAbsolutePath(), true, context);
                                    } else if (type == 2) {
                                        resizeAndSaveImage(file.getAbsolutePath(), false, context);
                                    }
                                }
                            }).start();
                            // Set right after the resize thread is started, without waiting for
                            // it, so the stored path is available at once while the file may still
                            // be rewritten by resizeAndSaveImage. Types other than 1 and 2 are
                            // stored with no resize.
                            imagePref.setString(file.getAbsolutePath());
                        }

                        @Override
                        public void onError(ANError anError) {
                            ErrorResponseParseUtil.logError(anError, "requestCampaignContent");
                        }
                    });
        }
    }

    /**
     * Fetches the theme's details and routes by type: image themes go through setImageTheme, which
     * downloads their images first, and any other type is saved straight away. changeTheme decides
     * whether the theme becomes current or is only added to the saved list. Errors are ignored, so
     * a failed fetch changes nothing.
     */
    public void requestCampaignTheme(final Context context, long themeId, final boolean changeTheme) {
        Logger.log("ThemeDebug", "requestCampaignTheme:" + themeId + ":forced:" + changeTheme);
        ApiRequests.fetchThemeDetails(context, themeId, new ThemeCallback() {
            @Override
            public void onThemeDownloaded(Theme theme) {
                AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();
                if (theme.getThemeType().equalsIgnoreCase("image")) {
                    Logger.log("ThemeDebug", "requestCampaignTheme:image:" + themeId + ":forced:" + changeTheme);
                    setImageTheme(context, theme, changeTheme);
                } else {
                    // Applying a theme runs these steps in order: current theme id preference,
                    // saved theme list, CurrentKeyboardTheme, a refresh of the keyboard switcher
                    // when one exists, and finally the campaignThemeDownloaded event on the
                    // greenrobot EventBus for any subscriber.
                    if (changeTheme) {
                        appPreferences2.currentThemeIdPref().set(theme.getThemeId());
                        ShareUtils2.saveThemeToList(theme, appPreferences2);
                        CurrentKeyboardTheme.getInstance().setCurrentTheme(context, theme.getThemeId());
                        Logger.log("ThemeDebug", "setTheme:current:" + theme.getThemeId());
                        KeyboardSwitcher mKeyboardSwitcher = KeyboardSwitcher.getInstance();
                        if (mKeyboardSwitcher != null) {
                            mKeyboardSwitcher.updateFromServerTheme();
                        }
                        de.greenrobot.event.EventBus.getDefault().post("campaignThemeDownloaded");
                    } else {
                        ShareUtils2.saveThemeToList(theme, appPreferences2);
                        Logger.log("ThemeDebug", "setTheme:just added:" + theme.getThemeId());
                    }
                }

            }

            @Override
            public void onThemeError(Theme theme, ANError error) {
            }
        });
    }

    /**
     * Downloads an image theme's assets with ThemeDownloader and, once done, applies or only saves
     * it with the same steps requestCampaignTheme uses for other types. The key image map starts
     * empty, and exceptions in the apply steps are printed rather than passed back to
     * ThemeDownloader.
     */
    public void setImageTheme(final Context context, Theme theme, final boolean changeTheme) {
        HashMap<String, String> keyImages = new HashMap<>();
        ThemeDownloader.getInstance().downloadTheme(theme, keyImages, new ThemeCallback() {
            public void onThemeDownloaded(Theme theme) {
                try {
                    AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();
                    if (changeTheme) {
                        appPreferences2.currentThemeIdPref().set(theme.getThemeId());
                        ShareUtils2.saveThemeToList(theme, appPreferences2);
                        CurrentKeyboardTheme.getInstance().setCurrentTheme(context, theme.getThemeId());
                        Logger.log("ThemeDebug", "setTheme:image:current:" + theme.getThemeId());
                        KeyboardSwitcher mKeyboardSwitcher = KeyboardSwitcher.getInstance();
                        if (mKeyboardSwitcher != null) {
                            mKeyboardSwitcher.updateFromServerTheme();
                        }
                        de.greenrobot.event.EventBus.getDefault().post("campaignThemeDownloaded");
                    }else {
                        ShareUtils2.saveThemeToList(theme, appPreferences2);
                        Logger.log("ThemeDebug", "setTheme:image:add:" + theme.getThemeId());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void onThemeError(Theme theme, ANError error) {
            }
        });
    }

    /**
     * Shrinks a campaign image so its longer side is 60dp, overwrites the file with the result as
     * PNG and sets it as the campaign background or foreground.
     */
    private void resizeAndSaveImage(String imagePath, boolean background, Context context) {
        if(StringUtils2.isEmpty(imagePath)) {
            return;
        }
        Bitmap bitmap = null;
        try {
            final Bitmap backgroundImage = BitmapFactory.decodeFile(imagePath);
            // An undecodable file returns here before CurrentKeyboardTheme is touched, so the
            // previous campaign drawable stays in place.
            if (backgroundImage == null) {
                return;
            }
            int width = backgroundImage.getWidth();
            int height = backgroundImage.getHeight();
            int newWidth, newHeight;

            // The longer side becomes 60dp, the other keeps the aspect ratio
            if (height > width) {
                newHeight = DimensionUtils.dpToPx(60, context);
                // Example: a 300x600 image with dpToPx(60) returning 180 gives newHeight 180 and
                // newWidth (int)(180 * 0.5) = 90; a 600x300 image gives 180 wide by 90 high; a
                // square image gives 180 by 180.
                newWidth = (int) (newHeight * ((float) width / (float) height));
            } else if (width > height) {
                newWidth = DimensionUtils.dpToPx(60, context);
                newHeight = (int) (newWidth * ((float) height / (float) width));
            } else {
                newWidth = DimensionUtils.dpToPx(60, context);
                newHeight = DimensionUtils.dpToPx(60, context);
            }
            bitmap = Bitmap.createScaledBitmap(backgroundImage, newWidth, newHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The scaled bitmap replaces the downloaded file at the same path, always as PNG whatever
        // the original format, so later reads of this path get the small version.
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(new File(imagePath));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached even when scaling failed, in which case bitmap is null and the drawable is built
        // from null.
        if (background) {
            CurrentKeyboardTheme.getInstance().setCampaignBackground(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            CurrentKeyboardTheme.getInstance().setCampaignForeground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /**
     * Downloads the suggested-app list to resources/ad_list.json under the private path and parses
     * it straight away with no listener. The request starts from the calling thread without the
     * executor, and the URL is passed to AndroidNetworking unchecked.
     */
    public void requestSuggestedApps(String url) {

        final String[] paths = new String[]{AppPreferences.getInstance().getPrivatePath(File.separator + "resources"), "ad_list.json"};

        new File(paths[0]).mkdirs();
        AndroidNetworking.download(url, paths[0], paths[1])
                .setTag("ResourceDownloader")
                .setPriority(Priority.MEDIUM)
                .build()
                .setAnalyticsListener((AnalyticsListener) (timeTakenInMillis, bytesSent, bytesReceived, isFromCache) -> onProgressReported(timeTakenInMillis, bytesSent, bytesReceived, isFromCache))
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Parsing starts only after a successful download and reads the file just
                        // written.
                        requestDummyAppAdList(paths[0] + File.separator + paths[1], null);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, "requestDownloadSuggestedApps " + url);
                    }
                });
    }


    /**
     * Parses an ad list file already on disk inside a bolts task; the listener, when non-null,
     * receives the number of parsed entries.
     */
    public void requestDummyAppAdList(final String location, final com.quadarix.bobbleapp.callbacks.DownloadListener listener) {
        bolts.Task.call(() -> parseDummyAppAdList(location, listener));
    }

    /**
     * Expects a JSON array of objects with appId, clickURL, iconURL and a name object of string
     * values. Example: [{"appId":"a","clickURL":"c","iconURL":"i","name":{"k":"v"}}] becomes one
     * DummyAdData with names {k=v}, is passed to PackageFilter, and the listener receives 1.
     */
    private static Object parseDummyAppAdList(String location, final com.quadarix.bobbleapp.callbacks.DownloadListener listener) {


        try {
            String adList = FileUtils2.readText(location);
            Log.d("ResourceDownloader","dummyAppAdList: " + adList );
            // Empty text skips parsing, so PackageFilter is not updated and the listener is not
            // called.
            if (StringUtils2.isNotEmpty(adList)) {
                JSONArray dummyAdJSONArray = new JSONArray(adList);
                List<DummyAdData> dummyAdData = new ArrayList<>();
                for (int i = 0; i < dummyAdJSONArray.length(); i++) {
                    JSONObject dummyAppJson = dummyAdJSONArray.getJSONObject(i);
                    HashMap<String, String> names = new HashMap<>();
                    // getJSONObject throws when an entry has no name object, which aborts the
                    // whole parse: no ads are set and the listener is not called.
                    Iterator<String> iterator = dummyAppJson.getJSONObject("name").keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        names.put(key, dummyAppJson.getJSONObject("name").optString(key));
                    }
                    // optString fills an absent appId, clickURL or iconURL with an empty string
                    // rather than failing.
                    dummyAdData.add(new DummyAdData(dummyAppJson.optString("appId"), dummyAppJson.optString("clickURL"), dummyAppJson.optString("iconURL"), names));
                }
                // The list is handed to PackageFilter only after every entry has parsed; an empty
                // array sets an empty list and reports 0 to the listener.
                PackageFilter.getInstance().setAds(dummyAdData);
                if (listener != null) {
                    listener.onDownloadComplete(dummyAdData.size());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static void onProgressTracked(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
    }

    private static void onProgressReported(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
    }
}
