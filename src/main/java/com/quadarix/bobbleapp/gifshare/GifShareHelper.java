package com.quadarix.bobbleapp.gifshare;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Pair;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.callbacks.TextListener;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.sticker.GifStickerCreator;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ExpressionUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This helper creates a gif for sharing and reports the result through onSuccess() or onError().
 * Which one is called depends upon the result of onTextSelected(),onTextDeleted() from GifStickerCreator.
 * Payload conveyed in callbacks is tuple(Message String, Error code) where the code is the one
 * passed in by the initiator. If the result is not received from {@link GifStickerCreator} within
 * the given timeout then onError() is called with the message "Time Out".
 */
public class GifShareHelper {


    /**
     * Set to true on every path that hands a result to the callback, success included; the timer
     * decides on "Time Out" from the state of its own share, not from this flag.
     */
    private static boolean shareFailed = false;
    /**
     * Cleared only by the timer; whether a result from GifStickerCreator is passed to the
     * callback is decided per share.
     */
    private static boolean isAwaitingResult = true;

    public interface ShareCallback {
        void onSuccess(Pair<String, Integer> result);
        void onError(Pair<String, Integer> result);
    }

    /**
     *
     * @param gif : GifEntity object containing information about the gif
     * @param errorCode : identifies the client when the callback is called.
     * @param onTheFlyText : text to be added to the gif
     * @param timeoutSeconds : number of seconds after which onError() is called if no result was received
     * @param callback : call back for success and error
     * @param shareTarget : the keyboard or application code
     */
    public static void shareGif(final GifEntity gif, final int errorCode,final String onTheFlyText, final long timeoutSeconds, final ShareCallback callback, final AppConstants2.ShareTarget shareTarget) {

        // Both flags are static, so starting a new share resets them for any share still in
        // progress.
        isAwaitingResult = true;
        shareFailed = false;
        final long startTime = System.currentTimeMillis();
        final AtomicBoolean awaiting = new AtomicBoolean(true);

        // Only onFinish matters; the 1000 ms tick does nothing. A timeout of 10 seconds gives
        // 10000 ms.
        new CountDownTimer(TimeUnit.SECONDS.toMillis(timeoutSeconds), 1000) {
            // Countdown timer to wait for the result of GifStickerCreator, in case GifStickerCreator fails to respond the request is notified with "Time Out" error
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                if (awaiting.compareAndSet(true, false)) {
                    isAwaitingResult = false;
                    Pair<String, Integer> result = new Pair<String, Integer>("Time Out", errorCode);
                    callback.onError(result);
                }
            }
        }.start();
        // The gif is built off the calling thread, so onError() from the null and exception paths
        // below runs on a background executor thread.
        TaskExecutor.getInstance().getExecutors().getBackgroundExecutor().submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    // A missing gif is reported at once, without checking isAwaitingResult.
                    if (gif == null) {
                        awaiting.set(false);
                        shareFailed = true;
                        Pair<String, Integer> result = new Pair<String, Integer>("Object Null", errorCode);
                        callback.onError(result);
                        return null;
                    }
                    Context context = BobbleApp.getInstance().getApplicationContext();
                    Integer dominantHeadId = null;
                    if (gif.getPreferredHeadId() != null) {
                        dominantHeadId = gif.getPreferredHeadId().intValue();
                    }

