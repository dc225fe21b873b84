/*
 * Runs the GIF tab: it reads animation packs from the database, shows one page per pack in a
 * ViewPager with an icon tab strip, and keeps a typed message in the bar under the pager that
 * every page re-renders with. Most reloads go through loadPacks. It rebuilds packs with a recents
 * placeholder at index 0 and picks currentPage from a deep-link id, a new pack or a target pack.
 * setupPager then creates a GifPagerAdapter, which rebuilds pageFragments in pack order. The
 * static fields in MainActivity (allowDirectSettings, bobbleAnimationId, landing) and the static
 * currentPage are shared with the rest of the app, and BobbleApp.defaultLanguageTag holds the
 * applied message. EventBus events are received only between onStart and onStop. They trigger
 * reloads, message sync with the sticker screen, and referral and download handling.
 */
package com.quadarix.bobbleapp.fragment;

import de.greenrobot.event.EventBus;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.GifStoreActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.adapters.GifShareAdapter;
import com.quadarix.bobbleapp.adapters.ShareChooserAdapter;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.analytics2.FileEntry;
import com.quadarix.bobbleapp.analytics2.ImpressionBatcher;
import com.quadarix.bobbleapp.analytics2.Marker;
import com.quadarix.bobbleapp.callbacks.ConfirmListener;
import com.quadarix.bobbleapp.custom.CustomButton;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.KeyEventListenerEditText;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.BobbleAnimationPackDao;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.database.repository.AnimationRepository;
import com.quadarix.bobbleapp.events.PackDownloadEvent;
import com.quadarix.bobbleapp.gifshare.GifShareHelper;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.model.GifTranslatedInfo;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.packs.AnimationPackFiles;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.ReferralPreferences;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.DirectoryManager;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.PackMerger;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import pl.droidsonroids.gif.GifImageView;

public class GifFragment extends Fragment implements KeyEventListenerEditText.OnSearchKeyListener, ConfirmListener {

    /**
     * Tag for the Logger calls in loadPacks and in the deep-link download callbacks.
     */
    private final String logTag = "GifFragmentMain";
    /**
     * Passed as the position argument of every pack download request made here, since these
     * downloads do not come from a list row.
     */
    private final int noPosition = -1;
    /**
     * Bottom text-entry dialog, built lazily by the first showSearchDialog and then reused; its
     * cancel listener restores the bar label.
     */
    public Dialog otfDialog;
    /**
     * Bar label that shows either the hint string or the applied message; tapping it opens the
     * text dialog.
     */
    public TextView messageText;
    /**
     * Button at the end of the bar: an arrow while text is being typed, a delete icon once a
     * message is applied, hidden when there is no text.
     */
    public ImageButton onTheFlyButton;
    /**
     * Static, so it outlives this instance and is shared with any other instance; it indexes both
     * packs and pageFragments and is rewritten on page selection and by loadPacks.
     */
    public static int currentPage = 0;
    public HeadFloatingIconImpl headIcon;
    /**
     * These, like stickerPreview and shareLayout, are views of the host activity's share panel,
     * not of this fragment's layout.
     */
    RecyclerView shareRecycler, useRecycler;
    GifShareAdapter shareAdapter;
    ShareChooserAdapter useAdapter;
    LinearLayout shareLayout;
    GifImageView stickerPreview;
    Animation slideUpAnim, slideDownAnim, slideInLeftAnim, slideOutLeftAnim;
    private Context context;
    private CardView textLayout;
    private ViewPager gifPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Set to 1 by typing, by re-submitting the current message, or by a sticker-side message;
     * applyTypedText and onSearchKeyPressed read it and reset it to 0.
     */
    private int otfState = 0;//0->normal 1->edit
    /**
     * 1 while the text dialog has been opened by showSearchDialog; the dismissal handler uses it
     * to decide which text the bar shows.
     */
    private int otfMode = 0;//0->normal 1-> Otf resume starts
    private KeyEventListenerEditText otfEditText;
    private ImageButton otfFinishButton;
    private Dialog secondaryDialog;
    /**
     * "onTheFly" once a message is applied; applyTypedText treats a further apply while in this
     * state as a request to clear the message.
     */
    private String textState = "normal";//normal or onTheFly
    private AppPreferences2 settings;
    /**
     * Set when a deep-link download finishes: a nonzero downloadedPackId makes the next loadPacks
     * select the page whose id is targetPackId, after which both go back to 0.
     */
    private long downloadedPackId = 0, targetPackId = 0;
    /**
     * After loadPacks, index 0 is always the recents placeholder with id 1; the list is replaced
     * wholesale on each reload, and only the deep-link placeholder is inserted into it in place.
     */
    private List<AnimationPack> packs = new ArrayList<>();
    /**
     * Built by GifPagerAdapter's constructor in pack order, skipping null packs; lifecycle,
     * selection and refresh calls are fanned out through it.
     */
    private List<GifPackPage> pageFragments = new ArrayList<>();
    private FrameLayout catalogLayout;
    private boolean userVisible;
    /**
     * Cleared when the submitted text equals the applied message, so applyTypedText skips the page
     * refresh once and then sets it back to true.
     */
    private boolean textChangeAllowed = true;
    /**
     * Set by a PackDownloadEvent so the following loadPacks keeps the bar text instead of
     * resetting it to the hint.
     */
    private boolean skipNextReload = false;

    /**
     * Set by the auto-download event; the next setupPager consumes it to reselect the page that
     * was showing before the reload.
     */
    private boolean pendingAutoDownload = false;

    /**
     * Id of the pack shown when the auto-download event arrived, or -1; also passed, cast to int,
     * as an analytics parameter to the head panel.
     */
    private long autoDownloadedPackId = -1;

    /**
     * Holds the head-change subscription made in onCreateView and is disposed in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public GifFragment() {
    }

    /**
     * Read once when the fragment is built and refreshed in refreshHeadState; it drives head icon
     * visibility, tab order in queryPacks and the start page in setupPager.
     */
    private boolean anyHeadCreated =
            BobbleHeadSDK.INSTANCE.isAnyHeadCreated();

