package com.quadarix.bobbleapp.network;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.TemplateCreationFactory;
import com.quadarix.bobbleapp.analytics2.EventRecord;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.repository.CharacterRepository;
import com.quadarix.bobbleapp.database.repository.FaceRepository;
import com.quadarix.bobbleapp.database.repository.TemplateActorRepository;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.model.TemplateResourceModel;
import com.quadarix.bobbleapp.model.ConnectionsResponse;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.api.BobbleAnimationPackData;
import com.quadarix.bobbleapp.api.BobbleAnimationPackStore;
import com.quadarix.bobbleapp.callbacks.AdResponseListener;
import com.quadarix.bobbleapp.callbacks.ThemeCallback;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.model.NativeRecommendationAd;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.prefs.OfferPromptPrefs;
import com.quadarix.bobbleapp.prefs.PromptLimits;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prefs.SurveyPreferences;
import com.quadarix.bobbleapp.bls.SurveyList;
import com.quadarix.bobbleapp.prompts.ThemePromptManager;
import com.quadarix.bobbleapp.emojiconfig.StickerEmojiPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.AnalyticsParams;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import org.json.JSONObject;

import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.repository.AnimationRepository;
import com.quadarix.bobbleapp.model.GifTranslatedInfo;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import org.json.JSONArray;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * The app's requests to its server (https://api.vendor.example/v4, which a setting points at
 * this machine, see ServerRedirect). Each stores what the app reads back from the answer; a
 * request that fails is logged and changes nothing, so it is simply made again later.
 */
public final class ApiRequests {
    private static final String TAG = "ApiRequests";
    static final String BASE_URL = "https://api.vendor.example/v4";

    private ApiRequests() {
    }

    private static AppPreferences2 settings() {
        return BobbleApp.getInstance().getSettings();
    }

