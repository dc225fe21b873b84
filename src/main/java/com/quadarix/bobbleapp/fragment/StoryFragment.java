/*
 * Runs the story feed screen: a two-page ViewPager with the user's own stories on page 0 and a
 * paged editors' pick feed on page 1, or a create-head overlay when no head exists. Feed pages are
 * requested through ApiRequests with the static pageNumber and pageToken, and the EventRecord bus
 * event that follows clears the fetch lock, stops the refresh spinner and advances pageNumber.
 * onAttach supplies the context before onCreate builds both adapters, and onStart/onStop and
 * onResume/onPause pair the EventBus, downloader and connectivity subscriptions. Share,
 * story-request and invite dialogs, friend suggestions and download routing hang off adapter
 * callbacks and bus events.
 */
package com.quadarix.bobbleapp.fragment;

import de.greenrobot.event.EventBus;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.EventLogger.StoryRenderingTimeLogger;
import com.androidnetworking.widget.ANImageView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.TemplateCustomizeActivity;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.adapters.ShareAdapter;
import com.quadarix.bobbleapp.adapters.StoriesAdapter;
import com.quadarix.bobbleapp.adapters.TemplateFeedAdapter;
import com.quadarix.bobbleapp.custom.CustomButton;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateDao;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.analytics2.FileEntry;
import com.quadarix.bobbleapp.analytics2.EventRecord;
import com.quadarix.bobbleapp.model.Connection;
import com.quadarix.bobbleapp.model.ConnectionsResponse;
import com.quadarix.bobbleapp.model.StoryBadgeEvent;
import com.quadarix.bobbleapp.services.ConnectivityReceiver;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.managers.FeedOverlayManager;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.network.TemplateResourceDownloader;
import com.quadarix.bobbleapp.callbacks.ConfirmListener;
import com.quadarix.bobbleapp.callbacks.DownloadListener;
import com.quadarix.bobbleapp.executor.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Acts as the listener for both adapters (share requests from the my-stories adapter, story
 * actions from the feed adapter), for confirm prompts and for template resource downloads, so all
 * of these callbacks end up in this one instance.
 */
public class StoryFragment extends Fragment implements TemplateFeedAdapter.ShareListener, StoriesAdapter.OnStoryActionListener, ConfirmListener, DownloadListener {

    /**
     * Paging cursor sent with every template request; it is static, so it outlives a single
     * fragment instance, and onDestroy resets it to the empty string.
     */
    public static String pageToken="";
    /**
     * Index of the next feed page to request. It is reset to 0 in onCreateView and on
     * pull-to-refresh, and raised by one for each active EventRecord. While it is 0 the scroll
     * listener sends no request of its own, so the first page must come from an auto call or a
     * refresh.
     */
    public static int pageNumber = 0;
    /**
     * Set to true when the user pulls to refresh and back to false whenever the view is rebuilt.
     */
    public static boolean refreshRequested = false;
    public static boolean isLoading = false;

    public static String pendingId = "";
    public static String lastSource = "";

    /**
     * When set, the next onStart switches the pager to the my-stories page, reloads that adapter's
     * templates and clears the flag again, so each request to reset is acted on once.
     */
    public static boolean shouldResetToFirstTab = false;

    /**
     * Page shown first when the pager is built, which is the editors' pick feed.
     */
    private final int initialTab = 1;

    private TextView myStoriesText;

    Button createHeadButton;
    FrameLayout headNotCreatedOverlay;
    private TextView editorsPickText;
    private View myStoriesIndicator;
    private View editorsPickIndicator;


    private ViewPager viewPager;

    /**
     * Tag put on whichever loading or no-internet view showEmptyView inserts next to the feed
     * list, so removeEmptyView can find and replace it.
     */
    private final String emptyViewTag = "empty_view";

    private Context context;
    /**
     * Created anew in each onResume and unregistered in onPause, so registration stays paired with
     * the resumed state.
     */
    private ConnectivityReceiver receiver;
    private TextView templateUpdateCountView;
    /**
     * Share and invite dialogs are kept in fields so onStop and onDestroy can dismiss them if they
     * are still showing.
     */
    private Dialog shareDialog;
    private Dialog inviteDialog;
    private AppPreferences2 userSettings;

    /**
     * Adapter behind the editors' pick feed on page 1; it also gets the shared layout manager and
     * handles the loading and error rows.
     */
    private StoriesAdapter feedAdapter;
    /**
     * Adapter behind the my-stories list on page 0.
     */
    private TemplateFeedAdapter myStoriesAdapter;
    /**
     * These page-1 views are only assigned when the pager creates the feed page; with no head the
     * pager is never built and they stay null.
     */
    private CommonEmptyRecyclerView feedRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ConstraintLayout inviteFriendsLayout;

    private ImageView cancelInviteButton;
    private Button inviteFriendsButton;

    private StoryPagerAdapter pagerAdapter;

    /**
     * Built once, from the first page the pager adapter creates while this field is still null,
     * and notified on feed loads and search-key presses.
     */
    private FeedOverlayManager feedOverlayManager;

    /**
     * While true, reaching the end of the feed still sets isFetchingPage but sends no request and
     * shows no loading or error row.
     */
    private boolean isRequestBlocked = false;

