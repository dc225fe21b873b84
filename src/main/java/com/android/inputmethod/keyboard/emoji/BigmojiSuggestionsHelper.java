package com.android.inputmethod.keyboard.emoji;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.quadarix.bobbleapp.prompts.EmojiCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The big emojis offered above the emoji panel: the emojis of the typed text (or, with none, the
 * ones the panel passes), at most MAX_EMOJIS at a time, each paired with the server image of that
 * emoji when one is cached (else null). Reaching the end of the row adds the next recent emojis.
 */
public class BigmojiSuggestionsHelper {
    public static int MAX_EMOJIS = 3;

    private static BigmojiSuggestionsHelper sInstance;

    public boolean isSuggestionVisible;
    public boolean isForGifSticker;

    private final MutableLiveData<List<Pair<String, Object>>> mItems = new MutableLiveData<>();
    private final List<String> mEmojiQueue = new ArrayList<>();
    private List<String> mLastInputEmojis = new ArrayList<>();
    private String mLastEnteredEmoji = "";
    private int mEmojiType = EmojiPersonalizationUtils.EMOJI_TYPE_DEFAULT;

    public static synchronized BigmojiSuggestionsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BigmojiSuggestionsHelper();
        }
        return sInstance;
    }

    public LiveData<List<Pair<String, Object>>> getAllItemsAsLiveData() {
        return mItems;
    }

    /**
     * The emojis to offer for this input: those in the text, else the given ones. With publish,
     * they are offered at once; else the caller hands them to handleEmojisAdditionFromEmojiBar.
     */
    public synchronized List<String> setEmojiDataNew(int emojiType, String inputText, boolean publish,
                                                     Collection<String> emojiList) {
        mEmojiType = emojiType;
        mLastInputEmojis = EmojiPersonalizationUtils.extractEmojisFromText(inputText == null ? "" : inputText);
        List<String> emojis = new ArrayList<>();
        for (String emoji : mLastInputEmojis) {
            if (!emojis.contains(emoji)) emojis.add(emoji);
        }
        if (emojis.isEmpty() && emojiList != null) {
            emojis.addAll(emojiList);
        }
        if (emojis.size() > MAX_EMOJIS) {
            emojis = new ArrayList<>(emojis.subList(0, MAX_EMOJIS));
        }
        if (publish) {
            handleEmojisAdditionFromEmojiBar(emojis);
        }
        return emojis;
    }

    /** Offers these emojis in place of the row's current ones. */
    public synchronized void handleEmojisAdditionFromEmojiBar(List<String> emojis) {
        mEmojiQueue.clear();
        mEmojiQueue.addAll(emojis);
        publish();
    }

    /** Adds the next recent emojis that the row doesn't hold yet, at most MAX_EMOJIS of them. */
    public synchronized void getStickerSuggestionForEmojisInInputText() {
        int added = 0;
        for (String emoji : EmojiPersonalizationUtils.getEmojis(mEmojiType)) {
            if (added >= MAX_EMOJIS) break;
            if (!mEmojiQueue.contains(emoji)) {
                mEmojiQueue.add(emoji);
                added++;
            }
        }
        if (added > 0) publish();
    }

    public synchronized boolean checkIfEmojiListFromLastInputMatchesEmojiListFromNewInput(String inputText) {
        return mLastInputEmojis.equals(EmojiPersonalizationUtils.extractEmojisFromText(inputText == null ? "" : inputText));
    }

    public synchronized boolean checkIfSelectedEmojiIsSameAsLastEnteredEmojiInTheInputText(String emoji) {
        return mLastEnteredEmoji.equals(emoji);
    }

    public synchronized void setLastEnteredEmoji(String emoji) {
        mLastEnteredEmoji = emoji == null ? "" : emoji;
    }

    public synchronized void clearEmojiQueue() {
        mEmojiQueue.clear();
    }

    public synchronized void clear() {
        mEmojiQueue.clear();
        mLastInputEmojis = new ArrayList<>();
        mLastEnteredEmoji = "";
        isForGifSticker = false;
    }

    private void publish() {
        List<Pair<String, Object>> items = new ArrayList<>();
        for (String emoji : mEmojiQueue) {
            items.add(new Pair<>(emoji, EmojiCache.getInstance().getImagePaths().get(emoji)));
        }
        mItems.postValue(items);
    }
}
