/*
 * Hosts the sticker store screen, swapping a pack list, a trending-search screen and a pack detail
 * screen inside one container and setting the toolbar to match. Every swap goes through
 * switchFragment, which derives showingDetail from the fragment given, sets toolbar visibility
 * from searching and showingDetail, and adds, hides, shows or removes fragments under one shared
 * tag. Search text comes from the edit box or a picked trending suggestion and reaches
 * submitSearch, which either filters the list in place or leaves the trending screen for the list.
 * Back first closes the detail screen, then leaves search mode, then closes the activity. On
 * destroy, the last pack id seen on the event bus is attached to the intent passed to
 * sendOpenKeyboardIntent.
 */
package com.quadarix.bobblesdk.content.stickers.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.sdk.DeepLinkBuilder;
import com.quadarix.bobblesdk.content.stickers.StickerPackDetailFragment;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.content.stickers.search.StickerPackListFragment;
import com.quadarix.bobblesdk.content.stickers.search.TrendingSearchFragment;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleContentConfig;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.views.KeyEventListenerEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class BobbleStoreActivity extends LocaleActivity implements KeyEventListenerEditText.onDispatchKeyEventListener {

    private FragmentManager fragmentManager;
    private StickerPackListFragment packFragment;
    private StickerPackDetailFragment detailFragment;
    private TrendingSearchFragment searchFragment;
    private AppCompatImageView searchButton;
    private TextView toolbarTitle;
    private AppCompatImageView shareButton;
    private KeyEventListenerEditText searchEdit;
    private Button clearButton;
    /**
     * Checked by the text watcher, which stops handling changes once the referent has been
     * cleared.
     */
    private WeakReference<BobbleStoreActivity> selfRef;
    /**
     * Set from the ids of each StickerPackDownloadModel posted on the bus; a positive value is put
     * into the intent extras as a deep link on destroy.
     */
    private int packId;
    /**
     * False until the pack list has first been placed with replace; later returns to the list only
     * show it.
     */
    private boolean initialized;
    private boolean showingDetail;
    /**
     * All three fragments are added under this one tag, so the findFragmentByTag result decides
     * which screen the search code treats as current.
     */
    private final String fragmentTag = "StickerFragment";
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in onCreate so the first text change after creation is handled as empty.
     */
    private boolean ignoreTextChange = false;
    /**
     * True from a search-button tap until onActionUp; drives toolbar visibility and what back
     * does.
     */
    private boolean searching = false;
    /**
     * Only set when a search is submitted from the trending screen; onActionUp reads it to decide
     * whether the list must be reset to the unfiltered packs.
     */
    private String query = "";
    /**
     * Sent with each search for event logging: manual for the Enter key, trends for a picked
     * suggestion, null after leaving search.
     */
    private String querySource = null;
    /**
     * Stays true when the content config is null; controls the share icon and is passed to the
     * detail fragment.
     */
    private boolean enableDeepLink = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_content_store);
        fragmentManager = getFragmentManager();
        ignoreTextChange = true;
        selfRef = new WeakReference<>(this);
        toolbarTitle = findViewById(R.id.toolbar_title);
        BobbleContentConfig config = BobbleCoreSDK.config.getContentConfig();
        if(config != null){
            enableDeepLink = config.getEnableDeepLinkPack();
        }
        clearButton = findViewById(R.id.clearTextButton);
        ((AppCompatImageButton) findViewById(R.id.btn_back))
                .setOnClickListener(this::onBackClicked);
        searchButton = findViewById(R.id.store_search);
        searchEdit = findViewById(R.id.store_edit);
        shareButton = findViewById(R.id.share_icon);
        searchEdit.initEventListener(this);

        // First call: initialized is false, so switchFragment places the list with replace;
        // searching is false, so the search button and title show and the edit box is gone.
        showPackFragment(false);

        searchEdit.setOnKeyListener(this::onSearchKey);
        clearButton.setOnClickListener(this::onClearClicked);
        searchButton.setOnClickListener(this::onSearchClicked);
        shareButton.setOnClickListener(this::onShareClicked);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                // The first text change after creation is treated as an empty text
                CharSequence cs;
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    cs = "";
                } else {
                    cs = s;
                }
                // Emptying the box while it is visible, for example with the clear button, brings
                // back the trending screen; showSearchFragment returns early if that screen is
                // already current.
                if(cs.length() == 0){
                    clearButton.setVisibility(View.INVISIBLE);
                    if (searchEdit.getVisibility() == View.VISIBLE) {
                        showSearchFragment();
                    }
                }else{
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Pack download models posted on the bus are handled on the main thread; the subscription
        // is disposed in onDestroy.
        disposables.add(BobbleContentSDK.getBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onBusEvent(event)));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private boolean onSearchKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter submits, so its key-up does not submit a second time; other
        // keys are left to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            String query = searchEdit.getText() == null ? "" : searchEdit.getText().toString();
            this.querySource = "manual";
            submitSearch(query);
            return true;
        } else {
            return false;
        }
    }

    private void onClearClicked(View view) {
        searchEdit.setText("");
    }

    private void onSearchClicked(View view) {
        if (!GeneralUtils.canProceedWithClick()) {
            return;
        }
        // The edit box is still gone when this runs, so the watcher does not open the trending
        // screen; it is opened explicitly below once searching is set.
        searchEdit.setText("");
        searchEdit.setFocusableInTouchMode(true);
        showKeyboard();
        // Focus is requested after a post, so it runs after showSearchFragment has made the edit
        // box visible.
        searchEdit.post(this::focusSearchEdit);
        searching = true;
        showSearchFragment();
    }

    private void focusSearchEdit() {
        searchEdit.requestFocus();
    }

    private void onShareClicked(View view) {
        // Share only acts while a detail fragment exists; the share icon is shown only on the
        // detail screen with deep links enabled.
        if (detailFragment != null) {
            detailFragment.shareSticker();
        }
    }

    private void onBusEvent(Object event) {
        if (event instanceof StickerPackDownloadModel) {
            packId = ((StickerPackDownloadModel) event).ids;
        }
    }

    private void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActionUp() {
        searching = false;
        boolean loadPacks = query.isEmpty();
        query = "";
        querySource = null;
        hideKeyboard(this);
        showPackFragment(loadPacks);
    }

    @Override
    public void onBackPressed() {
        // Back order: detail screen first, then search mode, then the default behaviour that
        // closes the activity.
        if (showingDetail) {
            restorePackFragment();
        } else {
            if (searching) {
                onActionUp();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Builds the detail arguments from the pack, its banner JPG and icon PNG URLs, the adapter's
     * download state and the row position, then opens the detail screen over the list.
     */
    public void openStickerPack(StickerPack pack, int downloadState, int position) {
        if (!GeneralUtils.canProceedWithClick()) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable(StickerPackDetailFragment.ARG_CATEGORY, pack);
        args.putString(StickerPackDetailFragment.ARG_CURRENT_IMAGE, pack.getBanner().getJpg().getUrl());
        args.putInt(StickerPackDetailFragment.ARG_BANNER_DOWNLOADING_STATUS, downloadState);
        args.putInt(StickerPackDetailFragment.ARG_BANNER_POSITION, position);
        args.putString(StickerPackDetailFragment.ARG_API_STICKER_IN_PNG, pack.getIcon().getPng().getUrl());
        args.putBoolean(StickerPackDetailFragment.ARG_ENABLE_DEEP_LINK_PACK, enableDeepLink);
        detailFragment = new StickerPackDetailFragment();
        detailFragment.setArguments(args);
        switchFragment(detailFragment, false);
    }

    private void switchFragment(Fragment fragment, boolean isSearchLoaded) {
        // showingDetail is derived from the fragment type on every call, so any other fragment
        // clears it.
        showingDetail = (fragment instanceof StickerPackDetailFragment);
        FragmentTransaction tx = fragmentManager.beginTransaction();
        // Toolbar rules: search button only outside search and detail; edit box and clear button
        // only while searching and not on detail; title only outside search; share only on detail
        // with deep links on.
        searchButton.setVisibility((searching || showingDetail) ? View.INVISIBLE : View.VISIBLE);
        searchEdit.setVisibility(!searching || showingDetail ? View.GONE : View.VISIBLE);
        clearButton.setVisibility(!searching || showingDetail ? View.GONE : View.VISIBLE);
        toolbarTitle.setVisibility(!searching ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(showingDetail && enableDeepLink ? View.VISIBLE : View.INVISIBLE);
        if (showingDetail) {
            // The detail screen is added on top and the list is hidden, not removed, so returning
            // keeps its loaded rows.
            tx.add(R.id.container_sticker, detailFragment, fragmentTag);
            tx.hide(packFragment);
        } else {
            if (fragment instanceof StickerPackListFragment) {
                // Returning to the list removes the detail and trending fragments and drops the
                // references, so each is created anew next time.
                if (detailFragment != null) {
                    tx.remove(detailFragment);
                    detailFragment = null;
                }
                if (searchFragment != null) {
                    tx.remove(searchFragment);
                    searchFragment = null;
                }
                if (!initialized) {
                    tx.replace(R.id.container_sticker, fragment, fragmentTag);
                    initialized = true;
                } else {
                    // isSearchLoaded false re-runs the list search with the stored query and
                    // source; restoring from detail passes true, so the list is shown unchanged.
                    if (!isSearchLoaded) {
                        packFragment.search(query, querySource);
                    }
                    tx.show(fragment);
                }
            } else {
                // The trending screen is added over the hidden list.
                tx.add(R.id.container_sticker, fragment, fragmentTag);
                tx.hide(packFragment);
            }
        }
        tx.commit();

    }

    public void submitSearch(String text) {

        // The list is filtered in place; from the trending screen the query is stored instead and
        // switchFragment runs the search as it shows the list.
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof StickerPackListFragment) {
            packFragment.search(text,querySource);
        }
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof TrendingSearchFragment) {
            this.query = text;
            switchFragment(packFragment, false);
        }
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The decor view's window token closes the keyboard; the list's error view is the fallback
        // when no root view is found.
        View view = getWindow().getDecorView().getRootView();
        if (view == null) {
            view = packFragment.getErrorView();
        }
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Used for a picked trending suggestion: the text is placed with the cursor at its end, the
     * source is marked as trends, the search runs and the keyboard closes.
     */
    public void setSearchQuery(String query) {
        searchEdit.setText(query);
        searchEdit.setSelection(query.length());
        this.querySource = "trends";
        submitSearch(query);
        hideKeyboard(this);
    }

    /**
     * Called by the list when it is offline with a non-empty query.
     */
    public void hideSearchButton() {
        searchButton.setVisibility(View.INVISIBLE);
    }

    private void showSearchFragment() {
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof TrendingSearchFragment) {
            return;
        }
        searchFragment = new TrendingSearchFragment();
        switchFragment(searchFragment, false);
    }

    private void showPackFragment(boolean isSearchLoaded) {
        // The list fragment is created once and reused.
        if (packFragment == null) {
            packFragment = new StickerPackListFragment();
        }
        switchFragment(packFragment, isSearchLoaded);
    }

    private void restorePackFragment() {
        if (packFragment == null) {
            return;
        }
        // true shows the list again without re-running its search.
        switchFragment(packFragment, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        // A positive packId from the bus becomes a deep-link bundle added to the intent before
        // sendOpenKeyboardIntent sends it.
        if (packId > 0) {
            Bundle extraBundle = new DeepLinkBuilder().withPackId(packId).toBundle();
            getIntent().putExtras(extraBundle);
        }
        BobbleCoreSDK.sendOpenKeyboardIntent(getIntent());
        if (fragmentManager != null) {
            // The list fragment is removed only if it is still added, and the manager reference is
            // cleared only in that case.
            if (packFragment != null && packFragment.isAdded()) {
                fragmentManager.beginTransaction().remove(packFragment).commit();
                fragmentManager = null;
            }
        }
        if (searchEdit != null) {
            searchEdit = null;
        }
    }
}
