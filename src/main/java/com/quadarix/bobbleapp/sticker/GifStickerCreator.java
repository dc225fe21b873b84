/*
 * Produces a GIF sticker at a caller-chosen path for a head and GIF entity, and reports through
 * TextListener. Success calls onTextSelected with the file path; failure calls onTextDeleted with
 * a reason. An existing file at path is reused; otherwise the render is started on the background
 * executor. Apart from missing inputs, no outcome is reported on the calling thread.
 */
package com.quadarix.bobbleapp.sticker;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.callbacks.TextListener;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.sticker2.AnimationRequestCallback;
import com.quadarix.bobbleapp.sticker2.GifRenderListener;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

public class GifStickerCreator {
    public static void createGifSticker(GifEntity gifEntity, String path, final String inputText
            , BobbleHead head, boolean isSound, TextListener callback) {

        Context context = BobbleApp.getInstance().getApplicationContext();
        // Null text becomes empty, so the render request always receives a string.
        final String text = inputText == null ? "" : inputText;

        // Missing inputs are reported synchronously on the calling thread, unlike the other
        // outcomes, which follow a background hop.
        if (context == null || head == null || gifEntity == null) {
            callback.onTextDeleted("Object Null");
            return;
        }

        // A file already at path is returned as it is, with no size check or re-render, but still
        // from the background executor.
        if (FileUtils2.fileExists(context, path)) {
            TaskExecutor.getInstance().getExecutors().background().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onTextSelected(path);
                }
            });
            return;
        }

        TaskExecutor.getInstance().getExecutors().background().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Renders to path with the GIF share target, passing text and isSound through.
                    // The render itself runs on the background thread that was just entered.
                    AnimationRequestCallback animationRequest = new AnimationRequestCallback(gifEntity.getId(), 0, path, gifEntity, text, head, AppConstants2.ShareTarget.GIF,
                            context, null, isSound, true, null);
                    animationRequest.render(new GifRenderListener() {
                        @Override
                        public void onFirstFrameResult(Bitmap bitmap) {

                        }

                        @Override
                        public void onResult(String filePath, boolean isError) {
                            // A null path counts as failure; isError is not consulted.
                            if (filePath != null) {
                                 try {
                                     callback.onTextSelected(filePath);
                                 } catch (Exception e) {
                                     callback.onTextDeleted(e.getMessage());
                                     ShareUtils2.logException("Utils", e);
                                 }
                            } else {
                                callback.onTextDeleted("Path is Null");
                            }
                        }

                        @Override
                        public void setLogData(String orgAnimationUid, double s, double animationId, double variantId, double itemSize, double keyboardMood, double categoryId) {

                        }
                    });

                } catch (Exception e) {
                    // Failures while building or starting the render go to onTextDeleted with the
                    // exception message, which may be null.
                    callback.onTextDeleted(e.getMessage());
                }
            }
        });
    }
}
