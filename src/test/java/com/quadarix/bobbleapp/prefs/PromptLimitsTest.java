/*
 * Tests the stores that count how often the keyboard's prompts and tutorials have shown and how
 * often they may: PromptLimits, CampaignPromptPrefs as judged by PromptUtils, SharedPrefs,
 * FontRepliesPrefs, IntentCampaignStore and QuickReplyStore. Several tests set up a limit or a
 * cached entry by editing the backing preferences file directly, then read the result back through
 * the store. The campaign test needs the keyboard service started first and destroys it
 * afterwards.
 */
package com.quadarix.bobbleapp.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.UsagePromptDetails;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.PromptUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The counters and limits that decide whether the keyboard's prompts and tutorials show.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptLimitsTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Opens a preferences file by name through the app's migrated preferences; the asserts after a
     * direct edit rely on this being the file the store under test reads.
     */
    private SharedPreferences file(String name) {
        return BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), name, Context.MODE_PRIVATE);
    }

    @Test
    public void anInvitePromptCountsTheAttemptsTheKeyboardRecordsAgainstItsLimit() {
        PromptLimits limits = PromptLimits.getInstance();
        // With no maximum stored the limit is 0, so a shown count of 0 is not below it and the
        // prompt may not show.
        assertEquals(0, limits.getFontPromptMaxCount());
        assertFalse(limits.getFontPromptShownCount() < limits.getFontPromptMaxCount());

        // commit writes synchronously, so the limit of 2 is in place before the next read.
        file("prompt_limits_prefs").edit().putInt("font_invite_prompt_max_count", 2).commit();
        // A recorded attempt is read back as the shown count: 1 is below the limit of 2, so the
        // prompt may still show.
        limits.setFontInvitePromptAttempts(limits.getFontInvitePromptAttempts() + 1).apply();
        assertEquals(1, limits.getFontPromptShownCount());
        assertTrue(limits.getFontPromptShownCount() < limits.getFontPromptMaxCount());
        limits.setFontInvitePromptAttempts(limits.getFontInvitePromptAttempts() + 1).apply();
        // A second attempt makes the count 2, equal to the limit, so the prompt stops.
        assertFalse(limits.getFontPromptShownCount() < limits.getFontPromptMaxCount());
        // The theme prompt keeps its own count, which font attempts leave at 0.
        assertEquals(0, limits.getThemePromptShownCount());
    }

    @Test
    public void aCampaignPromptStopsAtItsLifetimeCapAndAtItsDailyCapForThatDayOnly() {
        // The keyboard has started, with its settings.
        BobbleKeyboard keyboard = Robolectric.setupService(BobbleKeyboard.class);
        // The finally destroys the service even when an assert fails.
        try {
            UsagePromptDetails details = new UsagePromptDetails("", "", 1, Arrays.asList("pizza"), 3, 0, "campaign");
            // Nothing has been shown yet, so text with the word pizza makes the prompt eligible.
            assertTrue(PromptUtils.isUsagePromptEligible(details, "pizza tonight"));
            // The keyboard showed it today, up to the daily cap of one.
            CampaignPromptPrefs.INSTANCE.setCampaignPromptShownCount(1);
            CampaignPromptPrefs.INSTANCE.setCampaignPromptShownTodayCount(1);
            CampaignPromptPrefs.INSTANCE.setCampaignPromptLastDate(PromptUtils.getDayOfYear());
            // The count for today applies because the stored last date is today's day of year.
            assertFalse(PromptUtils.isUsagePromptEligible(details, "pizza tonight"));
            // That was on an earlier day: it may show again, up to the lifetime cap of three.
            CampaignPromptPrefs.INSTANCE.setCampaignPromptLastDate(PromptUtils.getDayOfYear() - 1);
            // With the last date on yesterday, today's count no longer blocks, and the lifetime
            // count of 1 is under 3.
            assertTrue(PromptUtils.isUsagePromptEligible(details, "pizza tonight"));
            CampaignPromptPrefs.INSTANCE.setCampaignPromptShownCount(3);
            // A lifetime count of 3 blocks the prompt whatever the day.
            assertFalse(PromptUtils.isUsagePromptEligible(details, "pizza tonight"));
        } finally {
            keyboard.onDestroy();
        }
    }

    @Test
    public void theEmojiStickerTutorialCountsItsShowingsAndStopsOnceABigmojiIsShared() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        // The display count starts at 0, so one increment is read back as a tutorial count of 1.
        prefs.setDisplayCount(prefs.getDisplayCount() + 1);
        prefs.setLastSessionNumber(8);
        assertEquals(1, prefs.getEmojiStickerTutorialCount());
        assertEquals(8, prefs.getEmojiStickerLastSession());
        // One showing and a stored session number do not yet mark the tutorial as shown.
        assertFalse(prefs.isEmojiStickerTutorialShown());
        prefs.setBigmojiShared(true);
        // Sharing a bigmoji on its own marks the tutorial as shown.
        assertTrue(prefs.isEmojiStickerTutorialShown());
    }

    @Test
    public void quickReplyTabsAreTheCategoriesAndANewListDropsOnlyTheCachedReplies() {
        FontRepliesPrefs prefs = FontRepliesPrefs.getInstance();
        // Seeds a cached reply list and an unrelated saved address in the same file.
        file("font_replies_prefs").edit().putString("replies_jokes", "[]").putString("saved_address", "home").commit();
        prefs.setQuickReplyTabs("[{\"id\":1}]");
        // Clearing the cache removes the replies_jokes entry but keeps the tab list set just
        // before it and the saved address.
        prefs.clearRepliesCache();
        assertEquals("[{\"id\":1}]", prefs.getQuickReplyCategories());
        assertFalse(file("font_replies_prefs").contains("replies_jokes"));
        assertEquals("home", prefs.getSavedAddress());
    }

    @Test
    public void campaignIdsAndLocalisedTextsReadFromTheirStores() throws Exception {
        // The start's seeding stores the bundled campaigns (none) on another thread; it is waited for.
        com.quadarix.bobbleapp.Poll.until(() -> file("intent_campaign_prefs").contains("campaign_ids"));
        // With no bundled campaigns the ids come back as an empty array, not null.
        assertArrayEquals(new String[0], IntentCampaignStore.getInstance().getCampaignIds());
        IntentCampaignStore.getInstance().setCampaignIds(java.util.Arrays.asList("4", "9"));
        // The ids are saved before they are read back, and the test expects them in the order they
        // were set.
        IntentCampaignStore.getInstance().save();
        assertArrayEquals(new String[]{"4", "9"}, IntentCampaignStore.getInstance().getCampaignIds());

        // The add-now text is stored as one JSON object keyed by language code.
        file("quick_reply_prefs").edit().putString("add_now_text", "{\"si\":\"එක් කරන්න\"}").commit();
        assertEquals("එක් කරන්න", QuickReplyStore.getInstance().getAddNowText("si"));
        // A language with no entry gives null, not another language's text.
        assertNull(QuickReplyStore.getInstance().getAddNowText("ta"));
    }
}
