/*
 * Supplies a RecyclerView with statistic cards: expression cards from StatsCardLoader, a login or
 * profile card, a more-stats card, an optional social media card, and a story-of-the-day card when
 * the loaded cards include one. The list is built by buildCards on an IO thread, which places the
 * login card, filters out unsupported types and computes mood percentages. Account and story
 * fields are posted back to the main thread, where the observer swaps in the new list and redraws.
 * Each card's type string maps to a view type number that picks its view holder and bind method;
 * binding sizes the card, localizes text by language code, loads images with Glide, logs analytics
 * and routes taps to the listener or to activities.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.CircularImageView;
import com.quadarix.bobbleapp.database.UserProfile;
import com.quadarix.bobbleapp.database.repository.UserProfileRepository;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.MoodData;
import com.quadarix.bobbleapp.roomDB.model.MoodType;
import com.quadarix.bobbleapp.stats.ModelClasses.ExpressionStatCard;
import com.quadarix.bobbleapp.stats.ModelClasses.StatCard;
import com.quadarix.bobbleapp.stats.MoodStats;
import com.quadarix.bobbleapp.stats.StatsAnalytics;
import com.quadarix.bobbleapp.stats.StatsCardLoader;
import com.quadarix.bobbleapp.stats.StoryActivity;
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.SafeClickListener;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.views.SocialMediaTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds one card list that RecyclerView reads by position. The view type numbers 1 to 6 tie
 * getItemViewType, onCreateViewHolder and onBindViewHolder together, so a new card type has to be
 * added to all three and to the type checks in filterCards.
 */
