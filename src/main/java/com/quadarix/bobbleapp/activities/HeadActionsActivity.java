/*
 * Shows the actions for one saved head, chosen by the "characterId" extra. onCreate loads the head
 * asynchronously. Only when the head arrives does setupViews inflate the binding, wire the name,
 * relation, delete and set-as-default actions, and fill the sticker preview and share-app row. The
 * edit and delete actions do no work here: they return RESULT_OK to the caller with an action
 * string and the head id. Sharing first gets a shareable link from the head sync manager, then
 * opens a chosen app or sends the link to a chosen connection through the API.
 */
package com.quadarix.bobbleapp.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import de.greenrobot.event.EventBus;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.binding.HeadActionsBinding;
import com.quadarix.bobbleapp.model.Connection;
import com.quadarix.bobbleapp.model.ConnectionsResponse;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.views.chooserbottomsheet.ChooserBottomSheet;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.sdk.ContentMetaData;
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView;
import com.quadarix.bobblesdk.core.adapters.ImageShareAsAdapter;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.interfaces.content.Content;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

public class HeadActionsActivity extends BobbleBaseActivity implements ChooserBottomSheet.SelectionListener {

    /**
     * Taken once from the head SDK singleton when the activity is built. It is used to load the
     * head and to make it the current head.
     */
    private final BobbleHeadManager headManager = BobbleHeadSDK.INSTANCE.getHeadManager();

    /**
     * Every Rx subscription started here (head load, preview content, share links) is added to
     * this container. Disposing it in onDestroy drops results that arrive after the screen is
     * gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private HeadActionsBinding binding;
    private ViewGroup container;
    /**
     * Set only by showHead, just before setupViews runs. The menu and share handlers are attached
     * after that, so they can read it.
     */
    private BobbleHead currentHead;
    private ChooserBottomSheet chooserSheet;
    /**
     * Section name from the caller. It is copied into every result intent, and it decides the
     * sharedFrom value sent with a connection share.
     */
    private String headSection;

    /**
     * URL for user connections list.
     **/
    private final String connectionsUrl = "https://api.app-backend.example/v4/users/getConnections";

    /**
     * URL for sharing a character.
     **/
    private final String shareCharacterUrl = "https://api.app-backend.example/v4/users/shareCharacter";

    /**
     * Screen source for logging
     **/
    private final String screenSource = "app_home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_actions);

        container = findViewById(R.id.container);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        EventBus.getDefault().register(this);

        // -1 marks a missing extra. Without a valid id the screen closes straight away.
        long headId = getIntent().getLongExtra("characterId", -1);
        headSection = getIntent().getStringExtra("headSection");