    private static HashMap<String, String> deviceParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        AnalyticsParams.putDeviceParams(context, params);
        return params;
    }

    private interface OnAnswer {
        void onAnswer(JSONObject answer) throws Exception;
    }

    private static JSONObjectRequestListener answer(String request, OnAnswer onAnswer) {
        return new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    onAnswer.onAnswer(response);
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
            }

            @Override
            public void onError(ANError error) {
                Logger.log(TAG, request + " failed: " + error.getErrorCode() + " " + error.getErrorDetail());
            }
        };
    }

    private static void post(String path, Map<String, String> params, String request, OnAnswer onAnswer) {
        AndroidNetworking.post(BASE_URL + path).addBodyParameter(params).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(answer(request, onAnswer));
    }

    private static void get(String path, Map<String, String> query, String request, OnAnswer onAnswer) {
        AndroidNetworking.get(BASE_URL + path).addQueryParameter(query).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(answer(request, onAnswer));
    }

    private static Map<String, String> auth() {
        Map<String, String> query = new HashMap<>();
        query.put("deviceId", settings().deviceId().get());
        query.put("accessToken", settings().accessToken().get());
        return query;
    }

    // ----- the device and the user -----

    /**
     * Registers the device (with its advertising id when known). Nothing is sent again once
     * registered, unless forced.
     */
    public static void registerUser(Context context, boolean force, String advertisingId, boolean withLocation) {
        registerUser(context, force, advertisingId, withLocation, false);
    }

    public static void registerUser(Context context, boolean force, String advertisingId, boolean withLocation, boolean withReferrer) {
        AppPreferences2 settings = settings();
        if (!force && settings.userRegistered().get()) return;
        HashMap<String, String> params = deviceParams(context);
        if (advertisingId != null) params.put("advertisingId", advertisingId);
        if (withReferrer) params.put("referrer", settings.getReferrerPref().get());
        params.put("withLocation", String.valueOf(withLocation));
        post("/users/register", params, "register", response -> {
            settings.userRegistered().put(true);
            if (response.has("accessToken")) settings.accessToken().put(response.getString("accessToken"));
            if (response.has("userId")) settings.getUserId().put(response.getLong("userId"));
        });
    }

    public static void registerUserAsync(Context context, boolean force, String advertisingId, boolean withLocation) {
        registerUser(context, force, advertisingId, withLocation, false);
    }

    public static void registerUserWithReferrer(Context context, boolean force, String advertisingId, boolean withLocation, boolean withReferrer) {
        registerUser(context, force, advertisingId, withLocation, withReferrer);
    }

    public static void activateUser(Context context) {
        HashMap<String, String> params = deviceParams(context);
        params.putAll(auth());
        post("/users/activate", params, "activate", response -> {
        });
    }

    /** Sends the messaging token once, until it changes. */
    public static void storeGcmId(Context context) {
        AppPreferences2 settings = settings();
        String token = settings.getFcmToken().get();
        if (token == null || token.isEmpty()) return;
        Map<String, String> params = auth();
        params.put("fcmToken", token);
        post("/users/fcmToken", params, "fcm token", response -> settings.getFcmTokenSentToServer().put(true));
    }

    public static void generateAccessToken(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("clientId", AppPreferences.getInstance().getAppClientId());
        params.put("clientSecret", AppPreferences.getInstance().getAppClientSecret());
        params.put("deviceId", settings().deviceId().get());
        post("/oauth/token", params, "access token", response -> settings().accessToken().put(response.getString("accessToken")));
    }

    /**
     * The user's config (features and texts set on the server), kept as its JSON; when applied it
     * is also handed to the SDK modules, which store the settings they read, and the app's own
     * settings that it names take its values. Once fetched it isn't fetched again unless forced, but
     * a stored config that was not applied (one that a push fetched) is applied when asked to.
     */
    public static void fetchUserConfig(Context context, boolean force, boolean apply) {
        AppPreferences2 settings = settings();
        if (!force && settings.configFetched().get()) {
            String stored = settings.getUserConfig().get();
            try {
                if (apply && !stored.isEmpty() && !stored.equals(settings.cachedConfig().get())) applyUserConfig(new JSONObject(stored));
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            return;
        }
        get("/users/config", auth(), "user config", response -> {
            settings.getUserConfig().put(response.toString());
            if (apply) applyUserConfig(response);
            settings.configFetched().put(true);
        });
    }

    private static void applyUserConfig(JSONObject config) throws Exception {
        settings().cachedConfig().put(config.toString());
        BobbleCoreSDK.INSTANCE.handleUserConfig(config);
        applyAppSettings(config);
    }

    /**
     * The app's settings that the config switches, under the names the app reads them by: the ad
     * shares ({source, adType, format, location, share}) and native ad positions ({type, screen,
     * position}), the kill switches, BigMoji's phase count, the store offer, the bottom help over the
     * system settings, the top bar's location icon, the third-party campaign (its page, its id and
     * the URL of its icon), the stats cards, the story of the day and the keyboard's prompts (their
     * switches and hours, the invite prompts' counts, texts and colours and the theme prompts' list).
     */
    private static void applyAppSettings(JSONObject config) throws Exception {
        AppPreferences2 settings = settings();
        if (config.has("adsDisabled")) settings.adsDisabled().put(config.getBoolean("adsDisabled"));
        if (config.has("appNextEnabled")) settings.appNextEnabled().put(config.getBoolean("appNextEnabled"));
        if (config.has("show_offers_only")) settings.getShowOffersOnly().put(config.getBoolean("show_offers_only"));
        JSONArray shares = config.optJSONArray("adDistribution");
        for (int i = 0; shares != null && i < shares.length(); i++) {
            JSONObject share = shares.getJSONObject(i);
            settings.adDistribution(share.getString("source"), share.getString("adType"), share.getString("format"),
                    share.getString("location")).put(share.getInt("share"));
        }
        JSONArray positions = config.optJSONArray("nativeAdPosition");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject position = positions.getJSONObject(i);
            settings.nativeAdPosition(position.getString("type"), position.getString("screen")).put(position.getInt("position"));
        }
        KillSwitchPref killSwitches = KillSwitchPref.getInstance();
        if (config.has("enable_cricket_score_bar_v1")) killSwitches.setCricketScoreBarV1(config.getBoolean("enable_cricket_score_bar_v1"));
        if (config.has("ENABLE_BIGMOJI_SUGGESTION")) killSwitches.setBigmojiSuggestion(config.getBoolean("ENABLE_BIGMOJI_SUGGESTION"));
        if (config.has("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW")) killSwitches.setAdLayoutEmojiNumRow(config.getBoolean("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW"));
        killSwitches.apply();
        if (config.has("phase_count")) StickerEmojiPrefs.getInstance().setPhaseCount(config.getInt("phase_count"));
        if (config.has("show_bottom_education")) settings.showBottomEducation().put(config.getBoolean("show_bottom_education"));
        if (config.has("can_show_shortcut_icon")) CustomisationPrefs.getInstance().setCanShowShortcutIcon(config.getBoolean("can_show_shortcut_icon"));
        if (config.has("third_party_url")) settings.thirdPartyUrlPref().put(config.getString("third_party_url"));
        if (config.has("third_party_campaign_id")) settings.thirdPartyCampaignIdPref().put(config.getString("third_party_campaign_id"));
        if (config.has("campaign_icon_url")) downloadCampaignIcon(config.getString("campaign_icon_url"));
        StatsPrefs stats = StatsPrefs.getInstance();
        if (config.has("yearly_card")) stats.setYearlyCard(config.getString("yearly_card"));
        if (config.has("typing_stats_enable")) stats.setTypingStatsEnabled(config.getBoolean("typing_stats_enable"));
        if (config.has("story_of_the_day_prompt_enable")) stats.setStoryOfTheDayPromptEnable(config.getBoolean("story_of_the_day_prompt_enable"));
        if (config.has("story_of_the_day_start_hour")) stats.setStoryOfTheDayStartHour(config.getString("story_of_the_day_start_hour"));
        if (config.has("story_of_the_day_end_hour")) stats.setStoryOfTheDayEndHour(config.getString("story_of_the_day_end_hour"));
        stats.applyChanges();
        if (config.has("story_of_the_day_enable")) stats.setStoryOfTheDayEnable(config.getBoolean("story_of_the_day_enable"));
        if (config.has("prompt_enable")) OfferPromptPrefs.INSTANCE.setPromptEnable(config.getBoolean("prompt_enable"));
        if (config.has("prompt_suspended")) OfferPromptPrefs.INSTANCE.setPromptSuspended(config.getBoolean("prompt_suspended"));
        for (String prompt : new String[]{"font", "language", "content", "theme"}) {
            if (config.has(prompt + "_invite_prompt_max_count")) PromptLimits.getInstance().setMaxCount(prompt, config.getInt(prompt + "_invite_prompt_max_count"));
            for (String name : new String[]{"text", "button_text", "background_color", "text_color", "button_background_color", "button_text_color", "messages"}) {
                if (config.has(prompt + "_invite_prompt_" + name)) PromptLimits.getInstance().setString(prompt, name, config.get(prompt + "_invite_prompt_" + name).toString());
            }
        }
        if (config.has("theme_prompts")) ThemePromptManager.syncThemePrompts(config.getString("theme_prompts"));
    }

    /** The campaign's icon is downloaded to a file of its campaign, whose path is stored; no icon clears the path. */
    private static void downloadCampaignIcon(String url) {
        if (url.isEmpty()) {
            settings().campaignIconPath().setString("");
            return;
        }
        File icon = ShareUtils2.getImageFile(BobbleApp.getInstance(), "campaign_icon_" + settings().thirdPartyCampaignIdPref().get());
        AndroidNetworking.download(url, icon.getParent(), icon.getName()).build().startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                settings().campaignIconPath().setString(icon.getAbsolutePath());
            }

            @Override
            public void onError(ANError error) {
                Logger.log(TAG, "campaign icon failed: " + error.getErrorCode());
            }
        });
    }

    public static void loadIntentDefinitions(boolean force) {
        get("/intents/definitions", auth(), "intent definitions",
                response -> AppPreferences2.getPreferences(BobbleApp.getInstance()).edit().putString("intent_definitions", response.toString()).apply());
    }

    public static void fetchIntentSettings(boolean force) {
        get("/intents/settings", auth(), "intent settings",
                response -> AppPreferences2.getPreferences(BobbleApp.getInstance()).edit().putString("intent_settings", response.toString()).apply());
    }

    public static void sendFeedback(Context context, Map<String, String> params, Object listener) {
        Map<String, String> body = new HashMap<>(params);
        body.putAll(auth());
        post("/feedback", body, "feedback", response -> {
        });
    }

    /** Asks the server for JSON that the app keeps under the key, then tells the listener. */
    private static void fetchToPrefs(String path, String key, DownloadListener listener) {
        AndroidNetworking.get(BASE_URL + path).addQueryParameter(auth()).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                AppPreferences2.getPreferences(BobbleApp.getInstance()).edit().putString(key, response.toString()).apply();
                if (listener != null) listener.onDownloadComplete();
            }

            @Override
            public void onError(ANError error) {
                Logger.log(TAG, path + " failed: " + error.getErrorCode());
                if (listener != null) listener.onError(error);
            }
        });
    }

    public static void fetchConnectionCharacterSuggestions(DownloadListener listener) {
        fetchToPrefs("/users/connectionCharacterSuggestions", "connection_character_suggestions", listener);
    }

    public static void getInviteFriendSuggestions(DownloadListener listener) {
        fetchToPrefs("/users/inviteSuggestions", "invite_friend_suggestions", listener);
    }

    public static void downloadHeads(DownloadListener listener) {
        fetchToPrefs("/users/heads", "user_heads", listener);
    }

    /** The addresses of the app's downloadable assets, fetched once. */
    public static void fetchAssetsUrls(Context context) {
        AppPreferences2 settings = settings();
        if (settings.assetsUrlsFetched().get()) return;
        get("/assets/urls", auth(), "asset urls", response -> {
            AppPreferences2.getPreferences(context).edit().putString("assets_urls", response.toString()).apply();
            settings.assetsUrlsFetched().put(true);
        });
    }

    /** Signs in with a phone profile that the sign-in service verified, and keeps the token. */
    public static void trueCallerLogin(String signature, String signatureAlgorithm, String payload, String phoneNumber, Object profile) {
        Map<String, String> params = auth();
        params.put("signature", signature);
        params.put("signatureAlgorithm", signatureAlgorithm);
        params.put("payload", payload);
        params.put("phoneNumber", phoneNumber);
        post("/users/login/truecaller", params, "phone login", response -> {
            settings().loggedIn().put(true);
            if (response.has("accessToken")) settings().accessToken().put(response.getString("accessToken"));
        });
    }

    /**
     * Asks the server to text a verification code to the number. onSent runs when it has; a
     * refusal is posted on the event bus by ErrorResponseParseUtil (invalidPhoneNumber...).
     */
    public static void generateVerificationCode(Context context, String countryCode, String phoneNumber, Runnable onSent) {
        Map<String, String> params = auth();
        params.put("countryCode", countryCode);
        params.put("phoneNumber", phoneNumber);
        AndroidNetworking.post(BASE_URL + "/users/verificationCode").addBodyParameter(params).setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onSent.run();
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseParseUtil.handleGenerateCodeErrorResponse(context, error, settings());
                    }
                });
    }

    /** Signs in with the texted code; onVerified runs once the session is stored. */
    public static void verifyCode(Context context, String countryCode, String phoneNumber, String code, Runnable onVerified) {
        Map<String, String> params = auth();
        params.put("countryCode", countryCode);
        params.put("phoneNumber", phoneNumber);
        params.put("verificationCode", code);
        AndroidNetworking.post(BASE_URL + "/users/login/phone").addBodyParameter(params).setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        settings().loggedIn().put(true);
                        settings().accessToken().put(response.optString("accessToken", settings().accessToken().get()));
                        onVerified.run();
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseParseUtil.handleVerifyCodeErrorResponse(context, error, settings());
                    }
                });
    }

    // ----- keyboard languages -----

    /**
     * Fetches the language schema and stores the layouts that are new; layouts already stored
     * keep their state (on the keyboard or not) and take the server's version.
     */
    public static void syncLanguageLayouts() {
        get("/keyboardLanguages", auth(), "keyboard languages", ApiRequests::storeInBackground);
    }

    /** The layouts of one language, stored like the whole schema. */
    public static void fetchLanguageLayouts(long languageId) {
        get("/keyboardLanguages/" + languageId, auth(), "language layouts", ApiRequests::storeInBackground);
    }

    /** The answer comes on the main thread; the layouts table is written off it. */
    private static void storeInBackground(JSONObject response) {
        TaskExecutor.getInstance().getExecutors().background().execute(() -> storeLanguageSchema(response));
    }

    private static void storeLanguageSchema(JSONObject response) {
        ApiLanguageSchema schema = BobbleApp.getInstance().getGson().fromJson(response.toString(), ApiLanguageSchema.class);
        if (schema == null || schema.getKeyboardLanguages() == null) return;
        Set<Long> stored = new HashSet<>();
        List<LayoutsModel> existing = LanguageRepository.getInstance().getAllLayouts();
        for (LayoutsModel layout : existing) stored.add(layout.getId());
        List<LayoutsModel> changed = new ArrayList<>();
        int position = 1;
        for (ApiKeyboardLanguages language : schema.getKeyboardLanguages()) {
            if (language.getLayouts() == null) continue;
            for (ApiLanguageLayouts apiLayout : language.getLayouts()) {
                LayoutsModel layout = LayoutsModel.fromLanguageLayout(apiLayout, language, position);
                position += 10;
                if (!stored.contains(layout.getId())) {
                    changed.add(layout);
                } else {
                    for (LayoutsModel old : existing) {
                        if (old.getId() == layout.getId() && old.getCurrentVersion() != layout.getCurrentVersion()) {
                            old.setCurrentVersion(layout.getCurrentVersion());
                            changed.add(old);
                        }
                    }
                }
            }
        }
        if (!changed.isEmpty()) LanguageRepository.getInstance().saveLayouts(changed);
    }

    // ----- content -----

    /**
     * One page of the GIF pack store: the packs go to the event bus as a list, or the message
     * "noMoreGifPacks" once a page comes back empty.
     */
    public static void fetchBobbleAnimationPacks(Context context, int limit, int page, String search) {
        Map<String, String> query = auth();
        query.put("limit", String.valueOf(limit));
        query.put("page", String.valueOf(page));
        if (search != null && !search.isEmpty()) query.put("search", search);
        get("/animationPacks", query, "gif packs", response -> {
            List<BobbleAnimationPackStore> packs = response.has("bobbleAnimationPacks")
                    ? BobbleApp.getInstance().getGson().fromJson(response.getJSONArray("bobbleAnimationPacks").toString(),
                    new TypeToken<List<BobbleAnimationPackStore>>() {
                    }.getType())
                    : null;
            if (packs == null || packs.isEmpty()) {
                EventBus.getDefault().post("noMoreGifPacks");
            } else {
                EventBus.getDefault().post(packs);
            }
        });
    }

    /**
     * The search suggestions for the query typed in the app, as the answer's JSON text (its
     * "suggestions" items each hold a "searchString"). The request runs on subscription and fails
     * with its ANError.
     */
    public static Maybe<String> searchWeb(String packageName, String query) {
        Map<String, String> params = auth();
        params.put("q", query);
        params.put("packageName", packageName == null ? "" : packageName);
        return Rx2AndroidNetworking.get(BASE_URL + "/search/suggestions").addQueryParameter(params).build().getStringMaybe();
    }

    /** Shares the user's head with a connection; the listener hears how it went. */
    public static void shareHead(Context context, String screen, String sharedUrl, String recipientCloudAccountId,
                                 long sharedFrom, String recipientName, DownloadListener listener) {
        Map<String, String> params = auth();
        params.put("sharedUrl", sharedUrl);
        params.put("recipientCloudAccountId", recipientCloudAccountId);
        params.put("sharedFrom", String.valueOf(sharedFrom));
        params.put("recipientName", recipientName);
        params.put("screen", screen);
        AndroidNetworking.post(BASE_URL + "/heads/share").addBodyParameter(params).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) listener.onDownloadComplete();
            }

            @Override
            public void onError(ANError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    /**
     * One page of the stories feed, asked for by the feed ("auto_call" or "manual_call"): the
     * templates are stored, and the event bus hears an EventRecord with their template ids, active
     * when the page held any. A failed request posts an inactive one, so the feed stops waiting.
     */
    public static void getTemplates(Context context, String callType, int page, String pageToken) {
        Map<String, String> query = auth();
        query.putAll(deviceParams(context));
        query.put("callType", callType);
        query.put("page", String.valueOf(page));
        query.put("pageToken", pageToken == null ? "" : pageToken);
        AndroidNetworking.get(BASE_URL + "/templates/getList").addQueryParameter(query).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List<Long> ids = new ArrayList<>();
                        try {
                            if (response.has("templates")) {
                                JSONArray templates = response.getJSONArray("templates");
                                for (int i = 0; i < templates.length(); i++) {
                                    ids.add(saveTemplate(templates.getJSONObject(i)).getTemplateId());
                                }
                            }
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                        EventBus.getDefault().post(new EventRecord(!ids.isEmpty(), false, callType, ids, ids.size()));
                    }

                    @Override
                    public void onError(ANError error) {
                        Logger.log(TAG, "templates failed: " + error.getErrorCode() + " " + error.getErrorDetail());
                        EventBus.getDefault().post(new EventRecord(false, false, callType, new ArrayList<>(), 0));
                    }
                });
    }

    /**
     * Stores a story of the server's answer with its actors, and the characters and faces that
     * TemplateCreationFactory draws them from; the actors are tied to the stored template.
     */
    private static Template saveTemplate(JSONObject json) {
        Gson gson = BobbleApp.getInstance().getGson();
        Template template = gson.fromJson(json.toString(), Template.class);
        TemplateRepository.saveTemplate(template);
        for (TemplateActor actor : gson.<List<TemplateActor>>fromJson(json.optString("actors", "[]"), new TypeToken<List<TemplateActor>>() {
        }.getType())) {
            actor.setTemplateId(template.getId());
            TemplateActorRepository.saveTemplateActor(actor);
        }
        for (Character character : gson.<List<Character>>fromJson(json.optString("characters", "[]"), new TypeToken<List<Character>>() {
        }.getType())) {
            CharacterRepository.save(character);
        }
        for (Face face : gson.<List<Face>>fromJson(json.optString("faces", "[]"), new TypeToken<List<Face>>() {
        }.getType())) {
            FaceRepository.save(face);
        }
        return template;
    }

    /**
     * One story by its template id, stored with the others; the listener, when given, hears how it
     * went. Unless quiet, the story is also handed to the feed on the event bus (or, when it can't
     * be had, the feed's progress bar is hidden).
     */
    public static void loadSingleTemplate(Context context, long templateId, boolean quiet, DownloadListener listener) {
        Map<String, String> query = auth();
        query.put("templateId", String.valueOf(templateId));
        AndroidNetworking.get(BASE_URL + "/templates/download").addQueryParameter(query).setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            saveTemplate(response.getJSONObject("template"));
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                            if (!quiet) EventBus.getDefault().post("hideProgressBar");
                            if (listener != null) listener.onError(new ANError(ANError.PARSE_ERROR, e));
                            return;
                        }
                        List<TemplateResourceModel> stories = TemplateCreationFactory.getInstance().getCelebTemplatesByIds(Collections.singletonList(templateId));
                        if (!quiet) {
                            EventBus.getDefault().post(stories == null || stories.isEmpty() ? "hideProgressBar" : stories.get(0));
                        }
                        if (listener != null) listener.onDownloadComplete();
                    }

                    @Override
                    public void onError(ANError error) {
                        Logger.log(TAG, "template " + templateId + " failed: " + error.getErrorCode() + " " + error.getErrorDetail());
                        if (!quiet) EventBus.getDefault().post("hideProgressBar");
                        if (listener != null) listener.onError(error);
                    }
                });
    }

    /** The featured stories' JSON, for the story of the day; fails when the request does. */
    public static Single<String> fetchFeaturedStories(boolean force) {
        return Single.fromCallable(() -> {
            ANResponse<String> response = AndroidNetworking.get(BASE_URL + "/stories/featured").addQueryParameter(auth()).build().executeForString();
            if (!response.isSuccess()) throw response.getError();
            return response.getResult();
        });
    }

    /** The user's yearly review (their stats as stories), stored where the stats screens read it; fails when the request does. */
    public static Single<String> fetchYearlyReview() {
        return Single.fromCallable(() -> {
            ANResponse<String> response = AndroidNetworking.get(ApiEndPoint.YEARLY_REVIEW_END_POINT).addQueryParameter(auth()).build().executeForString();
            if (!response.isSuccess()) throw response.getError();
            StatsPrefs.getInstance().setMyStats(response.getResult());
            return response.getResult();
        });
    }

    /** The brand-lift surveys and campaigns that the server lists, stored for the keyboard's survey prompt and the packs' banners. */
    public static void fetchBlsSurveys() {
        AndroidNetworking.get(ApiEndPoint.BLS_SURVEYS).addQueryParameter(auth()).build().getAsJSONObject(answer("bls surveys", response -> {
            SurveyList surveys = BobbleApp.getInstance().getGson().fromJson(response.toString(), SurveyList.class);
            SurveyPreferences.getInstance().setSurveysList(response.toString());
            SurveyPreferences.getInstance().setActiveSurveys(surveys.surveys);
            SurveyPreferences.getInstance().applyChanges();
        }));
    }

    /** The user's connections, kept as their JSON where the settings read them back and handed to the screens that wait for them. */
    public static void getBobbleUserConnections(Context context, String url, String source, int limit) {
        Map<String, String> query = auth();
        query.put("source", source);
        if (limit > 0) query.put("limit", String.valueOf(limit));
        String address = url != null && url.startsWith("http") ? url : BASE_URL + "/users/connections";
        AndroidNetworking.get(address).addQueryParameter(query).build().getAsJSONObject(answer("connections",
                response -> {
                    AppPreferences2.getPreferences(context).edit().putString("connections_response", response.toString()).apply();
                    EventBus.getDefault().post(BobbleApp.getInstance().getGson().fromJson(response.toString(), ConnectionsResponse.class));
                }));
    }

    /** The theme with its details; a failure hands back the error. */
    public static void fetchThemeDetails(Context context, long themeId, ThemeCallback callback) {
        AndroidNetworking.get(BASE_URL + "/themes/" + themeId).addQueryParameter(auth()).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onThemeDownloaded(BobbleApp.getInstance().getGson().fromJson(response.toString(), Theme.class));
                    }

                    @Override
                    public void onError(ANError error) {
                        callback.onThemeError(null, error);
                    }
                });
    }

    /**
     * The app recommendation to show in a content slot; null when there is none or it fails. The
     * request is tagged with the ad request's id and whether the slot is in the app or the
     * keyboard; every caller passes false as the last flag, which asks for nothing more.
     */
    public static void fetchInContentRecommendations(String placement, String format, Context context, String gender,
                                                     long stickerId, long gifId, AdResponseListener listener,
                                                     boolean inApp, String requestId, boolean unused) {
        Map<String, String> query = auth();
        query.put("requestId", requestId);
        query.put("location", inApp ? "app" : "keyboard");
        query.put("placementLocation", placement);
        query.put("adFormat", format);
        query.put("gender", gender);
        query.put("stickerId", String.valueOf(stickerId));
        query.put("gifId", String.valueOf(gifId));
        AndroidNetworking.get(BASE_URL + "/ads/recommendations").addQueryParameter(query).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResponse(BobbleApp.getInstance().getGson().fromJson(response.toString(), NativeRecommendationAd.class));
                    }

                    @Override
                    public void onError(ANError error) {
                        listener.onResponse(null);
                    }
                });
    }

    /**
     * The GIF texts of the given packs in a language: each GIF's localized texts are stored, and
     * the event bus hears a GifTranslatedInfo ("translatedInfoReceived", or "translatedInfoError"
     * when the request fails). The listener, when given, hears the same outcome.
     */
    public static void fetchTranslatedInfo(Context context, String locale, String packType, boolean silent,
                                           List<AnimationPack> packs, DownloadListener listener) {
        Map<String, String> query = auth();
        query.put("locale", locale);
        if (packType != null && !packType.isEmpty()) query.put("packType", packType);
        StringBuilder ids = new StringBuilder();
        if (packs != null) {
            for (AnimationPack pack : packs) {
                if (ids.length() > 0) ids.append(',');
                ids.append(pack.getId());
            }
        }
        query.put("bobbleAnimationPackIds", ids.toString());
        AndroidNetworking.get(ApiEndPoint.GET_GIF_TRANSLATED_INFO).addQueryParameter(query)
                .setPriority(silent ? Priority.LOW : Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray animations = response.optJSONArray("bobbleAnimations");
                            for (int i = 0; animations != null && i < animations.length(); i++) {
                                JSONObject item = animations.getJSONObject(i);
                                GifEntity gif = AnimationRepository.findById(item.getLong("bobbleAnimationId"));
                                if (gif != null && item.has("localizedTexts")) {
                                    gif.setLocalizedTexts(item.get("localizedTexts").toString());
                                    AnimationRepository.save(gif);
                                }
                            }
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                        GifTranslatedInfo info = new GifTranslatedInfo();
                        info.status = "translatedInfoReceived";
                        EventBus.getDefault().post(info);
                        if (listener != null) listener.onDownloadComplete();
                    }

                    @Override
                    public void onError(ANError error) {
                        GifTranslatedInfo info = new GifTranslatedInfo();
                        info.status = "translatedInfoError";
                        EventBus.getDefault().post(info);
                        if (listener != null) listener.onError(error);
                    }
                });
    }

    /**
     * Downloads a GIF pack through the pack manager, which unpacks and stores it. Without the
     * pack's data, its zip links and records are asked of the server first; the listener hears
     * when that request fails.
     */
    public static void downloadBobbleAnimationPack(Context context, long packId, int attempt, String packDate, int sortIndex,
                                                   String packType, BobbleAnimationPackData packData, boolean silent,
                                                   Priority priority, DownloadListener listener) {
        if (packData != null) {
            AnimationPackManager.getInstance().requestAnimationPackDownload(packId, packDate, sortIndex, packData, packType, priority, listener);
            return;
        }
        AndroidNetworking.get(ApiEndPoint.BOBBLE_ANIMATION_PACK_RESOURCE.replace("{id}", String.valueOf(packId)))
                .addQueryParameter(auth()).setPriority(priority).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BobbleAnimationPackData data = BobbleApp.getInstance().getGson()
                                .fromJson(response.toString(), BobbleAnimationPackData.class);
                        AnimationPackManager.getInstance().requestAnimationPackDownload(packId, packDate, sortIndex, data, packType, priority, listener);
                    }

                    @Override
                    public void onError(ANError error) {
                        Logger.log(TAG, "pack " + packId + " failed: " + error.getErrorCode());
                        if (listener != null) listener.onError(error);
                    }
                });
    }
}
