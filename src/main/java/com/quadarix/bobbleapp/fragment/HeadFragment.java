/*
 * Drives the home screen that lists the user's own heads and friends' heads, and the login,
 * invite, suggestion and social-media cards around those lists. Views are bound in onCreateView,
 * and setupScreen then subscribes RxJava streams from the head manager whose results fill the two
 * HeadListAdapter instances and toggle between the heads list, a loading spinner and an empty
 * state. All subscriptions go into one CompositeDisposable that is cleared in onDestroy. EventBus
 * string and ConnectionsResponse events arrive between onStart and onStop and refresh cards or
 * suggestions. Head actions and head creation run in other activities and report back through
 * onActivityResult with two request codes.
 */
package com.quadarix.bobbleapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.widget.ANImageView;
import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adapters.HeadListAdapter;
import com.quadarix.bobbleapp.adapters.HeadSuggestionAdapter;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.CloudLoginActivityCampaign;
import com.quadarix.bobbleapp.activities.EditProfileActivity;
import com.quadarix.bobbleapp.activities.HeadActionsActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.adtracking.LoginAnalytics;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.callbacks.ConfirmListener;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.custom.PrivacyMenuPopup;
import com.quadarix.bobbleapp.database.ConnectionCharacterSuggestion;
import com.quadarix.bobbleapp.database.InviteConnectionSuggestion;
import com.quadarix.bobbleapp.database.repository.ConnectionCharacterSuggestionRepository;
import com.quadarix.bobbleapp.database.repository.InviteConnectionSuggestionRepo;
import com.quadarix.bobbleapp.dialog.DeleteHeadPrompt;
import com.quadarix.bobbleapp.dialog.NameEditDialog;
import com.quadarix.bobbleapp.dialog.RelationPopupDialog;
import com.quadarix.bobbleapp.events.CharacterShareEvent;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.NewLoginPromptsPref;
import com.quadarix.bobbleapp.prompts.LoginPromptManager;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.model.Connection;
import com.quadarix.bobbleapp.model.ConnectionsResponse;
import com.quadarix.bobbleapp.model.InAppLoginPromptModel;
import com.quadarix.bobbleapp.model.SocialMediaAccount;
import com.quadarix.bobbleapp.stats.views.HorizontalStatView;
import com.quadarix.bobbleapp.syncapi.SyncToServer;
import com.quadarix.bobbleapp.views.SocialMediaGridView;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadCategory;
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import de.greenrobot.event.EventBus;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for both head lists and as the confirm/dismiss listener that resets
 * or restores the login prompt bookkeeping.
 */
public class HeadFragment extends Fragment implements HeadListAdapter.OnHeadClickListener, ConfirmListener {

    private final static String TAG = "HeadFragment";

    private Context context;
    /**
     * Taken from the SDK singleton when the fragment is constructed, so every head query and
     * current-head lookup here goes through the same manager.
     */
    public BobbleHeadManager headManager = BobbleHeadSDK.INSTANCE.getHeadManager();
    /**
     * Both horizontal head lists use this one pool, so item views scrolled out of one list can be
     * reused by the other instead of being inflated again.
     */
    public RecyclerView.RecycledViewPool sharedViewPool = new RecyclerView.RecycledViewPool();

