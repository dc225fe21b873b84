package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.EmojiRow;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.WebViewActivity;
import com.quadarix.bobbleapp.bls.BLSHelper;
import com.quadarix.bobbleapp.bls.BLSPrompt;
import com.quadarix.bobbleapp.emojiconfig.StickerEmojiPrefs;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.prefs.SurveyPreferences;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleFcmListenerService;
import com.quadarix.bobbleapp.services.BackgroundWorkerTest;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.services.ChatFieldKeyboard;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.ui.splash.SplashActivity;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Prompts and campaigns inside the keyboard brought up for a chat app's field (job 23). */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPromptsTest {
    /** The campaign that the server's config names, and its icon. */
    private static volatile String campaign = "{}";
    private static volatile byte[] campaignIcon = new byte[0];
    /** The brand-lift surveys that the server lists. */
    private static volatile String surveys = "{\"surveys\":[{\"id\":\"s1\",\"surveyDetails\":{\"id\":\"p7\",\"text\":\"How do you like it?\",\"textColor\":\"#112233\"},"
            + "\"cta\":{\"text\":\"Go\",\"url\":\"https://survey.example/s1\"}},"
            + "{\"id\":\"s2\",\"surveyDetails\":{\"id\":\"p8\",\"text\":\"Rate us\"},\"cta\":{\"text\":\"Rate\"}}]}";

    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> path.startsWith("/campaign/") || path.startsWith("/stories/")
            ? new MockResponse().setBody(new Buffer().write(campaignIcon))
            : new MockResponse().setBody(path.startsWith("/v4/blsSurveys") ? surveys
                    : path.startsWith("/v4/users/config") ? campaign : path.startsWith("/v4/stories/featured")
                    ? "{\"stories\":[{\"id\":1,\"serverId\":601,\"type\":\"static\",\"storyUrl\":\"https://cdn.appvendor.example/stories/601.png\"}]}" : "{}"));
    private BobbleKeyboard service;

    @Before
    public void setUp() {
        // The user accepted the privacy policy on a set-up device, as prompts require.
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.onDestroy();
        // The stored survey stays with this test's app.
        Field instance = SurveyPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void aSurveyTheServerListsShowsOverTheKeysOfAnOrdinaryFieldUntilTakenThenTheNextOne() throws Exception {
        // The app, opened, refreshes its server data: the surveys among them.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Poll.until(() -> BLSHelper.getInstance().getActiveSurvey() != null);
        assertEquals("p7", BLSHelper.getInstance().getActiveSurvey().getSurveyDetails().getId());
        ChatFieldKeyboard keyboard = new ChatFieldKeyboard();
        service = keyboard.service;
        ViewGroup top = keyboard.inputView.findViewById(R.id.top_view_container);
        Poll.until(() -> top.getChildCount() > 0);
        assertTrue(top.getChildAt(0) instanceof BLSPrompt);
        assertEquals("How do you like it?", ((TextView) ((BLSPrompt) top.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, top.getVisibility());
        // Its button takes the survey: the chat app's next field offers the second one, and once that is taken, none is left.
        BLSPrompt first = (BLSPrompt) top.getChildAt(0);
        first.getChildAt(1).performClick();
        assertEquals("https://survey.example/s1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        service.onFinishInputView(true);
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        editor.packageName = "com.example.chat";
        service.onStartInputView(editor, false);
        Poll.until(() -> top.getChildCount() > 0 && top.getChildAt(0) != first);
        assertEquals("Rate us", ((TextView) ((BLSPrompt) top.getChildAt(0)).getChildAt(0)).getText().toString());
        ((BLSPrompt) top.getChildAt(0)).getChildAt(1).performClick();
        assertNull(BLSHelper.getInstance().fetchSurvey());
    }

    /** The server's config names the campaign, whose icon, of the given colour, is at the URL ("" for none). */
    private static void serveCampaign(String id, String iconUrl, int color) {
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        campaignIcon = png.toByteArray();
        campaign = "{\"third_party_url\":\"https://campaign.example/" + id + "\",\"third_party_campaign_id\":\"" + id
                + "\",\"campaign_icon_url\":\"" + iconUrl + "\"}";
    }

    /** A push has the app fetch its config, and the app opened applies it. */
    private static void pushConfigThenOpenApp(String id) throws Exception {
        Robolectric.setupService(BobbleFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                .addData("category", "background_notification").addData("type", "trigger_config_api_request").build());
        Poll.until(() -> BobbleApp.getInstance().getSettings().getUserConfig().get().contains(id));
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** The campaign icon of the top bar, the keyboard brought up for a chat app's field of the input type. */
    private StripIconView campaignIconOn(int inputType) {
        EditorInfo field = new EditorInfo();
        field.inputType = inputType;
        field.packageName = "com.example.chat";
        service.onStartInputView(field, false);
        // The top bar lays its icons out again.
        shadowOf(Looper.getMainLooper()).idle();
        return service.getSuggestionStripView().getIconByType(IconType.CAMPAIGN);
    }

    /** The campaign's downloaded icon shows on a text field, where its tap opens the campaign's page, and not on a password field. */
    private void assertCampaignShown(String id, int color) throws Exception {
        File downloaded = ShareUtils2.getImageFile(BobbleApp.getInstance(), "campaign_icon_" + id);
        Poll.until(() -> downloaded.getAbsolutePath().equals(BobbleApp.getInstance().getSettings().campaignIconPath().get()));
        StripIconView shown = campaignIconOn(InputType.TYPE_CLASS_TEXT);
        assertEquals(View.VISIBLE, shown.getVisibility());
        Poll.until(() -> shown.getIconImage().getDrawable() instanceof BitmapDrawable);
        assertEquals(color, ((BitmapDrawable) shown.getIconImage().getDrawable()).getBitmap().getPixel(10, 10));
        assertFalse(service.getSuggestionStripView().getIconByType(IconType.THEME).getIconImage().getDrawable() instanceof BitmapDrawable);
        shown.performClick();
        // The screens that the opened app went on to come first.
        Intent opened;
        do opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!opened.getComponent().getClassName().equals(WebViewActivity.class.getName()));
        assertEquals("https://campaign.example/" + id, opened.getStringExtra("web_url"));
        assertEquals(id, opened.getStringExtra("campaign_id"));
        assertEquals(View.GONE, campaignIconOn(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD).getVisibility());
    }

    /**
     * The campaign that the server's config names shows its icon on the keyboard's top bar, and a tap opens its page; a
     * campaign that a push brings takes its place, and one without an icon shows none, as no campaign does.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theConfigsCampaignShowsItsIconOnTextFieldsNotOnPasswordFieldsWhichOpensItsPage() throws Exception {
        ChatFieldKeyboard keyboard = new ChatFieldKeyboard();
        service = keyboard.service;
        // The keyboard is shown in a window, where the top bar lays out its icons; each field it comes up for updates them.
        ((ViewGroup) keyboard.inputView.getParent()).removeView(keyboard.inputView);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(keyboard.inputView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, campaignIconOn(InputType.TYPE_CLASS_TEXT).getVisibility());

        serveCampaign("c7", "https://cdn.appvendor.example/campaign/c7.png", Color.RED);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertCampaignShown("c7", Color.RED);

        serveCampaign("c8", "https://cdn.appvendor.example/campaign/c8.png", Color.GREEN);
        pushConfigThenOpenApp("c8");
        assertCampaignShown("c8", Color.GREEN);

        serveCampaign("c9", "", Color.BLUE);
        pushConfigThenOpenApp("c9");
        Poll.until(() -> BobbleApp.getInstance().getSettings().campaignIconPath().get().isEmpty());
        assertEquals(View.GONE, campaignIconOn(InputType.TYPE_CLASS_TEXT).getVisibility());
    }

    /** The keyboard comes up on a field of the app: the system starts the input there, then shows the keyboard's view. */
    private void openOn(String packageName, int inputType) throws Exception {
        service.onFinishInputView(true);
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        text.setInputType(inputType);
        EditorInfo field = new EditorInfo();
        InputConnection connection = text.onCreateInputConnection(field);
        field.packageName = packageName;
        service.onCreateInputMethodInterface().startInput(connection, field);
        service.onStartInputView(field, false);
        settle();
    }

    /** The prompts are looked up off the main thread and shown after their delays. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The texts of a prompt that came up since the last look: in the newest popup, over the bar or above it. */
    private static String newPrompt(View inputView, List<View> seen) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (View shown : new View[]{popup != null && popup.isShowing() ? popup.getContentView() : null,
                ((ViewGroup) inputView.findViewById(R.id.suggestionsOverlayView)).getChildAt(0),
                ((ViewGroup) inputView.findViewById(R.id.top_view_container)).getChildAt(0)}) {
            StringBuilder texts = new StringBuilder();
            if (shown != null && !seen.contains(shown)) collectTexts(shown, texts);
            if (texts.length() == 0) continue;
            seen.add(shown);
            return texts.toString();
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * Each opening of the keyboard counts: over the openings on a chat app's fields its prompts come up in
     * getPromptToShow's order as their conditions hold, each once (the contacts prompt on the second, the tutorials, the
     * YouMoji prompt over the bar's YOU_MOJI, the customise prompt over its CUSTOMISE, then, their config switches on, the
     * yearly review and the story of the day, fetched by the background run, the content invite with the config's texts
     * once eight BigMojis are shared, and the offer prompt over the bar's BRAND), and none on a password field. The phone
     * is wide enough to show the bar's left icons up to BRAND.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp")
    public void theKeyboardsOpeningsAreCountedAndItsPromptsComeUpInTurnOnChatFieldsNotOnPasswordFields() throws Exception {
        String listed = surveys;
        surveys = "{}";
        campaign = "{\"phase_count\":2,\"typing_stats_enable\":true,\"yearly_card\":[{\"type\":\"story_of_the_day\"},{\"type\":\"year_review\"}],"
                + "\"story_of_the_day_enable\":true,\"story_of_the_day_prompt_enable\":true,\"story_of_the_day_start_hour\":\"00:00\",\"story_of_the_day_end_hour\":\"24:00\","
                + "\"content_invite_prompt_max_count\":1,\"content_invite_prompt_text\":{\"en\":\"Share the fun with friends\"},\"content_invite_prompt_button_text\":{\"en\":\"Invite\"},"
                + "\"content_invite_prompt_background_color\":\"#FFFFFF\",\"content_invite_prompt_text_color\":\"#000000\",\"content_invite_prompt_button_background_color\":\"#1E88E5\","
                + "\"content_invite_prompt_button_text_color\":\"#FFFFFF\",\"prompt_enable\":true,\"prompt_suspended\":false}";
        ActiveLanguagesHolder languages = ActiveLanguagesHolder.getInstance();
        List<LayoutsModel> seeded = null;
        try {
            // The user went through onboarding and dismissed the keyboard's rating prompt, which would otherwise come
            // before the tutorials on a chat field; the app, opened, applies the config and seeds the languages.
            UserPrefs.getInstance().setUserOnboarded(true);
            BobbleApp.getInstance().getSettings().getRatingDismissed().put(true);
            Robolectric.buildActivity(SplashActivity.class).setup();
            Poll.until(() -> StickerEmojiPrefs.getInstance().getPhaseCount() == 2 && languages.getLayouts().size() == 5);
            BackgroundWorkerTest.runQueuedWork();
            Poll.until(() -> BobbleRoomDB.Companion.getInstance().storyDao().getAll().stream()
                    .anyMatch(story -> story.getStoryLocalPath() != null && new File(story.getStoryLocalPath()).isFile()));
            seeded = new ArrayList<>(languages.getLayouts());
            // The user keeps English alone on the keyboard.
            languages.setLayouts(new ArrayList<>(seeded.subList(0, 1)), true);

            ChatFieldKeyboard keyboard = new ChatFieldKeyboard();
            service = keyboard.service;
            // The keyboard's window is on screen: a window of an activity stands in for it.
            ((ViewGroup) keyboard.inputView.getParent()).removeView(keyboard.inputView);
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(keyboard.inputView);
            ReflectionHelpers.setField(service, "mDecorViewVisible", true);
            shadowOf(Looper.getMainLooper()).idle();
            Context app = RuntimeEnvironment.getApplication();
            List<String> expected = Arrays.asList(app.getString(R.string.contacts_permission_prompt), app.getString(R.string.youmoji_prompt_text),
                    app.getString(R.string.customisation_prompt_string), "How you expressed yourself", "Get trending stories",
                    "Share the fun with friends|Invite", app.getString(R.string.offer_prompt_text));
            List<View> seen = new ArrayList<>();
            List<String> prompts = new ArrayList<>();
            for (int opening = 2; opening < 120; opening++) {
                boolean password = opening % 4 == 0;
                openOn("com.whatsapp", InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
                String prompt = newPrompt(keyboard.inputView, seen);
                assertFalse(prompts + " " + opening + ": " + prompt, password && prompt != null);
                if (prompt != null) prompts.add(opening + ": " + prompt);
                if (prompt != null && prompt.contains(expected.get(expected.size() - 1))) break;
                // On the third, the user shares eight BigMojis from the emoji row: the content invite comes due.
                for (int i = 0; opening == 3 && i < 8; i++) EmojiRow.hold(0);
                // What this opening brings later (a tutorial's second step) is seen before the next field.
                settle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if ((prompt = newPrompt(keyboard.inputView, seen)) != null) prompts.add(opening + ": " + prompt);
            }
            // The keyboard comes up again on the next field, its last prompt gone with the bar's reload.
            openOn("com.whatsapp", InputType.TYPE_CLASS_TEXT);
            assertTrue(prompts.toString(), prompts.get(0).startsWith("2: " + expected.get(0)));
            int last = -1;
            for (String text : expected) {
                int at = -1;
                for (int i = 0; i < prompts.size() && at < 0; i++) if (prompts.get(i).contains(text)) at = i;
                assertTrue(prompts + " " + text, at > last);
                last = at;
            }
        } finally {
            AppTeardown.closeWindows();
            surveys = listed;
            if (seeded != null) languages.setLayouts(seeded, true);
            BobbleRoomDB.Companion.getInstance().storyDao().deleteAll();
        }
    }
}