    /**
     * How many rows before the end the next page is requested. With 10 items and the last visible
     * position 9, 10 <= 9 + 1 triggers; at position 8, 10 <= 9 does not.
     */
    private int prefetchThreshold = 1;
    private int totalItemCount;
    private int lastVisiblePosition;
    /**
     * Set once the end-of-list trigger fires and cleared only by the EventRecord handler, so the
     * scroll listener fires at most once per response, even when no request was actually sent.
     */
    private boolean isFetchingPage;
    /**
     * Cleared by trackAutoCall and set again on EventRecord. It is only read when the feed page is
     * created, where false disables the swipe-to-refresh control.
     */
    private boolean refreshEnabled = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("StoryFragment", "onCreate");
        // onAttach has already run, so the context field is set by the time both adapters are
        // built here; this instance becomes their listener.
        feedAdapter = new StoriesAdapter(context, getActivity());
        myStoriesAdapter = new TemplateFeedAdapter(context);
        feedAdapter.setListener(this);
        myStoriesAdapter.setShareListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; onResume and onPause also register and unregister
        // around their own steps.
        EventBus.getDefault().register(this);
        // Download completions reach onDownloadComplete only while the fragment is started; onStop
        // unsubscribes.
        TemplateResourceDownloader.getInstance().subscribe(this);
        Logger.log("StoryFragment", "onStart");
        // Honours a tab reset requested from elsewhere through the static flag, then clears it so
        // later starts keep the user's tab.
        if(shouldResetToFirstTab){
            viewPager.setCurrentItem(0);
            myStoriesAdapter.reloadTemplates();
            shouldResetToFirstTab = false;
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        TemplateResourceDownloader.getInstance().unSubscribe();
        Logger.log("StoryFragment", "onStop");

        // Dismissing here keeps a share or invite dialog from staying on screen once the fragment
        // is no longer visible.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        Logger.log("StoryFragment", "onDestroy");
        super.onDestroy();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }

        // Both adapters are released after the dialogs are dismissed; the null checks cover a
        // destroy without a created instance.
        if (feedAdapter !=null)
        {
            feedAdapter.release();
        }

        if(myStoriesAdapter != null){
            myStoriesAdapter.release();
        }