    private ScrollView headsScrollView;
    private HeadListAdapter myHeadsAdapter;
    private HeadListAdapter friendsHeadsAdapter;
    private AppPreferences2 userPreferences;
    /**
     * Request code for the SDK head creator; a RESULT_OK under this code switches MainActivity to
     * its stickers tab.
     */
    private final int createHeadRequestCode = 1000;
    /**
     * Request code for HeadActionsActivity; its result carries the characterId extra and an action
     * string that handleHeadAction dispatches on.
     */
    private final int fallbackCode = 0;
    /**
     * Holds every subscription started here so that onDestroy can cancel them all at once and no
     * callback touches views after the fragment is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView myHeadsRecyclerView;
    private RecyclerView friendsHeadsRecyclerView;
    private ImageView privacyMenuButton;
    private CardView headSuggestionsCard;
    private CardView cloudLoginCard;
    private CardView inviteFriendsCard;
    private ConstraintLayout emptyHeadView;
    private TextView downloadProgressText;
    private ProgressBar downloadProgressBar;
    private FrameLayout referralLayout;
    private RecyclerView headSuggestionsRecyclerView;
    private HeadSuggestionAdapter headSuggestionsAdapter;
    private ProgressBar progressBar;

    /**
     * Tri-state: null until the first count arrives or after onDestroy (spinner shown), then true
     * or false to pick between the heads list and the empty state.
     */
    public Boolean hasBobbleHeads = null;
    /**
     * The prompt last bound into the cloud login card; while it is null the next bind counts as a
     * fresh display and is logged and counted.
     */
    private InAppLoginPromptModel loginPrompt;
    /**
     * Copy of the last bound prompt that onDismiss puts back into loginPrompt, so a dismissed
     * dialog does not make the next bind count as a new display.
     */
    private InAppLoginPromptModel pendingLoginPrompt;
    String screenName = "app_home";
    private HorizontalStatView statView;
    SocialMediaGridView socialMediaGrid;
    private CardView socialMediaCard;
    /**
     * Set by the suggestion list scroll listener to the number of visible children plus the first
     * visible position, and sent with itemCount by reportSuggestionsScroll.
     */
    private int lastVisiblePosition = 0;
    /**
     * Item count of the suggestion list at the last rightward scroll; zero means no rightward
     * scroll yet, and reportSuggestionsScroll then logs nothing.
     */
    private int itemCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_head, container, false);
        headsScrollView = view.findViewById(R.id.headsView);
        emptyHeadView = view.findViewById(R.id.emptyHeadView);
        progressBar = view.findViewById(R.id.progress_bar);

        myHeadsRecyclerView = view.findViewById(R.id.myHeadsRecyclerView);
        friendsHeadsRecyclerView = view.findViewById(R.id.friendsHeadRecyclerView);
        headSuggestionsRecyclerView = view.findViewById(R.id.headSuggestionsRecyclerView);

        ImageView createNewPersonalHeadCard = view.findViewById(R.id.createNewPersonalHeadCard);
        ImageView createNewFriendsHeadCard = view.findViewById(R.id.createNewFriendsHeadCard);
        TextView loginButton = view.findViewById(R.id.lp_sync_button);
        headSuggestionsCard = view.findViewById(R.id.headSuggestionsCardLayout);
        cloudLoginCard = view.findViewById(R.id.cloudLoginCardView);
        inviteFriendsCard = view.findViewById(R.id.inviteFriendsCardView);
        privacyMenuButton = view.findViewById(R.id.headPrivacyMenu);
        socialMediaCard = view.findViewById(R.id.Social_media_tab_CardView);
        socialMediaGrid = view.findViewById(R.id.social_media_grid_home);
        statView = view.findViewById(R.id.horizontal_stat_view);
        // Listener handed to the stats view; each tap opens its activity from the attached
        // context, which onAttach sets before onCreateView runs.
        ProfileActionListener profileActionListener = new ProfileActionListener() {
            @Override
            public void onLoginTap() {
                Intent loginIntent = new Intent(context, CloudLoginActivity.class);
                context.startActivity(loginIntent);
            }

            @Override
            public void onEditProfileTap() {
                Intent intent = new Intent(context, EditProfileActivity.class);
                // The cloud account id is read from settings at tap time and passed as a
                // Serializable extra, so EditProfileActivity receives the value current at that
                // moment.
                intent.putExtra("cloudAccountId", (Serializable) BobbleApp.getInstance().getSettings().cloudAccountId().get());
                context.startActivity(intent);
            }

            @Override
            public void onUserSyncTap() {
                Intent intent = new Intent(context, SyncActivity.class);
                context.startActivity(intent);
            }
        };
        statView.setExpressionViewInterface(profileActionListener);

        referralLayout = view.findViewById(R.id.referralHeadSharingLayout);
        downloadProgressText = view.findViewById(R.id.downloadProgressHeadReferalText);
        downloadProgressBar = view.findViewById(R.id.downloadProgressHeadReferal);

        Button downloadOkbtn = view.findViewById(R.id.referralHeadSharingOkButton);
        downloadOkbtn.setOnClickListener(v -> {
            onReferralOkClick(v);
        });

        // The button and the image beside it run the same logging and open the creator with the
        // camera as the first source.
        Button createNewHead = view.findViewById(R.id.create_new_head);
        ImageView createNewHeadIcon = view.findViewById(R.id.create_new_head_image);
        createNewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateButtonClick(v);
            }
        });

        createNewHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateImageClick(v);
            }
        });

        // The personal card starts from the camera and the friends card from the gallery; each
        // first logs head creation with its own list id ("my_heads" or "fnf").
        createNewPersonalHeadCard.setOnClickListener(v -> {
            onCreatePersonalHeadClick(v);
        });

        createNewFriendsHeadCard.setOnClickListener(v -> {
            onCreateFriendsHeadClick(v);
        });

        // Runs before any click can happen so the privacy button starts with the right visibility;
        // userPreferences is already set here because onAttach precedes onCreateView.
        updatePrivacyMenuVisibility();
        privacyMenuButton.setOnClickListener(v -> {
            onPrivacyMenuClick(v);
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginButtonClick(view);
            }
        });

        // setupScreen has to run before updateLoginCards and the social-media load, because those
        // read the adapters and cards that setupScreen prepares.
        setupScreen();
        updateLoginCards();
        loadSocialMediaAccounts();
        return view;
    }

    /**
     * The OK button on the referral download overlay hides it after the same short delay used when
     * a download finishes.
     */
    private void onReferralOkClick(View v) {
        hideDownloadProgressDelayed();
    }

    private void onCreateButtonClick(View v) {
        EventTracker.getInstance().logEventAt("Home overlay screen", "Add face button tapped", "add_face_heads_screen", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        openHeadCreator(BobbleHeadCreator.InitialSource.CAMERA);
    }

    private void onCreateImageClick(View v) {
        EventTracker.getInstance().logEventAt("Home overlay screen", "Add face button tapped", "add_face_heads_screen", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        openHeadCreator(BobbleHeadCreator.InitialSource.CAMERA);
    }

    private void onCreatePersonalHeadClick(View v) {
        HeadCreationLogger.INSTANCE.logCreateNewHead(
            screenName,
            false,
            "my_heads"
        );
        openHeadCreator(BobbleHeadCreator.InitialSource.CAMERA);
    }

    private void onCreateFriendsHeadClick(View v) {
        HeadCreationLogger.INSTANCE.logCreateNewHead(
            screenName,
            false,
            "fnf"
        );
        openHeadCreator(BobbleHeadCreator.InitialSource.GALLERY);
    }

    private void onPrivacyMenuClick(View v) {
        // The popup is anchored to the privacy button; choosing any option pushes the user's
        // preferences to the server, whatever the option value.
        new PrivacyMenuPopup(context, (option) -> onPrivacyOptionSelected(option)).show(privacyMenuButton);
    }

    private void onPrivacyOptionSelected(int option) {
        syncUserPreferences();
    }

    private void onLoginButtonClick(View view) {
        EventTracker.getInstance().logEventAt("Heads screen",
                "Login button tapped",
                "login_button_tapped", "",
                System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        startLoginFlow();
    }

    /**
     * The privacy menu appears only for a logged-in user with at least one head in HeadStore; with
     * no preferences loaded yet the visibility is left unchanged.
     */
    private void updatePrivacyMenuVisibility() {
        if (userPreferences != null) {
            if (HeadStore.INSTANCE.getTotalHeadCount() >= 1 && userPreferences.isLoggedIn().get()) {
                privacyMenuButton.setVisibility(View.VISIBLE);
            } else {
                privacyMenuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The upload runs on the shared background executor because SyncToServer does network work
     * that must stay off the main thread.
     */
    public void syncUserPreferences() {
        TaskExecutor.getInstance().getExecutors().background().submit(this::sendUserPreferences);
    }

    /**
     * Returns Object so the method reference fits a Callable for submit; the context check skips
     * the upload once the fragment has been detached.
     */
    private Object sendUserPreferences() {
        if (context != null) {
            SyncToServer.sendUserPreferenceToServer(context);
        }
        return null;
    }

    /**
     * The account list is loaded on the io scheduler and delivered on the main thread because the
     * callbacks change card visibility.
     */
    private void loadSocialMediaAccounts() {
        ShareUtils2.loadSocialMediaAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<SocialMediaAccount>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Adding the disposable here lets onDestroy cancel a load that is still
                    // running.
                    disposables.add(d);
                }

                @Override
                public void onSuccess(List<SocialMediaAccount> accounts) {
                    handleAccounts(accounts);
                }

                @Override
                public void onError(Throwable e) {
                    // Any load error simply hides the social-media card, with nothing else
                    // reported.
                    socialMediaCard.setVisibility(View.GONE);
                }

                public void handleAccounts(List<SocialMediaAccount> accounts) {
                    if (accounts.size() > 0) {
                        socialMediaCard.setVisibility(View.VISIBLE);
                        // Impressions are recorded only when the heads list is showing; when heads
                        // arrive later, updateHeadsVisibility records them as it reveals the list.
                        if (hasBobbleHeads != null && hasBobbleHeads) {
                            socialMediaGrid.trackImpressions();
                        }
                    } else {
                        socialMediaCard.setVisibility(View.GONE);
                    }
                }
            });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means EventBus events sent while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
        Logger.log(TAG, "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cards, suggestions and stats can change while another activity is on top, so they are all
     * re-read each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLoginCards();
        updatePrivacyMenuVisibility();
        refreshHeadLists();
        if (statView != null) {
            statView.refresh();
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy");
        super.onDestroy();
        // Clearing the flag makes a later view creation start from the loading state, and the
        // first count then counts as a change and updates the views.
        hasBobbleHeads = null;
        // clear() disposes every held subscription, so no head stream, download or social-media
        // callback reaches views after destruction.
        disposables.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Logger.log(TAG, "onStop");
    }

    @Override
    public void onAttach(Context context) {
        Logger.log(TAG, "onAttach");
        super.onAttach(context);
        // Kept for the whole attachment and used to start activities, read resources and build
        // adapters; the settings object read here backs every login check.
        this.context = context;
        this.userPreferences = BobbleApp.getInstance().getSettings();
    }

    /**
     * Order matters: the adapters are created before the current-head observers and list loads,
     * since those callbacks call into both adapters right away.
     */
    private void setupScreen() {
        Logger.log(TAG, "afterViewCreated");
        setupMyHeadsList();
        setupFriendsHeadsList();
        observeCurrentHead(Gender.MALE);
        observeCurrentHead(Gender.FEMALE);
        // Must come before refreshHeadLists, because both refresh methods return early while
        // headSuggestionsAdapter is still null.
        setupHeadSuggestions();
        loadMyHeads();
        loadFriendsHeads();
        loadHeadsCount();
        refreshHeadLists();
    }

    /**
     * Counts only SELF and FNF heads, so a list holding only mascot heads still counts as having
     * no heads and leads to the empty state.
     */
    private void loadHeadsCount() {
        BobbleHeadManager.Config config = (new BobbleHeadManager.Config())
            .withHeadCategories(
                    HeadCategory.SELF,
                    HeadCategory.FNF
            );
        disposables.add(headManager.getBobbleHeadsCount(config)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onHeadsCountChanged));
    }

    /**
     * The counts feed Boolean.valueOf boxes, which return the shared TRUE and FALSE, so the !=
     * compares values; views update only when the answer changes or was null.
     */
    private void onHeadsCountChanged(Integer count) {
        Boolean hasHeads = count > 0;
        if (hasBobbleHeads != hasHeads) {
            hasBobbleHeads = hasHeads;
            updateHeadsVisibility();
        }
    }

    /**
     * One stream per gender; each change of the current head for that gender is pushed to both
     * adapters on the main thread to move the selection mark.
     */
    private void observeCurrentHead(Gender gender) {
        disposables.add(headManager.getCurrentHeadChangeListener(gender.getValue())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(hid -> onCurrentHeadChanged(gender, hid)));
    }

    private void onCurrentHeadChanged(Gender gender, Long hid) {
        friendsHeadsAdapter.setSelectedCharacter(gender, hid);
        myHeadsAdapter.setSelectedCharacter(gender, hid);
    }

    /**
     * Shows the cloud login card only when prompts are enabled and the secondary prompt exists, is
     * valid and the fragment still has an activity; otherwise the card is hidden.
     */
    private void bindLoginPrompt() {
        if (LoginPromptManager.isPromptEnabled()) {
            cloudLoginCard.setVisibility(View.VISIBLE);
            TextView actionButtonText = cloudLoginCard.findViewById(R.id.lp_sync_button);
            TextView headerText = cloudLoginCard.findViewById(R.id.lp_description);
            TextView titleText = cloudLoginCard.findViewById(R.id.lp_title);
            ImageView loginBannerImage = cloudLoginCard.findViewById(R.id.lp_background_image);
            InAppLoginPromptModel inAppLoginPrompt = LoginPromptManager.getSecondaryInAppLoginPrompt();
            if (inAppLoginPrompt != null && getActivity() != null && inAppLoginPrompt.isValid()) {
                // The click handler captures this prompt instance, so analytics report the texts
                // of the prompt that was actually shown.
                cloudLoginCard.setOnClickListener(view -> {
                    onLoginPromptClick(inAppLoginPrompt, view);
                });

                // A null loginPrompt marks a first display, so the display counter goes up by one
                // and the shown event is logged once; rebinding the same card on resume does not
                // count again.
                if (loginPrompt == null) {
                    NewLoginPromptsPref.getInstance().setInAppPromptHeadDisplayCount(NewLoginPromptsPref.getInstance().getInAppPromptHeadDisplayCount() + 1);
                    LoginAnalytics.LoginAnalyticsLogger.logPromptShown(
                        inAppLoginPrompt.getDescription(),
                        inAppLoginPrompt.getActionButtonText()
                    );
                }

                loginPrompt = inAppLoginPrompt;
                pendingLoginPrompt = inAppLoginPrompt;
                headerText.setText(inAppLoginPrompt.getDescription());
                GradientDrawable shape = new GradientDrawable();
                // Colours come from the prompt model as strings; Color.parseColor throws
                // IllegalArgumentException for a string it cannot read, which would stop the
                // binding here.
                shape.setColor(Color.parseColor(inAppLoginPrompt.getActionButtonBackgroundColor()));
                // The corner radius is in pixels, since GradientDrawable takes raw pixel values.
                shape.setCornerRadius(8);
                actionButtonText.setText(inAppLoginPrompt.getActionButtonText());
                actionButtonText.setTextColor(Color.parseColor(inAppLoginPrompt.getActionButtonTextColor()));
                actionButtonText.setBackground(shape);
                headerText.setTextColor(Color.parseColor(inAppLoginPrompt.getDescriptionTextColor()));
                titleText.setText(inAppLoginPrompt.getTitleText());
                titleText.setTextColor(Color.parseColor(inAppLoginPrompt.getTitleTextColor()));
                // The bundled sync banner shows while the remote image loads and stays if loading
                // fails.
                Glide.with(context)
                    .load(inAppLoginPrompt.getBackgroundImageURL())
                    .error(R.drawable.bobble_login_banner_sync_head)
                    .placeholder(R.drawable.bobble_login_banner_sync_head)
                    .into(loginBannerImage);
            } else {
                cloudLoginCard.setVisibility(View.GONE);
            }
        } else {
            cloudLoginCard.setVisibility(View.GONE);
        }
    }

    private void onLoginPromptClick(InAppLoginPromptModel inAppLoginPrompt, View view) {
        FragmentActivity activity = getActivity();
        // Returns without logging or starting anything when the fragment is no longer attached to
        // an activity.
        if(activity == null) return;
        LoginAnalytics.LoginAnalyticsLogger.logPromptClicked(
            inAppLoginPrompt.getDescription(),
            inAppLoginPrompt.getActionButtonText()
        );
        Intent intent = new Intent(getActivity(), CloudLoginActivity.class);
        // The landing source tells CloudLoginActivity that the user came from the in-app head
        // prompt.
        intent.putExtra("landingSource", "inapp_head_prompt");
        getActivity().startActivity(intent);
    }

    /**
     * While the count is unknown only the spinner is changed and the list and empty views keep
     * their current state.
     */
    private void updateHeadsVisibility() {
        if (hasBobbleHeads == null) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Safe to unbox here because the null case returned above; the empty state needs both no
        // local heads and a cloud head count of zero, so heads kept only in the cloud still show
        // the list.
        if (!this.hasBobbleHeads && userPreferences.cloudHeadCount().get().longValue() == 0L) {
            TextView emptyHeadTextView = (TextView) emptyHeadView.findViewById(R.id.emptyHeadTextViewHeader);
            TextView emptyHeadTextViewSubtitle = emptyHeadView.findViewById(R.id.emptyHeadTextViewSubtitle);
            TextView emptyHeadFriendsSuggestionTextView = emptyHeadView.findViewById(R.id.friendSuggestionHeaderTextView);
            RelativeLayout loginContainer = emptyHeadView.findViewById(R.id.rv_login);
            LinearLayout friendsSuggestionLayout = (LinearLayout) emptyHeadView.findViewById(R.id.friendSuggestionLayout);
            AppPreferences2 settings = BobbleApp.getInstance().getSettings();
            // The connections response comes from stored settings, which is why a
            // ConnectionsResponse event calls this method again.
            ConnectionsResponse connectionsResponse =  settings.getConnectionsResponse();

            // With at least one connection the empty view invites the user to join friends and
            // shows their avatars instead of the create-head prompt.
            if(connectionsResponse != null && connectionsResponse.getConnectionList() != null && connectionsResponse.getConnectionList().size() > 0) {
                emptyHeadTextView.setText(context.getString(R.string.join_your_friends));
                emptyHeadTextViewSubtitle.setText(context.getString(R.string.to_get_unlimited_stickers_gifs_stories));
                emptyHeadFriendsSuggestionTextView.setVisibility(View.VISIBLE);
                friendsSuggestionLayout.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.GONE);
                List<Connection> connectionList = connectionsResponse.getConnectionList();
                ANImageView friendSuggestion1 = ((ANImageView) emptyHeadView.findViewById(R.id.friendSuggestion1));
                ANImageView friendSuggestion2 = ((ANImageView) emptyHeadView.findViewById(R.id.friendSuggestion2));

                if (StringUtils2.isNotNull(connectionList) && StringUtils2.isFalse(connectionList.isEmpty())) {

                    int length = connectionList.size();
                    // One connection shows only the first avatar; two or more show the first two
                    // and ignore the rest, so a list of 5 shows items 0 and 1.
                    if (length == 1) {
                        friendSuggestion1.setVisibility(View.VISIBLE);
                        friendSuggestion2.setVisibility(View.GONE);
                        Connection firstItem = connectionList.get(0);
                        // The thumbnail URL is preferred and paired with the original placeholder;
                        // the preview URL is used only when there is no thumbnail, with the bobble
                        // placeholder; with neither, the image is left as it was.
                        if (StringUtils2.isNotEmpty(firstItem.getConnectionThumbnailImageURL())) {
                            friendSuggestion1.setImageUrl(firstItem.getConnectionThumbnailImageURL());
                            friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                            friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        } else if (StringUtils2.isNotEmpty(firstItem.getConnectionPreviewImageURL())) {
                            friendSuggestion1.setImageUrl(firstItem.getConnectionPreviewImageURL());
                            friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                            friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        }

                    }
                    if (length >= 2) {
                        friendSuggestion1.setVisibility(View.VISIBLE);
                        friendSuggestion2.setVisibility(View.VISIBLE);
                        Connection firstItem = connectionList.get(0);
                        if (StringUtils2.isNotEmpty(firstItem.getConnectionThumbnailImageURL())) {
                            friendSuggestion1.setImageUrl(firstItem.getConnectionThumbnailImageURL());
                            friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                            friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        } else if (StringUtils2.isNotEmpty(firstItem.getConnectionPreviewImageURL())) {
                            friendSuggestion1.setImageUrl(firstItem.getConnectionPreviewImageURL());
                            friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                            friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        }
                        Connection secondItem = connectionList.get(1);
                        if (StringUtils2.isNotEmpty(secondItem.getConnectionThumbnailImageURL())) {
                            friendSuggestion2.setImageUrl(secondItem.getConnectionThumbnailImageURL());
                            friendSuggestion2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                            friendSuggestion2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        } else if (StringUtils2.isNotEmpty(secondItem.getConnectionPreviewImageURL())) {
                            friendSuggestion2.setImageUrl(secondItem.getConnectionPreviewImageURL());
                            friendSuggestion2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                            friendSuggestion2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        }
                    }
                }
            } else {
                emptyHeadTextView.setText(this.context.getResources().getString(R.string.create_your_bobble_head));
                emptyHeadTextViewSubtitle.setText(context.getString(R.string.to_get_unlimited_stickers_gifs_stories));
                loginContainer.setVisibility(View.VISIBLE);
                emptyHeadFriendsSuggestionTextView.setVisibility(View.GONE);
                friendsSuggestionLayout.setVisibility(View.GONE);
            }
            // Only when the layout has a login text view, the login container is shown to
            // logged-out users and made INVISIBLE, keeping its space, for logged-in ones; this
            // replaces the GONE set in the connections branch above.
            TextView loginTextView = emptyHeadView.findViewById(R.id.loginTextView);
            if(loginTextView != null) {
                boolean isLoggedIn = settings.isLoggedIn().get();
                loginContainer.setVisibility(!isLoggedIn ? View.VISIBLE : View.INVISIBLE);
                TextView orText = emptyHeadView.findViewById(R.id.tv_or);
                if(orText != null) {
                    // The separator beside the login link follows the same logged-in rule as the
                    // login container.
                    orText.setVisibility(!settings.isLoggedIn().get().booleanValue() ? View.VISIBLE : View.INVISIBLE);
                }
                loginTextView.setOnClickListener(view -> {
                    onEmptyViewLoginClick(view);
                });
            }
            this.headsScrollView.setVisibility(View.GONE);
            this.emptyHeadView.setVisibility(View.VISIBLE);
        } else {
            this.headsScrollView.setVisibility(View.VISIBLE);
            // Showing the heads list counts as a social-media impression, which mirrors the check
            // in the account loader.
            socialMediaGrid.trackImpressions();
            this.emptyHeadView.setVisibility(View.GONE);
        }
    }

    private void onEmptyViewLoginClick(View view) {
        Intent intent = new Intent(getContext(), CloudLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Picks at most one card: logged-out users get the login prompt; logged-in users get the
     * invite card only while the suggestions card is hidden and the invite preference is on.
     */
    private void updateLoginCards() {
        if (StringUtils2.isFalse(this.userPreferences.isLoggedIn().get().booleanValue())) {
            bindLoginPrompt();
            this.inviteFriendsCard.setVisibility(View.GONE);
        } else if (this.headSuggestionsCard.getVisibility() == View.GONE) {
            // The invite preference is turned off by the card's close button, so after one
            // dismissal the card stays hidden on later calls.
            boolean showInviteFriends = this.userPreferences.showInviteFriendsCard().get().booleanValue();
            if (!showInviteFriends) {
                this.cloudLoginCard.setVisibility(View.GONE);
                this.inviteFriendsCard.setVisibility(View.GONE);
                return;
            } else {
                ((TextView) this.inviteFriendsCard.findViewById(R.id.invite_friends_textview2)).setText(this.context.getString(R.string.start_inviting_to_get_heads));
                ((TextView) this.inviteFriendsCard.findViewById(R.id.invite_friends_textview1)).setText(this.context.getString(R.string.invite_friends));

                // The invite card reuses a layout whose button and close icon are looked up
                // through a different R class than the rest of this file.
                Button inviteNowButton = this.inviteFriendsCard.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.loginButton);
                inviteNowButton.setText(this.context.getString(R.string.invite_now));
                inviteNowButton.setOnClickListener(view -> {
                    onInviteNowClick(view);
                });

                ImageView removeInviteCard = this.inviteFriendsCard.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.cancelLoginButton);
                removeInviteCard.setOnClickListener(view -> {
                    onInviteCancelClick(view);
                });
                this.cloudLoginCard.setVisibility(View.GONE);
                this.inviteFriendsCard.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            this.cloudLoginCard.setVisibility(View.GONE);
            this.inviteFriendsCard.setVisibility(View.GONE);
            return;
        }
    }

    private void onInviteNowClick(View  view) {
        // The dialog is opened through a bolts task on the UI thread executor, so it is shown on
        // the main thread even when the call comes from elsewhere.
        bolts.Task.call(this::openInviteScreen, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns Object so the method reference fits the Callable that bolts Task.call expects.
     */
    private Object openInviteScreen() {
        DialogUtil.showInviteFriendsDialog(context, "Heads screen");
        return null;
    }

    private void onInviteCancelClick(View view) {
        // Storing false keeps the invite card away on later updateLoginCards calls, not just on
        // this screen.
        this.userPreferences.showInviteFriendsCard().put(false);
        this.inviteFriendsCard.setVisibility(View.GONE);
    }

    private void setupMyHeadsList() {
        RecyclerView recyclerView = this.myHeadsRecyclerView;
        // Both head lists scroll horizontally, not reversed; each adapter gets its list id, which
        // comes back in onHeadClicked as the head section.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        this.myHeadsAdapter = new HeadListAdapter(this, context, "my_heads");
        this.myHeadsRecyclerView.setRecycledViewPool(this.sharedViewPool);
        this.myHeadsRecyclerView.setAdapter(this.myHeadsAdapter);
    }

    private void setupFriendsHeadsList() {
        RecyclerView recyclerView = this.friendsHeadsRecyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        this.friendsHeadsAdapter = new HeadListAdapter(this, context, "fnf");
        this.friendsHeadsRecyclerView.setRecycledViewPool(this.sharedViewPool);
        this.friendsHeadsRecyclerView.setAdapter(this.friendsHeadsAdapter);
    }

    private void setupHeadSuggestions() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        headSuggestionsRecyclerView.setLayoutManager(linearLayoutManager);
        // Each add button in a suggestion item calls back with the button view, and the handler
        // finds the item position from the button's parent.
        headSuggestionsAdapter = new HeadSuggestionAdapter(context, (view) -> {
            onHeadSuggestionAddClick(view);
        });
        headSuggestionsRecyclerView.setAdapter(headSuggestionsAdapter);
        headSuggestionsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only rightward scrolls update the counters, so the recorded position is the
                // furthest visible point after moving right, e.g. 3 visible from position 4 of 10
                // gives 7 and 10.
                if (dx > 0) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    int total = linearLayoutManager.getItemCount();
                    lastVisiblePosition = visibleItemCount + pastVisibleItems;
                    itemCount = total;
                }
            }
        });
    }

    private void onHeadSuggestionAddClick(View view) {
        // Checks run in order: not logged in, then no network, each showing a toast and stopping;
        // only then is the suggestion looked up and downloaded.
        if (!this.userPreferences.isLoggedIn().get().booleanValue()) {
            ToastHelper.getInstance().show(R.string.login_to_continue);
        } else if (!NetworkInfoHelper.isNetworkConnected(this.context)) {
            ToastHelper.getInstance().show(R.string.no_internet_connection);
        } else if (StringUtils2.isNotNull(this.headSuggestionsRecyclerView) && StringUtils2.isNotNull(this.headSuggestionsAdapter)) {
            View parentView = (View) view.getParent();
            // getChildAdapterPosition returns -1 (NO_POSITION) when the parent is not a current
            // child, for instance during a layout change, and the tap is then ignored.
            int position = this.headSuggestionsRecyclerView.getChildAdapterPosition(parentView);
            if (position != -1) {
                Disposable disposable = this.headSuggestionsAdapter.downloadAndAddHead(position, new HeadSuggestionAdapter.HeadAddCallback() {
                    @Override
                    public void onSuccess(BobbleHead head) {
                        friendsHeadsAdapter.addRedDot(head);
                        myHeadsAdapter.addRedDot(head);
                        refreshHeadSuggestions();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                // The adapter may return null instead of a disposable, so only real subscriptions
                // are tracked for cleanup.
                if (disposable != null) {
                    disposables.add(disposable);
                }
                EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_add_head_btn_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from HeadActionsActivity need data, the fallback request code and RESULT_OK; a
        // missing characterId extra falls back to -1 and is ignored.
        if (data != null && requestCode == fallbackCode && resultCode == Activity.RESULT_OK) {
            long characterId = data.getLongExtra("characterId", -1);
            String headSection = data.getStringExtra("headSection");
            if (characterId == -1) return;
            // The head is looked up again by id on the io scheduler, and the chosen dialog is
            // opened on the main thread with the fresh head object.
            disposables.add(headManager.getHeadById(characterId, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(head -> handleHeadAction(data, headSection, head)));
        }
        // Checked separately from the branch above, so a successful head creation always reaches
        // this tab switch, but only when the host is a MainActivity.
        if (requestCode == createHeadRequestCode && resultCode == Activity.RESULT_OK) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity)activity).openTabByName("stickers");
            }
        }
    }

    /**
     * The result intent's action picks the dialog; a null or unknown action does nothing, and
     * every dialog gets this screen name and the head's section.
     */
    private void handleHeadAction(Intent data, String headSection, BobbleHead head) {
        String action = data.getAction();
        if(action == null) return;
        switch (action) {
            case "editName":
                NameEditDialog nameEditDialog = new NameEditDialog(
                        context,
                        head,
                        screenName,
                        headSection
                );
                nameEditDialog.show();
                break;
            case "editRelation":
                RelationPopupDialog addRelationDialog = new RelationPopupDialog(
                        context,
                        head,
                        screenName,
                        headSection
                );
                addRelationDialog.show();
                break;
            case "deleteHead":
                new DeleteHeadPrompt(context, head, screenName, headSection).showDeleteConfirmation();
                break;
        }
    }

    /**
     * The creator is started through this fragment, so its result comes back to this
     * onActivityResult under createHeadRequestCode; the keyboard-view mode is turned off.
     */
    private void openHeadCreator(BobbleHeadCreator.InitialSource initialSource) {
        BobbleHeadSDK.INSTANCE
                .getHeadCreator()
                .newBuilder(context)
                .setScreenName("app_head_creation_screen")
                .setInitialSource(initialSource)
                .setKeyboardView(false)
                .startActivityForResult(this, createHeadRequestCode);
    }

    /**
     * Head suggestions are refreshed before invite suggestions; both share one adapter and card,
     * so the card is hidden only when neither leaves any items.
     */
    private void refreshHeadLists() {
        refreshHeadSuggestions();
        refreshInviteSuggestions();
    }

    /**
     * The own-heads list covers SELF and MASCOT heads, while the count above covers SELF and FNF;
     * mascot heads can show here even when the empty state is chosen.
     */
    private void loadMyHeads() {
        BobbleHeadManager.Config config = (new BobbleHeadManager.Config())
            .withHeadCategories(
                    HeadCategory.SELF,
                    HeadCategory.MASCOT
            );
        disposables.add(headManager.getBobbleHeads(config)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<BobbleHead>>() {
                // Per-subscription flag so the panel-view event is logged for the first list
                // delivered only, while every later list still updates the adapter.
                boolean first = true;

                @Override
                public void accept(List<BobbleHead> headList) {
                    handleHeads(headList);
                }

                public void handleHeads(List<BobbleHead> headList) {
                    myHeadsAdapter.updateHeads(headList);
                    if(first) {
                        reportHeadsShown(headList, "my_heads");
                        first = false;
                    }
                }
            }));
    }

    private void loadFriendsHeads() {
        BobbleHeadManager.Config config = (new BobbleHeadManager.Config())
            .withHeadCategories(
                HeadCategory.FNF
            );
        disposables.add(headManager.getBobbleHeads(config)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<BobbleHead>>() {
                // Same first-delivery flag for the friends list, logged under the "fnf" page.
                boolean first = true;

                @Override
                public void accept(List<BobbleHead> headList) {
                    handleHeads(headList);
                }

                public void handleHeads(List<BobbleHead> headList) {
                    friendsHeadsAdapter.updateHeads(headList);
                    if(first) {
                        reportHeadsShown(headList, "fnf");
                        first = false;
                    }
                }
            }));
    }

    /**
     * Sends every head id in the list plus the ids the head manager reports as current, e.g. heads
     * A, B, C with B current gives [A, B, C] and [B].
     */
    private void reportHeadsShown(List<BobbleHead> headList, String page) {
        List<String> heads = new ArrayList<>(headList.size());
        List<String> selectedHeads = new ArrayList<>(headList.size());
        for (BobbleHead head : headList) {
            heads.add(head.getHeadId());
            if(headManager.isCurrentHead(head.getCharacterId()))
                selectedHeads.add(head.getHeadId());
        }
        HeadCreationLogger.INSTANCE.logHeadPanelViewed(
            "app_home",
            null,
            heads,
            selectedHeads,
            false,
            page
                );
    }

    private void refreshHeadSuggestions() {
        // Returns while the suggestions adapter does not exist yet, such as during onResume before
        // setupHeadSuggestions has run.
        if (!StringUtils2.isNotNull(this.headSuggestionsAdapter)) {
            return;
        }

        List<ConnectionCharacterSuggestion> bobbleHeads = ConnectionCharacterSuggestionRepository.findPending();
        if (StringUtils2.isNotNull(bobbleHeads) && StringUtils2.isFalse(bobbleHeads.isEmpty())) {
            this.headSuggestionsCard.setVisibility(View.VISIBLE);

            // A non-zero id from MainActivity marks a suggestion to move to the front and
            // highlight; when no id matches, the first item is highlighted and stays in place.
            if (MainActivity.bobbleConnectionHeadCreatedId != 0) {
                ConnectionCharacterSuggestion suggestion = bobbleHeads.get(0);
                for (int i = 0; i < bobbleHeads.size(); i++) {
                    ConnectionCharacterSuggestion candidate = bobbleHeads.get(i);
                    if (candidate.getId() == MainActivity.bobbleConnectionHeadCreatedId) {
                        suggestion = candidate;
                        break;
                    }
                }

                suggestion.setHighlighted(true);
                // Swaps the chosen item with the first: for [A, B, C] with C chosen, C's index 2
                // gets A and index 0 gets C, giving [C, B, A].
                bobbleHeads.set(bobbleHeads.indexOf(suggestion), bobbleHeads.get(0));
                bobbleHeads.set(0, suggestion);
                // Resetting the shared id means the highlight and move happen on one refresh only.
                MainActivity.bobbleConnectionHeadCreatedId = 0;
            }

            headSuggestionsAdapter.setHeadSuggestions(bobbleHeads);
        } else if (headSuggestionsAdapter.getItemCount() == 0) {
            this.headSuggestionsCard.setVisibility(View.GONE);
            if (StringUtils2.isTrue(userPreferences.isLoggedIn().get().booleanValue())) {
                // A logged-in user with an empty pending list gets updateLoginCards again, which
                // can now show the invite card because the suggestions card has just been hidden.
                if(StringUtils2.isNotNull(bobbleHeads) && StringUtils2.isTrue(bobbleHeads.isEmpty())) {
                    updateLoginCards();
                }
            }
        }
    }

    private void refreshInviteSuggestions() {
        if(!StringUtils2.isNotNull(this.headSuggestionsAdapter)) return;

        List<InviteConnectionSuggestion> inviteConnectionSuggestions = InviteConnectionSuggestionRepo.getNotInvitedSuggestions();
        // A non-empty list shows the card; this assumes the repo returns a list rather than null,
        // since isEmpty is called on it directly.
        if(StringUtils2.isFalse(inviteConnectionSuggestions.isEmpty())) {
            this.headSuggestionsCard.setVisibility(View.VISIBLE);
            headSuggestionsAdapter.setInviteSuggestions(inviteConnectionSuggestions);
        } else if (headSuggestionsAdapter.getItemCount() == 0) {
            this.headSuggestionsCard.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers String events here on the main thread; event names other than the four
     * handled are ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equalsIgnoreCase("loginSuccessful")) {
            this.cloudLoginCard.setVisibility(View.GONE);
        } else if (event.equalsIgnoreCase("refreshHeadSuggestion")) {
            refreshHeadSuggestions();
        } else if (event.equalsIgnoreCase("refreshInviteSuggestion")) {
            refreshInviteSuggestions();
        } else if(event.equals("heads")) {
            updateLoginPromptStats();
        }
    }

    /**
     * Counts a further display and logs it again, but only while a prompt is bound and the login
     * card is visible.
     */
    private void updateLoginPromptStats() {
        if(cloudLoginCard != null && loginPrompt != null && cloudLoginCard.getVisibility() == View.VISIBLE) {
            NewLoginPromptsPref.getInstance().setInAppPromptHeadDisplayCount(NewLoginPromptsPref.getInstance().getInAppPromptHeadDisplayCount() + 1);
            LoginAnalytics.LoginAnalyticsLogger.logPromptShown(
                loginPrompt.getDescription(),
                loginPrompt.getActionButtonText()
            );
        }
    }

    /**
     * Ignored unless both the character id and the source are non-empty; the download is then
     * started from the shared common executor.
     */
    public void onConnectionHeadRequested(CharacterShareEvent starShareEvent) {
        if (!StringUtils2.isNotEmpty(starShareEvent.getCharacterId()) || !StringUtils2.isNotEmpty(starShareEvent.getCharacterSource())) {
            return;
        }
        TaskExecutor.getInstance().getExecutors().common().execute(() -> {
            onConnectionHeadRequested2(starShareEvent);
        });
    }

    private void onConnectionHeadRequested2(CharacterShareEvent event) {
        downloadHeadFromLink(event.getCharacterId(), event.getCharacterSource());
    }

    /**
     * A new connections response can change which empty-state variant applies, so visibility is
     * recomputed from the stored settings.
     */
    public void onEventMainThread(ConnectionsResponse connectionsResponse) {
        if (connectionsResponse != null) {
            updateHeadsVisibility();
        }
    }

    /**
     * Logged-in users go to sync; logged-out users get the campaign login screen only when the
     * campaign is enabled and its background image file already exists, else the plain login.
     */
    public void startLoginFlow() {
        if (this.userPreferences.isLoggedIn().get().booleanValue()) {
            startActivity(new Intent(getActivity(), SyncActivity.class));
        } else if (!ShareUtils2.shouldShowCampaign() || !ShareUtils2.getImageFile(getContext(), "campaign_login_bg").exists()) {
            startActivity(new Intent(getContext(), CloudLoginActivity.class));
        } else {
            startActivity(new Intent(getContext(), CloudLoginActivityCampaign.class));
        }
    }

    /**
     * Logs the counters from the scroll listener as "itemCount::lastVisiblePosition", e.g.
     * "10::7", and does nothing until a rightward scroll has set itemCount.
     */
    public void reportSuggestionsScroll() {
        if (itemCount > 0) {
            EventTracker.getInstance().logEventAt(
                "Heads screen",
                "Head suggestions scroll",
                    "head_suggestions_scrolled",
                itemCount + "::" + lastVisiblePosition,
                System.currentTimeMillis() / 1000,
                AppConstants2.Count.THREE
            );
        }
    }

    /**
     * Without a network connection the link is dropped silently and no overlay appears.
     */
    private void downloadHeadFromLink(String characterId, String characterSource) {
        if (!NetworkInfoHelper.isNetworkConnected(context)) {
            return;
        }
        // This method runs on the common executor thread, so showing the overlay is posted to the
        // main looper before any view is touched.
        new Handler(Looper.getMainLooper()).post(this::showDownloadProgress);
        disposables.add(BobbleHeadSDK.INSTANCE.getHeadSyncManager().downloadConnectionHead(characterId, characterSource, "direct_link")
            .subscribeOn(BobbleSchedulers.INSTANCE.common())
            .observeOn(BobbleSchedulers.main())
            .subscribe(this::onConnectionHeadDownloaded, this::onDownloadFailed));
    }

    /**
     * Success and failure both clear the referral id and key in MainActivity, so the same link is
     * not processed again.
     */
    private void onConnectionHeadDownloaded(BobbleHead head) {
        hideDownloadProgressDelayed();
        MainActivity.referalCharacterShareId = "";
        MainActivity.referalCharacterShareKey = "";
        if (friendsHeadsAdapter != null) {
            friendsHeadsAdapter.addRedDot(head);
        }
    }

    private void onDownloadFailed(Throwable err) {
        // The failure text is set before the hide is scheduled, and the overlay then disappears
        // after the same 100 ms delay.
        downloadProgressText.setText(context.getString(R.string.downloading_failed));
        hideDownloadProgressDelayed();
        MainActivity.referalCharacterShareId = "";
        MainActivity.referalCharacterShareKey = "";
    }

    private void hideDownloadProgressDelayed() {
        // Handler() binds to the calling thread's looper; the callers here run on the main thread,
        // and the overlay is hidden 100 ms later.
        new Handler().postDelayed(this::hideDownloadProgress,
                100);
    }

    private void hideDownloadProgress() {
        // The bar is set to full just before the overlay is hidden.
        downloadProgressBar.setProgress(100);
        referralLayout.setVisibility(View.GONE);
    }


    private void showDownloadProgress() {
        // From Lollipop the bar is tinted with colour state lists; older versions put an SRC_IN
        // colour filter on whichever drawables are present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.fluorescent_orange));
            downloadProgressBar.setProgressTintList(colorStateList);
            downloadProgressBar.setSecondaryProgressTintList(colorStateList);
            downloadProgressBar.setIndeterminateTintList(colorStateList);
        } else {
            if (downloadProgressBar.getIndeterminateDrawable() != null)
                downloadProgressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.fluorescent_orange), PorterDuff.Mode.SRC_IN);
            if (downloadProgressBar.getProgressDrawable() != null)
                downloadProgressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.fluorescent_orange), PorterDuff.Mode.SRC_IN);
        }
        downloadProgressText.setText("");
        // The bar starts at a fixed 40 of 100 and only moves to 100 when it is hidden, so it does
        // not follow real download progress.
        downloadProgressBar.setProgress(40);
        // Clearing the landing value in MainActivity marks the referral landing as handled once
        // the overlay is shown.
        MainActivity.landing = "";
        referralLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHeadClicked(BobbleHead head, String listId) {
        HeadCreationLogger.INSTANCE.logSelectHead(
            screenName,
            false,
            head,
            listId
        );

        // Mascot heads are logged as selected but open no actions screen.
        if (head.isMascotHead()) return;

        Intent intent = new Intent(this.context, HeadActionsActivity.class);
        intent.putExtra("characterId", head.getCharacterId());
        intent.putExtra("headSection", listId);
        // CLEAR_TOP drops activities above an existing HeadActionsActivity instead of stacking
        // another copy, and its result comes back under fallbackCode.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, fallbackCode);
    }

    @Override
    public void onConfirm() {
        // Clearing loginPrompt makes the next bindLoginPrompt count and log a fresh display; both
        // lists are redrawn to reflect the confirmed change.
        loginPrompt = null;
        if (friendsHeadsAdapter != null) {
            friendsHeadsAdapter.notifyDataSetChanged();
        }
        if(myHeadsAdapter != null) {
            myHeadsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss() {
        // Restores the last bound prompt so a dismissal does not count as a new display, then
        // re-reads pending suggestions.
        loginPrompt = pendingLoginPrompt;
        refreshHeadSuggestions();
    }
}