                    BobbleHead head = HeadStore.INSTANCE.findHead(gif.getHeadType(), dominantHeadId);
                    if (head == null) {
                        awaiting.set(false);
                        shareFailed = true;
                        Pair<String, Integer> result = new Pair<String, Integer>("Object Null", errorCode);
                        callback.onError(result);
                        return null;
                    }
                    AppPreferences2 settings = BobbleApp.getInstance().getSettings();
                    // A custom watermark is used only if its file is already stored; if it is set
                    // but missing, the name falls back to "default_watermark", not to the gif's
                    // own watermark.
                    boolean noCustomWatermark = settings.getCustomWatermarkUrl().getValue().isEmpty();
                    String watermarkName = "default_watermark";
                    // A custom watermark from the settings takes precedence over the gif's own watermark
                    if (!noCustomWatermark) {
                        if (FileUtils2.fileExists(context, MediaStorage.getFilePath(context,
                                MediaStorage.getFileName(settings.getCustomWatermarkUrl().getValue()), "resources", "watermark"))) {
                            watermarkName = FileUtils2.removeExtension(MediaStorage.getFileName(settings.getCustomWatermarkUrl().getValue()));
                        }
                    } else if (FileUtils2.fileExists(context, MediaStorage.getFilePath(context, gif.getWatermarkUrl(), "resources", "watermark"))) {
                        watermarkName = FileUtils2.removeExtension(MediaStorage.getFileName(gif.getWatermarkUrl()));
                    }
                    // Used only when there is no on-the-fly text.
                    String nameBobbleAnimReg = ExpressionUtils.buildKey("bobble_animation_face_" + watermarkName +  "_HD",".gif", gif.getName(), gif.getId(), head.getHeadId());
                    String nameBobbleAnimOTF = "";
                    String fileName;
                    if (onTheFlyText != null && !onTheFlyText.isEmpty()) {
                        // Spaces, slashes and line breaks are stripped before toFileSafeName(), so
                        // "Hi there/\n" becomes "Hithere". Texts differing only in these
                        // characters share one output file.
                        String onTheFlyTextSanitized = onTheFlyText;
                        onTheFlyTextSanitized =onTheFlyTextSanitized.replace(" ","");
                        onTheFlyTextSanitized =onTheFlyTextSanitized.replace("/","");
                        onTheFlyTextSanitized =onTheFlyTextSanitized.replace("\n","");
                        onTheFlyTextSanitized =onTheFlyTextSanitized.replace("\r","");
                        nameBobbleAnimOTF = ExpressionUtils.buildKey(ShareUtils2.toFileSafeName(onTheFlyTextSanitized)+"_"+ watermarkName + "_HD",".gif", gif.getName(), gif.getId(), head.getHeadId());
                        // The directory is created before the output path inside it is resolved.
                        MediaStorage.getOrCreateDir(context, "resources", "bobbleAnimationsOnTheFly");
                        fileName = MediaStorage.getPathInDir(context, nameBobbleAnimOTF, "resources", "bobbleAnimationsOnTheFly");
                    } else {
                        MediaStorage.getOrCreateDir(context, "resources", "bobbleAnimations");
                        fileName = MediaStorage.getPathInDir(context, nameBobbleAnimReg, "resources", "bobbleAnimations");
                    }
                    // onTextSelected() is reported as success and onTextDeleted() as error; the
                    // text passed back becomes the message.
                    GifStickerCreator.createGifSticker(gif, fileName, onTheFlyText, head, true, new TextListener() {
                        @Override
                        public void onTextSelected(String text) {
                            // Logged before the check, so a result that arrives after the timeout
                            // is still recorded.
                            logShareResult(startTime, shareTarget, timeoutSeconds, awaiting.get(), true);
                            if (awaiting.compareAndSet(true, false)) {
                                shareFailed = true;
                                Pair<String, Integer> result = new Pair<String, Integer>(text, errorCode);
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onTextDeleted(String text) {
                            logShareResult(startTime, shareTarget, timeoutSeconds, awaiting.get(), false);
                            if (awaiting.compareAndSet(true, false)) {
                                shareFailed = true;
                                Pair<String, Integer> result = new Pair<String, Integer>(text, errorCode);
                                callback.onError(result);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // An exception is reported only if the timeout has not fired yet.
                    if (awaiting.compareAndSet(true, false)) {
                        shareFailed = true;
                        Pair<String, Integer> result = new Pair<String, Integer>(e.getMessage(), errorCode);
                        callback.onError(result);
                    }
                }
                return null;
            }
    });
    }

    /**
     * While still awaiting, the real elapsed time is logged. After a timeout the full timeout is
     * logged instead, so 10 seconds gives 10000 ms for both values.
     */
    private static void logShareResult(long startTime, AppConstants2.ShareTarget shareTarget, long timeoutSeconds, boolean isAwaitingResult, boolean result){
        try {
            String debugString = "";

            if (StringUtils2.isTrue(isAwaitingResult)) {
                long elapsedMillis = System.currentTimeMillis() - startTime;
                debugString = ShareUtils2.buildShareLog(elapsedMillis, elapsedMillis, isAwaitingResult, result);
            } else {
                long timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSeconds);
                debugString = ShareUtils2.buildShareLog(timeoutMillis, timeoutMillis, isAwaitingResult, result);
            }
            Logger.log("BobbleAnimationShareUtil", debugString);
            // An empty log is written to the logger but produces no analytics event.
            if (StringUtils2.isEmpty(debugString)) {
                return;
            }

            // Only APP and KEYBOARD targets produce an event; the timestamp is in seconds.
            if (shareTarget == AppConstants2.ShareTarget.APP) {
                EventTracker.getInstance().logEventAt("Non user initiated log", "Gif sharing log", "gif_sharing_app", debugString, System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
            } else if (shareTarget == AppConstants2.ShareTarget.KEYBOARD) {
                EventTracker.getInstance().logEventAt("Non user initiated log", "Gif sharing log", "gif_sharing_keyboard", debugString, System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
            }

        }catch(Exception e){e.printStackTrace();}

    }
}