        // Clearing the static cursor means the next instance starts paging from the first page.
        pageToken = "";
    }

    @Override
    public void onAttach(Context context) {
        Logger.log("StoryFragment", "onAttach");
        super.onAttach(context);
        // Stored before onCreate runs; the adapters, dialogs and network checks all use this
        // context.
        this.context = context;
        // userSettings may be null if the app instance returns none, which onCreateView and
        // updateNetworkSuggestions check for.
        userSettings = BobbleApp.getInstance().getSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_story, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        myStoriesText = (TextView) view.findViewById(R.id.myStoriesText);

        editorsPickText =(TextView)view.findViewById(R.id.editorsPickText);

        editorsPickText = (TextView) view.findViewById(R.id.editorsPickText);

        myStoriesIndicator = view.findViewById(R.id.myStoriesIndicator);
        editorsPickIndicator = view.findViewById(R.id.editorsPickIndicator);

        headNotCreatedOverlay = (FrameLayout) view.findViewById(R.id.headNotCreatedOverlay);

        createHeadButton = (Button) view.findViewById(R.id.create_new_head);

        // Each new view hierarchy starts paging over from page 0 with no refresh pending.
        pageNumber = 0;
        refreshRequested = false;

        // The tab headers only move the pager; their bold text and indicator colours are updated
        // in the page-change listener in setupViewPager.
        myStoriesText.setOnClickListener((v) -> {
            viewPager.setCurrentItem(0);
            EventTracker.getInstance().logEventAt("Feed screen", "Tab switch", "tab_switch", "My comics", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);

        });

        editorsPickText.setOnClickListener((v) -> {
            viewPager.setCurrentItem(1);
            EventTracker.getInstance().logEventAt("Feed screen", "Tab switch", "tab_switch", "Editors Pick", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
        });

        // Opens the head-creation flow from the overlay shown when the user has no head yet.
        createHeadButton.setOnClickListener((v) -> {
            BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(context)
                    .setScreenName("Feed screen")
                    .setKeyboardView(false)
                    .startActivity();
        });

        // With settings present and no heads, only the overlay is shown and the pager gets no
        // adapter, so the page views and feed fields stay null; otherwise the overlay is hidden
        // and both pages are built.
        if(userSettings!=null && HeadStore.INSTANCE.getTotalHeadCount()==0){
            headNotCreatedOverlay.setVisibility(View.VISIBLE);
        }
        else {
            headNotCreatedOverlay.setVisibility(View.INVISIBLE);
            setupViewPager();
        }


        return view;

    }


    @Override
    public void onResume() {
        super.onResume();


        // onStart has already registered this subscriber, so this registration sits in a try block
        // that swallows any exception it throws, letting onResume go on.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        // A new receiver for connectivity changes is registered each time the fragment resumes and
        // removed again in onPause.
        receiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(receiver, intentFilter);
        // For logged-in users the feed is rebound so rows reflect any state that changed while
        // paused.
        if (userSettings.loggedIn().get()) {
            feedAdapter.notifyDataSetChanged();
        }


    }

    private void setupViewPager(){
        Logger.log("StoryFragment", "afterViewCreated");

        // The pager opens on initialTab; this listener is attached after that call, so it does not
        // style the first tab itself.
        pagerAdapter = new StoryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialTab);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("StoryFragment", "onPageSelected : " + position);

                // The selected tab gets the content_cta colour under it and bold text, while the
                // other tab gets a white indicator and normal text; any position other than 0
                // counts as the editors' pick tab.
                if (position == 0) {
                    myStoriesIndicator.setBackgroundColor(getResources().getColor(R.color.content_cta));
                    myStoriesText.setTypeface(null, Typeface.BOLD);

                    editorsPickIndicator.setBackgroundColor(Color.WHITE);
                    editorsPickText.setTypeface(null, Typeface.NORMAL);

                } else {
                    myStoriesIndicator.setBackgroundColor(Color.WHITE);
                    myStoriesText.setTypeface(null, Typeface.NORMAL);

                    editorsPickIndicator.setBackgroundColor(getResources().getColor(R.color.content_cta));
                    editorsPickText.setTypeface(null, Typeface.BOLD);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Requests the current page from the server tagged as "auto_call" when a network is available,
     * and disables refresh until the EventRecord handler turns it back on.
     */
    public void trackAutoCall() {
        if (NetworkInfoHelper.isNetworkConnected(context)) {
                ApiRequests.getTemplates(context.getApplicationContext(), "auto_call", pageNumber, pageToken);
                refreshEnabled = false;
        }
    }

    /**
     * Performs the auto call once per fragment instance. If offline, isAutoCallDone stays false so
     * a later call can still make it.
     */
    public void triggerAutoCall() {
        if (NetworkInfoHelper.isNetworkConnected(context) && isAutoCallPending()) {
            trackAutoCall();
            markAutoCallDone();
        }
    }

    private boolean isAutoCallPending() {
        return !isAutoCallDone;
    }

    private void markAutoCallDone() {
        isAutoCallDone = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unregisters the receiver that onResume registered, keeping the pair balanced across
        // pause and resume.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onShare(Uri uri, String type, long templateId, int position) {
        showShareChooser(uri, type, templateId, position);

    }

    @Override
    public void onRequestStory() {

        // Logs the request tap before the dialog opens.
        EventTracker.getInstance().logEventAt("Feed screen", "Request New Story", "request_new_story", "", System.currentTimeMillis() / 1000L,AppConstants2.Count.THREE);
        showRequestStoryDialog();
    }

    @Override
    public void onStoryTouched() {
        // Only acts while the update-count badge is visible: it hides the badge and posts a
        // StoryBadgeEvent with visibility false so other bus subscribers can hide their badge too.
        if (templateUpdateCountView != null && templateUpdateCountView.getVisibility() == View.VISIBLE) {
            templateUpdateCountView.setVisibility(View.GONE);


            StoryBadgeEvent storyBadgeEvent = new StoryBadgeEvent();
            storyBadgeEvent.visibility = false;
            EventBus.getDefault().post(storyBadgeEvent);

        }
    }

    public void loadInviteDialog() {
        // Bolts runs the callable on the UI thread executor, so the dialog is built on the main
        // thread whatever thread calls this.
        bolts.Task.call(new Callable<Object>() {
            public Object call() {
                // The result is kept so onStop and onDestroy can dismiss it.
                inviteDialog = DialogUtil.showInviteFriendsDialog(context, "Feed screen");
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    public void showShareChooser(final Uri uri, String type, long templateId, int position) {

        // The whole chooser is built inside a UI-thread task; the template is looked up first so
        // its share text and story id are ready for the click handler.
        bolts.Task.call(new Callable<Object>() {
            public Object call() {
                final Template template = TemplateRepository.findTemplateById(templateId);
                shareDialog = new Dialog(context);
                try {
                    shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The gravity set through the attributes is replaced by the later setGravity call,
                // so the chooser sits at the bottom on a transparent background with the bottom
                // slide animation.
                WindowManager.LayoutParams wmlp = shareDialog.getWindow().getAttributes();
                wmlp.gravity = Gravity.CENTER;
                shareDialog.getWindow().setAttributes(wmlp);
                shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                shareDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;

                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.setContentView(R.layout.popup_chooser);
                shareDialog.setCancelable(true);
                ListView listView = (ListView) shareDialog.findViewById(R.id.listView);
                ImageButton cancelButton = (ImageButton) shareDialog.findViewById(R.id.cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                });
                final ShareAdapter shareAdapter = new ShareAdapter(context, true);
                listView.setAdapter(shareAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // position here is the tapped row, which shadows the method's position
                    // parameter; the row's ResolveInfo gives the package and activity of the
                    // explicit target.
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        ResolveInfo info = shareAdapter.getResolveInfo(position);
                        ActivityInfo activityInfo = info.activityInfo;
                        ComponentName cn = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Share text is added only when sharing text is enabled. The first
                        // non-empty one wins: the user's custom text, then the template's own
                        // share text, then the default text.
                        if (userSettings.shareTextEnabled().get().booleanValue() && userSettings.shareTextEnabled().get().booleanValue()) {
                            if (!TextUtils.isEmpty(userSettings.customShareText().get())) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, userSettings.customShareText().get());
                            } else if (!TextUtils.isEmpty(template.getShareText())) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                            } else if (!TextUtils.isEmpty(userSettings.defaultShareText().get())) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, userSettings.defaultShareText().get());
                            }
                        }
                        // The intent is aimed at the chosen component, so no system chooser
                        // appears, and the popup is dismissed once the activity starts.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        shareIntent.setComponent(cn);
                        context.startActivity(shareIntent);
                        shareDialog.dismiss();

                        // Adds one to the stored share count after each completed choice.
                        userSettings.shareCount().put(userSettings.shareCount().get().intValue() + 1);
                        // The event action combines the feed type, head tag and story id. For
                        // example, type "comic" with head tag T and story id 42 gives
                        // "share_my_comic_T_42"; any other type uses the "share_editors_pick_"
                        // prefix. The label is the chosen package name.
                        if (type.equals("comic")) {
                            EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "share_my_comic_" + HeadStore.INSTANCE.getHeadTag() + "_" + template.getStoryId(), cn.getPackageName(), System.currentTimeMillis() / 1000L,AppConstants2.Count.THREE);

                        } else {
                            EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "share_editors_pick_" + HeadStore.INSTANCE.getHeadTag() + "_" + template.getStoryId(), cn.getPackageName(), System.currentTimeMillis() / 1000L,AppConstants2.Count.THREE);
                        }

                    }
                });
                // show() is wrapped so a failure to attach the window only prints a stack trace
                // and does not crash.
                try {
                    shareDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Builds and shows the story-request popup and returns it to the caller; it is not kept in a
     * field, so the lifecycle methods do not dismiss it.
     */
    public Dialog showRequestStoryDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_request_story, null);
        final EditText text = (EditText) view.findViewById(R.id.editText);
        CustomButton negativeButton = (CustomButton) view.findViewById(R.id.negativeButton);
        CustomButton positiveButton = (CustomButton) view.findViewById(R.id.positiveButton);

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().clearFlags(131080);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Only the release of the back key cancels the dialog; every other key event, including
        // the back press itself, is left to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                dialog.cancel();
                return true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so input of only spaces counts as a request; an empty
                // field only shows the empty-request toast and leaves the dialog open.
                if (!text.getText().toString().isEmpty() && text.getText().toString().length() > 0) {
                    // The feedback payload carries the device id, app version, OS release, account
                    // email, the typed message and type "storyRequest", and is sent without a
                    // callback.
                    HashMap<String, String> feedbackParams = new HashMap<>();

                    String deviceId = DeviceInfoPrefs.getInstance().getDeviceId();

                    feedbackParams.put("deviceId", deviceId);
                    feedbackParams.put("appVersion", String.valueOf(userSettings.appVersion().get()));
                    feedbackParams.put("sdkVersion", Build.VERSION.RELEASE);
                    feedbackParams.put("email", AppUtils.getEmail(context));
                    feedbackParams.put("message", text.getText().toString());
                    feedbackParams.put("type", "storyRequest");

                    ApiRequests.sendFeedback(context, feedbackParams, null);

                    // The dialog closes and the request call is made whether or not a network is
                    // present; connectivity only picks which toast is shown.
                    dialog.cancel();

                    if (NetworkInfoHelper.isNetworkConnected(context)) {
                        ToastHelper.getInstance().showToast(context.getResources().getString(R.string.request_sent));
                    } else {
                        ToastHelper.getInstance().showToast(context.getResources().getString(R.string.no_internet_connection));
                    }
                } else if (text.getText().toString().length() == 0) {
                    ToastHelper.getInstance().showToast(context.getResources().getString(R.string.empty_request));
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Fills the friend-suggestion banner from a connections response, reading every view through
     * getView(), so it needs the fragment's view to exist.
     */
    private void updateNetworkSuggestions(ConnectionsResponse connectionsResponse) {
        RelativeLayout networkSuggestionLayout = (RelativeLayout) getView().findViewById(R.id.networkSuggestionLayout);

        // The banner is hidden unless settings exist, the user is logged in, has no heads and is
        // online; a null response hides it too.
        if (userSettings == null || StringUtils2.isFalse(userSettings.loggedIn().get().booleanValue())
                || HeadStore.INSTANCE.getTotalHeadCount() > 0 || !NetworkInfoHelper.isNetworkConnected(context)) {
            networkSuggestionLayout.setVisibility(View.GONE);
            return;
        }
        if (connectionsResponse == null) {
            networkSuggestionLayout.setVisibility(View.GONE);
            return;
        }

        LinearLayout networkSuggestions = (LinearLayout) getView().findViewById(R.id.friendSuggestionLayout);

        TextView networkSuggestionsFooterText = (TextView) getView().findViewById(R.id.friendSuggestionFooterText);
        TextView countTextView = (TextView) getView().findViewById(R.id.friendSuggestionCountText);

        TextView headerTextView = (TextView) getView().findViewById(R.id.suggestionHeaderTextView);

        ANImageView friendImage1 = (ANImageView) getView().findViewById(R.id.friendSuggestion1);
        ANImageView friendImage2 = (ANImageView) getView().findViewById(R.id.friendSuggestion2);
        ANImageView friendImage3 = (ANImageView) getView().findViewById(R.id.friendSuggestion3);

        List<Connection> connections = connectionsResponse.getConnectionList();
        int totalConnections;
        int receivedConnections;

        // The list size picks how many thumbnails show, while the header and the "+N" badge use
        // the server's total count, which may be larger than the list.
        if (StringUtils2.isNotNull(connections) && StringUtils2.isFalse(connections.isEmpty())) {
            totalConnections = connectionsResponse.getConnectionCount();
            receivedConnections = connections.size();

            // One connection shows only the first image with the single-friend header. The next
            // check is a separate if, but cannot match when the size is 1.
            if (receivedConnections == 1) {
                headerTextView.setText(R.string.you_have_a_friend_here);

                friendImage1.setVisibility(View.VISIBLE);
                friendImage2.setVisibility(View.GONE);
                friendImage3.setVisibility(View.GONE);
                countTextView.setVisibility(View.GONE);

                Connection connection = connections.get(0);
                // The thumbnail URL is preferred, with the original-head placeholder; otherwise
                // the preview URL is used with the bobble-head placeholder. With neither URL the
                // image keeps whatever it had before.
                if (StringUtils2.isNotNull(connection.getConnectionThumbnailImageURL())) {
                    friendImage1.setImageUrl(connection.getConnectionThumbnailImageURL());
                    friendImage1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                    friendImage1.setErrorImageResId(R.drawable.original_head_placeholder1);
                } else if (StringUtils2.isNotNull(connection.getConnectionPreviewImageURL())) {
                    friendImage1.setImageUrl(connection.getConnectionPreviewImageURL());
                    friendImage1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                    friendImage1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                }
            }
            if (receivedConnections == 2) {
                headerTextView.setText(String.format(context.getResources().getString(R.string.you_have_multiple_friends_here), String.valueOf(totalConnections)));

                friendImage1.setVisibility(View.VISIBLE);
                friendImage2.setVisibility(View.VISIBLE);
                friendImage3.setVisibility(View.GONE);
                countTextView.setVisibility(View.GONE);

                Connection connection1 = connections.get(0);
                if (StringUtils2.isNotNull(connection1.getConnectionThumbnailImageURL())) {
                    friendImage1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                    friendImage1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                    friendImage1.setErrorImageResId(R.drawable.original_head_placeholder1);
                } else if (StringUtils2.isNotNull(connection1.getConnectionPreviewImageURL())) {
                    friendImage1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    friendImage1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                    friendImage1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                }

                Connection connection2 = connections.get(1);
                if (StringUtils2.isNotNull(connection2.getConnectionThumbnailImageURL())) {
                    friendImage2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                    friendImage2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                    friendImage2.setErrorImageResId(R.drawable.original_head_placeholder2);
                } else if (StringUtils2.isNotNull(connection2.getConnectionPreviewImageURL())) {
                    friendImage2.setImageUrl(connection2.getConnectionPreviewImageURL());
                    friendImage2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                    friendImage2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                }
            } else if (receivedConnections > 2) {
                headerTextView.setText(String.format(context.getResources().getString(R.string.you_have_multiple_friends_here), String.valueOf(totalConnections)));

                friendImage1.setVisibility(View.VISIBLE);
                friendImage2.setVisibility(View.VISIBLE);
                friendImage3.setVisibility(View.VISIBLE);

                Connection connection1 = connections.get(0);
                if (StringUtils2.isNotNull(connection1.getConnectionThumbnailImageURL())) {
                    friendImage1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                    friendImage1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                    friendImage1.setErrorImageResId(R.drawable.original_head_placeholder1);
                } else if (StringUtils2.isNotNull(connection1.getConnectionPreviewImageURL())) {
                    friendImage1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    friendImage1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                    friendImage1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                }

                Connection connection2 = connections.get(1);
                if (StringUtils2.isNotNull(connection2.getConnectionThumbnailImageURL())) {
                    friendImage2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                    friendImage2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                    friendImage2.setErrorImageResId(R.drawable.original_head_placeholder2);
                } else if (StringUtils2.isNotNull(connection2.getConnectionPreviewImageURL())) {
                    friendImage2.setImageUrl(connection2.getConnectionPreviewImageURL());
                    friendImage2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                    friendImage2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                }

                Connection connection3 = connections.get(2);
                if (StringUtils2.isNotNull(connection3.getConnectionThumbnailImageURL())) {
                    friendImage3.setImageUrl(connection3.getConnectionThumbnailImageURL());
                    friendImage3.setDefaultImageResId(R.drawable.original_head_placeholder3);
                    friendImage3.setErrorImageResId(R.drawable.original_head_placeholder3);
                } else if (StringUtils2.isNotNull(connection3.getConnectionPreviewImageURL())) {
                    friendImage3.setImageUrl(connection3.getConnectionPreviewImageURL());
                    friendImage3.setDefaultImageResId(R.drawable.bobble_head_placeholder3);
                    friendImage3.setErrorImageResId(R.drawable.bobble_head_placeholder3);
                }

                // The badge shows the total beyond the three images: a total of 10 gives "+7",
                // while a total of 3 hides it.
                if ((totalConnections - 3) > 0) {
                    countTextView.setText("+" + String.valueOf(totalConnections - 3));
                    countTextView.setVisibility(View.VISIBLE);
                } else {
                    countTextView.setVisibility(View.GONE);
                }
            }

            networkSuggestions.setVisibility(View.VISIBLE);
            networkSuggestionsFooterText.setVisibility(View.GONE);

            // The label records the total count, for example "friends_10".
            EventTracker.getInstance().logEventAt(
                    "EmojiApp Screen",  // screen name
                    "overlay tab social banner",  // subScreen name
                    "overlay_tab_social_banner", // action
                    "friends_"+String.valueOf(totalConnections),  // label
                    System.currentTimeMillis() / 1000L,
                    AppConstants2.Count.THREE
            );
        } else {
            // With a null or empty list the header shows the congratulations text, the thumbnail
            // row is hidden, the footer text is shown and "nofriends" is logged.
            headerTextView.setText(R.string.congratulations_network);

            networkSuggestions.setVisibility(View.GONE);
            networkSuggestionsFooterText.setVisibility(View.VISIBLE);

            EventTracker.getInstance().logEventAt(
                    "EmojiApp Screen",
                    "overlay tab social banner",
                    "overlay_tab_social_banner",
                    "nofriends",
                    System.currentTimeMillis() / 1000L,
                    AppConstants2.Count.THREE
            );
        }
        // Reached by both the with-friends and no-friends paths; the early returns above are the
        // only cases that keep the banner hidden.
        networkSuggestionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only templates of category "celeb" belong to the editors' pick feed. Any other category, or an id
     * with no stored template, is routed to the my-stories adapter.
     */
    @Override
    public void onDownloadComplete(long templateId) {

        Template template = TemplateRepository.findTemplateById(templateId);
        if(template!=null &&  template.getCategory().equals("celeb")) {
            feedAdapter.onTemplateDownloaded(templateId);
            Logger.log("StoryFragment", "onDownloadComplete celeb for id : " + templateId);
        }
        else {
            myStoriesAdapter.refreshTemplateById(templateId);
            Logger.log("StoryFragment", "onDownloadComplete myComic for id : " + templateId);
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onDismiss() {

    }

    public void logRenderingTime3() {
        StoryRenderingTimeLogger.getInstance().logRenderingTime();
    }

    /**
     * Set by markAutoCallDone and never reset within an instance, which limits triggerAutoCall to
     * one request per fragment.
     */
    private boolean isAutoCallDone = false;


    /**
     * The invite strip shows only when the stored flag is on and the user is logged in; the cancel
     * button turns the flag off, so it stays hidden on later page builds.
     */
    private void updateInviteLayoutVisibility() {
        if(userSettings.showInviteFriendsTab().get() && userSettings.loggedIn().get()) inviteFriendsLayout.setVisibility(View.VISIBLE);
        else inviteFriendsLayout.setVisibility(View.GONE);
    }

    /**
     * EventBus calls onEventMainThread on the main thread. This handler ends a fetch: it
     * re-enables and stops the refresh control, marks refresh as allowed, and clears
     * isFetchingPage so scrolling can request the next page.
     */
    public void onEventMainThread(final EventRecord eventRecord) {
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isEnabled()) {
            swipeRefreshLayout.setEnabled(true);
        }
        refreshEnabled = true;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Only an active record advances the page. For example, with pageNumber 0 an active record
        // makes it 1, after which the scroll listener's pageNumber != 0 check lets it send
        // "manual_call" requests.
        if (eventRecord.isActive()) {
            pageNumber = pageNumber + 1;
        }
        if(feedOverlayManager!=null){
            feedOverlayManager.onFeedLoaded();
        }
        isFetchingPage = false;
    }

    public void onEventMainThread(final FileEntry event) {
        // For "referral_type_story" the size field holds the story id to jump to, and 0 means
        // none. The position lookup runs on a pool thread, and the scroll is posted back to the
        // list's own thread; -1 means the story is not in the feed.
        if (event.name.equals("referral_type_story")) {
            TaskExecutor.getInstance().getExecutorPool().getExecutor().execute(new Runnable() {
                public void run() {
                    if (event.size != 0) {
                        int position = feedAdapter.findTemplatePosition(event.size);
                        if (position != -1) {
                            feedRecyclerView.post(() -> feedRecyclerView.scrollToPosition(position));
                        }
                    }
                }
            });
        }
    }

    /**
     * A null response is ignored here, so the banner keeps its current state.
     */
    public void onEventMainThread(final ConnectionsResponse response) {
        if (response == null) {
            return;
        }
        updateNetworkSuggestions(response);
    }

    /**
     * String events act as commands: the search key goes to the overlay manager,
     * "connectivityReceiver" makes an auto call only while the fragment is visible to the user,
     * and "loginSuccessful" rebinds the feed. Other strings are ignored.
     */
    public void onEventMainThread(String action) {

        if (action.equals(AppConstants2.SEARCH_KEY_PRESSED_ACTION)) {
            if (feedOverlayManager != null) {
                feedOverlayManager.onSearchKeyPressed();
            }
        }
        else if (action.equalsIgnoreCase("connectivityReceiver")) {

            if (getUserVisibleHint()) {
                trackAutoCall();
            }
        } else if (action.equalsIgnoreCase("loginSuccessful")) {
            if (feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Two-page adapter whose pages are plain views: the view returned by instantiateItem is its
     * own key, which isViewFromObject checks by identity.
     */
    class StoryPagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = createPage(container, position);
            return layout;
        }

        /**
         * Position 0 builds the my-stories list; any other position builds the editors' pick feed
         * and assigns the page-1 fields, such as feedRecyclerView and swipeRefreshLayout, that
         * other methods read.
         */
        public View createPage(ViewGroup container, int position) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayoutManager layoutManager;
            View layout = null;

            if (position == 0) {

                layout = inflater.inflate(R.layout.listview_my_stories, null, false);


                CommonEmptyRecyclerView listView = (CommonEmptyRecyclerView) layout.findViewById(R.id.listViewFeed);
                listView.setLayoutManager(new LinearLayoutManager(context));
                View headerView = new View(context);
                headerView.setMinimumHeight(2);
                // The empty-state view is added beside the list in the list's parent and
                // registered as its empty view, showing only the second message line.
                View emptyView = inflater.inflate(R.layout.empty_recent_gridview, null, false);

                TextView emptyTextView = (TextView) emptyView.findViewById(R.id.emptyViewMessage1);
                TextView emptyTextView2 = (TextView) emptyView.findViewById(R.id.emptyViewMessage2);
                emptyTextView2.setText(context.getResources().getString(R.string.empty_my_stories1));
                emptyTextView.setVisibility(View.GONE);

                ViewGroup parent = (ViewGroup) listView.getParent();
                emptyView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                parent.addView(emptyView);
                listView.setEmptyView(emptyView);

                listView.setAdapter(myStoriesAdapter);

            } else {
                layout = inflater.inflate(R.layout.listview_feed, null, false);

                // These fields must be set before showEmptyView, which adds its view to
                // feedRecyclerView's parent.
                feedRecyclerView = (CommonEmptyRecyclerView) layout.findViewById(R.id.listViewFeed);
                swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeRefreshLayout);

                templateUpdateCountView = (TextView) layout.findViewById(R.id.templateUpdateCount);
                layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                // One layout manager is shared by the adapter and the list, and the scroll
                // listener reads item counts from it.
                feedAdapter.setLayoutManager(layoutManager);
                feedRecyclerView.setLayoutManager(layoutManager);
                View headerView = new View(context);
                headerView.setMinimumHeight(2);

                // A loading placeholder is installed first; if offline with no templates it is
                // swapped below for the no-internet view, since each call removes the previously
                // tagged view.
                showEmptyView(0);
                cancelInviteButton = layout.findViewById(R.id.cancelInviteButton);
                inviteFriendsButton = layout.findViewById(R.id.inviteFriendsStoryButton);
                inviteFriendsLayout = layout.findViewById(R.id.inviteFriendsLayout);

                updateInviteLayoutVisibility();


                final RecyclerView.OnScrollListener onScrollListener;

                feedRecyclerView.setClipChildren(false);
                onScrollListener = new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                        // Load the next page once the end of the list comes into view
                        if (!isFetchingPage && totalItemCount <= (lastVisiblePosition + prefetchThreshold)) {
                            Logger.log("StoryFragment", "Time to make network call");
                            if (!isRequestBlocked) {
                                if (NetworkInfoHelper.isNetworkConnected(context)) {

                                    if (feedAdapter != null && !feedRecyclerView.isComputingLayout()) {
                                        // The adapter change is posted rather than made inside the
                                        // scroll callback, and is skipped while the list is
                                        // computing layout.
                                        recyclerView.post(() -> clearErrorAndLoad());
                                    }
                                    if(pageNumber!=0) {
                                        ApiRequests.getTemplates(context, "manual_call", pageNumber, pageToken);
                                    }

                                } else {
                                    if (feedAdapter != null && !feedRecyclerView.isComputingLayout()) {
                                        recyclerView.post(() -> setErrorAndLoad());
                                    }
                                    ToastHelper.getInstance().showToast(context.getResources().getString(R.string.no_internet_connection));
                                }
                            }
                            // Set even when no request went out (blocked, offline or page 0), so
                            // another trigger waits for the next EventRecord.
                            isFetchingPage = true;

                        }
                    }

                    private void clearErrorAndLoad() {
                        feedAdapter.clearError();
                        feedAdapter.showLoadingItem();
                    }

                    private void setErrorAndLoad() {
                        feedAdapter.setError();
                        feedAdapter.showLoadingItem();
                    }

                };
                feedRecyclerView.addOnScrollListener(onScrollListener);

                // An auto call made before this page existed leaves refresh disabled until its
                // response arrives.
                if (!refreshEnabled) {
                    swipeRefreshLayout.setEnabled(false);
                }

                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh restarts paging at page 0 and marks refreshRequested; offline,
                        // the spinner stops at once and a toast is shown.
                        if (NetworkInfoHelper.isNetworkConnected(context)) {
                            pageNumber = 0;
                            refreshRequested = true;
                            ApiRequests.getTemplates(context.getApplicationContext(), "manual_call", pageNumber, pageToken);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            ToastHelper.getInstance().showToast(context.getResources().getString(R.string.no_internet_connection));
                        }
                    }
                });

                // Tapping the update badge hides it (posting the badge event) and jumps to the top
                // of the feed.
                templateUpdateCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onStoryTouched();
                        feedRecyclerView.scrollToPosition(0);
                    }
                });

                if (!NetworkInfoHelper.isNetworkConnected(context) && feedAdapter.getTemplates().size() == 0) {
                    showEmptyView(1);
                }

                feedRecyclerView.setAdapter(feedAdapter);
                feedRecyclerView.setItemAnimator(null);

                // Handles a pending story link from MainActivity once: if the story is already in
                // the feed the list scrolls to it, and a "story_edit" landing opens the customize
                // screen for the first stored template with that story id.
                if (MainActivity.storyId != 0) {
                    int position1 = feedAdapter.findTemplatePosition(MainActivity.storyId);
                    if (position1 != -1) {
                        feedRecyclerView.scrollToPosition(position1);
                        if (MainActivity.landing != null && !MainActivity.landing.isEmpty()) {
                            if (MainActivity.landing.equals("story_edit")) {
                                Intent i = new Intent(getActivity(), TemplateCustomizeActivity.class);
                                List<Template> templates = TemplateRepository.getTemplateDao().queryBuilder().where(TemplateDao.Properties.StoryId.eq(Long.valueOf(MainActivity.storyId)), new org.greenrobot.greendao.query.WhereCondition[0]).list();
                                if (templates != null && templates.size() != 0) {

                                    i.putExtra("templateId", templates.get(0).getId());
                                    getActivity().startActivity(i);
                                }
                                MainActivity.landing = "";
                            }
                        }
                        MainActivity.storyId = 0;
                        Log.e("StoryFragment", "story exists" + MainActivity.storyId);
                    } else {
                        Log.e("StoryFragment", "story dosent exists downloading" + MainActivity.storyId);
                        if (NetworkInfoHelper.isNetworkConnected(context)) {
                            ((MainActivity) getActivity()).showProgressBar(true, getResources().getString(R.string.loading));
                            ApiRequests.loadSingleTemplate(context, MainActivity.storyId, false, null);
                        }
                        MainActivity.storyId = 0;
                    }
                }


                cancelInviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.getInstance().logEventAt("Feed screen", "Invite friends tab crossed", "invite_friends_tab_crossed", "", System.currentTimeMillis() / 1000L,AppConstants2.Count.THREE);
                        inviteFriendsLayout.setVisibility(View.GONE);
                        // Closing the strip stores the flag as false so
                        // updateInviteLayoutVisibility keeps it hidden afterwards.
                        userSettings.showInviteFriendsTab().put(false);
                    }
                });

                inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.getInstance().logEventAt("Feed screen", "Invite friends tab button tapped", "invite_friends_tab_button_tapped", "", System.currentTimeMillis() / 1000L,AppConstants2.Count.THREE);
                        loadInviteDialog();
                    }
                });

            }

            if (layout != null) {
                // The page is inserted at index 0 of the pager's container.
                container.addView(layout, 0);
            }

            // The overlay manager is tied to whichever page this adapter creates first while the
            // field is null, and needs an attached activity for its context.
            if (feedOverlayManager == null && getActivity() != null) {

                feedOverlayManager = new FeedOverlayManager(layout, getActivity().getApplicationContext());

            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object applyReplaceStateToNull) {
            return super.getItemPosition(applyReplaceStateToNull);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pager state is neither saved nor restored; saveState returns null, so pages are rebuilt
         * from scratch.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Id 0 installs a loading placeholder and id 1 a no-internet message beside the feed list;
     * other ids do nothing. Each removes the previously tagged view first, so at most one tagged
     * view is added this way.
     */
    public void showEmptyView(int id) {
        View view;
        switch (id) {

            case 0:

                view = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.empty_sticker_pack_loading, null, false);
                view.setTag(emptyViewTag);
                ViewGroup loadingParent = (ViewGroup) feedRecyclerView.getParent();
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                removeEmptyView();
                loadingParent.addView(view);
                feedRecyclerView.setEmptyView(view);
                break;


            case 1:

                view = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.empty_my_pack_view, null, false);

                TextView noInternetTextView = (TextView) view.findViewById(R.id.toLoadNew);

                noInternetTextView.setText(context.getString(R.string.to_load_new_stories));

                ViewGroup noInternetParent = (ViewGroup) feedRecyclerView.getParent();
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                view.setTag(emptyViewTag);
                removeEmptyView();
                noInternetParent.addView(view);
                feedRecyclerView.setEmptyView(view);
                break;

        }

    }

    /**
     * Removes the first child of the list's parent tagged with emptyViewTag and stops, since
     * showEmptyView adds one tagged view at a time.
     */
    private void removeEmptyView() {
        ViewGroup parent = (ViewGroup) feedRecyclerView.getParent();
        View view;
        for (int i = 0; i < parent.getChildCount(); i++) {
            view = parent.getChildAt(i);
            if (view.getTag() != null && view.getTag().equals(emptyViewTag)) {
                parent.removeView(view);
                break;
            }
        }
    }


}