        if (headId != -1) {
            // The lookup runs on the IO scheduler and the result comes back on the main thread,
            // because showHead inflates views. Any load error just closes the screen.
            disposables.add(headManager.getHeadById(headId, null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::showHead, this::onHeadLoadError));
        } else {
            finish();
        }
    }

    private void showHead(BobbleHead head) {
        currentHead = head;
        setupViews();
    }

    /**
     * A failed head load leaves nothing to show, so the screen closes without setting a result.
     */
    private void onHeadLoadError(Throwable error) {
        finish();
    }

    private void setupViews() {
        binding = HeadActionsBinding.inflate(getLayoutInflater(), container);
        // configureViews and setupMenuActions read binding and currentHead, which are both set
        // just before this call.
        configureViews();
        setupMenuActions();
        setupShareAdapter();

        // The call's result is not used here; onEventMainThread(ConnectionsResponse) is what shows
        // or hides the connections row. When offline, no request is made.
        if (NetworkInfoHelper.isNetworkConnected(this)) {
            ApiRequests.getBobbleUserConnections(
                    getApplicationContext(),
                    connectionsUrl,
                    "head_share",
                    -1);
        }

        // Portrait is locked only below Android O (API 26). From O on, the declared orientation is
        // kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so events arrive for the whole life of the
        // activity, even while it is stopped.
        EventBus.getDefault().unregister(this);
        // Cancels any AndroidNetworking request whose tag is the share-character URL.
        com.androidnetworking.AndroidNetworking.cancel(shareCharacterUrl);
        disposables.dispose();
    }

    @Override
    public void finish() {
        super.finish();
        // Every call to finish, including the ones that return a result, closes with no enter
        // animation and a slide-down exit.
        overridePendingTransition(0, R.anim.slide_down);
    }

    private void onBackgroundClick(View v) {
        finish();
    }

    private void configureViews() {
        // Tapping the outer container closes the screen. The inner background gets a click
        // listener that does nothing, so taps on it are consumed instead of reaching the
        // container's close handler.
        container.setOnClickListener(this::onBackgroundClick);
        findViewById(R.id.background).setOnClickListener(HeadActionsActivity::ignoreClick);

        // The connections row and its loader start hidden. Only a non-empty ConnectionsResponse
        // makes the row visible.
        binding.recyclerViewToConnections.setVisibility(View.GONE);
        binding.connectionProgressBar.setVisibility(View.GONE);

        // Sharing views are hidden for heads with a type below 1000
        if (currentHead != null && currentHead.getBobbleType() < 1000) {
            binding.connectionProgressBar.setVisibility(View.GONE);
            binding.appsProgressBar.setVisibility(View.GONE);
            binding.recyclerViewToApps.setVisibility(View.GONE);
            binding.recyclerViewToConnections.setVisibility(View.GONE);
            binding.textShareHeader.setVisibility(View.GONE);
        }
    }

    private void setupMenuActions() {
        TextView addRelation = findViewById(R.id.addRelation);
        TextView addName = findViewById(R.id.addName);
        TextView deleteHead = findViewById(R.id.deleteHead);
        TextView setDefault = findViewById(R.id.setAsDefault);

        // Mascot heads cannot be deleted, so their delete option is removed.
        if (currentHead.isMascotHead()) {
            deleteHead.setVisibility(View.GONE);
        }

        loadStickerPreview();

        addName.setOnClickListener(this::onEditNameClick);
        deleteHead.setOnClickListener(this::onDeleteClick);
        addRelation.setOnClickListener(this::onEditRelationClick);
        setDefault.setOnClickListener(this::onSetDefaultClick);
    }

    private void onEditNameClick(View v) {
        returnEditNameResult();
    }

    private void onDeleteClick(View v) {
        returnDeleteResult();
    }

    private void onEditRelationClick(View v) {
        returnEditRelationResult();
    }

    private void onSetDefaultClick(View v) {
        setHeadAsDefault();
    }

    private void loadStickerPreview() {
        ContentPreviewView stickerPreview = findViewById(R.id.stickerPreview);
        ProgressBar loader = findViewById(R.id.stickerPreviewLoader);

        // The preview content is fetched for the head's gender. If the device is offline or the
        // fetch fails, the preview and its loader are both hidden so the loader does not spin
        // forever.
        if (NetworkInfoHelper.isNetworkConnected(this)) {
            disposables.add(BobbleContentSDK.INSTANCE.getHeadShareContent(this, currentHead.getGender())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(content -> {
                        bindPreview(stickerPreview, loader, content);
                    }, throwable -> {
                        loader.setVisibility(View.GONE);
                        stickerPreview.setVisibility(View.GONE);
                    }));
        } else {
            loader.setVisibility(View.GONE);
            stickerPreview.setVisibility(View.GONE);
        }
    }

    private void bindPreview(ContentPreviewView stickerPreview, ProgressBar loader, Content content) {
        ContentMetaData contentMetaData = new ContentMetaData();
        contentMetaData.setBobbleHeadUsed(currentHead);
        // The metadata marks the current head as the head used. The loader is hidden only when the
        // bind callback reports true.
        stickerPreview.bind(content, contentMetaData, isBound -> hideLoaderWhenBound(loader, isBound));
    }

    private static Unit hideLoaderWhenBound(ProgressBar loader, Boolean isBound) {
        if (isBound) {
            loader.setVisibility(View.GONE);
        }
        return null;
    }

    private void setupShareAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.recyclerViewToApps.setLayoutManager(layoutManager);

        // The adapter gets an image ACTION_SEND intent, but the app the user picks is later
        // launched with a text/plain intent that carries the link (see launchShareIntent).
        Intent chatIntent = new Intent(Intent.ACTION_SEND);
        chatIntent.setType("image/*");
        ImageShareAsAdapter imageShareAsAdapter = new ImageShareAsAdapter(this, chatIntent, false);
        imageShareAsAdapter.setSharingInterface(new ImageShareAsAdapter.SharingOptionInterface() {
            @Override
            public void onOptionSelected(ResolveInfo info) {
                onShareAppSelected(info);
            }

            @Override
            public void onLoadCompleted() {
                // The app-list loader is hidden once the adapter reports that loading is done.
                binding.appsProgressBar.setVisibility(View.GONE);
            }
        });

        binding.recyclerViewToApps.setAdapter(imageShareAsAdapter);
    }

    private void onShareAppSelected(ResolveInfo info) {
        // A link is requested only for a logged-in user, and the result comes back on the main
        // thread. Anyone else gets a toast and a tracked event, is sent to a login screen with
        // landing "heads", and this screen closes.
        if (BobbleApp.getInstance().getSettings().userLoggedIn().get()) {
            GeneralUtils.showToast(this, getString(R.string.sharing_head_in_a_moment));
            disposables.add(BobbleHeadSDK.INSTANCE
                    .getHeadSyncManager()
                    .getShareableLink(currentHead)
                    .subscribeOn(BobbleSchedulers.io())
                    .observeOn(BobbleSchedulers.main())
                    .subscribe(link -> shareWithLink(info, link), this::onShareLinkError));
        } else {
            Intent intent;

            // The campaign login screen is used only when a campaign should show and its
            // background image file exists on the device. Otherwise the standard cloud login
            // opens.
            if (ShareUtils2.shouldShowCampaign() && ShareUtils2.getImageFile(HeadActionsActivity.this, "campaign_login_bg").exists()) {
                intent = new Intent(HeadActionsActivity.this, CloudLoginActivityCampaign.class);
            } else {
                intent = new Intent(HeadActionsActivity.this, CloudLoginActivity.class);
            }
            ToastHelper.getInstance().showToast(getResources().getString(R.string.please_login_to_share_head));
            intent.putExtra("landing", "heads");

            // The event time is in seconds, hence the division by 1000.
            EventTracker.getInstance().logEventAt("Heads screen", "Share head error", "login_to_share_toast_message", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

            startActivity(intent);
            finish();
        }
    }

    private void shareWithLink(ResolveInfo info, String link) {
        launchShareIntent(link, info);
    }

    private void onShareLinkError(Throwable throwable) {
        // The failure is only reported by a toast; the screen stays open so the user can pick an
        // app again.
        GeneralUtils.showToast(this, getString(R.string.could_not_share_head_retry));
    }

    // Launches the various socials
    public void launchShareIntent(String sharedUrl, ResolveInfo info) {
        String packageName = info.activityInfo.packageName;
        // Setting the component makes the intent explicit: it goes straight to the chosen activity
        // by package and class name, with no system chooser.
        ComponentName componentName = new ComponentName(packageName, info.activityInfo.name);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setType("text/plain");
        sharingIntent.setComponent(componentName);

        sharingIntent.putExtra(Intent.EXTRA_TEXT, "I have shared a new Quirkle head with you. You can create awesome Stickers, GIFs and Stories using this!😀\n" +
                "Click on the link to view !🙏🙏 \n" + sharedUrl);
        // If the launch throws, for example because the target can no longer be started, the error
        // is logged and nothing else happens.
        try {
            startActivity(sharingIntent);
        } catch (Exception e) {
            BLog.printStackTrace(e);
        }
    }

    /**
     * The connections row is shown only when chooserSheet is set, the response is non-null, and
     * its list is non-empty. Every other case falls through to hide the row and its loader. That
     * includes an exception while handing over the list.
     */
    public void onEventMainThread(ConnectionsResponse response) {
        ProgressBar connectionProgressBar = findViewById(R.id.connectionProgressBar);

        if (chooserSheet != null && response != null) {
            try {
                if (response.getConnectionList() != null && response.getConnectionList().size() > 0) {
                    chooserSheet.setConnections(response.getConnectionList());
                    binding.recyclerViewToConnections.setVisibility(View.VISIBLE);
                    connectionProgressBar.setVisibility(View.GONE);
                    return;
                }
            } catch (Exception e) {
                BLog.printStackTrace(e);
            }
        }
        binding.recyclerViewToConnections.setVisibility(View.GONE);
        connectionProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionSelected(Connection connection) {
        // No login check is made here. The link is fetched on the IO scheduler and then passed,
        // with the connection's cloud account id and name, to shareHeadWithConnection.
        disposables.add(BobbleHeadSDK.INSTANCE
                .getHeadSyncManager()
                .getShareableLink(currentHead)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(link -> shareToConnection(connection, link), HeadActionsActivity::onConnectionShareError));
    }

    private void shareToConnection(Connection connection, String link) {
        shareHeadWithConnection(link, connection.getConnectionCloudAccountId(), connection.getConnectionName());
    }

    private static void onConnectionShareError(Throwable throwable) {
        ToastHelper.getInstance().showToast(R.string.could_not_share_head_retry);
    }

    public void shareHeadWithConnection(String sharedUrl, String recipienCloudAccountId, String recipientName) {
        long sharedFrom;
        // sharedFrom is 1 for the "my_heads" section and 2 for anything else, including a null
        // section. It is sent to the API and also picks which failure event is logged.
        if ("my_heads".equals(headSection)) {
            sharedFrom = 1l;
        } else {
            sharedFrom = 2l;
        }

        // When offline, a failure event tagged by source is logged and a toast is shown. The API
        // is not called and the screen stays open.
        if (!NetworkInfoHelper.isNetworkConnected(this)) {
            if (sharedFrom == 1l) {
                EventTracker.getInstance().logEventAt("Heads screen", "Share head failed", "share_head_my_head_failed", "not connected to internet", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            } else {
                EventTracker.getInstance().logEventAt("Heads screen", "Share head failed", "share_head_fnf_failed", "not connected to internet", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
            ToastHelper.getInstance().showToast(R.string.could_not_connect_to_internet);
            return;
        }
        // With an empty recipient id nothing is sent and the screen stays open. Otherwise the
        // request goes out and the screen closes at once, so a later failure shows up only as the
        // toast in onError.
        if (StringUtils2.isNotEmpty(recipienCloudAccountId)) {
            ToastHelper.getInstance().showToast(R.string.sharing_head_in_a_moment);
            ApiRequests.shareHead(
                    this,
                    this.getClass().getName(),
                    sharedUrl,
                    recipienCloudAccountId,
                    sharedFrom,
                    recipientName,
                    new com.androidnetworking.interfaces.DownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                        }

                        @Override
                        public void onError(com.androidnetworking.error.ANError anError) {
                            ToastHelper.getInstance().showToast(R.string.could_not_share_head_retry);
                        }
                    });
            finish();
        }

    }

    private void setHeadAsDefault() {
        if (currentHead != null) {
            HeadCreationLogger.INSTANCE.logSetAsDefault(screenSource, false, currentHead);
            // Logs the action with source "app_home", then makes this head current by its
            // character id. The screen closes through onBackPressed even when no head was loaded.
            headManager.setCurrentHead(currentHead.getCharacterId());
        }
        onBackPressed();
    }

    private static void ignoreClick(View v) {
        // Ignore
    }

    /**
     * Carries the head id and section back to the caller. Callers tell the actions apart by the
     * intent action: "deleteHead", "editRelation" or "editName".
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("characterId", currentHead.getCharacterId());
        intent.putExtra("headSection", headSection);
        return intent;
    }

    /**
     * With no loaded head, no result is set, so the caller gets the activity's default
     * RESULT_CANCELED when it finishes.
     */
    private void returnDeleteResult() {
        if (currentHead != null) {
            Intent intent = buildResultIntent();
            intent.setAction("deleteHead");
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void returnEditRelationResult() {
        if (currentHead != null) {
            Intent intent = buildResultIntent();
            intent.setAction("editRelation");
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void returnEditNameResult() {
        if (currentHead != null) {
            Intent intent = buildResultIntent();
            intent.setAction("editName");
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