    /**
     * Number of packs that are not headless; reset in setupPager just before the adapter
     * constructor counts again, then handed to every page.
     */
    private int userPackCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The pager, tab strip, text bar, head icon and catalog button come from this inflated
        // view.
        View view = inflater.inflate(R.layout.gif_fragment_main, container, false);
        gifPager = view.findViewById(R.id.gifViewPager);
        tabStrip = view.findViewById(R.id.tabs);
        messageText = view.findViewById(R.id.textView);
        headIcon = view.findViewById(R.id.head_icon);
        onTheFlyButton = view.findViewById(R.id.btnOnTheFly);
        shareLayout = view.findViewById(R.id.llShare);
        // The preview and share views are looked up in the activity, so getActivity() must already
        // be set, which it is for any view creation on an attached fragment.
        stickerPreview = getActivity().findViewById(R.id.stickerPreview);
        // This activity lookup is assigned after the one in the fragment view, so shareLayout ends
        // up referring to the activity's share panel.
        shareLayout = getActivity().findViewById(R.id.llShare);
        shareRecycler = getActivity().findViewById(R.id.recyclerViewShare);
        useRecycler = getActivity().findViewById(R.id.recyclerViewUse);
        textLayout = view.findViewById(R.id.textViewLayout);
        catalogLayout = view.findViewById(R.id.catalogLayout);
        slideUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        slideOutLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        slideInLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        // The host activity serves as the context for dialogs, downloads, file checks and the
        // FileProvider.
        context = getActivity();
        settings = BobbleApp.getInstance().getSettings();
        messageText.setOnClickListener(this::onSearchClick);
        onTheFlyButton.setOnClickListener(this::onOtfCancelClick);
        // The head icon hides itself while the choose-head dialog is open and reappears when that
        // dialog reports it has closed.
        headIcon.setOnHeadPanelOpenListener(new HeadFloatingIcon.HeadFloatingIconListener() {
            @Override
            public void onOpenChooseHeadPanel() {
                // The auto-downloaded pack id is narrowed to int for the dialog's analytics; -1
                // means no such pack.
                DialogUtil.showChooseHeadDialog(context, AnalyticsKeys.appGifScreen, (int) autoDownloadedPackId, new ChooseHeadView.ChooseHeadViewListener() {
                    @Override
                    public void closeChooseHeadUi() {
                        headIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void openCameraView() {
                        onLaunchHeadCreationFlow();
                    }
                });
                headIcon.setVisibility(View.GONE);
            }

            @Override
            public void onLaunchHeadCreationFlow() {
                startHeadCreation();
            }
        });
        catalogLayout.setOnClickListener(this::onStoreClick);
        // Page changes are observed through the tab strip, which wraps the pager's listener.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.logDebug("state2", "onPageSelected position is : " + position);

                // notifyCurrentPage must run before currentPage is overwritten, because it tells
                // the page being left, found by the old index, that it is losing focus.
                EventBus.getDefault().post("gifPositionChanged");
                notifyCurrentPage();
                currentPage = position;
                long packId;

                // An out-of-range or null slot yields -1, which updateTextVisibility treats like
                // any non-recents pack, so the bar stays visible.
                if (isPackIndexValid(position)) {
                    packId = packs.get(position).getId();
                } else {
                    packId = -1;
                }

                updateTextVisibility(packId);

                // Only the recents page (id 1) has its overlays closed when it is selected.
                if (pageFragments != null && position < pageFragments.size()) {
                    if (pageFragments.get(position).getPackId() == 1L) {
                        pageFragments.get(position).closeOverlays();
                    }
                }


                // Every page is first told it is hidden, so only the selected page ends this
                // method in the shown state.
                for (int i = 0; i < pageFragments.size(); i++) {
                    if (pageFragments.get(i) != null) {
                        pageFragments.get(i).onPageHidden();
                    }
                }

                if (position >= 0 && position < pageFragments.size()) {

                    // Selection is only applied when the position has a page, which guards against
                    // packs and pageFragments differing in size.
                    pageFragments.get(position).onPageShown();
                    pageFragments.get(position).setSelectionState(AppConstants2.PageSelectionState.PAGE_SELECTED);
                }

                // Only the two direct neighbours are marked unselected; pages further away keep
                // whatever selection state they last had.
                int i = position - 1;
                if (i >= 0) {

                    GifPackPage fragment = pageFragments.get(i);
                    if (fragment != null) {
                        fragment.setSelectionState(AppConstants2.PageSelectionState.PAGE_UNSELECTED);
                    }
                }
                int j = position + 1;
                if (j < pageFragments.size()) {
                    GifPackPage fragment = pageFragments.get(j);
                    if (fragment != null) {
                        fragment.setSelectionState(AppConstants2.PageSelectionState.PAGE_UNSELECTED);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The head icon is hidden while the user drags, and at rest it is shown only when
                // a head exists and seeded data is present.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    headIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (isPackIndexValid(currentPage)) {
                        packs.get(currentPage).getId();
                    }

                    if (anyHeadCreated && AppDataSeeder.hasSeededData(context))
                        headIcon.setVisibility(View.VISIBLE);
                    else
                        headIcon.setVisibility(View.GONE);

                }
            }
        });
        // Tapping a tab's red dot clears that pack's new flag through removeRedDotPack.
        tabStrip.setOnRedDotImageRemoveListener(position -> removeRedDotPack(position));

        // Any head change is delivered on the main thread and clears the image caches, so pages
        // redraw with the new head.
        disposables.add(BobbleHeadSDK.INSTANCE.getHeadManager().getAnyHeadChangeListener()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onHeadChanged));

        return view;
    }

    private void onSearchClick(View v) {
        showSearchDialog();
    }

    private void onOtfCancelClick(View v) {
        applyTypedText();
    }

    private void onStoreClick(View v) {
        openGifStore();
    }

    /**
     * Skips the recents placeholder (id 1) and the deep-link placeholder (Long.MAX_VALUE), since
     * neither has a database row, and writes back only if the pack is still stored.
     */
    private void removeRedDotPack(int position) {
        if (isPackIndexValid(position)) {
            if ((packs.get(position).getId() != 1L) && (packs.get(position).getId() != Long.MAX_VALUE)) {
                packs.get(position).setNew(false);
                if (AnimationPackRepository.findById(packs.get(position).getId()) != null) {
                    AnimationPackRepository.update(packs.get(position));
                }
            }
        }
    }

    private void onHeadChanged(Object obj) {
        clearImageCaches();
    }

    /**
     * The bar is hidden only on the recents page (id 1); a null packs list or any other id shows
     * it.
     */
    private void updateTextVisibility(long packId) {
        if ((packs == null) || (packId != 1L)) {
            textLayout.setVisibility(View.VISIBLE);
        } else {
            textLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The pages show the text bar when their list stops scrolling and hide it while it scrolls or
     * at its end.
     */
    public void setBottomVisibility(int visibility) {
        if (textLayout != null) {
            textLayout.setVisibility(visibility);
        }
    }

    private void openGifStore() {
        // The timestamp is passed in whole seconds.
        EventTracker.getInstance().logEventAt("Gif screen", "Tap on gif store", "tap_on_gif_store", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        startActivity(new Intent(getActivity(), GifStoreActivity.class));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting this flag here makes the next onStart schedule a full loadPacks.
        MainActivity.allowDirectSettings = true;
    }

    @Override
    public void onStart() {

        // Registered here and unregistered in onStop, so the onEventMainThread handlers below only
        // run while the fragment is started.
        EventBus.getDefault().register(this);
        // The flag is consumed so that a plain restart does not reload; loading also resets any
        // applied message to empty.
        if (MainActivity.allowDirectSettings) {
            MainActivity.allowDirectSettings = false;
            textState = "normal";
            BobbleApp.defaultLanguageTag = "";
            // The load is posted to run 500 ms later, if the fragment is still on its screen then.
            new Handler().postDelayed(() -> {
                        if (isAdded()) loadPacks();
                    }
                    , 500L);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The head state is refreshed before the text is restored so pages learn of a new head on
        // the same resume.
        refreshHeadState();
        restoreOnTheFlyText();
    }

    public void refreshHeadState() {
        boolean previousState = anyHeadCreated;
        anyHeadCreated = BobbleHeadSDK.INSTANCE.isAnyHeadCreated();
        // Only a false-to-true transition is acted on: pages get onHeadCreated and the catalog
        // button appears; losing all heads changes nothing here.
        if (anyHeadCreated != previousState && anyHeadCreated) {
            for (GifPackPage page : pageFragments) {
                page.onHeadCreated();
            }
            if (catalogLayout != null)
                catalogLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Open dialogs are cancelled so their cancel listeners restore the bar before the fragment
        // leaves the screen.
        if (otfDialog != null && otfDialog.isShowing()) {
            otfDialog.cancel();
        }
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.cancel();
        }
        // Pending impression batches are flushed under a fixed key each time the fragment pauses.
        ImpressionBatcher.INSTANCE.flushAllBatches("sinhala.keyboard.sinhalese.tamil.keyboard.app");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        if (otfDialog != null && otfDialog.isShowing()) {
            otfDialog.cancel();
        }
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.cancel();
        }

        // Overlays on the recents page are closed, and cached share media is reset, whenever the
        // tab stops.
        if (pageFragments != null && pageFragments.size() > 0) {
            if (pageFragments.get(0) != null) {
                pageFragments.get(0).closeOverlays();
            }
        }
        ShareUtils2.resetCachedMedia();
    }

    @Override
    public void onDestroy() {
        // Disposing first stops head-change callbacks from touching views during teardown.
        disposables.dispose();
        if (otfDialog != null && otfDialog.isShowing()) {
            otfDialog.cancel();
        }
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.cancel();
        }
        // Referral preferences go back to their defaults and are saved when this fragment is
        // destroyed.
        ReferralPreferences.getInstance().resetDefaults();
        ReferralPreferences.getInstance().applyChanges();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void restoreOnTheFlyText() {
        // When a message is already applied, the bar shows it with the delete icon and the state
        // becomes "onTheFly", so the bar button clears it.
        if (BobbleApp.defaultLanguageTag != null && !BobbleApp.defaultLanguageTag.isEmpty()) {
            messageText.setText(BobbleApp.defaultLanguageTag);
            onTheFlyButton.setBackgroundResource(R.drawable.delete);
            onTheFlyButton.setVisibility(View.VISIBLE);
            textState = "onTheFly";
        }
    }

    /**
     * Rebuilds packs and the pager. Which branch runs depends on whether heads exist and whether
     * seeded data is present, and only the last branch queries the database.
     */
    private void loadPacks() {
        Logger.logDebug(logTag, "bobbleAnimation init called");

        // settings is assigned in onCreateView, so a load that arrives before the view exists does
        // nothing.
        if (settings == null) {
            return;
        }
        packs = new ArrayList<>();
        // This placeholder list is used by the two early branches, which show only the recents
        // page.
        AnimationPack dummyPack = new AnimationPack(1L, "", "category_recent",
                "", "", 0, 0, new Date(), false, "recent_pack_type", false, "", "priority", false); // Recents always at 0th index
        packs.add(0, dummyPack);

        // No heads: only recents is shown and the catalog button is hidden.
        if (HeadStore.INSTANCE.hasNoHeads()) {
            catalogLayout.setVisibility(View.GONE);
            setupPager();
        } else if (!AppDataSeeder.hasSeededData(context)) {
            catalogLayout.setVisibility(View.VISIBLE);
            setupPager();
            MainActivity.allowDirectSettings = true;
        } else {

            catalogLayout.setVisibility(View.VISIBLE);
            // After a PackDownloadEvent the bar keeps its text; the flag is cleared so only one
            // reload is affected.
            if (!skipNextReload) {
                messageText.setText(R.string.type_your_message_here);
                onTheFlyButton.setBackground(null);
                onTheFlyButton.setVisibility(View.GONE);
            }
            skipNextReload = false;
            queryPacks();
            MainActivity.allowDirectSettings = true;

            // With no deep-link download pending, the page is chosen in this order: a deep-link
            // id, then the first pack flagged new, then the first valid page from index 1 on.
            if (downloadedPackId == 0) {
                currentPage = 0;
                if (MainActivity.bobbleAnimationId != 0) {
                    // downloadDeepLinkPack either selects an already stored pack or inserts a
                    // placeholder at index 1 and starts its download.
                    downloadDeepLinkPack();

                } else if (getPackCount() > 1 && currentPage == 0) {
                    //check if any new pack available
                    boolean newPackAvailable = false;
                    // For example, with packs [recents, A, B(new)] this loop sets currentPage to
                    // 2.
                    for (int count = 0; count < getPackCount(); count++) {

                        if (isPackIndexValid(count)) {
                            if (packs.get(count).isNew()) {
                                currentPage = count;
                                newPackAvailable = true;
                                break;
                            }
                        }
                    }
                    if (!newPackAvailable) {
                        // jump to the first valid page after recents
                        for (int count = 1; count < getPackCount(); count++) {
                            // Starting from 1 skips recents, so with no new pack the first pack
                            // after recents is normally shown.
                            if (StringUtils2.isValid(isPackIndexValid(count))) {
                                currentPage = count;
                                break;
                            }
                        }
                    }
                }

            } else if (targetPackId != 0) {
                // After a deep-link download, the page whose id equals targetPackId is selected;
                // if none matches, currentPage keeps its earlier value.
                for (int i = 0; i < getPackCount(); i++) {
                    if (isPackIndexValid(i)) {
                        if (packs.get(i).getId() == targetPackId) {
                            currentPage = i;
                            break;
                        }
                    }
                }
            }

            // Both ids are cleared here so the target selection applies to this load only.
            downloadedPackId = 0;
            targetPackId = 0;
            setupPager();

            // The flag is cleared so a later onStart does not start another load.
            if (MainActivity.allowDirectSettings) {
                MainActivity.allowDirectSettings = false;
            }

            openStoreIfRequested();
        }
    }

    /**
     * Each call replaces the adapter, which rebuilds every page fragment from the current packs;
     * nothing happens when the fragment is detached.
     */
    private void setupPager() {
        if (getActivity() != null) {
            // Reset because the adapter constructor adds to this counter.
            userPackCount = 0;
            GifPagerAdapter adapter = new GifPagerAdapter(getChildFragmentManager());
            gifPager.setAdapter(adapter);
            tabStrip.setViewPager(gifPager);

            // Without heads, landing on the last page is redirected to page 1; for example, with 4
            // pages and currentPage 3, page 1 is shown.
            if (HeadStore.INSTANCE.getTotalHeadCount() == 0 || !anyHeadCreated) {

                if (currentPage == getPackCount() - 1 && getPackCount() > 1) {
                    //jump to second page
                    gifPager.setCurrentItem(1);

                } else {
                    gifPager.setCurrentItem(currentPage);
                }
            } else {
                // After an auto-download, the page whose id was recorded when the event arrived is
                // reselected if it still exists; otherwise currentPage is used.
                if (pendingAutoDownload) {

                    int newCurrentPage = indexOfPackId(autoDownloadedPackId);

                    if (newCurrentPage != -1)
                        gifPager.setCurrentItem(newCurrentPage);
                    else
                        gifPager.setCurrentItem(currentPage);

                    autoDownloadedPackId = -1;

                    if (headIcon != null)
                        headIcon.updateEventParams(false, AnalyticsKeys.appGifScreen, (int) autoDownloadedPackId);
                    pendingAutoDownload = false;
                } else
                    gifPager.setCurrentItem(currentPage);

                gifPager.setCurrentItem(currentPage);
            }
        }
    }

    /**
     * Linear scan by id; returns -1 if packs is null or no pack has that id.
     */
    private int indexOfPackId(long packId) {
        if (packs == null)
            return -1;

        for (int i = 0; i < packs.size(); i++) {
            if (packId == packs.get(i).getId())
                return i;
        }

        return -1;
    }

    private void openStoreIfRequested() {
        // Open store if requested
        if ((MainActivity.landing != null) && (!MainActivity.landing.isEmpty())) {
            if (MainActivity.landing.equals("gif_store")) {
                MainActivity.landing = "";
                openGifStore();
            }
        }
    }

    /**
     * Runs three queries: onboarding auto-download packs by Position descending, other packs
     * except both auto-download types by CreatedAt descending, and retention auto-download packs
     * by Position descending.
     */
    private void queryPacks() {

        packs = AnimationPackRepository.getDao().queryBuilder().where(BobbleAnimationPackDao.Properties.PackType.eq("onboarding_auto_download"), new org.greenrobot.greendao.query.WhereCondition[0]).orderDesc(BobbleAnimationPackDao.Properties.Position).list();
        List<AnimationPack> others = AnimationPackRepository.getDao().queryBuilder().where(BobbleAnimationPackDao.Properties.PackType.notEq("onboarding_auto_download"), new org.greenrobot.greendao.query.WhereCondition[0]).where(BobbleAnimationPackDao.Properties.PackType.notEq("retention_auto_download"), new org.greenrobot.greendao.query.WhereCondition[0]).orderDesc(BobbleAnimationPackDao.Properties.CreatedAt).list();
        List<AnimationPack> userPacks = AnimationPackRepository.getDao().queryBuilder().where(BobbleAnimationPackDao.Properties.PackType.eq("retention_auto_download"), new org.greenrobot.greendao.query.WhereCondition[0]).orderDesc(BobbleAnimationPackDao.Properties.Position).list();

        if (userPacks != null) {
            // The retention packs are given to PackMerger together with the onboarding list before
            // the other packs are appended after them.
            PackMerger.merge(userPacks, packs, settings);
        }
        packs.addAll(others);
        // The combined list is filtered, and the deep-link id is passed along to the filter.
        packs = AnimationPackFiles.filterPacks(context, packs, MainActivity.bobbleAnimationId);
        // Without a head, headless packs are moved to the front while each group keeps its order;
        // for example, [A, B(headless), C] becomes [B, A, C].
        if (!anyHeadCreated && packs != null) {
            List<AnimationPack> downloadedPacksWithBLEPriority = new ArrayList<>();

            for (AnimationPack animationPack : packs) {
                if (animationPack.isHeadless()) {
                    downloadedPacksWithBLEPriority.add(animationPack);
                }
            }
            for (AnimationPack animationPack : packs) {
                if (!animationPack.isHeadless()) {
                    downloadedPacksWithBLEPriority.add(animationPack);
                }
            }

            packs = downloadedPacksWithBLEPriority;
        }
        // Packs whose icon files are gone are dropped before the recents placeholder is put at
        // index 0.
        removeMissingPacks();
        AnimationPack dummyPack = new AnimationPack(1L, "", "category_recent",
                "", "", 0, 0, new Date(), false, "recent_pack_type", false, "", "priority", false);
        packs.add(0, dummyPack);
    }

    private void removeMissingPacks() {
        if (packs != null) {
            // The iterator's remove is used so entries can be dropped during traversal without a
            // ConcurrentModificationException.
            Iterator<AnimationPack> packIterator = packs.iterator();
            while (packIterator.hasNext()) {
                AnimationPack next = packIterator.next();
                if (next != null) {
                    // A missing icon file is logged, the pack row is deleted and a fresh download
                    // is queued; recents is exempt because it has no icon file.
                    if (!FileUtils2.exists(context, next.getIconPath())) {
                        if (next.getId() != 1L) {
                            EventTracker.getInstance().logEventAt("Bug Tracking", "Pack Icon Disappeared", "pack_icon_disappeared", String.valueOf(next.getId()), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                            redownloadMissingPack(next.getId(), next);
                            packIterator.remove();
                        }
                    }
                }
            }
        }
    }

    private void redownloadMissingPack(final Long packId, final AnimationPack pack) {
        // The pack type is read before the row is deleted, because the background task needs it.
        final String packType = pack.getPackType();
        AnimationPackRepository.deleteById(packId);
        // Clearing the directory and starting the download happen on the serial executor, so they
        // stay off the main thread and run one after another.
        TaskExecutor.getInstance().getExecutors().getSerialExecutor().submit(() -> restorePackIcon(packId, packType));
    }

    /**
     * Returns null only to satisfy submit; the download is attempted only when a network is
     * connected, and an empty pack type becomes "user_download".
     */
    private Object restorePackIcon(final Long packId, final String packType) {
        DirectoryManager.clearPackDirectory(context, packId);
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            if (TextUtils.isEmpty(packType)) {
                downloadPack(packId, "user_download");
                return null;
            } else
                downloadPack(packId, packType);
        }
        return null;
    }

    private void downloadPack(final Long packId, final String packType) {
        // Uses high priority; the listener only logs, so the restored pack appears on a later
        // reload rather than immediately.
        ApiRequests.downloadBobbleAnimationPack(context, packId, 0, null, noPosition, TextUtils.isEmpty(packType) ? "user_download" : packType, null, false, Priority.HIGH, new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                Logger.logDebug("redownloaded pack");
                EventTracker.getInstance().logEventAt("Bug Tracking", "Pack Icon Redownloaded", "pack_icon_redownloaded", String.valueOf(packId), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }

            @Override
            public void onError(ANError anError) {
                Logger.logDebug("error occured " + anError);
            }
        });
    }

    /**
     * Called from loadPacks before setupPager, so an inserted placeholder gets its own page when
     * the adapter is built.
     */
    private void downloadDeepLinkPack() {
        for (int i = 0; i < getPackCount(); i++) {
            // If the linked pack is already stored, its page is selected and the id is cleared,
            // and no download happens.
            if (isPackIndexValid(i) && packs.get(i).getId() == MainActivity.bobbleAnimationId) {
                currentPage = i;
                MainActivity.bobbleAnimationId = 0;
                return;
            }
        }
        // The placeholder uses id Long.MAX_VALUE, which removeRedDotPack and showDownloadedPack
        // use to recognise it.
        AnimationPack dummyPack = new AnimationPack(Long.MAX_VALUE, "", "gif_pack_icon_notification",
                "", "", 0, 0, new Date(), false, "deep_link_pack_type", false, "", "priority", false);
        packs.add(1, dummyPack);
        currentPage = 1;
        EventTracker.getInstance().logEventAt("Gif screen", "Auto gif pack download started", "gif_pack_auto_download_started", String.valueOf(MainActivity.bobbleAnimationId), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

        ApiRequests.downloadBobbleAnimationPack(context, MainActivity.bobbleAnimationId, 0, null, noPosition, "deep_link_pack_type", null, false, Priority.HIGH, new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                EventTracker.getInstance().logEventAt("Gif screen", "Auto gif pack download completed ", "gif_pack_auto_download_completed", String.valueOf(MainActivity.bobbleAnimationId), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                // The pack is marked downloaded before the UI work is posted.
                AnimationPackFiles.markDownloaded(context, MainActivity.bobbleAnimationId);
                // Posting to the main looper makes showDownloadedPack run on the UI thread
                // whatever thread reports completion.
                Executor executor = new Handler(Looper.getMainLooper())::post;
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        showDownloadedPack();
                    }
                };
                executor.execute(r);
            }

            // Runs on the main thread. If the user is still on the placeholder, the downloaded
            // pack becomes the target page. Otherwise the page now shown is kept. Setting
            // downloadedPackId makes the next loadPacks select targetPackId.
            private void showDownloadedPack() {
                Logger.logInfo(logTag, "downloadComplete " + MainActivity.bobbleAnimationId);

                if (packs.get(currentPage).getId() == Long.MAX_VALUE)
                    targetPackId = MainActivity.bobbleAnimationId;
                else
                    targetPackId = packs.get(currentPage).getId(); // track current page

                AnimationPack animationPack = AnimationPackRepository.findById(MainActivity.bobbleAnimationId);
                // The id is cleared before reloadPacks so the reload does not take the deep-link
                // branch again.
                MainActivity.bobbleAnimationId = 0;
                if (animationPack != null) {
                    downloadedPackId = animationPack.getId();
                    settings.getPackPrefs().setPackName("");
                    reloadPacks();
                } else {
                    MainActivity.bobbleAnimationId = 0;
                    // Index 1 holds the placeholder page, which switches to its error state when
                    // no stored pack is found.
                    pageFragments.get(1).setStatus("error");
                }
            }

            @Override
            public void onError(ANError anError) {
                Logger.logInfo(logTag, "downloadError " + MainActivity.bobbleAnimationId);
                EventTracker.getInstance().logEventAt("Gif screen", "Auto gif pack download failed", "gif_pack_auto_download_failed", String.valueOf(MainActivity.bobbleAnimationId), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                // Like the success path, the error display is posted to the main looper.
                Executor executor = new Handler(Looper.getMainLooper())::post;
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        showDownloadError();
                    }
                };
                executor.execute(r);
            }

            private void showDownloadError() {
                MainActivity.bobbleAnimationId = 0;
                // Shows the error state on the placeholder page at index 1.
                pageFragments.get(1).setStatus("error");
            }
        });
    }

    public void reloadPacks() {
        loadPacks();
    }

    public void notifyCurrentPage() {
        // Bounds and null checks let this run safely before the first pager build or after packs
        // shrink.
        if (pageFragments != null && !pageFragments.isEmpty() && currentPage < pageFragments.size()) {
            if (pageFragments.get(currentPage) != null) {
                pageFragments.get(currentPage).onLeavePage();
            }
        }
    }

    /**
     * Builds the text dialog once: a bottom-docked bar with no title, transparent background, and
     * cancel on outside touch or back.
     */
    private void createTextDialog() {
        otfDialog = new Dialog(getActivity());
        otfDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otfDialog.setContentView(R.layout.popup_onthefly_text_dialog);
        otfDialog.getWindow().setGravity(Gravity.BOTTOM);
        otfDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otfDialog.setCanceledOnTouchOutside(true);
        otfDialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = otfDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // A full-width bar sized to its content, docked at the bottom without dimming.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        otfDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        otfEditText = otfDialog.findViewById(R.id.editText);
        // The edit field's search key is routed to onSearchKeyPressed on this fragment.
        otfEditText.setOnSearchKeyListener(this);
        otfFinishButton = otfDialog.findViewById(R.id.finishButton);
        otfEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("GifFragmentMain", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text is copied live into the bar with arrow icons; emptying the field
                // clears the applied message right away and hides both buttons.
                if (s.toString().length() != 0) {
                    messageText.setText(otfEditText.getText().toString());
                    otfFinishButton.setBackgroundResource(R.drawable.otf_arrow);
                    onTheFlyButton.setBackgroundResource(R.drawable.otf_arrow);
                    otfFinishButton.setVisibility(View.VISIBLE);
                    onTheFlyButton.setVisibility(View.VISIBLE);

                    // Marks the text as edited when the new length differs from the replaced
                    // count; for example, typing a third character into "ab" gives length 3
                    // against 0 replaced, so otfState becomes 1.
                    if (s.toString().length() != before) {
                        otfState = 1;// Edit
                    }
                } else {
                    textState = "normal";
                    BobbleApp.defaultLanguageTag = "";
                    messageText.setText(R.string.type_your_message_here);
                    otfFinishButton.setBackground(null);
                    onTheFlyButton.setBackground(null);
                    otfFinishButton.setVisibility(View.GONE);
                    onTheFlyButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otfEditText.setOnEditorActionListener(this::onEditorAction);
        otfFinishButton.setOnClickListener(this::onOtfFinishClick);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled; other actions return false so the default handling
        // runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        if (otfEditText.getText().toString().length() > 0) {
            // Re-submitting the text that is already applied blocks the page refresh once via
            // textChangeAllowed.
            if (otfEditText.getText().toString().equals(BobbleApp.defaultLanguageTag)) {
                textChangeAllowed = false;
                otfState = 1;
            } else if (otfState == 1 && otfEditText.getText().toString().length() == 0) {
                otfState = 0;

                textChangeAllowed = true;
                textState = "onTheFly";
                applyTypedText();

                otfMode = 0;
            }

            // The text is applied and the dialog is closed for any non-empty submission.
            applyTypedText();
            otfDialog.cancel();
        }
        return true;
    }

    private void onOtfFinishClick(View v) {
        applyTypedText();
        // Resetting the mode makes the dismissal handler show the stored message without touching
        // otfState.
        otfMode = 0;
    }

    /**
     * Either applies the typed text as the message or clears it, depending on textState and
     * otfState; it returns early if the dialog views are missing or the field is blank.
     */
    public void applyTypedText() {
        if (isOtfUiMissing()) {
            return;
        }
        if (StringUtils2.isBlank(otfEditText) || StringUtils2.isBlank(otfEditText.getText())) {
            return;
        }
        // Once a message is applied, a later apply clears it unless the text was just edited and
        // is only spaces; for example, pressing the bar's delete button with otfState 0 clears the
        // message.
        if (!textState.equals("normal") && (otfState != 1 || !StringUtils2.isSpaceOnly(otfEditText.getText().toString().trim()))) {
            // User has pressed the cross button
            textState = "normal";
            BobbleApp.defaultLanguageTag = "";
            messageText.setText(R.string.type_your_message_here);
            otfEditText.setText("");
            otfFinishButton.setBackground(null);
            onTheFlyButton.setBackground(null);
            otfFinishButton.setVisibility(View.GONE);
            onTheFlyButton.setVisibility(View.GONE);
            if (otfDialog != null) {
                otfDialog.cancel();
            }
            if (secondaryDialog != null) {
                secondaryDialog.cancel();
            }
        } else if (textChangeAllowed) {
            // Applying stores the text in the shared field, switches both buttons to delete, hides
            // the dialog's button, and logs the text as a search keyword.
            textState = "onTheFly";
            BobbleApp.defaultLanguageTag = otfEditText.getText().toString();
            otfFinishButton.setBackgroundResource(R.drawable.delete);
            onTheFlyButton.setBackgroundResource(R.drawable.delete);
            otfFinishButton.setVisibility(View.GONE);
            onTheFlyButton.setVisibility(View.VISIBLE);
            otfState = 0;

            if (otfDialog != null) {
                otfDialog.cancel();
            }
            if (secondaryDialog != null) {
                secondaryDialog.cancel();
            }
            EventTracker.getInstance().logEventAt("Gif screen", "Search keyword", "search_keyword", BobbleApp.defaultLanguageTag, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
        // Pages are refreshed and "onTheFlyGif" is posted only when the change is allowed;
        // otherwise the one-time block is lifted and otfState is reset.
        if (textChangeAllowed) {
            refreshPages();
            EventBus.getDefault().post("onTheFlyGif");
        } else {
            textChangeAllowed = true;
            otfState = 0;
        }
    }

    private void showSearchDialog() {
        // The cancel listener is attached only when the dialog is first built, so it is never
        // registered twice.
        if (otfDialog == null) {
            createTextDialog();
            otfDialog.setOnCancelListener(this::onSearchDialogDismissed);
        }
        if (otfDialog != null) {
            otfEditText.setFocusable(true);
            otfEditText.setOnFocusChangeListener(this::onEditFocusChanged);
            // The field is pre-filled only when the bar text is not part of the hint string; an
            // empty bar text is contained in any hint, so it takes the clearing branch.
            if (context != null && !context.getResources().getString(R.string.type_your_message_here).contains(messageText.getText().toString())) {
                otfEditText.setText(messageText.getText().toString());
                if (textState.equals("normal")) {
                    otfFinishButton.setBackgroundResource(R.drawable.otf_arrow);
                    onTheFlyButton.setBackgroundResource(R.drawable.otf_arrow);
                } else {
                    otfFinishButton.setBackgroundResource(R.drawable.delete);
                    onTheFlyButton.setBackgroundResource(R.drawable.delete);
                }
                otfFinishButton.setVisibility(View.VISIBLE);
                onTheFlyButton.setVisibility(View.VISIBLE);
            } else {
                otfEditText.setText("");
                otfFinishButton.setBackground(null);
                onTheFlyButton.setBackground(null);
                otfFinishButton.setVisibility(View.GONE);
                onTheFlyButton.setVisibility(View.GONE);
            }
            // Places the cursor at the end of the pre-filled text.
            Selection.setSelection(otfEditText.getText(), otfEditText.length());
            // The bar label is hidden while the dialog covers it and is made visible again in
            // onSearchDialogDismissed.
            messageText.setVisibility(View.INVISIBLE);
            otfMode = 1;
            otfDialog.show();
        }

        // Opening the dialog also closes overlays on the recents page.
        if (pageFragments != null && pageFragments.size() > 0) {
            if (pageFragments.get(0) != null) {
                pageFragments.get(0).closeOverlays();
            }
        }
    }

    /**
     * Picks the bar text after the dialog closes: the stored message if one is applied, otherwise
     * the field's text, otherwise the hint.
     */
    private void onSearchDialogDismissed(DialogInterface dialog) {
        messageText.setVisibility(View.VISIBLE);
        if (otfMode == 1 && !BobbleApp.defaultLanguageTag.equals("")) {
            messageText.setText(BobbleApp.defaultLanguageTag);
            onTheFlyButton.setBackgroundResource(R.drawable.delete);
            otfState = 0;
            otfMode = 0;
        } else if (otfMode == 0 && !BobbleApp.defaultLanguageTag.equals("")) {
            messageText.setText(BobbleApp.defaultLanguageTag);
            otfMode = 0;
        } else {
            if (otfEditText != null && !TextUtils.isEmpty(otfEditText.getText().toString())) {
                messageText.setText(otfEditText.getText().toString());
                onTheFlyButton.setVisibility(View.VISIBLE);
            } else {
                // The hint is set only while the activity is alive.
                if (ShareUtils2.isActivityAlive(context)) {
                    messageText.setText(R.string.type_your_message_here);
                }
                onTheFlyButton.setVisibility(View.GONE);
            }
        }
        // The bar text is broadcast after a "/" so the sticker screen can mirror it; the handler
        // below parses the reverse event the same way.
        EventBus.getDefault().post("textChangeWithoutOtfFromGifs/" + messageText.getText().toString());
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Once the field has focus, the soft keyboard is requested to stay visible for the
            // dialog window.
            otfDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Assumes pageFragments has no null entries, which holds for lists built by GifPagerAdapter.
     */
    private void refreshPages() {
        for (int i = 0; i < pageFragments.size(); i++) {
            pageFragments.get(i).refresh();
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onSearchKeyPressed() {
        if (otfDialog != null) {
            otfDialog.cancel();
        }
        if (secondaryDialog != null) {
            secondaryDialog.cancel();
        }
        if (!BobbleApp.defaultLanguageTag.isEmpty() || otfState != 1) {
            return;
        }
        textChangeAllowed = true;
        textState = "onTheFly";
        otfState = 0;
        applyTypedText();
    }

    public void onPageIndexChanged(int pageIndex) {
    }

    /**
     * Both Fresco's memory caches and the app image cache are cleared before pages refresh, so
     * images with the old head are not reused.
     */
    public void clearImageCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
        ImageCache.getInstance().clearCache();
        refreshPages();
    }

    /**
     * Only GifEntity objects start a share; for any object the adapters are cleared and the panel
     * slides up at once, before the share file is ready.
     */
    public void showShareDialog(Object object, final String screen, long packId, int pos) {

        final RelativeLayout shareContainer = getActivity().findViewById(R.id.stickerPreviewContainer);

        if (object instanceof GifEntity) {
            final GifEntity gifEntity = (GifEntity) object;
            stickerPreview.setImageURI(Uri.parse(""));

            final long finalPackId = packId;
            final int currentPosition = pos;

            final int layoutPreferenceValue;

            // A missing settings object or a stored layout value of 0 falls back to layout 2.
            if (settings == null || (settings != null && (int) settings.getLayoutPreference().getValue() == 0))
                layoutPreferenceValue = 2;
            else
                layoutPreferenceValue = (int) settings.getLayoutPreference().getValue();

            GifShareHelper.shareGif(gifEntity, currentPosition, screen, layoutPreferenceValue, new GifShareHelper.ShareCallback() {
                @Override
                public void onSuccess(final Pair<String, Integer> pathPair) {
                    Logger.logInfo("HQPATH_BB", pathPair.first);
                    // Share callbacks are moved to the main looper because they configure views.
                    Executor executor = new Handler(Looper.getMainLooper())::post;
                    final Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            onShareSuccess(gifEntity, pathPair, shareContainer, finalPackId, currentPosition);
                        }
                    };
                    executor.execute(r);
                }

                private void onShareSuccess(GifEntity gifEntity, Pair<String, Integer> pathPair, RelativeLayout shareContainer, long currentPackId, int currentPosition) {
                    if ((gifEntity != null)) {
                        Logger.logInfo("HQPATH_BB", pathPair.first);
                        // The preview and adapters are set up only if the prepared file exists;
                        // its URI comes from the app's FileProvider authority.
                        final File file = new File(pathPair.first);
                        if (file.exists()) {
                            final Uri contentUri = FileProvider.getUriForFile(context, "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider", file);
                            setupShareViews(shareContainer, gifEntity, contentUri, currentPackId, currentPosition);
                        }
                    }
                }

                @Override
                public void onError(final Pair<String, Integer> pathPair) {
                    Logger.logInfo("HQPATH_BB", pathPair.first);
                    Executor executor = new Handler(Looper.getMainLooper())::post;
                    final Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            onShareError(gifEntity, shareContainer, finalPackId, currentPosition);
                        }
                    };
                    executor.execute(r);
                }

                // On error the entity's own file is shared if it exists, and the panel is
                // configured as on success.
                private void onShareError(GifEntity gifEntity, RelativeLayout shareContainer, long currentPackId, int currentPosition) {
                    if ((gifEntity != null)) {
                        Logger.logInfo("HQPATH_BB", gifEntity.getFilePath());
                        final File file = new File(gifEntity.getFilePath());
                        if (file.exists()) {
                            final Uri contentUri = FileProvider.getUriForFile(context, "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider", file);
                            setupShareViews(shareContainer, gifEntity, contentUri, currentPackId, currentPosition);
                        }
                    }
                }
            }, AppConstants2.ShareTarget.APP);
        }
        if (shareAdapter != null) {
            shareAdapter.clearItems();
        }
        if (useAdapter != null) {
            useAdapter.clearItems();
        }

        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.startAnimation(slideUpAnim);

        EventTracker.getInstance().logEventAt("Gif screen", "Tap on gif", "open_share_dialog", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
    }

    /**
     * Builds horizontal share and "use" lists for the shared file, then sizes the preview to fit
     * the container once it has been laid out.
     */
    private void setupShareViews(final RelativeLayout shareContainer, final GifEntity gifEntity, Uri uri, long packId, int currentPosition) {
        shareRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        useRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        shareAdapter = new GifShareAdapter(getActivity(), AppConstants2.ShareTarget.APP, gifEntity, BobbleApp.defaultLanguageTag, uri, packId, currentPosition);
        shareRecycler.setAdapter(shareAdapter);
        FragmentActivity activity = getActivity();
        // The first adapter is set even when the activity is gone; only the second adapter and the
        // sizing are skipped.
        if (activity == null) {
            return;
        }
        useAdapter = new ShareChooserAdapter(activity, AppConstants2.ShareTarget.APP, gifEntity, BobbleApp.defaultLanguageTag, uri, packId, currentPosition);
        useRecycler.setAdapter(useAdapter);

        final float gifWidth;
        final float gifHeight;
        final float gifRatio;

        final boolean hasDimensions = gifEntity.hasDimensions();
        if (hasDimensions) {
            gifWidth = gifEntity.getWidth();
            gifHeight = gifEntity.getHeight();
        } else {
            gifWidth = gifHeight = 0;
        }

        // The aspect ratio falls back to 1 when either dimension is missing or not positive.
        if ((gifWidth > 0) && (gifHeight > 0)) {
            gifRatio = gifWidth / gifHeight;
        } else {
            gifRatio = 1;
        }

        // Sizing waits for a layout pass so the container has real dimensions; the listener
        // removes itself after the first call.
        shareContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A 10 dp margin is taken off each side of the container before fitting.
                final int targetSquareWidth = shareContainer.getWidth() - DimensionUtils.dpToPx(10, context);
                final int targetSquareHeight = shareContainer.getHeight() - DimensionUtils.dpToPx(10, context);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerPreview.getLayoutParams();
                // Without known dimensions, the preview is a square whose side is the smaller
                // target side.
                if (!hasDimensions) {
                    if (targetSquareWidth > targetSquareHeight) {
                        layoutParams.height = targetSquareHeight;
                        layoutParams.width = targetSquareHeight;
                        stickerPreview.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.height = targetSquareWidth;
                        layoutParams.width = targetSquareWidth;
                        stickerPreview.setLayoutParams(layoutParams);
                    }

                } else {
                    // Fits the preview to the height first, then caps the width; for example,
                    // targets 400x300 with ratio 2 give width 600, which is capped to 400 with
                    // height 200.
                    int width = (int) (targetSquareHeight * gifRatio);
                    int height = targetSquareHeight;
                    if (width > targetSquareWidth) {
                        int diff = width - targetSquareWidth;
                        width -= diff;
                        height = (int) (width / gifRatio);
                    }
                    layoutParams.height = height;
                    layoutParams.width = width;
                    stickerPreview.setLayoutParams(layoutParams);
                }

                stickerPreview.setImageURI(uri);

                shareContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * The flag is stored for pages created later, and the current page is updated right away.
     */
    public void setUserVisible(boolean isUserVisible) {
        this.userVisible = isUserVisible;
        notifyTabSelection(isUserVisible);
    }

    /**
     * Only the page under the pager's current item is switched; other pages are not touched.
     */
    private void notifyTabSelection(boolean isVisible) {
        if ((gifPager != null) && (pageFragments != null)) {
            int index = gifPager.getCurrentItem();
            if ((index >= 0) && (index < pageFragments.size())) {
                if (isVisible) {
                    Logger.logInfo("XXMM GIF_TAB SELECTED");
                    pageFragments.get(index).setVisibleToUser(true);
                    pageFragments.get(index).onPageShown();
                    pageFragments.get(index).setSelectionState(AppConstants2.PageSelectionState.PAGE_SELECTED);
                } else {
                    Logger.logInfo("XXMM GIF_TAB NOT SELECTED");
                    pageFragments.get(index).setVisibleToUser(false);
                    pageFragments.get(index).onPageHidden();
                    pageFragments.get(index).setSelectionState(AppConstants2.PageSelectionState.PAGE_UNSELECTED);
                }
            }
        }
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void hideShareDialog() {
        if (shareLayout == null) {
            return;
        }
        // The panel is set to GONE right after its slide-down animation starts.
        shareLayout.startAnimation(slideDownAnim);
        shareLayout.setVisibility(View.GONE);
    }

    public void setEmptyTouchListener(final CommonEmptyRecyclerView recycler) {
        recycler.setOnTouchListener((v, event) -> onEmptyTouch(recycler, v, event));
    }

    /**
     * A touch on empty space in the list closes the recents page overlays and is consumed; touches
     * on items fall through to the list.
     */
    private boolean onEmptyTouch(CommonEmptyRecyclerView recycler, View v, MotionEvent event) {
        if (recycler.findChildViewUnder(event.getX(), event.getY()) == null) {
            if (pageFragments != null) {
                if (pageFragments.get(0) != null) {
                    pageFragments.get(0).closeOverlays();
                }
            }
            return true;
        }
        return false;
    }

    public void collapseToFirstPage() {
        if (pageFragments != null && pageFragments.size() > 0) {
            if (pageFragments.get(0) != null) {
                pageFragments.get(0).closeOverlays();
            }
        }
    }

    /**
     * EventBus delivers string events here on the main thread; each name selects a different
     * reload or message-sync action.
     */
    public void onEventMainThread(String eventName) {
        if (eventName.equals("reloadGIFPacks")) {
            loadPacks();
        } else if (eventName.equals("onTheFlySticker")) {
            // A sticker-side message keeps it applied here; an empty one puts the state into
            // "onTheFly" with otfState 0, so the next branch clears the bar.
            if (!BobbleApp.defaultLanguageTag.isEmpty()) {
                otfState = 1;
                otfMode = 1;
            } else {
                textChangeAllowed = true;
                otfState = 0;
                textState = "onTheFly";
            }
            if (!textState.equals("normal") && otfState != 1) {
                textState = "normal";
                messageText.setText(R.string.type_your_message_here);
                otfEditText.setText("");
                otfFinishButton.setBackground(null);
                onTheFlyButton.setBackground(null);
                otfFinishButton.setVisibility(View.GONE);
                onTheFlyButton.setVisibility(View.GONE);
            } else {
                textState = "onTheFly";
                otfFinishButton.setBackgroundResource(R.drawable.delete);
                onTheFlyButton.setBackgroundResource(R.drawable.delete);
                otfFinishButton.setVisibility(View.GONE);
                onTheFlyButton.setVisibility(View.VISIBLE);

                messageText.setText(BobbleApp.defaultLanguageTag);
                otfState = 0;
            }
            refreshPages();
        } else if (eventName.contains("textChangeWithoutOtfFromStickers")) {

            // Only the text after the last "/" is kept, so "textChangeWithoutOtfFromStickers/a/b"
            // shows "b".
            String text = eventName.substring(eventName.lastIndexOf('/') + 1);
            messageText.setText(text);

        } else if (eventName.equals("stickerPackDeleted")) {

            if (isPackIndexValid(currentPage)) {
                // The current pack id is reused as the deep-link id so the reload returns to the
                // same page if that pack still exists.
                MainActivity.bobbleAnimationId = packs.get(currentPage).getId();
                reloadPacks();
            }
        } else if ("bobbbleAnimationAutoPackDownloaded".equals(eventName)) {

            pendingAutoDownload = true;

            // Records the pack shown now so setupPager can return to it after the reload, and sets
            // -1 when currentPage is out of range.
            if (packs != null && currentPage < packs.size())
                autoDownloadedPackId = packs.get(currentPage).getId();
            else
                autoDownloadedPackId = -1;

            if (headIcon != null)
                headIcon.updateEventParams(false, AnalyticsKeys.appGifScreen, (int) autoDownloadedPackId);
            EventTracker.getInstance().logEventAt("Gif screen", "Gif auto download blocking hidden", "gif_auto_download_blocking_hidden", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            reloadPacks();

        }
    }


    /**
     * Called when the parent pager shows this tab; the head icon and catalog button appear only
     * when a head exists, and only once the views are created.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (isVisibleToUser) {
            if (headIcon != null && tabStrip != null && catalogLayout != null) {
                if (anyHeadCreated) {
                    headIcon.setVisibility(View.VISIBLE);
                    catalogLayout.setVisibility(View.VISIBLE);
                } else {
                    headIcon.setVisibility(View.GONE);
                    catalogLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The downloaded pack becomes the deep-link target, and the bar text is kept across this
     * reload.
     */
    public void onEventMainThread(PackDownloadEvent event) {
        if (event != null) {
            MainActivity.bobbleAnimationId = event.getPackId();
            skipNextReload = true;
            loadPacks();
        }
    }

    /**
     * For "referral_type_animation" the entry's size field carries the pack id to open;
     * "referral_type_complete" reloads on the current pack.
     */
    public void onEventMainThread(FileEntry fileEntry) {
        if (fileEntry.name.equals("referral_type_animation")) {
            MainActivity.bobbleAnimationId = fileEntry.size;

            if (getActivity() != null) {
                reloadPacks();
            }
        } else if (fileEntry.name.equals("referral_type_complete") && isPackIndexValid(currentPage)) {
            MainActivity.bobbleAnimationId = packs.get(currentPage).getId();
            reloadPacks();
        }
    }

    /**
     * Any Marker event refreshes every page.
     */
    public void onEventMainThread(Marker marker) {
        refreshPages();
    }

    public void notifyPackAction() {
        // The current page records a pack view, and its pack id, cast to int, is passed to the
        // head icon for analytics.
        if (pageFragments != null && !pageFragments.isEmpty() && currentPage < pageFragments.size()) {
            pageFragments.get(currentPage).trackPackViewed();
            if (headIcon != null) {
                headIcon.updateEventParams(true, AnalyticsKeys.appGifPackScreen, (int) pageFragments.get(currentPage).getPackId());
            }
        }
    }

    public void onDeletePackClick() {
        showDeletePopup();

        EventTracker.getInstance().logEventAt("Gif screen", "Gif pack action item clicked", "delete_pack_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
    }


    /**
     * On the last page this opens the store instead of advancing.
     */
    public void showNextPack() {
        if (currentPage == getPackCount() - 1) {
            openGifStore();
        } else {
            gifPager.setCurrentItem(currentPage + 1);
        }

        EventTracker.getInstance().logEventAt("Gif screen", "Gif pack action item clicked", "next_pack", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
    }

    /**
     * Shows a delete dialog with four reasons that behave as a single choice through their tick
     * marks; no reason is required to delete.
     */
    private void showDeletePopup() {

        View secondaryDialogView = LayoutInflater.from(context).inflate(R.layout.popup_delete_pack, null);
        LinearLayout dontLikePack = secondaryDialogView.findViewById(R.id.dontLikePackLayout);
        LinearLayout adultContent = secondaryDialogView.findViewById(R.id.adultContentLayout);
        LinearLayout packIsOld = secondaryDialogView.findViewById(R.id.packIsOldLayout);
        LinearLayout lowOnSpace = secondaryDialogView.findViewById(R.id.lowOnSpaceLayout);
        ImageView tick1 = secondaryDialogView.findViewById(R.id.dontLikePackTick);
        ImageView tick2 = secondaryDialogView.findViewById(R.id.adultContentTick);
        ImageView tick3 = secondaryDialogView.findViewById(R.id.packIsOldTick);
        ImageView tick4 = secondaryDialogView.findViewById(R.id.lowOnSpaceTick);
        TextView delete = secondaryDialogView.findViewById(R.id.delete_action);
        TextView cancel = secondaryDialogView.findViewById(R.id.cancel_action);

        // Hide all initially
        tick1.setVisibility(View.GONE);
        tick2.setVisibility(View.GONE);
        tick3.setVisibility(View.GONE);
        tick4.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(context);
        // Clearing these flags lets the dialog window take focus and keyboard input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(secondaryDialogView);

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDeleteDialogKey(dialog, dialogInterface, keyCode, event));

        cancel.setOnClickListener((View v) -> onDeleteCancelClick(dialog, v));

        delete.setOnClickListener((View v) -> onDeleteConfirmed(tick1, tick2, tick3, tick4, dialog, v));

        dontLikePack.setOnClickListener((View v) -> selectDontLikeReason(tick1, tick2, tick3, tick4, v));
        adultContent.setOnClickListener((View v) -> selectAdultReason(tick1, tick2, tick3, tick4, v));
        packIsOld.setOnClickListener((View v) -> selectOldReason(tick1, tick2, tick3, tick4, v));
        lowOnSpace.setOnClickListener((View v) -> selectLowSpaceReason(tick1, tick2, tick3, tick4, v));
        dialog.show();

    }

    /**
     * Back cancels only on key up, so the down event does not also reach the window below.
     */
    private static boolean onDeleteDialogKey(Dialog dialog, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            dialog.cancel();
            return true;
        }
        return false;
    }

    private static void onDeleteCancelClick(Dialog dialog, View v) {
        EventTracker.getInstance().logEventAt("Gif screen", "Gif pack action item clicked", "cancel_delete_popup", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        dialog.cancel();
    }

    /**
     * The row is deleted now and the files later on the serial executor; the neighbouring pack
     * becomes the deep-link target so the reload lands on it.
     */
    private void onDeleteConfirmed(ImageView tick1, ImageView tick2, ImageView tick3, ImageView tick4, Dialog dialog, View v) {
        final long id = packs.get(currentPage).getId();
        AnimationPackRepository.deleteById(id);
        TaskExecutor.getInstance().getExecutors().getSerialExecutor().submit(() -> deletePackAsync(id));
        // The next pack is chosen unless the current page is the last one; for example, deleting
        // index 3 of 4 selects the pack at index 2.
        if (currentPage != packs.size() - 1) {
            MainActivity.bobbleAnimationId = packs.get(currentPage + 1).getId();
        } else {
            MainActivity.bobbleAnimationId = packs.get(currentPage - 1).getId();
        }
        reloadPacks();

        // The first visible tick sets the logged reason; the reason stays empty if none is ticked.
        String reason = "";
        if (tick1.getVisibility() == View.VISIBLE) {
            reason = getString(R.string.dont_like_pack);
        } else if (tick2.getVisibility() == View.VISIBLE) {
            reason = getString(R.string.adult_content);
        } else if (tick3.getVisibility() == View.VISIBLE) {
            reason = getString(R.string.pack_is_old);
        } else if (tick4.getVisibility() == View.VISIBLE) {
            reason = getString(R.string.low_on_space);
        }

        EventTracker.getInstance().logEventAt("Gif screen", "Gif pack action item clicked", "pack_deleted", reason, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        dialog.cancel();
    }

    /**
     * Runs on the serial executor: clears the pack directory, posts the toast to the UI thread if
     * still attached, then deletes the files and records the deletion in settings.
     */
    private Object deletePackAsync(final long id) {
        DirectoryManager.clearPackDirectory(context, id);
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::showDeletedToast);
        }
        AnimationPackFiles.deletePackFiles(context, id);
        settings.markPackDeleted(id);

        return null;
    }

    private void showDeletedToast() {
        Toast.makeText(context, getString(R.string.pack_deleted), Toast.LENGTH_SHORT).show();
        // "deletionOccured" is broadcast so other listeners can react to the removed pack.
        EventBus.getDefault().post("deletionOccured");
    }

    /**
     * This and the next three helpers make one tick visible and hide the other three.
     */
    private static void selectDontLikeReason(ImageView tick1, ImageView tick2, ImageView tick3, ImageView tick4, View v) {
        tick1.setVisibility(View.VISIBLE);
        tick2.setVisibility(View.GONE);
        tick3.setVisibility(View.GONE);
        tick4.setVisibility(View.GONE);
    }

    private static void selectAdultReason(ImageView tick1, ImageView tick2, ImageView tick3, ImageView tick4, View v) {
        tick1.setVisibility(View.GONE);
        tick2.setVisibility(View.VISIBLE);
        tick3.setVisibility(View.GONE);
        tick4.setVisibility(View.GONE);
    }

    private static void selectOldReason(ImageView tick1, ImageView tick2, ImageView tick3, ImageView tick4, View v) {
        tick1.setVisibility(View.GONE);
        tick2.setVisibility(View.GONE);
        tick3.setVisibility(View.VISIBLE);
        tick4.setVisibility(View.GONE);
    }

    private static void selectLowSpaceReason(ImageView tick1, ImageView tick2, ImageView tick3, ImageView tick4, View v) {
        tick1.setVisibility(View.GONE);
        tick2.setVisibility(View.GONE);
        tick3.setVisibility(View.GONE);
        tick4.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a feedback dialog for requesting new GIF packs; sending is handled in
     * submitPackRequest.
     */
    public void showRequestPopup() {
        View secondaryDialogView = LayoutInflater.from(context).inflate(R.layout.popup_request_story, null);
        final EditText message =
                (EditText) secondaryDialogView.findViewById(R.id.editText);
        CustomButton back =
                (CustomButton) secondaryDialogView.findViewById(R.id.negativeButton);
        final CustomButton send =
                (CustomButton) secondaryDialogView.findViewById(R.id.positiveButton);
        message.setHint(getString(R.string.request_new_gif_packs));


        final Dialog dialog = new Dialog(context);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(secondaryDialogView);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onRequestDialogKey(dialog, dialogInterface, keyCode, event));

        back.setOnClickListener((View v) -> onRequestCancelClick(dialog, v));

        send.setOnClickListener((View v) -> submitPackRequest(message, dialog, v));
        dialog.show();

        EventTracker.getInstance().logEventAt("Gif screen", "Gif pack action item clicked", "request_gif_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
    }

    private static boolean onRequestDialogKey(Dialog dialog, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.cancel();
            return true;
        }
        return false;
    }

    private static void onRequestCancelClick(Dialog dialog, View v) {
        dialog.cancel();
        EventTracker.getInstance().logEventAt("Gif screen", "Gif pack action item clicked", "cancel_request_popup", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
    }

    /**
     * Text made only of spaces and underscores counts as empty; for example, "_ _" shows the
     * empty-request toast and sends nothing.
     */
    private void submitPackRequest(EditText message, Dialog dialog, View v) {
        if (!message.getText().toString().isEmpty() && message.getText().toString().length() > 0 && !message.getText().toString().matches("[_ ]+")) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
            params.put("appVersion", String.valueOf(settings.getAppVersionPref().getValue()));
            params.put("sdkVersion", android.os.Build.VERSION.RELEASE);
            params.put("email", AppUtils.getUserEmail(context));
            params.put("message", message.getText().toString());
            params.put("type", "gifPackRequest");
            // The request is sent whatever the connection state; only the toast reflects whether a
            // network is connected.
            ApiRequests.sendFeedback(context, params, null);
            dialog.cancel();
            if (NetworkInfoHelper.isNetworkConnected(context))

            {
                Toast.makeText(context, R.string.request_sent, Toast.LENGTH_LONG).show();
            } else

            {
                Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG)
                        .show();
            }

            EventTracker.getInstance().logEventAt("Gif screen", "Gif pack action item clicked", "requested_gif", message.getText().toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } else if (message.getText().

                toString()

                .length() == 0 || message.getText().

                toString()

                .matches("[_ ]+"))

        {
            Toast.makeText(context, R.string.empty_request, Toast.LENGTH_LONG)
                    .show();

        }
    }

    public void openCloudLogin() {

        // Starts the login screen from the stored context.
        Intent intent = new Intent(context, CloudLoginActivity.class);
        context.startActivity(intent);
    }


    public void startHeadCreation() {
        // Head creation is tagged with the GIF screen name and opened outside the keyboard.
        BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(context)
                .setScreenName(AnalyticsKeys.appGifScreen)
                .setKeyboardView(false)
                .startActivity();
    }

    /**
     * Assumes the host is MainActivity. On success it deletes the cached animation folder,
     * reloads, and jumps to the first non-recents pack that has animations.
     */
    public void onEventMainThread(GifTranslatedInfo info) {
        if (info.status.equals("translatedInfoReceived")) {
            ((MainActivity) getActivity()).showProgressBar(false, getString(R.string.loading));

            FileUtils2.deleteDirectory(
                    AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "bobbleAnimations"));
            ((MainActivity) getActivity()).updateLanguageSwitch();
            reloadPacks();
            // The reload has already replaced packs, so this scan runs over the new list.
            for (int i = 0; i < packs.size(); i++) {
                AnimationPack pack = packs.get(i);
                if (pack != null) {
                    if (AnimationRepository.getDao().hasAnimations(pack.getId())) {
                        if (i < packs.size() && pack.getId() != 1) {
                            gifPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            }
        } else if (info.status.equals("translatedInfoError")) {
            ((MainActivity) getActivity()).showProgressBar(false, getString(R.string.loading));
            ((MainActivity) getActivity()).updateLanguageSwitch();
        }
    }


    /**
     * Builds one page per pack, keeping pack indexes. getCount returns packs.size() while
     * getItem(position) reads pageFragments, so the two sizes only match when packs has no null entries.
     */
    public class GifPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.TabCustomViewProvider {

        /**
         * Runs in two passes: the first counts packs that are not headless, and the second creates
         * pages that all receive that final count.
         */
        public GifPagerAdapter(FragmentManager fm) {
            super(fm);
            // Replaces the outer list, so every earlier page reference is dropped.
            pageFragments = new ArrayList<>();
            int packCount = packs.size();
            for (int i = 0; i < packCount; i++) {
                if (isPackIndexValid(i)) {
                    if (!packs.get(i).isHeadless()) {
                        userPackCount = userPackCount + 1;
                    }
                }
            }
            for (int i = 0; i < packCount; i++) {
                if (isPackIndexValid(i)) {
                    GifPackChildFragment gifPackPage = GifPackChildFragment.newInstance(i, packs.get(i).getId(), packs.get(i).getBobbleAnimationPackOrder(), userPackCount, anyHeadCreated);
                    gifPackPage.setVisibleToUser(isUserVisible());
                    if (!gifPackPage.isAdded()) {
                        pageFragments.add(gifPackPage);
                    }
                }
            }
        }

        /**
         * Returning null saves no pager state, so pages are rebuilt from packs rather than
         * restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) pageFragments.get(position);
        }

        @Override
        public int getCount() {
            if (packs == null) {
                return 0;
            }
            return packs.size();
        }

        /**
         * Each tab is a 48 dp grayscale pack icon with 6 dp vertical and 3 dp side padding; packs
         * flagged new are tagged "new".
         */
        @Override
        public View getPageTabCustomView(int position) {
            ImageView imageView = new ImageView(context);
            if (isPackIndexValid(position)) {
                String iconPath = packs.get(position).getIconPath();
                if (packs.get(position) != null && packs.get(position).isNew()) {
                    imageView.setTag("new");
                }
                imageView.setImageBitmap(ImageUtils.loadBitmap(context, iconPath));
            }
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(48, context), DimensionUtils.dpToPx(48, context)));
            int pad = DimensionUtils.dpToPx(6, context);
            int sidepad = DimensionUtils.dpToPx(3, context);
            imageView.setPadding(sidepad, pad, sidepad, pad);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the icon grayscale.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
            return imageView;
        }
    }


    public int getPackCount() {
        if (packs != null) {
            return packs.size();
        }
        return 0;
    }

    /**
     * Accepts an index only when it is in range and its slot is non-null; many loops use this
     * instead of checking bounds themselves.
     */
    public boolean isPackIndexValid(int index) {
        if (index < 0 || packs == null || index >= packs.size() || packs.get(index) == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns true until createTextDialog has run, since otfEditText, otfFinishButton and
     * otfDialog are only set there.
     */
    public boolean isOtfUiMissing() {
        return otfEditText == null || onTheFlyButton == null || messageText == null || otfFinishButton == null || otfDialog == null;
    }
}
