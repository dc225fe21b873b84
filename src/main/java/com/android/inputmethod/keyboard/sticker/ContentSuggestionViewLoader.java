/*
 * Each call to showSuggestions gives its request a new number and fetches suggestions for the
 * keyword over the network. The JSON answer is tagged with that number before it is handed to the
 * handler. parseContentSuggestionResponse drops any answer whose number is not the latest, builds
 * a row of sticker previews from the rest and places it above the keys through the
 * KeyboardSwitcher. A tap on a preview builds the sticker file off the main thread, then shares
 * it, clears the typed text and hides the row. drawer and visible carry the row's state between
 * parse, send and hide.
 */
package com.android.inputmethod.keyboard.sticker;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.JsonSyntaxException;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.handler.ContentSuggestionHandler;
import com.quadarix.bobbleapp.model.ContentSuggestionResponse;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobblesdk.content.cache.StickerContentCreator;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.sdk.ContentClickListener;
import com.quadarix.bobblesdk.content.sdk.ContentOutput;
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView;
import com.quadarix.bobblesdk.content.seeding.ShareImageHelper;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.interfaces.content.Content;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The sticker suggestions of the keyboard while typing: showSuggestions asks the content
 * suggestion API about the keyword, ContentSuggestionHandler hands the answer back, and only the
 * answer to the latest request is shown: its stickers (listed as a pack lists them) in a row over
 * the keys, where a tapped one is sent as the keyboard's sticker panel sends its stickers. The
 * suggestions count as shown from that answer until hide().
 */
public class ContentSuggestionViewLoader {

    /**
     * The handler is built with this loader so it can pass answers back to it.
     */
    private final ContentSuggestionHandler handler = new ContentSuggestionHandler(this);
    private final CompositeDisposable sending = new CompositeDisposable();
    private final Context context;
    private final KeyboardSwitcher keyboardSwitcher;
    private HorizontalScrollView drawer;
    /**
     * The number of the latest request: showSuggestions increments it, and each answer's uid is
     * compared against it.
     */
    private long requestUid;
    private int selectedTab;
    private boolean visible;

    public ContentSuggestionViewLoader(Context context, KeyboardSwitcher keyboardSwitcher) {
        this.context = context;
        this.keyboardSwitcher = keyboardSwitcher;
    }

    public void selectTab(int tab) {
        selectedTab = tab;
    }

    public void showSuggestions(int tab, String keyWord) {
        selectTab(tab);
        // Pre-incrementing gives every request a fresh number. For example, typing "hi" then "hey"
        // sends uids 1 and 2; if the answer for "hi" arrives last, it carries 1, not 2, and is
        // dropped.
        final long uid = ++requestUid;
        AndroidNetworking.get(ApiEndPoint.GET_CONTENT_SUGGESTION)
                .addQueryParameter("searchString", keyWord)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The JSON is turned back into a string so it can travel with its uid and
                        // be parsed as a sticker pack later.
                        ContentSuggestionResponse answer = new ContentSuggestionResponse();
                        answer.response = response.toString();
                        answer.uid = uid;
                        handler.sendResponse(answer);
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /** An answer to an older request, or one that is not JSON, changes nothing; one without stickers hides the row. */
    public void parseContentSuggestionResponse(String response, long uid) {
        // Only the answer to the latest request gets through; a stale answer leaves the current
        // row as it is.
        if (uid != requestUid) return;
        final List<Sticker> stickers;
        try {
            stickers = BobbleCoreSDK.INSTANCE.getGson().fromJson(response, StickerPack.class).getStickers();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // An answer with no stickers also removes any row shown for an earlier keyword.
        if (stickers == null || stickers.isEmpty()) {
            hide();
            return;
        }
        final LinearLayout row = new LinearLayout(context);
        // 64 density-independent pixels in screen pixels, used for both sides of each preview; at
        // density 2.0 that is 128 by 128.
        final int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (final Sticker sticker : stickers) {
            final ContentPreviewView preview = new ContentPreviewView(context);
            // The listener captures this loop's sticker, so each preview sends its own sticker
            // whatever content the click reports.
            preview.setContentClickListener(new ContentClickListener() {
                @Override
                public void onClickedOnContent(Content content, ContentOutput contentOutput, boolean doubleTap) {
                    send(sticker, contentOutput);
                }
            });
            preview.bind(sticker, null, null);
            row.addView(preview, new LinearLayout.LayoutParams(size, size));
        }
        // A fresh scroll view wraps the row on each answer and is kept in drawer so hide() can
        // detach it.
        drawer = new HorizontalScrollView(context);
        drawer.addView(row);
        keyboardSwitcher.addTopView(drawer);
        visible = true;
    }

    /** Made, put in the type the field takes and handed to the field with its share text, as the sticker panel does. */
    private void send(Sticker sticker, ContentOutput contentOutput) {
        // The field's accepted MIME types are given to prepareForShare together with the created
        // file's uri.
        final List<String> mimeTypes = Arrays.asList(keyboardSwitcher.getSupportedMimeTypes());
        // Creating the sticker, preparing the file and turning its path into a FileProvider
        // content uri run on the io scheduler. The share runs on the main thread, and the
        // subscription is kept in sending. On an error the trace is printed and nothing is shared,
        // so the row stays up.
        sending.add(StickerContentCreator.INSTANCE.createStickerAsync(sticker, true, contentOutput, true, false)
                .map(output -> FileProvider.getUriForFile(context, BobbleContentSDK.INSTANCE.getFileProviderAuthority(),
                        new File(ShareImageHelper.INSTANCE.prepareForShare(output.getUri(), mimeTypes))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> {
                    // The sticker's share URL goes along as the text.
                    ShareUtils2.shareImageWithText(BobbleKeyboard.packageName, context, keyboardSwitcher, uri, sticker.getShareURL());
                    keyboardSwitcher.clearTextOnShare();
                    hide();
                }, Throwable::printStackTrace));
    }

    public void hide() {
        // The keyboard is asked to remove its top view only while this row is still attached;
        // before any answer, or on a second hide, only the fields are reset.
        if (drawer != null && drawer.getParent() != null) keyboardSwitcher.removeTopView();
        drawer = null;
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }
}