public class StatCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Slot 0 is happy, 1 romantic and 2 sad, in the order calculateMoodPercentages writes them.
     * The values stay at zero until a load returns a non-empty array, and a later empty result
     * keeps the previous values.
     */
    private int[] moodPercentages = {0, 0, 0};
    /**
     * Read by position in every bind and click method, and replaced in place on the main thread by
     * the observer in loadStories. Click listeners capture a position and index this list again
     * when tapped.
     */
    private List<StatCard> cards = new ArrayList<>();
    private final Context context;
    // 0 until a profile is found, 1 if the profile has a name, 2 if it has none
    private int profileState = 0;
    /**
     * -1 means no account id has arrived yet. addLoginCard posts the stored id here on the main
     * thread, and bindLoginCard skips the profile lookup while the value is still -1.
     */
    private long cloudAccountId = -1;
    private final AppPreferences2 prefs;
    /**
     * When true, cards are sized to the screen width minus 60 dp; when false, they match the
     * parent width.
     */
    private final boolean fixedWidth;
    public ProfileActionListener listener;
    private final boolean fromKeyboard;
    private final boolean showSocialMedia;
    private final String screenName;
    /**
     * Card type reported to analytics for the login card. bindLoginCard switches it to
     * user_profile when the user is logged in.
     */
    protected String currentCardType = "cloud_login";
    /**
     * Thumbnail path, list index and server id of the chosen story of the day. publishStory writes
     * all three together on the main thread, and an empty url with -1 values means no story was
     * found.
     */
    private String storyImageUrl = "";
    private int storyIndex = -1;
    private long storyId = -1;
    private int fieldId = -1;
    /**
     * Language code used as the key into card title and description maps, with "en" as the
     * fallback key.
     */
    private String language;

    /**
     * Takes the language from the app font setting when shown in the app, or from the active
     * keyboard layout when shown from the keyboard. It then starts the first asynchronous load, so
     * cards stays empty until that load succeeds.
     */
    public StatCardAdapter(Context context, boolean fixedWidth, boolean fromKeyboard, String screenName, ProfileActionListener listener, boolean showSocialMedia, int fieldId) {
        prefs = BobbleApp.getInstance().getSettings();
        this.context = context;
        this.fixedWidth = fixedWidth;
        this.fromKeyboard = fromKeyboard;
        this.showSocialMedia = showSocialMedia;
        this.fieldId = fieldId;
        this.listener = listener;
        this.screenName = screenName;
        if (!fromKeyboard) {
            language = BobbleApp.getInstance().getSettings().getFontSetting().get();
        } else {
            language = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale();
        }
        // Keeps only the language part of the Locale built from the setting, so region-specific
        // settings share a key with their base language.
        language = LocaleUtils.constructLocaleFromString(language).getLanguage();
        refresh();
    }

    /**
     * Rebuilds all cards off the main thread. The current list stays on screen until the new one
     * arrives, and it stays unchanged if the build fails.
     */
    public void refresh() {
        loadStories();
    }

    public void setListener(ProfileActionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the worker thread inside buildCards and turns one loaded card into the login card.
     * When logged in, the first user_profile card is retyped and moved to the end of the list so
     * far; otherwise the first cloud_login card is retyped and moved to the front. If no matching
     * card exists, no login card is added, and any remaining user_profile or cloud_login cards are
     * later dropped by filterCards.
     */
    private void addLoginCard(List<StatCard> cards) {
        Logger.log("CARD_DEBUGGING", "Adding Login Card");
        long accountId = prefs.getCloudAccountId().get();
        // The account id is read here on the worker thread, but the field is written through the
        // main thread because the bind methods read it there.
        AndroidSchedulers.mainThread().scheduleDirect(() -> cloudAccountId = accountId);
        Logger.log("CARD_DEBUGGING", "cloudAccountId : " + accountId);
        if (prefs.isLoggedIn().get()) {
            for (StatCard statCard : cards) {
                if (statCard.getType().equals("user_profile")) {
                    Logger.log("CARD_DEBUGGING", "Adding user profile");
                    statCard.setType("login_card");
                    // Breaking right after remove and add keeps this for-each loop from taking
                    // another step, which would throw ConcurrentModificationException.
                    cards.remove(statCard);
                    cards.add(statCard);
                    break;
                }
            }
        } else {
            for (StatCard statCard : cards) {
                if (statCard.getType().equals("cloud_login")) {
                    Logger.log("CARD_DEBUGGING", "Adding Login Card");
                    statCard.setType("login_card");
                    cards.remove(statCard);
                    cards.add(0, statCard);
                    break;
                }
            }
        }
    }

    /**
     * Runs buildCards on an IO thread and hands the pair of mood percentages and card list to the
     * main thread. onSubscribe keeps no Disposable, so this load cannot be cancelled from the
     * adapter.
     */
    private void loadStories() {
        Logger.log("StoryDebugging", "Fetching event stories");
        Single.fromCallable(this::buildCards)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Pair>() {
                    // Replaces the card list contents and redraws the whole RecyclerView. The Pair
                    // is raw, so its parts are cast back to int[] and List<StatCard>. An empty
                    // int[] means no mood data and leaves the old percentages in place.
                    private void handleStats(Pair stringListPair) {
                        if (StatCardAdapter.this.cards == null) {
                            StatCardAdapter.this.cards = new ArrayList<>();
                        }
                        StatCardAdapter.this.cards.clear();
                        if (((int[]) stringListPair.first).length > 0) {
                            moodPercentages = ((int[]) stringListPair.first);
                        }
                        // Inserting at index 0 right after clear() gives the same order as the
                        // built list.
                        StatCardAdapter.this.cards.addAll(0, (List<StatCard>) stringListPair.second);
                        StatCardAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Pair stringListPair) {
                        handleStats(stringListPair);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the adapter keeps whatever cards it already had, and nothing
                        // here retries.
                        Logger.log("StoryDebugging", "Failed to build cards: " + e);
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Assembles cards in this order: expression cards, then login card placement, then more_stats
     * and the optional social_media_card appended. For example, loaded cards [year_review,
     * mood_index, cloud_login] with the user logged out become [login_card, year_review,
     * mood_index, more_stats] before filtering. Story and mood data are gathered last; the story
     * fields arrive through publishStory, not through the returned pair.
     */
    private Pair buildCards() {
        List<StatCard> cards = new ArrayList<>();
        List<? extends StatCard> expressionCards = StatsCardLoader.loadExpressionCards();
        Logger.log("StoryDebugging", "Adding expression stats :" + expressionCards.size());
        if (StringUtils2.isNotEmpty(expressionCards)) {
            cards.addAll(expressionCards);
        }
        addLoginCard(cards);
        Logger.log("StoryDebugging", "Adding login card");
        ExpressionStatCard moreStats = new ExpressionStatCard();
        moreStats.setType("more_stats");
        cards.add(moreStats);
        if (showSocialMedia) {
            ExpressionStatCard socialMediaCard = new ExpressionStatCard();
            socialMediaCard.setType("social_media_card");
            cards.add(socialMediaCard);
        }
        Logger.log("StoryDebugging", "Adding Last Card");
        // Must run after addLoginCard has retyped the login card, since login_card is kept by the
        // filter and the original user_profile or cloud_login types are removed.
        filterCards(cards);
        loadStoryOfTheDay();
        Logger.log("StoryDebugging", "Getting Mood Data");
        int[] moodPercentages = calculateMoodPercentages();
        return new Pair(moodPercentages, cards);
    }

    /**
     * Sorts stored stories by story id and chooses the first one not yet shown, falling back to
     * the first story if every one has been shown. For example, ids 3, 1, 2 sort to 1, 2, 3; with
     * flags shown, not shown, not shown, index 1 and story 2 are published. An empty list
     * publishes -1, -1 and an empty url, and any exception publishes an empty url.
     */
    private void loadStoryOfTheDay() {
        int index = -1;
        long id = -1;
        String url = "";
        try {
            List<StoryEntity> storyList = BobbleRoomDB.Companion.getInstance().getStoryDao().getAll();
            Collections.sort(storyList, (relation, relation2) ->
                    relation.getStoryId() - relation2.getStoryId());
            if (!StringUtils2.isEmpty(storyList)) {
                // first story not shown yet, else the first one
                for (StoryEntity storyEntity : storyList) {
                    // Counts positions in the sorted list, starting from -1 so the first story
                    // gets index 0.
                    index++;
                    if (!storyEntity.getShown()) {
                        url = storyEntity.getThumbnailLocalPath();
                        id = storyEntity.getServerId();
                        publishStory(index, id, url);
                        return;
                    }
                }
                if (StringUtils2.isEmpty(url)) {
                    index = 0;
                    url = storyList.get(0).getThumbnailLocalPath();
                    id = storyList.get(0).getServerId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        publishStory(index, id, url);
    }

    /**
     * Called from the worker thread. All three fields are written in one main-thread task, so a
     * bind never sees the index of one story with the url of another.
     */
    private void publishStory(int index, long id, String url) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            storyIndex = index;
            storyId = id;
            storyImageUrl = url;
        });
    }

    // keeps only the card types this adapter can show
    private void filterCards(List<StatCard> cards) {
        // Null entries are removed first, and the later checks test card != null so the same
        // element is never removed twice, which an Iterator rejects with IllegalStateException.
        // Any type outside the six allowed ones is removed, and story_of_the_day is kept only
        // while StatsCardLoader.shouldShowStoryOfTheDay() returns true. Four types match exactly;
        // social_media_card and story_of_the_day match ignoring case.
        for (Iterator<StatCard> iterator = cards.iterator(); iterator.hasNext(); ) {
            StatCard card = iterator.next();
            if (card == null)
                iterator.remove();
            if (card != null && !card.getType().equals("year_review")
                    && !card.getType().equals("mood_index")
                    && !card.getType().equals("more_stats")
                    && !card.getType().equals("login_card")
                    && !card.getType().equalsIgnoreCase("social_media_card")
                    && !card.getType().equalsIgnoreCase("story_of_the_day"))
                iterator.remove();
            if (card != null && card.getType().equalsIgnoreCase("story_of_the_day")) {
                if (StatsCardLoader.shouldShowStoryOfTheDay())
                    continue;
                else
                    iterator.remove();
            }

        }
    }

    /**
     * Counts happy, romantic and sad moods and returns each as a whole-number percentage of all
     * fetched moods, with fractions cut off. For example, 4 moods with 1 happy, 2 romantic and 1
     * sad give {25, 50, 25}, while 3 moods of one each give {33, 33, 33}, so the sum can fall
     * below 100. Moods of any other type count only toward the total, and no moods gives an empty
     * array.
     */
    public int[] calculateMoodPercentages() {
        int happyPercentage, romanticPercentage, sadPercentage;
        int happyCount, romanticCount, sadCount;
        List<MoodData> moodDataList = MoodStats.INSTANCE.fetchMoods();
        List<MoodData> happyData = new ArrayList<>();
        List<MoodData> romanticType = new ArrayList<>();
        List<MoodData> sadType = new ArrayList<>();
        int totalMoodCount = moodDataList.size();
        for (MoodData moodData : moodDataList) {
            if (moodData.getType() == MoodType.HAPPY) {
                happyData.add(moodData);
            } else if (moodData.getType() == MoodType.ROMANTIC) {
                romanticType.add(moodData);
            } else if (moodData.getType() == MoodType.SAD) {
                sadType.add(moodData);
            }
        }
        // The zero check guards the divisions below and produces the empty array that handleStats
        // treats as no mood data.
        if (totalMoodCount != 0) {
            happyCount = happyData.size();
            romanticCount = romanticType.size();
            sadCount = sadType.size();
            // Float division is used because integer division would give 0 for every share smaller
            // than the total.
            happyPercentage = (int) (((float) happyCount / (float) totalMoodCount) * 100);
            romanticPercentage = (int) (((float) romanticCount / (float) totalMoodCount) * 100);
            sadPercentage = (int) (((float) sadCount / (float) totalMoodCount) * 100);
            int[] percentages = {happyPercentage, romanticPercentage, sadPercentage};
            return percentages;
        } else {
            return new int[0];
        }
    }

    /**
     * Creates a holder for the view type number returned by getItemViewType. Types 1, 2 and -1 all
     * fall to the last branch and share the item_stat layout. The social media view is built in
     * code without a parent, so it gets match-parent width and wrap-content height here.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 4)
            viewHolder = new MoreStatsViewHolder(inflater.inflate(R.layout.last_card_item, parent, false));
        else if (viewType == 3) {
            viewHolder = new LoginCardViewHolder(inflater.inflate(R.layout.login_card_expression, parent, false));
        } else if (viewType == 6) {
            viewHolder = new StoryOfTheDayViewHolder(inflater.inflate(R.layout.item_story_of_the_day, parent, false));
        } else if (viewType == 5) {
            SocialMediaTabView socialMediaTabView = new SocialMediaTabView(context);
            socialMediaTabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new SocialMediaViewHolder(socialMediaTabView, fromKeyboard);
        } else {
            viewHolder = new StatViewHolder(inflater.inflate(R.layout.item_stat, parent, false));
        }

        return viewHolder;
    }

    /**
     * Dispatches on view type. Each cast holds because onCreateViewHolder created the matching
     * holder class for the same number, and type -1 gets no binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (getItemViewType(position) == 4) {
            MoreStatsViewHolder holder = (MoreStatsViewHolder) viewHolder;
            bindMoreStats(holder);
        } else if (getItemViewType(position) == 1 || getItemViewType(position) == 2) {
            StatViewHolder holder = (StatViewHolder) viewHolder;
            bindStatCard(holder, position);
        } else if (getItemViewType(position) == 3) {
            LoginCardViewHolder holder = (LoginCardViewHolder) viewHolder;
            bindLoginCard(holder, position);
        } else if (getItemViewType(position) == 5) {
            SocialMediaViewHolder holder = (SocialMediaViewHolder) viewHolder;
            bindSocialMedia(holder);
        } else if (getItemViewType(position) == 6) {
            StoryOfTheDayViewHolder holder = (StoryOfTheDayViewHolder) viewHolder;
            bindStoryOfTheDay(holder, position);
        }

    }

    /**
     * Sizes the card, fills the name, description and avatar, sets the tap action and logs a
     * display. The defaults are "Log In" and a resource string, replaced by the card's localized
     * title and description when those maps are present. It returns right after sizing if the card
     * is not an ExpressionStatCard.
     */
    private void bindLoginCard(LoginCardViewHolder holder, int position) {
        // With fixedWidth, the width is the screen width minus 60 dp converted by
        // DimensionUtils.dpToPx; on a 1080 px screen where that conversion gives 180 px, the card
        // is 900 px wide. The height is 128sdp in both modes, and the same width and height size
        // the background image below.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int padding = DimensionUtils.dpToPx(60, context);
        width = width - padding;
        int height;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (fixedWidth) {
            height = (int) context.getResources().getDimension(R.dimen._128sdp);
            layoutParams.height = height;
            layoutParams.width = width;
        } else {
            height = (int) context.getResources().getDimension(R.dimen._128sdp);
            layoutParams.height = height;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        }
        holder.itemView.setLayoutParams(layoutParams);
        String name = "Log In";
        String description = context.getResources().getString(R.string.syncing_your_heads_themes_settings_amp_dictionary);
        String imageUrl = "";
        StatCard card = cards.get(position);
        if (!(card instanceof ExpressionStatCard))
            return;
        ExpressionStatCard expressionCard = (ExpressionStatCard) card;
        // Uses the entry for the current language if the map has that key, otherwise the "en"
        // entry.
        if (expressionCard.getTitle() != null)
            name = expressionCard.getTitle().containsKey(language) ? expressionCard.getTitle().get(language) : expressionCard.getTitle().get("en");
        if (expressionCard.getDescription() != null)
            description = expressionCard.getDescription().containsKey(language) ? expressionCard.getDescription().get(language) : expressionCard.getDescription().get("en");
        boolean isLoggedIn = prefs.isLoggedIn().get();
        boolean shouldShowLogin = true;
        // When logged in, the login button is hidden. Once cloudAccountId is known and a stored
        // profile is found, the avatar and first name come from that profile. profileState becomes
        // 2 for a profile without a usable name and 1 otherwise; a name such as "ab cd" is shown
        // as "ab".
        if (isLoggedIn) {
            shouldShowLogin = false;
            if (cloudAccountId != -1) {
                UserProfile userProfile = UserProfileRepository.findById(cloudAccountId);
                if (userProfile != null) {
                    // A local image file is preferred when it is valid; otherwise the remote image
                    // URL is loaded.
                    imageUrl = FileUtils2.isValidFile(userProfile.getLocalImagePath()) ? userProfile.getLocalImagePath() : userProfile.getImageUrl();
                    profileState = 2;
                    if (StringUtils2.isNotNull(userProfile.getName()) && StringUtils2.isNotEmpty(userProfile.getName().trim())) {
                        name = userProfile.getName().trim().split(" ")[0];
                        profileState = 1;
                    }
                }
            }
            currentCardType = "user_profile";
        }
        holder.loginButton.setVisibility(shouldShowLogin ? View.VISIBLE : View.GONE);
        holder.nameView.setText(FontsMapper.getInstance().getBasicFont(name, FontsMapper.getInstance().getCurrentFont()));
        holder.descriptionView.setText(description);
        // Glide shows the placeholder while loading and keeps it when the url is empty or the load
        // fails.
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.user_placeholder)
                .error(R.drawable.user_placeholder)
                .into(holder.iconView);
        // The listener reads profileState, currentCardType and the login preference when tapped,
        // not when bound. States 0 and 1 go to sync when logged in or to login when not, and state
        // 2, a profile without a name, goes to profile editing. With a null listener, a tap only
        // logs analytics.
        holder.itemView.setOnClickListener(view -> {
            // From the keyboard, analytics get the current package name from KeyboardSwitcher; in
            // the app, they get a fixed package string.
            if (fromKeyboard)
                StatsAnalytics.logCardClicked(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), currentCardType, -1, -1);
            else
                StatsAnalytics.logCardClicked(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", currentCardType, -1, -1);
            if (profileState == 1 || profileState == 0) {
                if (prefs.isLoggedIn().get()) {
                    if (listener != null)
                        listener.onUserSyncTap();
                } else {
                    if (listener != null)
                        listener.onLoginTap();
                }
            } else {
                if (listener != null)
                    listener.onEditProfileTap();
            }
        });
        if (fromKeyboard) {
            StatsAnalytics.logCardDisplayed(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), currentCardType, -1, -1);
        } else {
            StatsAnalytics.logCardDisplayed(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", currentCardType, -1, -1);
        }
        // Loads the card's background into a target of the computed width and height and sets it
        // as the item background, using the login_card drawable on failure. Returning false from
        // the listener lets Glide continue its normal handling.
        Glide.with(context)
                .load(expressionCard.getBackgroundImageURL())
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.itemView.setBackgroundResource(R.drawable.login_card);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new CustomTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.itemView.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Uses the same sizing as the login card, then sets the title and description from the card
     * maps with built-in defaults. The image comes from storyImageUrl, chosen by
     * loadStoryOfTheDay, rather than from the card; it is loaded at original size with a
     * placeholder drawable on failure. Displays and taps are logged as user_story together with
     * storyId.
     */
    private void bindStoryOfTheDay(StoryOfTheDayViewHolder holder, int position) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int padding = DimensionUtils.dpToPx(60, context);
        width = width - padding;
        int height;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        height = (int) context.getResources().getDimension(R.dimen._128sdp);
        layoutParams.height = height;
        // Only the width depends on fixedWidth; the height is set once above for both modes.
        if (fixedWidth) {
            layoutParams.width = width;
        } else {
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        }
        holder.itemView.setLayoutParams(layoutParams);
        String description = context.getResources().getString(R.string.share_the_best_stories_status_with_your_friends);
        String title = "Story Of The Day";
        StatCard card = cards.get(position);
        if (!(card instanceof ExpressionStatCard))
            return;
        ExpressionStatCard expressionCard = (ExpressionStatCard) card;
        if (expressionCard.getTitle() != null)
            title = expressionCard.getTitle().containsKey(language) ? expressionCard.getTitle().get(language) : expressionCard.getTitle().get("en");
        if (expressionCard.getDescription() != null)
            description = expressionCard.getDescription().containsKey(language) ? expressionCard.getDescription().get(language) : expressionCard.getDescription().get("en");
        holder.titleView.setText(title);
        holder.descriptionView.setText(description);
        if (fromKeyboard)
            StatsAnalytics.logCardDisplayed(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), "user_story", -1, storyId);
        else {
            StatsAnalytics.logCardDisplayed(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", "user_story", -1, storyId);
        }
        Glide.with(context)
                .load(storyImageUrl)
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.imageView.setImageResource(R.drawable.story_of_the_day_placeholder);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new CustomTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
        // Taps go through onDebounceClick. The story screen opens at storyIndex, which is read
        // when tapped and so reflects the latest publishStory.
        holder.imageView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onDebounceClick(View v) {
                Intent intent = new Intent(context, StoryOfTheDayActivity.class);
                intent.putExtra("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                intent.putExtra("currentShownIndex", storyIndex);
                intent.putExtra("field_id", fieldId);
                // Android needs NEW_TASK to start an activity from a context that is not an
                // Activity. From the keyboard, CLEAR_TASK is also added so the story screen starts
                // a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", screenName);
                if (fromKeyboard) {
                    intent.putExtra("isFromKeyboard", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    StatsAnalytics.logCardClicked(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), "user_story", -1, storyId);
                } else {
                    StatsAnalytics.logCardClicked(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", "user_story", -1, storyId);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Chooses between two text views of the same layout: cardText for fixed width or for landscape
     * with an odd card count, and linearText otherwise. For example, in landscape with 5 cards the
     * card style is used, and with 4 the linear style. Only the chosen view is made visible, and
     * both layout-param casts require its parent to be a RelativeLayout.
     */
    private void bindMoreStats(MoreStatsViewHolder holder) {
        TextView moreStatsTextView;
        if (fixedWidth || (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && cards.size() % 2 != 0)) {
            moreStatsTextView = holder.cardText;
        } else {
            moreStatsTextView = holder.linearText;
        }
        if (fixedWidth) {
            RelativeLayout.LayoutParams rllayoutParams = (RelativeLayout.LayoutParams) moreStatsTextView.getLayoutParams();
            rllayoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            rllayoutParams.height = (int) context.getResources().getDimension(R.dimen._128sdp);
            moreStatsTextView.setLayoutParams(rllayoutParams);
        }
        // This landscape keyboard case runs after the fixed-width sizing and overrides it with
        // full width and 50sdp height.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && fromKeyboard) {
            RelativeLayout.LayoutParams rllayoutParams = (RelativeLayout.LayoutParams) moreStatsTextView.getLayoutParams();
            rllayoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            rllayoutParams.height = (int) context.getResources().getDimension(R.dimen._50sdp);
            moreStatsTextView.setLayoutParams(rllayoutParams);
        }
        if (fromKeyboard) {
            CurrentKeyboardTheme currentKeyboardTheme = CurrentKeyboardTheme.getInstance();
            boolean isDarkTheme = false;
            // A missing keyboard theme counts as dark, so the text turns white. A light theme
            // leaves the layout's own text color.
            if (currentKeyboardTheme != null && currentKeyboardTheme.getTheme() != null) {
                isDarkTheme = !currentKeyboardTheme.getTheme().isLightTheme();
            } else isDarkTheme = true;

            if (isDarkTheme) {
                moreStatsTextView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
        moreStatsTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    /**
     * Maps card type strings to the numbers that onCreateViewHolder and onBindViewHolder switch
     * on. Null cards and unknown types give -1, and the match is case-sensitive.
     */
    @Override
    public int getItemViewType(int position) {

        if (cards.get(position) == null)
            return -1;

        switch (cards.get(position).getType()) {
            case "year_review":
                return 1;
            case "mood_index":
                return 2;
            case "login_card":
                return 3;
            case "more_stats":
                return 4;
            case "social_media_card":
                return 5;
            case "story_of_the_day":
                return 6;
        }

        return -1;
    }

    /**
     * Binds year_review (type 1) and mood_index (type 2) cards. After sizing and a display log, a
     * card that is not an ExpressionStatCard stops there with no text or listeners. If the
     * background load fails, it falls back to ic_card_back for year review and mood_card_back for
     * mood cards.
     */
    public void bindStatCard(StatViewHolder holder, int position) {
        if (cards.get(position) == null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.width = 0;
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int padding = DimensionUtils.dpToPx(60, context);
        width = width - padding;
        int height;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (fixedWidth) {
            height = (int) context.getResources().getDimension(R.dimen._128sdp);
            layoutParams.height = height;
            layoutParams.width = width;
        } else {
            height = (int) context.getResources().getDimension(R.dimen._128sdp);
            layoutParams.height = height;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        }
        holder.itemView.setLayoutParams(layoutParams);
        if (fromKeyboard) {
            StatsAnalytics.logCardDisplayed(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), cards.get(position).getType(), -1, -1);
        } else {
            StatsAnalytics.logCardDisplayed(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", cards.get(position).getType(), -1, -1);
        }
        StatCard card = cards.get(position);
        if (!(card instanceof ExpressionStatCard)) {
            return;
        }
        ExpressionStatCard expressionCard = (ExpressionStatCard) card;
        Glide.with(context)
                .load(expressionCard.getBackgroundImageURL())
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (getItemViewType(position) == 1)
                            holder.itemView.setBackground(DimensionUtils.getDrawable(context, R.drawable.ic_card_back, context.getTheme()));
                        else {
                            holder.itemView.setBackground(DimensionUtils.getDrawable(context, R.drawable.mood_card_back, context.getTheme()));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new CustomTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.itemView.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        holder.titleView.setText(expressionCard.getTitle().containsKey(language) ? expressionCard.getTitle().get(language) : expressionCard.getTitle().get("en"));
        // The share button is wired for both types, but openYearReview only opens anything for
        // type 1.
        holder.shareButton.setOnClickListener(view -> openYearReview(position, view));
        if (getItemViewType(position) == 1) {
            // Sharing is hidden in fixed-width mode and when the user is logged out.
            if (fixedWidth || !BobbleApp.getInstance().getSettings().isLoggedIn().get()) {
                holder.shareButton.setVisibility(View.GONE);
            }
            holder.descriptionView.setText(expressionCard.getDescription().containsKey(language) ? expressionCard.getDescription().get(language) : expressionCard.getDescription().get("en"));

            holder.itemView.setOnClickListener(view -> openStoryActivity(position, view));
        } else if (getItemViewType(position) == 2) {
            holder.descriptionView.setVisibility(View.GONE);
            holder.moodLayout.setVisibility(View.VISIBLE);
            // Formats with Locale.ENGLISH so the digits stay ASCII whatever the device locale;
            // "%d%% " gives, for example, "25% " before the localized mood word.
            String happy = String.format(Locale.ENGLISH, "%d%% ", moodPercentages[0]) + context.getResources().getString(R.string.happy);
            String romantic = String.format(Locale.ENGLISH, "%d%% ", moodPercentages[1]) + context.getResources().getString(R.string.romantic);
            String sad = String.format(Locale.ENGLISH, "%d%% ", moodPercentages[2]) + context.getResources().getString(R.string.sad);
            holder.moodTextViews[0].setText(happy);
            holder.moodTextViews[1].setText(romantic);
            holder.moodTextViews[2].setText(sad);
            holder.itemView.setOnClickListener(view -> openMoodActivity(position, view));
        }
    }

    /**
     * Logs the share-icon tap for any card type. For year review, it opens StoryActivity in
     * direct-share mode and logs a share when a typing summary exists; without a summary, only a
     * toast is shown.
     */
    private void openYearReview(int position, View view) {
        if (fromKeyboard)
            StatsAnalytics.logCardShareIconClicked(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), cards.get(position).getType(), -1, -1);
        else {
            StatsAnalytics.logCardShareIconClicked(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", cards.get(position).getType(), -1, -1);
        }
        if (getItemViewType(position) == 1) {
            if (StatsPrefs.getInstance().getTypingSummary() != null) {
                Intent intent = new Intent(context, StoryActivity.class);
                intent.putExtra("direct_share_summary", true);
                intent.putExtra("screen_name", screenName);
                intent.putExtra("screen_name", screenName);
                if (fromKeyboard) {
                    StatsAnalytics.logCardShared(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), cards.get(position).getType(), -1, -1);
                    intent.putExtra("isFromKeyboard", true);
                } else {
                    StatsAnalytics.logCardShared(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", cards.get(position).getType(), -1, -1);
                }
                context.startActivity(intent);
            } else {
                ToastHelper.getInstance().showToast("Summary Not Available");
            }
        }
    }

    /**
     * Opens StoryActivity with the screen name, the keyboard's current package name and the
     * keyboard flag, and logs the click with the card type at that position.
     */
    private void openStoryActivity(int position, View view) {
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra("screen_name", screenName);
        intent.putExtra("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
        if (fromKeyboard) {
            intent.putExtra("isFromKeyboard", true);
            StatsAnalytics.logCardClicked(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), cards.get(position).getType(), -1, -1);
        } else {
            StatsAnalytics.logCardClicked(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", cards.get(position).getType(), -1, -1);
        }
        context.startActivity(intent);
    }

    /**
     * Does the same as openStoryActivity but also sets the Whats_my_mood extra to true.
     */
    private void openMoodActivity(int position, View view) {
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
        intent.putExtra("Whats_my_mood", true);
        intent.putExtra("screen_name", screenName);
        if (fromKeyboard) {
            intent.putExtra("isFromKeyboard", true);
            StatsAnalytics.logCardClicked(screenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), cards.get(position).getType(), -1, -1);
        } else {
            StatsAnalytics.logCardClicked(screenName, "sinhala.keyboard.sinhalese.tamil.keyboard.app", cards.get(position).getType(), -1, -1);
        }
        context.startActivity(intent);
    }

    /**
     * Changes the text color only when shown from the keyboard: translucent black on a light
     * keyboard theme, white otherwise, including when no theme is set. In the app, the layout's
     * color stays.
     */
    public void bindSocialMedia(SocialMediaViewHolder holder) {
        if (fromKeyboard) {
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            if (theme != null && theme.isLightTheme()) {
                holder.titleView.setTextColor(Color.parseColor("#B4000000"));
            } else
                holder.titleView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Looks up the login card's views once per inflated layout, so rebinding does not repeat
     * findViewById.
     */
    public static class LoginCardViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView loginButton;
        TextView nameView;
        CircularImageView iconView;

        public LoginCardViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.description);
            loginButton = itemView.findViewById(R.id.loginBtn);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.loginIcon);
        }
    }

    /**
     * Holds the title, description and image views of item_story_of_the_day for bindStoryOfTheDay.
     */
    public static class StoryOfTheDayViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView titleView;
        AppCompatImageView imageView;

        public StoryOfTheDayViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.tv_description);
            titleView = itemView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_title);
            imageView = itemView.findViewById(R.id.fl_root);
        }
    }

    /**
     * Shared by the year review, mood and unknown types. moodTextViews are in happy, romantic, sad
     * order to match moodPercentages.
     */
    public static class StatViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        LinearLayout notLoggedLayout;
        TextView titleView;
        LinearLayout moodLayout;
        AppCompatTextView[] moodTextViews;
        AppCompatImageButton shareButton;

        public StatViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.description);
            notLoggedLayout = itemView.findViewById(R.id.ll_not_logged);
            titleView = itemView.findViewById(R.id.title);
            moodLayout = itemView.findViewById(R.id.ll_mood);
            moodTextViews = new AppCompatTextView[]{itemView.findViewById(R.id.text_0), itemView.findViewById(R.id.text_1), itemView.findViewById(R.id.text_2)};
            shareButton = itemView.findViewById(R.id.share);
        }
    }

    /**
     * Holds both text styles of the more-stats card; bindMoreStats sizes and shows one of them.
     */
    public static class MoreStatsViewHolder extends RecyclerView.ViewHolder {

        TextView cardText;
        TextView linearText;

        public MoreStatsViewHolder(@NonNull View itemView) {
            super(itemView);
            cardText = itemView.findViewById(R.id.card_text);
            linearText = itemView.findViewById(R.id.linear_text);
        }
    }

    /**
     * Wraps a SocialMediaTabView built in code. Its tab is set once at creation from the screen
     * key and keyboard flag, so rebinding only changes the title color.
     */
    public static class SocialMediaViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        SocialMediaTabView socialMediaView;

        public SocialMediaViewHolder(@NonNull SocialMediaTabView itemView, boolean isFromKeyboard) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            socialMediaView = itemView;
            if (isFromKeyboard)
                itemView.setTab(AnalyticsKeys.kbMyExpressionStats, true);
            else
                itemView.setTab(AnalyticsKeys.appMyExpressionStats, false);
        }
    }
}
