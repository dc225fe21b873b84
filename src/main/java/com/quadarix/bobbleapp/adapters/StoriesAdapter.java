/*
 * Feeds a RecyclerView of story templates from one list of TemplateResourceModel, where a null
 * entry is the loading/error footer and flagged models become a native ad row or an empty-search
 * card, with an optional login prompt card added at adapter position 0. New data arrives as
 * EventBus events (EventRecord fetch results, String commands, single models, Marker refreshes)
 * and as ad manager callbacks, each of which changes the list and notifies the view. Rows are
 * bound when they attach to the window, not in onBindViewHolder. Story rows render or load their
 * image on a background executor and post the display back to the UI thread, comparing view tags
 * so a recycled holder is not overwritten. Adapter positions equal list indices plus
 * promptOffset(); callers set the listener first and call release() last.
 */
package com.quadarix.bobbleapp.adapters;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.EventLogger.StoryRenderingTimeLogger;
import com.androidnetworking.common.ConnectionQuality;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.NewLoginPromptsPref;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.TemplateCustomizeActivity;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.util.UriHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.TemplateCreationFactory;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.analytics2.Marker;
import com.quadarix.bobbleapp.analytics2.EventRecord;
import com.quadarix.bobbleapp.adtracking.LoginAnalytics;
import com.quadarix.bobbleapp.prompts.LoginPromptManager;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.network.TemplateResourceDownloader;
import com.quadarix.bobbleapp.nativead.AdManager;
import com.quadarix.bobbleapp.nativead.AdLoadListener;
import com.quadarix.bobbleapp.nativead.ResourceReadyListener;
import com.quadarix.bobbleapp.nativead.NativeAdViewHolder;
import com.quadarix.bobbleapp.nativead.PlaceholderAdViewHolder2;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.views.viewHolders.ItemViewHolder;
import com.quadarix.bobbleapp.fragment.StoryFragment;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.custom.CustomButton;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.model.InAppLoginPromptModel;
import com.quadarix.bobbleapp.model.StoryBadgeEvent;
import com.quadarix.bobbleapp.model.TemplateResourceModel;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobbleapp.executor.TaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/**
 * Implements AdLoadListener so the ad manager can reserve and refresh the ad row, and
 * ResourceReadyListener so the ad display event waits until the ad's resources are ready.
 */
public class StoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdLoadListener, ResourceReadyListener {

    private static final String LOG_TAG = "TemplateAdapter";
    /**
     * Settings read for the native-ad switch, the share text options and the stored list of
     * rendered template ids; release() sets it to null.
     */
    AppPreferences2 appPrefs;
    private final String resourceType = "template";
    private Context context;
    private OnStoryActionListener listener;
    /**
     * Activity that hosts the share dialog and the request dialog and inflates the request layout.
     */
    private FragmentActivity fragmentManager;
    /**
     * Backing list for every row except the prompt. A null entry is the footer, a model flagged as
     * native ad is the ad row, and a search-not-found model is the empty-search card. Indices here
     * are adapter positions minus promptOffset().
     */
    private List<TemplateResourceModel> templates = new ArrayList<>();
    private de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
    private LinearLayoutManager layoutManager;
    /**
     * List index of the last touched story, written by the image's touch listener and read by
     * handleStoryAction when the gesture detector reports a tap.
     */
    private int selectedPosition = 0;
    /**
     * When true the footer shows the retry button instead of the progress bar; the footer reads it
     * on its next attach.
     */
    private boolean hasError = false;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector gestureDetector;
    /**
     * Set by the "stories" string event; until then sendNativeAdEvents reports nothing.
     */
    private boolean isStoriesTabSelected = false;
    /**
     * Marks a stories tab selection whose prompt impression hasn't been counted yet;
     * logLoginPromptShown clears it after counting.
     */
    private boolean storiesPending = false;
    private String imageDirectory;
    /**
     * True once the prompt card was bound visibly; logLoginPromptShown counts an impression only
     * while this is set.
     */
    private boolean loginPromptShown = false;
    private InAppLoginPromptModel loginPromptModel;
    /**
     * List index where the ad placeholder goes when the list already has at least this many
     * entries.
     */
    private int nativeAdPosition = 2;
    private int noPosition = -1;
    /**
     * Holds the ad row's list index, or noPosition (-1) when there is no ad row.
     */
    private int adPosition = noPosition;
    /**
     * Highest ad position already reported as displayed; resetAdPosition sets it back to 0 so the
     * next ad can be reported again.
     */
    private int lastAdPosition;
    private AdManager adManager = new AdManager();
    /**
     * Last readiness value reported by onResourceReady; a display event is sent only while it is
     * true.
     */
    private boolean isResourceReady = false;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Registers on the default EventBus at once, so release() has to be called later to
     * unregister. Offline, the list starts with the factory's local templates; online it starts
     * empty and fills from EventRecord events. Ads load here only when enabled and at least two
     * templates are already present, which can only hold on the offline start; otherwise the
     * refresh branch of the EventRecord handler loads them.
     */
    public StoriesAdapter(Context context, FragmentActivity fragmentManager) {
        Log.d(LOG_TAG, "TemplateAdapter");
        this.context = context;
        this.fragmentManager = fragmentManager;

        if (!NetworkInfoHelper.isNetworkConnected(context)) {
            templates = TemplateCreationFactory.getInstance().getCelebTemplatesExcluding(null);
        }
        appPrefs = BobbleApp.getInstance().getSettings();
        eventBus.register(this);
        // GestureDetector tells single from double taps, confirming a single tap only after the
        // double-tap timeout passes; both paths act on selectedPosition, which the touch listener
        // sets before feeding the detector.
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                handleStoryAction(true, false);
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                handleStoryAction(false, true);
                return super.onDoubleTap(e);
            }

        };
        gestureDetector = new GestureDetector(context, gestureListener);
        // Directory in which rendered story PNGs are looked up and shown by cache key.
        imageDirectory = ImageCache.getInstance().getCacheDirectory();

        if(StringUtils2.isTrue(appPrefs.showStoryNativeAds().get().booleanValue()) && templates.size() >= 2) {
            loadAds();
        }
    }

    /**
     * The listener has to be set before any story is touched, shared or the footer's request
     * button is pressed, since those handlers call it directly.
     */
    public void setListener(OnStoryActionListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Tears everything down in one call: unregisters from EventBus, drops context, listener,
     * settings, gesture objects and the list, and destroys the ad manager through
     * resetAdPosition(). Any later event, bind or ad callback would find templates null, so this
     * must be the adapter's last call.
     */
    public void release() {
        eventBus.unregister(this);
        disposables.dispose();
        context = null;
        listener = null;
        appPrefs = null;
        gestureListener = null;
        gestureDetector = null;
        templates = null;
        resetAdPosition();
    }

    /**
     * Both error setters flip hasError only when it changes; the footer shows the new state the
     * next time it is attached.
     */
    public void clearError() {
        if(hasError) {
            hasError = false;
        }
    }

    public void setError() {
        if(!hasError) {
            hasError = true;
        }
    }

    /**
     * Appends a null entry as the footer unless the last entry already is one, in which case that
     * row is refreshed instead. An empty list is left alone. Example: with the prompt available
     * and five templates, the null lands at index 5 and the insert is reported at adapter position
     * 6.
     */
    public void showLoadingItem() {
        if (StringUtils2.isNotEmpty(templates)) {
            if (templates.get(templates.size() - 1) != null) {
                templates.add(null);
                notifyItemInserted(templates.size() - 1 + promptOffset());
            } else {
                notifyItemChanged(templates.size() - 1 + promptOffset());
            }
        }
    }

    /**
     * Removes the footer only when it is the last entry; a non-null last entry, or an empty list,
     * leaves everything as it is.
     */
    private void removeLoadingItem() {
        int lastPosition = templates.size() - 1;
        if (lastPosition >= 0) {
            TemplateResourceModel templateResourceModel = templates.get(lastPosition);
            if (templateResourceModel == null) {
                templates.remove(lastPosition);
                notifyItemRemoved(lastPosition + promptOffset());
            }
        }
    }

    /**
     * Returns the list index, not the adapter position, of the first model whose template has the
     * given getTemplateId value, or -1 when none matches. Footer entries and models without a
     * template are skipped. Download handling elsewhere matches on getId instead.
     */
    public int findTemplatePosition(long templateId) {
        boolean isPresent = false;
        int position = 0;
        for(int i = 0; i < templates.size(); i ++) {
            TemplateResourceModel templateResourceModel = templates.get(i);
            if(templateResourceModel != null && templateResourceModel.getTemplate() != null
                    && templateResourceModel.getTemplate().getTemplateId() == templateId) {
                isPresent = true;
                position = i;
                break;
            }
        }
        if(isPresent) {
            return position;
        } else {
            return -1;
        }
    }
    
    /**
     * Rechecks the native-ad preference and asks the ad manager to start a native request for the
     * stories placement; the placeholder row is only added when the manager calls onAdLoadStart.
     */
    private void loadAds() {
        if(StringUtils2.isTrue(appPrefs.showStoryNativeAds().get().booleanValue())) {
            adManager.initAds(-1L, "stories", "StoriesTab", "", AppConstants2.ShareTarget.APP, this, true, false, false);
        }
    }

    /**
     * Inserts the ad model at nativeAdPosition when the list is long enough, otherwise appends it.
     * With three templates it goes to index 2 and the third template moves to index 3; with one
     * template it is appended at index 1. Only the list changes here; onAdLoadSuccess notifies the
     * row.
     */
    private void addNativeAdPlaceholder() {
        TemplateResourceModel templateResourceModel = new TemplateResourceModel();
        templateResourceModel.setNativeAd(true);
        if (templates.size() >= nativeAdPosition) {
            templates.add(nativeAdPosition, templateResourceModel);
            adPosition = nativeAdPosition;
        } else {
            templates.add(templateResourceModel);
            adPosition = templates.size() - 1;
        }
    }

    /**
     * Forgets the ad row and the last reported position and destroys the ad manager, so a
     * following loadAds starts a fresh request and the display event can fire again.
     */
    private void resetAdPosition() {
        adPosition = noPosition;
        lastAdPosition = 0;
        adManager.destroy();
    }

    /**
     * 1 while a login prompt is available, because the prompt takes adapter position 0; notify
     * calls that name a list index add this to get the adapter position.
     */
    private int promptOffset() {
        return LoginPromptManager.isPromptAvailable() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if(LoginPromptManager.isPromptAvailable()) {
            return templates.size() + 1;
        } else {
            return templates.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Layout positions at or past the item count are ignored.
        if (!(holder.getLayoutPosition() < getItemCount())) {
            return;
        }
        int position = holder.getLayoutPosition();

        // The login prompt card occupies the first row.
        if(LoginPromptManager.isPromptAvailable()) {
            position--;
        }

        Logger.log("DebuggingRecyclerView", "Position:"+holder.getLayoutPosition()+":itemTYpe:"+holder.getItemViewType());

        switch (holder.getItemViewType()) {
            case 0:
                // Bounds check before binding a story; bind itself indexes templates directly.
                if (position < templates.size()) {
                    StoryViewHolder storyViewHolder = (StoryViewHolder) holder;
                    storyViewHolder.bind(position);
                }
                break;
            case 1:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.bind();
                break;
            case 2:
                EmptySearchViewHolder emptySearchViewHolder = (EmptySearchViewHolder) holder;
                emptySearchViewHolder.bindShareOptions();
                break;
            case 3:
                // onCreateViewHolder falls back to the empty item holder when the distributor
                // matches neither provider, so the holder class is tested before casting.
                if (holder instanceof PlaceholderAdViewHolder2) {
                    PlaceholderAdViewHolder2 bobbleAdViewHolder = (PlaceholderAdViewHolder2) holder;
                    bindBobbleAd(bobbleAdViewHolder, position);
                } else if (holder instanceof NativeAdViewHolder) {
                    NativeAdViewHolder appnextAdViewHolder = (NativeAdViewHolder) holder;
                    bindAppnextAd(appnextAdViewHolder, position);
                }
                // The attached ad row's list index becomes the tracked adPosition before the
                // display check runs.
                adPosition = position;
                sendNativeAdEvents(isStoriesTabSelected, isResourceReady, position);
                break;
            case 4:
                LoginPromptViewHolder loginPromptViewHolder = (LoginPromptViewHolder) holder;
                loginPromptViewHolder.bind();
                break;
        }

    }

    /**
     * Reports a DISPLAYED monetization event for the ad row, but only when the stories tab is
     * selected, the ad's resources are ready, position is above 0 and above lastAdPosition, and
     * the entry at adPosition is an ad model. It is called from three places (row attach, the
     * "stories" event and onResourceReady), so whichever condition is met last triggers the
     * report. Example: ad at index 2 with lastAdPosition 0 reports and stores 2; a later reattach
     * at 2 fails 2 > 2 and reports nothing.
     */
    public void sendNativeAdEvents(boolean isStoriesTabSelected, boolean isNativeAdPlaced, int position) {
        if (!isStoriesTabSelected)
            return;
        if (adManager == null || templates == null || position <= 0)
            return;
        Log.e(LOG_TAG, "sendAdsEvents: position :-" + position);
        if (StringUtils2.isNotEmpty(templates)) {
            if(isNativeAdAt(adPosition)) {
                Log.e(LOG_TAG, "isNativeAd :-true");
                if (position > lastAdPosition && isNativeAdPlaced) {
                    Log.e(LOG_TAG, "isNativeAdDisplayedEvent :-false" +
                            " isResourceReady :- " + isNativeAdPlaced);
                    if (adManager != null) {
                        // Only the BOBBLE_API distributor with a recommendation is tracked; the
                        // event carries the request id, title, preview type, recommendation id and
                        // source.
                        if (adManager.getNativeRecommendation() != null && adManager.getNativeDistributor() == AppConstants2.AdProvider.BOBBLE_API) {
                            Log.e(LOG_TAG, "NativeAd Displayed: true");
                            adManager.trackMonetizationEvent("BobbleAPI", "native", adManager.getNativeRequestId(), adManager.getNativeRecommendation().getTitle(), AppConstants2.AdRequestState.DISPLAYED, adManager.getNativeRecommendation().getPreviewResourceType(), adManager.getNativeRecommendation().getRecommendationIdentifier(),
                                    "", adManager.getNativeRecommendation().getSource());
                        }
                        // Advances for any distributor once the other checks pass, so a later
                        // attach at the same or a lower position reports nothing until
                        // resetAdPosition.
                        lastAdPosition = position;
                    }
                }
            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int index = holder.getLayoutPosition() - promptOffset();
        if (holder.getLayoutPosition() != -1) {
            if(index >= 0 && index < templates.size()) {
                TemplateResourceModel templateResourceModel = templates.get(index);
                if(templateResourceModel != null && templateResourceModel.getTemplate() != null) {
                    Log.d(LOG_TAG, "onViewDetachedFromWindow: holder.getLayoutPosition() " + holder.getLayoutPosition());
                    TemplateResourceDownloader.getInstance().cancelDownload(templateResourceModel.getTemplate().getId());

                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        vh = new ItemViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent, false));
        switch (viewType) {
            case 0:
                View storyBox = inflater.inflate(R.layout.item_stories, parent, false);
                vh = new StoryViewHolder(storyBox);
                break;

            case 1:
                View footerView = inflater.inflate(R.layout.template_last_layout, parent, false);
                vh = new FooterViewHolder(footerView);
                break;

            case 2:
                View emptySearchView = inflater.inflate(R.layout.empty_story_search_view, parent, false);
                vh = new EmptySearchViewHolder(emptySearchView);
                break;

            case 3:
                // The ad layout follows the ad manager's current distributor, so the manager must
                // know it before the ad row is created.
                if (adManager.getNativeDistributor() == AppConstants2.AdProvider.BOBBLE_API) {
                    View nativeAdPlaceholder = inflater.inflate(R.layout.layout_native_ad_story, parent, false);
                    vh = new PlaceholderAdViewHolder2(context, nativeAdPlaceholder, AppConstants2.ShareTarget.APP, "stories", this);
                } else if (adManager.getNativeDistributor() == AppConstants2.AdProvider.APPNEXT) {
                    View appnextNativeAdPlacholder = inflater.inflate(R.layout.layout_native_ad_appnext_story, parent, false);
                    vh = new NativeAdViewHolder(context, appnextNativeAdPlacholder, AppConstants2.ShareTarget.APP);
                }
                break;

            case 4:
                View promptCardView = inflater.inflate(R.layout.in_app_login_prompt_card, parent, false);
                vh = new LoginPromptViewHolder(promptCardView);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        if(!LoginPromptManager.isPromptAvailable()) {
            if (this.templates.get(position) == null) {
                return 1;
            } else if (this.templates.get(position) != null && this.templates.get(position).isSearchResultNotFound()) {
                return 2;
            } else if(this.templates.get(position) != null && this.templates.get(position).isNativeAd()) {
                return 3;
            } else {
                return 0;
            }
        } else {
            if(position == 0) {
                return 4;
            } else {
                if (this.templates.get(position - 1) == null) {
                    return 1;
                } else if (this.templates.get(position - 1) != null && this.templates.get(position - 1).isSearchResultNotFound()) {
                    return 2;
                } else if(this.templates.get(position - 1) != null && this.templates.get(position - 1).isNativeAd()) {
                    return 3;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Binds only when the list entry at this index is still the ad model; after a list change that
     * moved it, the holder is left as it was.
     */
    private void bindBobbleAd(PlaceholderAdViewHolder2 bobbleAdViewHolder, int position) {
        if(!isNativeAdAt(position))
            return;
        bobbleAdViewHolder.bind(adManager);
    }

    private void bindAppnextAd(NativeAdViewHolder appnextAdViewHolder, int position) {
        if(!isNativeAdAt(position))
            return;
        appnextAdViewHolder.bind(adManager);
    }

    /**
     * Returns false for a null list, an out-of-range index or a footer entry, so passing
     * noPosition (-1) simply returns false.
     */
    public boolean isNativeAdAt(int position) {
        if(templates!=null) {
            if(position>=0 && position<templates.size()) {
                TemplateResourceModel templateResourceModel = templates.get(position);
                if(templateResourceModel!=null && templateResourceModel.isNativeAd())
                    return true;
            }
        }
        return false;
    }

    /**
     * Runs its work on the UI thread through bolts, so list access and the notify happen there and
     * this method can be called from any thread. It finds the model by getId, reloads the template
     * from the repository, marks it downloaded and puts it into the model, so the rebind takes the
     * downloaded path in StoryViewHolder.bind. Any exception is printed and dropped.
     */
    public void onTemplateDownloaded(final long templateId) {
        Callable<Object> templateDownloadedJob = new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    int modelIdx = -1;
                    for (TemplateResourceModel templateModel : templates) {
                        if (templateModel.getTemplate() != null && templateModel.getTemplate().getId().longValue() == templateId) {
                            Log.e(LOG_TAG, "notify download complete "+templateId);
                            modelIdx = templates.indexOf(templateModel);
                            break;
                        }
                    }
                    if (modelIdx != -1) {
                        // Replace the template of the model with the downloaded one.
                        TemplateResourceModel localModel = templates.get(modelIdx);
                        Template template = TemplateRepository.findTemplateById(localModel.getTemplate().getId());
                        template.setDownloaded(true);
                        // The model keeps its place in the list; only its template object is
                        // swapped.
                        localModel.setTemplate(template);
                        // Rows bind when they are attached, which a change of one item doesn't do.
                        notifyDataSetChanged();
                        Log.d(LOG_TAG, "replaced template model : " + templateId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        };

        bolts.Task.call(templateDownloadedJob, bolts.Task.UI_THREAD_EXECUTOR);
    }

    // Single tap opens the customizer, double tap saves the story to the gallery.
    private void handleStoryAction(boolean isSingleTap, boolean isDoubleTap) {
        // selectedPosition can point past the end when the list shrank after the touch.
        if (selectedPosition >= templates.size()) {
            return;
        }
        TemplateResourceModel templateResourceModel = templates.get(selectedPosition);
        // Taps on a story whose image isn't shown yet do nothing, because bind clears the rendered
        // flag and only a shown image sets it again.
        if (templateResourceModel != null && templateResourceModel.getTemplate().isRendered()) {
            if (isSingleTap) {
                Intent intent = new Intent(context, TemplateCustomizeActivity.class);
                // The customize screen gets getId as templateId, the same id form the popup's
                // customize action passes.
                intent.putExtra("templateId", templateResourceModel.getTemplate().getId());
                context.startActivity(intent);
                EventTracker.getInstance().logEventAt("Feed screen", "Open Customize", "open_customize_template", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            } else if (isDoubleTap) {
                // A new file name from generateFileId() is built for each save under the app's
                // public directory, and the preview is rendered with the template's cache key.
                String filePath = AppPreferences.getInstance().getAppPublicDirectory() + File.separator + "bobble_" + AppUtils.generateFileId() + ".png";
                Bitmap bitmap = ImageUtils.createTemplatePreview(context, templateResourceModel.getTemplate(), templateResourceModel.getTemplate().getCacheKey());
                MediaStorage.saveBitmapToGallery(bitmap, filePath, context, true);
                Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();
                EventTracker.getInstance().logEventAt("Feed screen", "Double tap save", "double_tap_save_story", String.valueOf(templateResourceModel.getTemplate().getTemplateId()), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        }

    }

    /**
     * Counts a prompt impression at most once per stories tab selection: it needs a visibly bound
     * card and a pending selection, increments the stored display count, logs the impression and
     * clears storiesPending. If the prompt model isn't known yet, storiesPending stays set.
     */
    private void logLoginPromptShown() {
        if(loginPromptShown && storiesPending) {
            if(loginPromptModel != null) {
                int displayCount = NewLoginPromptsPref.getInstance().getInAppPromptStoryDisplayCount();
                displayCount++;
                NewLoginPromptsPref.getInstance().setInAppPromptStoryDisplayCount(displayCount);
                LoginAnalytics.LoginAnalyticsLogger.logPromptShown(loginPromptModel.getDescription(), loginPromptModel.getActionButtonText());
                storiesPending = false;
            }
        }
    }

    /**
     * Callbacks to the hosting screen: onShare gets a share URI plus the template's getId and list
     * index, onRequestStory comes from the footer's request button, and onStoryTouched fires on
     * every touch event on a story image.
     */
    public interface OnStoryActionListener {
        void onShare(Uri uri, String packageName, long templateId, int position);
        void onRequestStory();
        void onStoryTouched();
    }

    /**
     * Footer row for the null entry, showing progress, retry or nothing depending on hasError, the
     * list size and connectivity.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        CustomButton requestButton;
        CustomButton retryButton;
        ProgressBar progressBar;

        FooterViewHolder(View v) {
            super(v);
            requestButton = (CustomButton) v.findViewById(R.id.requestStory);
            retryButton = (CustomButton) v.findViewById(R.id.retry);
            progressBar = (ProgressBar) v.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.progressBar);
        }

        /**
         * All three controls are hidden first, then one state is chosen. An error shows retry. An
         * empty list online shows progress and requests the next page, so each attach of the
         * footer in that state sends a request; offline it shows retry. A non-empty list shows
         * progress.
         */
        private void bind() {
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            requestButton.setVisibility(View.GONE);

            if(hasError) {
                progressBar.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                requestButton.setVisibility(View.GONE);
            } else {
                if (templates != null && templates.size() == 0) {
                    if (NetworkInfoHelper.isNetworkConnected(context)) {
                        progressBar.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                        requestButton.setVisibility(View.GONE);
                        // Page number and token come from StoryFragment's static fields, so the
                        // footer and the fragment share one paging state.
                        ApiRequests.getTemplates(context, "manual_call", StoryFragment.pageNumber,StoryFragment.pageToken);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        retryButton.setVisibility(View.VISIBLE);
                        requestButton.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                    requestButton.setVisibility(View.GONE);
                }
            }

            requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRequestStory();
                }
            });

            // Retry clears hasError itself so the next attach doesn't show retry again while the
            // request runs; offline it only shows a toast and keeps the error.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkInfoHelper.isNetworkConnected(context)) {
                        hasError = false;
                        progressBar.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                        requestButton.setVisibility(View.GONE);
                        ApiRequests.getTemplates(context, "manual_call", StoryFragment.pageNumber, StoryFragment.pageToken);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Card shown when a search for StoryFragment.pendingId found nothing, offering three ways to
     * request that story.
     */
    public class EmptySearchViewHolder extends RecyclerView.ViewHolder {

        LinearLayout facebookLayout;
        LinearLayout twitterLayout;
        LinearLayout mailLayout;
        TextView facebookText;
        TextView twitterText;
        TextView mailText;
        TextView titleText;

        EmptySearchViewHolder(View v) {
            super(v);
            facebookLayout = (LinearLayout) v.findViewById(R.id.layoutFb);
            twitterLayout = (LinearLayout) v.findViewById(R.id.layoutTwitter);
            mailLayout = (LinearLayout) v.findViewById(R.id.layoutMail);

            facebookText = (TextView) v.findViewById(R.id.textFb);
            twitterText = (TextView) v.findViewById(R.id.textTwitter);
            mailText = (TextView) v.findViewById(R.id.textMail);

            titleText = (TextView) v.findViewById(R.id.text1);
        }

        void bindShareOptions() {
            // The title and the three labels embed the pendingId read at bind time.
            titleText.setText(String.format("%s \"%s\"", context.getString(R.string.empty_story_search1), StoryFragment.pendingId));
            facebookText.setText(String.format("%s #%s %s", context.getString(R.string.request_for), StoryFragment.pendingId, context.getString(R.string.bobble_stories).toLowerCase()));
            twitterText.setText(String.format("%s #%s %s", context.getString(R.string.request_for), StoryFragment.pendingId, context.getString(R.string.bobble_stories).toLowerCase()));
            mailText.setText(String.format("%s #%s %s", context.getString(R.string.request_for), StoryFragment.pendingId, context.getString(R.string.bobble_stories).toLowerCase()));
            facebookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share dialog opens only when the package is installed, otherwise a toast
                    // shows. Either way feedback is sent unless pendingId matches lastSource, and
                    // the request event is logged.
                    if (AppUtils.isAppInstalled(context, "com.facebook.katana")) {
                        try {
                            // Builds a link share whose description is formatted with pendingId;
                            // errors from building or showing the dialog are printed and dropped.
                            ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle("BobbleStoryRequest").setContentDescription(String.format(context.getString(R.string.story_request), StoryFragment.pendingId)).setContentUrl(Uri.parse("http://stories.example/story-request")).build();
                            ShareDialog shareDialog = new ShareDialog(fragmentManager);
                            shareDialog.show(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.app_not_installed_facebook), Toast.LENGTH_SHORT).show();
                    }
                    // lastSource is only updated by the mail dialog, not here.
                    if (!StoryFragment.lastSource.equals(StoryFragment.pendingId)) {
                        sendStoryRequestFeedback(StoryFragment.pendingId);
                    }
                    EventTracker.getInstance().logEventAt("Bobble store screen", "Search Request Story", "search_request_story", "facebook", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

                }
            });

            twitterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Targets the share component found for the package and starts it only if
                        // an activity resolves; exceptions are printed and the feedback step below
                        // still runs.
                        if (AppUtils.isAppInstalled(context, "com.twitter.android")) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            ComponentName cn = ShareUtils2.getShareComponent(context, shareIntent, "com.twitter.android");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.story_request_twitter), StoryFragment.pendingId));
                            shareIntent.setComponent(cn);
                            // Without this check startActivity would throw
                            // ActivityNotFoundException when nothing matches.
                            if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(shareIntent);
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.app_not_installed_twitter), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (!StoryFragment.lastSource.equals(StoryFragment.pendingId)) {
                        sendStoryRequestFeedback(StoryFragment.pendingId);
                    }
                    EventTracker.getInstance().logEventAt("Bobble store screen", "Search Request Story", "search_request_story", "twitter", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                }
            });

            mailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mail opens an editable dialog instead of sending straight away.
                    showRequestDialog(StoryFragment.pendingId, StoryFragment.lastSource);
                    EventTracker.getInstance().logEventAt("Bobble store screen", "Search Request Story", "search_request_story", "mail", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                }
            });

        }

        /**
         * Sends a storyRequest-search feedback carrying device id, app version, OS release, user
         * email and the requested name; offline it does nothing and nothing is queued for later.
         */
        void sendStoryRequestFeedback(String requestName) {
            if (NetworkInfoHelper.isNetworkConnected(context)) {
                AppPreferences2 appPreferences = BobbleApp.getInstance().getSettings();
                HashMap<String, String> reqParam = new HashMap<>();
                reqParam.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
                reqParam.put("appVersion", String.valueOf(appPreferences.appVersion().get()));
                reqParam.put("sdkVersion", Build.VERSION.RELEASE);
                reqParam.put("email", AppUtils.getUserEmail(context));
                reqParam.put("message", requestName);
                reqParam.put("type", "storyRequest-search");
                ApiRequests.sendFeedback(context, reqParam, null);
            }
        }

        /**
         * Shows a title-less dialog pre-filled with the text and the cursor at its end. Back on
         * key up and the Cancel button both cancel it.
         */
        void showRequestDialog(String text, String lastSource) {
            if (context == null) return;
            View confirmView = LayoutInflater.from(fragmentManager).inflate(R.layout.popup_request_story, null);
            final EditText message = (EditText) confirmView.findViewById(R.id.editText);
            final CustomButton cancelButton = (CustomButton) confirmView.findViewById(R.id.negativeButton);
            final CustomButton okButton = (CustomButton) confirmView.findViewById(R.id.positiveButton);
            final TextView requestText = (TextView) confirmView.findViewById(R.id.header);
            final Dialog dialog = new Dialog(fragmentManager);
            // Clearing these window flags lets the EditText take focus and bring up the soft
            // keyboard inside the dialog.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(confirmView);
            requestText.setText(context.getResources().getString(R.string.request_story));
            message.setText(text);
            message.setSelection(message.getText().length());
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Acting only on ACTION_UP consumes the key-down without cancelling, so
                        // one back press cancels once.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.cancel();
                            return true;
                        }
                    }
                    return false;
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepts text that isn't empty and isn't made only of underscores and spaces:
                    // "_ _" is rejected, "a_b" accepted.
                    if (!message.getText().toString().isEmpty() && message.getText().toString().length() > 0 && !message.getText().toString().matches("[_ ]+")) {
                        // Text equal to lastSource was already requested, so no feedback is sent
                        // again; online it still confirms and sets lastSource to pendingId.
                        if (message.getText().toString().equals(lastSource)) {
                            dialog.cancel();
                            if (NetworkInfoHelper.isNetworkConnected(context)) {
                                Toast.makeText(context, context.getResources().getString(R.string.request_sent), Toast.LENGTH_LONG).show();
                                StoryFragment.lastSource = StoryFragment.pendingId;
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // New text is sent as feedback whatever the connectivity and the
                            // dialog closes; the toast then reports sent or no connection, and
                            // only when online is the pre-filled text, not the edited one, stored
                            // as lastSource.
                            AppPreferences2 appPreferences = BobbleApp.getInstance().getSettings();
                            HashMap<String, String> reqParam = new HashMap<>();
                            reqParam.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
                            reqParam.put("appVersion", String.valueOf(appPreferences.appVersion().get()));
                            reqParam.put("sdkVersion", Build.VERSION.RELEASE);
                            reqParam.put("email", AppUtils.getUserEmail(context));
                            reqParam.put("message", message.getText().toString());
                            reqParam.put("type", "storyRequest-search");
                            ApiRequests.sendFeedback(context, reqParam, null);
                            dialog.cancel();
                            if (NetworkInfoHelper.isNetworkConnected(context)) {
                                Toast.makeText(context, context.getResources().getString(R.string.request_sent), Toast.LENGTH_LONG).show();
                                StoryFragment.lastSource = text;
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // In this branch the text is empty or only underscores and spaces, so the
                        // empty-request toast shows.
                        if (message.getText().toString().length() == 0 || message.getText().toString().matches("[_ ]+")) {
                            Toast.makeText(context, context.getResources().getString(R.string.empty_request), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            dialog.show();
        }

    }

    /**
     * Handles a fetch result on the main thread. Active results clear the error and the footer,
     * then load the models for the event's ids: a refresh or first load replaces the list and
     * restarts ads, otherwise new models are appended and only the added range is reported.
     * Pending results without a search term either end paging or put the footer in error; with a
     * search term and an empty list they show the not-found card. isLoading is cleared in every
     * case.
     */
    public void onEventMainThread(EventRecord event) {
        if (event.isActive()) {
            clearError();
            removeLoadingItem();
            List<TemplateResourceModel> fetchedTemplates = TemplateCreationFactory.getInstance().getCelebTemplatesByIds(event.getIds());
            if (fetchedTemplates != null) {
                // refreshRequested is consumed here; isLoading is cleared at the end of the
                // method.
                if (StoryFragment.refreshRequested || StoryFragment.isLoading) {
                    StoryFragment.refreshRequested = false;
                    // The list is reported empty before refilling; the second notify after the ad
                    // reset shows the new contents.
                    templates.clear();
                    notifyDataSetChanged();
                    templates.addAll(fetchedTemplates);
                    // Ads restart for the new list: clear() dropped the old placeholder, and the
                    // reset lets the display event fire again.
                    resetAdPosition();
                    loadAds();
                    notifyDataSetChanged();
                } else {
                    // Size before appending; the inserted range starts there. With 10
                    // templates, index is 10 and the insert is reported from 10.
                    int index = templates.size();
                    for (TemplateResourceModel templateResourceModel : fetchedTemplates) {
                        // contains relies on TemplateResourceModel equality to skip models already
                        // listed; null models are skipped too.
                        if (templateResourceModel != null && !templates.contains(templateResourceModel))
                            templates.add(templateResourceModel);
                    }
                    // Only automatic fetches that report a positive count raise the badge event.
                    if (event.getName() != null && event.getName().equals("auto_call") && event.getCount() > 0) {
                        StoryBadgeEvent storyBadgeEvent = new StoryBadgeEvent();
                        storyBadgeEvent.count = event.getCount();
                        storyBadgeEvent.visibility = true;
                        de.greenrobot.event.EventBus.getDefault().post(storyBadgeEvent);
                        Log.e(LOG_TAG, "templates added : " + fetchedTemplates.size());
                    }
                    // templates.size() - index counts only the models actually appended, so it is
                    // 0 when every fetched model was a duplicate.
                    notifyItemRangeInserted(index + promptOffset(), templates.size() - index);
                }
            }
        } else if (event.isPending()) {
            // An empty pendingId means a normal page fetch rather than a search.
            if (StoryFragment.pendingId.isEmpty()) {
                // A manual request that comes back pending shows the no-more-stories toast and
                // drops the footer.
                if (event.getName().equals("manual_call")) {
                    Toast.makeText(context, R.string.no_more_story_found, Toast.LENGTH_SHORT).show();
                    removeLoadingItem();
                } else {
                    // Any other call switches the footer to retry; setError runs first so the
                    // footer sees the error when it binds.
                    setError();
                    showLoadingItem();
                }
            } else if(templates.size() == 0) {
                // A single flagged model makes getItemViewType return the empty-search type; it is
                // added only to an empty list, so a second pending result doesn't add another
                // card.
                TemplateResourceModel model = new TemplateResourceModel();
                model.setSearchResultNotFound(true);
                templates.add(model);
                notifyDataSetChanged();
            }
        }
        // Cleared after any outcome, so the next EventRecord appends unless refreshRequested or
        // isLoading is set again before it arrives.
        StoryFragment.isLoading = false;
    }

    /**
     * String commands: "onCharacterChanged" rebinds every row, "stickerResourceUrlApiCallComplete"
     * replaces the list with the factory's templates, and CLEAR_STORIES_LIST_ACTION empties it.
     * "stories", matched ignoring case and checked on its own, marks the tab as selected, lets a
     * pending prompt impression be counted and retries the ad display event.
     */
    public void onEventMainThread(String event) {
        if (event.equals("onCharacterChanged")) {
            notifyDataSetChanged();
        } else if (event.equals("stickerResourceUrlApiCallComplete")) {
            // The list reference is replaced rather than refilled, so a list obtained earlier from
            // getTemplates() no longer reflects the adapter.
            templates = TemplateCreationFactory.getInstance().getCelebTemplatesExcluding(null);
            notifyDataSetChanged();
        } else if(event.equals(AppConstants2.CLEAR_STORIES_LIST_ACTION)) {
            templates.clear();
            notifyDataSetChanged();
        }
        if(event.equalsIgnoreCase("stories")) {
            isStoriesTabSelected = true;
            storiesPending = true;
            logLoginPromptShown();
            Log.e(LOG_TAG,"isStoriesTabSelected :-true");
            sendNativeAdEvents(isStoriesTabSelected, isResourceReady, adPosition);
        }
    }

    @Override
    public void onAdLoadStart(AdManager adManager, AppConstants2.AdFormat adFormat) {
        if(adFormat == AppConstants2.AdFormat.NATIVE) {
            addNativeAdPlaceholder();
        }
    }

    @Override
    public void onAdLoadSuccess(AdManager adManager, AppConstants2.AdFormat adFormat) {
        if (adFormat == AppConstants2.AdFormat.NATIVE &&
                adPosition != noPosition &&
                adPosition < templates.size()) {
            notifyItemChanged(adPosition + promptOffset());
        }
    }

    @Override
    public void onAdLoadFailure(AdManager adManager, AppConstants2.AdFormat adFormat) {
    }

    /**
     * Appends a single model, rebinds everything and asks the host, over EventBus, to hide its
     * progress bar.
     */
    public void onEventMainThread(TemplateResourceModel templateResourceModel) {
        templates.add(templateResourceModel);
        notifyDataSetChanged();
        de.greenrobot.event.EventBus.getDefault().post("hideProgressBar");
    }

    /**
     * A Marker event only triggers a full rebind.
     */
    public void onEventMainThread(Marker marker) {
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it bypass the notify calls.
     */
    public List<TemplateResourceModel> getTemplates() {
        return templates;
    }

    /**
     * Story row: a drawee image with caption, a progress layout while rendering, and an action bar
     * with save, share, direct-share and menu buttons that appears once the image is set.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder {

        ImageButton saveButton, deleteButton, whatsappButton;
        TextView shareButton;
        TextView captionView;
        SimpleDraweeView imageView;
        LinearLayout progressLayout, actionLayout;

        StoryViewHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.templateImage);
            captionView = (TextView) view.findViewById(R.id.caption);
            shareButton = (TextView) view.findViewById(R.id.shareButton);
            saveButton = (ImageButton) view.findViewById(R.id.saveInButton);
            deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
            whatsappButton = (ImageButton) view.findViewById(R.id.whatsappButton);
            actionLayout = (LinearLayout) view.findViewById(R.id.actionLayout);
            progressLayout = (LinearLayout) view.findViewById(R.id.story_creation_progress_layout);
            captionView.setClickable(false);
        }

        /**
         * Resets the row, then takes one of three routes: a PNG already in Fresco's memory cache
         * shows at once, a downloaded template loads or renders its PNG in the background, and an
         * incomplete one fetches missing resources first. The rendered flag and the action bar
         * stay off until an image is set.
         */
        private void bind(int position) {
            if (!StringUtils2.isEmpty(templates) && templates.get(position) != null) {
                TemplateResourceModel templateResourceModel = templates.get(position);
                Template template = templateResourceModel.getTemplate();
                if (template == null) {
                    return;
                }
                long renderingStartTime = System.currentTimeMillis();
                //only do crosslink render if connection quality is neither excellent nor good
                boolean shouldCrossLinkRender = ( ShareUtils2.getConnectionQuality() == ConnectionQuality.EXCELLENT || ShareUtils2.getConnectionQuality() == ConnectionQuality.GOOD) ? false : true;
                // Logs an impression the first time this template id is ever stored in settings.
                recordTemplateId(template.getTemplateId());
                Log.d(LOG_TAG, "setUpStoryItemLayout: position : " + position + " template id " + template.getId());
                actionLayout.setVisibility(View.GONE);
                // The progress layout shows only while a remote preview loads on a slower
                // connection.
                if (shouldCrossLinkRender) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                // Cleared on every bind so taps are ignored until this bind's image is set.
                template.setRendered(false);
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                // Type "single" gets its own placeholder and a width-to-height ratio of 0.66, so a
                // 330 px wide view is 500 px tall; any other type gets 1.33, wider than tall.
                if (template.getType().equals("single")) {
                    // A new hierarchy is built only when the view has none; otherwise just the
                    // placeholder image is swapped.
                    if (hierarchy == null) {
                        hierarchy = createPlaceholderHierarchy(R.drawable.loading_icon_single_template);
                    } else {
                        hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.loading_icon_single_template));
                    }
                    imageView.setAspectRatio(0.66f);
                    imageView.setHierarchy(hierarchy);
                } else {
                    if (hierarchy == null) {
                        hierarchy = createPlaceholderHierarchy(R.drawable.loading_icon_multiple_template);
                    } else {
                        hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.loading_icon_multiple_template));
                    }
                    imageView.setAspectRatio(1.33f);
                    imageView.setHierarchy(hierarchy);
                }
                // The remote preview goes straight into the view only on a slower connection; a
                // rendered image set later replaces it.
                if (template.getPreviewUrl() != null && shouldCrossLinkRender) {
                    imageView.setImageURI(Uri.parse(template.getPreviewUrl()));
                }
                // Both tags hold this bind's position; showStoryImage compares them to skip a
                // holder that has since been rebound to another row.
                imageView.setTag(position);
                actionLayout.setTag(position);
                whatsappButton.setVisibility(View.GONE);
                // A missing or empty caption hides the text but keeps its space.
                if (template.getCaption() != null && !template.getCaption().isEmpty()) {
                    captionView.setVisibility(View.VISIBLE);
                    captionView.setText(template.getCaption());
                } else {
                    captionView.setVisibility(View.INVISIBLE);
                }
                // Returning true consumes every event so the detector sees the full sequence;
                // selectedPosition is set before the detector can call handleStoryAction.
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        listener.onStoryTouched();
                        selectedPosition = position;
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });

                // The direct-share button shows only when the app with that package name is
                // installed.
                if (AppUtils.isAppInstalled(context, "com.whatsapp")) {
                    whatsappButton.setVisibility(View.VISIBLE);
                }
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String filePath = AppPreferences.getInstance().getAppPublicDirectory() + File.separator + "bobble_" + AppUtils.generateFileId() + ".png";
                        Bitmap bitmap = ImageUtils.createTemplatePreview(context, template, template.getCacheKey());
                        MediaStorage.saveBitmapToGallery(bitmap, filePath, context, true);
                        Toast.makeText(context, context.getString(R.string.story_saved_in_gallery), Toast.LENGTH_SHORT).show();
                        EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "save_editors_pick_" + HeadStore.INSTANCE.getHeadTag() + "_" + String.valueOf(template.getTemplateId()), "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preview becomes a share URI, which the listener receives with the
                        // template's getId and this row's list index.
                        Bitmap bitmap = ImageUtils.createTemplatePreview(context, template, template.getCacheKey());
                        Uri uri = ShareUtils2.getShareUri(bitmap, context);
                        listener.onShare(uri, "template", template.getId(), position);
                        EventTracker.getInstance().logEventAt("Feed screen", "Open share popup", "share_popup_open_template_" + String.valueOf(template.getTemplateId()), "", System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
                   }
                });

                whatsappButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bitmap bitmap = ImageUtils.createTemplatePreview(context, template, template.getCacheKey());
                            Uri uri = ShareUtils2.getShareUri(bitmap, context);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            // Share text is attached only when the setting is on. A share text
                            // without a language is used as is; with a language it is used only if
                            // it matches the app's language code, else the default text; no share
                            // text also falls back to the default.
                            if (appPrefs.appendShareText().get()) {
                                if (template.getShareText() != null && template.getShareTextLanguage() == null) {
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                                } else if (template.getShareText() != null && template.getShareTextLanguage() != null) {
                                    if (template.getShareTextLanguage().equals(AppConstants.getLanguageCode())) {
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                                    } else {
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultShareText().get());
                                    }
                                } else {
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultShareText().get());
                                }
                            }
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The intent is pinned to that package's share activity for images; if
                            // nothing resolves, the click ends without starting or logging
                            // anything.
                            shareIntent.setClassName("com.whatsapp", ShareUtils2.getShareActivityName("com.whatsapp", "image/*"));
                            shareIntent.setPackage("com.whatsapp");
                            if (context.getPackageManager().resolveActivity(shareIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                                return;
                            }

                            context.startActivity(shareIntent);
                            EventTracker.getInstance().logEventAt("Feed screen", "Open whatsapp share popup", "share_whatsapp_popup_open_template_" + HeadStore.INSTANCE.getHeadTag() + "_" + String.valueOf(template.getTemplateId()), "", System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Any failure while building or starting the share shows a generic
                            // error toast.
                            ToastHelper.getInstance().show(context.getString(R.string.some_error_occured));
                        }
                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        Log.d(LOG_TAG, "button clicked");
                        // The popup uses the outer adapter's context and both id forms:
                        // getTemplateId for reporting and logging, getId for customizing and
                        // deleting.
                        PopupWindow pw = createMenuPopup(getOuterAdapter().context, template.getTemplateId(), template.getId());
                        int[] _xy = new int[2];
                        view.getLocationOnScreen(_xy);
                        // Drawn at the button's screen x and two button heights above its top: a
                        // 48 px button at y = 900 puts the popup at y = 804.
                        pw.showAtLocation(view, 0, _xy[0], _xy[1] - (2 * view.getHeight()));
                    }
                });

                if (template.isDownloaded()) {
                    // Cache key is "template" plus getId, plus the current head's id when one
                    // exists, so each head gets its own rendered PNG: id 42 with head id 7 gives
                    // template427.
                    String key = "template" + template.getId();
                    String filePath = imageDirectory;
                    BobbleHead head = HeadStore.INSTANCE.findHead(null, null);
                    if(head != null) {
                        key += head.getHeadId();
                    }
                    template.setCacheKey(key);
                    // The memory-cache lookup uses the same file URI that showStoryImage later
                    // loads, so a PNG shown before is found here.
                    boolean inMemoryCache = Fresco.getImagePipeline().isInBitmapMemoryCache(UriHelper.getFileUri(context, filePath + File.separator + key + ".png"));
                    if (inMemoryCache) {
                        imageView.setImageURI(UriHelper.getFileUri(context, filePath + File.separator + key + ".png"));
                        actionLayout.setVisibility(View.VISIBLE);
                        template.setRendered(true);
                        Log.d(LOG_TAG, "templateImage inMemoryCache for id : " + template.getId());
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        loadDownloadedTemplate(position, key, renderingStartTime);
                    }
                } else {
                    prepareIncompleteTemplate(position, template, renderingStartTime);
                }
            }
        }

        /**
         * Runs on the background executor. The model is taken from the list before the job is
         * queued, so the job renders that model even if the list changes meanwhile. A missing PNG
         * is rendered, stored in ImageCache and shown with render timing; a failed render clears
         * the downloaded flag so the next bind takes the incomplete path. An existing PNG is shown
         * without timing.
         */
        private void loadDownloadedTemplate(final int position, final String key, final long renderingStartTime) {
            final TemplateResourceModel templateResourceModel = templates.get(position);
            Callable<Object> loadDownloadTemplateJob = new Callable<Object>() {
                @Override
                public Object call() {
                    String filePath = imageDirectory + File.separator + key + ".png";
                    Bitmap storeBitmap = null;
                    boolean isTemplatePresent = FileUtils2.exists(context, filePath);
                    Log.d(LOG_TAG, "isTemplatePresent : " + isTemplatePresent + " doWorkForCompleteTemplate template id : " + templateResourceModel.getTemplate().getId());
                    if (!isTemplatePresent) // No cached copy
                    {
                        if (templateResourceModel != null) {
                            // The pair's second value travels to showStoryImage together with the
                            // bind's start time.
                            Pair<Bitmap, Long> renderResult = TemplateCreationFactory.getInstance().renderTemplate(context, templateResourceModel, false);
                            storeBitmap = renderResult.first;
                            if (storeBitmap != null) {
                                ImageCache.getInstance().put(key, storeBitmap);
                                showStoryImage(position, new WeakReference<>(imageView), new WeakReference<>(actionLayout), new WeakReference<>(progressLayout), UriHelper.getFileUri(context, filePath), filePath,
                                        new Pair<>(renderingStartTime, renderResult.second));
                            } else {
                                templateResourceModel.getTemplate().setDownloaded(false);
                            }
                        }
                    } else {
                        showStoryImage(position, new WeakReference<>(imageView), new WeakReference<>(actionLayout), new WeakReference<>(progressLayout), UriHelper.getFileUri(context, filePath), filePath, null);
                    }
                    return null;
                }
            };
            // Submitted to the background executor; this method returns at once.
            TaskExecutor.getInstance().getExecutors().background().submit(loadDownloadTemplateJob);
        }

        /**
         * Background job that checks the template image and, for each actor, its character's face
         * image; each missing file with a URL is queued for download under the template's getId.
         * Only when nothing is missing does it mark the template downloaded, build the cache key
         * and show it from Fresco's memory cache, the PNG on disk or a fresh render, in that
         * order.
         */
        private void prepareIncompleteTemplate(final int position, final Template template, final long renderingStartTime) {
            Callable<Object> prepareIncompleteTemplateJob = new Callable<Object>() {
                @Override
                public Object call() {
                    if (!StringUtils2.isNull(templates) && !StringUtils2.isNull(template)) {
                        // The index is checked again inside the job because the list may have
                        // changed since bind queued it.
                        if (position >= 0 && position < templates.size()) {
                            if (StringUtils2.isNull(templates.get(position))) {
                                return null;
                            }

                            if (StringUtils2.isNull(templates.get(position).getTemplate())) {
                                return null;
                            }

                            Log.e(LOG_TAG, "story is incomplete" + templates.get(position).getTemplate().getId());
                            // Stays true only if the template image and every referenced face file
                            // exist.
                            boolean isDownloaded = true;
                            if (template.getImageLocalPath() != null && FileUtils2.exists(context, template.getImageLocalPath())) {
                                //Do nothing
                            } else {
                                if (template.getImageUrl() != null) {
                                    TemplateResourceDownloader.getInstance().requestDownload(template, template.getId());
                                }
                                // A missing file without a URL still counts as not downloaded, so
                                // such a template keeps taking this path on each bind.
                                isDownloaded = false;
                            }
                            // The actor list has to be non-null here; isEmpty is called on it
                            // directly.
                            List<TemplateActor> templateActors = templates.get(position).getTemplateActors();
                            if (!templateActors.isEmpty()) {
                                for (TemplateActor templateActor : templateActors) {
                                    if (templateActor != null &&
                                            templateActor.getCharacterId() != null) {
                                        // Each actor resolves to a character in the model, then to
                                        // its face; a missing character, face id or face is
                                        // skipped and does not block the downloaded state.
                                        com.quadarix.bobbleapp.database.Character character = TemplateCreationFactory.getInstance().findCharacterById(templates.get(position).getCharacters(), templateActor.getCharacterId());
                                        if (character != null &&
                                                character.getFaceId() != null) {
                                            Face face = TemplateCreationFactory.getInstance().findFaceById(templates.get(position).getFaces(), character.getFaceId().longValue());
                                            if (face != null &&
                                                    !FileUtils2.exists(context, face.getLocalImage())) {
                                                if (face.getImageUrl() != null) {
                                                    TemplateResourceDownloader.getInstance().requestDownload(face, template.getId());
                                                }
                                                isDownloaded = false;
                                            }
                                        }
                                    }
                                }
                            }
                            if (isDownloaded) {
                                // Marked downloaded as soon as every file exists, before the
                                // render below; a failed render clears it again.
                                template.setDownloaded(true);
                                String key = "template" + template.getId();
                                BobbleHead head = HeadStore.INSTANCE.findHead(null, null);
                                if(head != null) {
                                    key += head.getHeadId();
                                }
                                template.setCacheKey(key);
                                Bitmap storeBitmap = null;
                                boolean isInMemoryCache = Fresco.getImagePipeline().isInBitmapMemoryCache(UriHelper.getFileUri(context, imageDirectory + File.separator + key + ".png"));
                                String cachePath = imageDirectory + File.separator + key + ".png";
                                if (!isInMemoryCache) {
                                    boolean isTemplatePresent = FileUtils2.exists(context, cachePath);
                                    Log.d(LOG_TAG, "isTemplatePresent : " + isTemplatePresent + " doWorkForIncompleteTemplate template id : " + template.getId());
                                    if (!isTemplatePresent) // No cached copy
                                    {
                                        Pair<Bitmap, Long> renderResult = TemplateCreationFactory.getInstance()
                                                .renderTemplate(context, templates.get(position), false);
                                        storeBitmap = renderResult.first;
                                        if (storeBitmap != null) {
                                            ImageCache.getInstance().put(key, storeBitmap);
                                            Pair<Long, Long> renderTime = null;
                                            // Timing is reported only with a nonzero start time
                                            // and a nonzero render duration.
                                            if (renderingStartTime != 0 && renderResult.second != null && renderResult.second != 0) {
                                                renderTime = new Pair<>(renderingStartTime, renderResult.second);
                                            }
                                            showStoryImage(position, new WeakReference<>(imageView), new WeakReference<>(actionLayout), new WeakReference<>(progressLayout), UriHelper.getFileUri(context, cachePath), cachePath, renderTime);
                                        } else {
                                            template.setDownloaded(false);
                                        }
                                    } else {
                                        showStoryImage(position, new WeakReference<>(imageView), new WeakReference<>(actionLayout), new WeakReference<>(progressLayout), UriHelper.getFileUri(context, cachePath), cachePath, null);
                                    }
                                } else {
                                    showStoryImage(position, new WeakReference<>(imageView), new WeakReference<>(actionLayout), new WeakReference<>(progressLayout), UriHelper.getFileUri(context, cachePath), cachePath, null);
                                }
                            }
                        }
                    }
                    return null;
                }
            };
            TaskExecutor.getInstance().getExecutors().background().submit(prepareIncompleteTemplateJob);
        }

        /**
         * Posts the display work to the UI thread. Weak references let the row views be collected
         * if the holder goes away before the job runs. The image is set only if the view's tag
         * still equals position, and the action bar shows under the same check on its own tag.
         */
        private void showStoryImage(final int position, final WeakReference<SimpleDraweeView> imageView, final WeakReference<LinearLayout> actionView, final WeakReference<LinearLayout> progressView, final Uri imageUri, final String filePath, final Pair<Long, Long> renderingTime) {
            Callable<Object> doStoryWork = new Callable<Object>() {
                @Override
                public Object call() {
                    try {
                        final TemplateResourceModel templateResourceModel = templates.get(position);
                        if (imageView != null && imageView.get() != null) {
                            // The tag was set to this position by bind and is read back as an int.
                            int viewHolderPosition = (int) imageView.get().getTag();
                            if (position == viewHolderPosition) {
                                // Fresco callbacks: a final image marks the template rendered,
                                // which enables taps; on failure the PNG is decoded directly, then
                                // the template's local image, and either success also marks it
                                // rendered.
                                BaseControllerListener controllerListener = new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                                        try {
                                            super.onFinalImageSet(id, imageInfo, anim);
                                            templateResourceModel.getTemplate().setRendered(true);
                                            Log.d(LOG_TAG, "onFinalImageSet: templateId " + templateResourceModel.getTemplate().getId());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        try {
                                            super.onFailure(id, throwable);
                                            Log.d(LOG_TAG, "onFailure: templateId " + templateResourceModel.getTemplate().getId());
                                            Bitmap bitmap = ImageUtils.loadBitmap(context, filePath);
                                            if (bitmap != null) {
                                                imageView.get().setImageBitmap(bitmap);
                                                templateResourceModel.getTemplate().setRendered(true);
                                            } else {
                                                Bitmap previewBitmap = ImageUtils.loadBitmap(context, templateResourceModel.getTemplate().getImageLocalPath());
                                                if (previewBitmap != null) {
                                                    imageView.get().setImageBitmap(previewBitmap);
                                                    templateResourceModel.getTemplate().setRendered(true);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                };
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                                        setControllerListener(controllerListener)
                                        .setUri(imageUri)
                                        .build();
                                // Setting the controller starts the load; the listener above fires
                                // when Fresco finishes.
                                imageView.get().setController(controller);
                                if (renderingTime != null && renderingTime.first != null && renderingTime.first != 0 &&
                                        renderingTime.second != null && renderingTime.second != 0) {
                                    // Total time runs from the bind that started rendering until
                                    // now and is logged with the render step's own duration: a
                                    // bind at 1000 ms shown at 1800 ms logs 800.
                                    long totalRenderingTime = System.currentTimeMillis() - renderingTime.first;
                                    StoryRenderingTimeLogger.getInstance().addStoryRenderingTime(totalRenderingTime, renderingTime.second);
                                }

                                // Logged whenever a matching row gets its image, so a reattached
                                // row logs again.
                                EventTracker.getInstance().logTemplateRendered(templateResourceModel.getTemplate().getId().longValue());
                            }
                            if (actionView != null && actionView.get() != null) {
                                int actionPosition = (int) actionView.get().getTag();
                                if (position == actionPosition) {
                                    actionView.get().setVisibility(View.VISIBLE);
                                    // The progress layout is hidden together with the action bar,
                                    // under the action bar's tag check.
                                    progressView.get().setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            };

            bolts.Task.call(doStoryWork, bolts.Task.UI_THREAD_EXECUTOR);
        }

        /**
         * Builds a 110 dp wide popup with report, customize and delete actions; each action
         * dismisses the popup before doing its work.
         */
        private PopupWindow createMenuPopup(final Context context, final Long templateId, final long templateIdValue) {
            View confirmView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_template_side_menu, null);
            final PopupWindow pw = new PopupWindow(confirmView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            pw.setWidth(DimensionUtils.dpToPx(110, context));
            TextView reportAbuse = (TextView) confirmView.findViewById(R.id.btn_report_abuse);
            TextView customizeTemplate = (TextView) confirmView.findViewById(R.id.btnCustomizeTemplate);
            TextView deleteTemplate = (TextView) confirmView.findViewById(R.id.btnStoryDelete);

            reportAbuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                    // Reporting uses the getTemplateId form of the id.
                    DialogUtil.buildReportComicDialog(context, templateId);
                    EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "report_editors_pick_" + String.valueOf(templateId), "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                }

            });

            customizeTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                    Intent intent = new Intent(context, TemplateCustomizeActivity.class);
                    // Customize passes getId as templateId, the same as a single tap on the image.
                    intent.putExtra("templateId", templateIdValue);
                    context.startActivity(intent);
                    EventTracker.getInstance().logEventAt("Feed screen", "Open Customize", "open_customize_template", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                }
            });

            deleteTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                    createDeleteDialog(templateId, templateIdValue);
                }
            });

            // A background drawable together with outside-touchable and focusable lets a tap
            // outside the popup or the back key dismiss it.
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setOutsideTouchable(true);
            pw.setFocusable(true);
            return pw;
        }

        /**
         * A fade duration of 0 swaps placeholder and final image without any fade.
         */
        private GenericDraweeHierarchy createPlaceholderHierarchy(int image) {
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
            Drawable drawable = ContextCompat.getDrawable(context, image);
            return hierarchyBuilder.setFadeDuration(0).setPlaceholderImage(drawable).build();
        }

        /**
         * Keeps a JSON array of template ids in settings and logs a template impression the first
         * time each id appears, appending it and saving the array. A stored value that fails to
         * parse, or an element that isn't a number, throws and is caught, so nothing is logged for
         * that bind.
         */
        private void recordTemplateId(long templateId) {
            try {
                JSONArray renderedTemplateIds = new JSONArray(appPrefs.renderedTemplateIds().get());
                // An empty array takes the same steps as a miss; the loop below covers every other
                // case.
                if (renderedTemplateIds.length() == 0) {
                    EventTracker.getInstance().logTemplateImpression(templateId);
                    renderedTemplateIds.put(templateId);
                    appPrefs.renderedTemplateIds().put(renderedTemplateIds.toString());
                } else {
                    boolean present = false;
                    for (int i = 0; i < renderedTemplateIds.length(); i++) {
                        if (templateId == renderedTemplateIds.getLong(i)) {
                            present = true;
                            break;
                        }
                    }
                    if (!present) {
                        EventTracker.getInstance().logTemplateImpression(templateId);
                        renderedTemplateIds.put(templateId);
                        appPrefs.renderedTemplateIds().put(renderedTemplateIds.toString());
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Gives nested listeners access to the adapter instance and its context.
         */
        final StoriesAdapter getOuterAdapter() {
            return StoriesAdapter.this;
        }

        /**
         * Asks for confirmation in a dialog that back and outside taps can't dismiss. On yes the
         * template is flagged deleted in the repository and the list is reloaded through the same
         * path as the stickerResourceUrlApiCallComplete event. The builder is returned after show;
         * a failure to show is printed and dropped.
         */
        public AlertDialog.Builder createDeleteDialog(final Long templateId, final long templateIdValue) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.really_want_to_delete)
                    .setCancelable(false)
                    .setTitle(R.string.bobble)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Template capsule = TemplateRepository.findTemplateById(templateIdValue);
                            // The row isn't removed here; the reload decides what the list shows.
                            capsule.setDeleted(true);
                            TemplateRepository.saveTemplate(capsule);
                            onEventMainThread("stickerResourceUrlApiCallComplete");
                            EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "delete_editors_pick_" + String.valueOf(templateId), "", System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            try {
                builder.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return builder;
        }
    }

    /**
     * Row 0 while a login prompt is available; hides itself when there is no prompt, no context or
     * an invalid model.
     */
    public class LoginPromptViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;

        LoginPromptViewHolder(View view) {
            super(view);
            cardView = (CardView) view;
        }

        /**
         * Fills the card from the prompt model: texts, colors parsed from color strings, an 8 px
         * rounded button background, and a background image loaded by Glide with one fallback
         * drawable for loading and error. It stores the model on the adapter and sets
         * loginPromptShown so the next stories tab selection can count the impression.
         */
        private void bind() {
            if(LoginPromptManager.isPromptAvailable()) {
                cardView.setVisibility(View.VISIBLE);
                TextView syncButton = cardView.findViewById(R.id.lp_sync_button);
                TextView description = cardView.findViewById(R.id.lp_description);
                TextView title = cardView.findViewById(R.id.lp_title);
                ImageView backgroundImage = cardView.findViewById(R.id.lp_background_image);

                // The model is fetched on every bind, so a changed prompt shows on the next
                // attach.
                InAppLoginPromptModel loginPromptModel = LoginPromptManager.getInAppLoginPrompt();
                if(loginPromptModel != null && context != null) {
                    if(loginPromptModel.isValid()) {
                        // The click handler captures this bind's model.
                        cardView.setOnClickListener(view -> onLoginPromptClick(loginPromptModel, view));
                        StoriesAdapter.this.loginPromptModel = loginPromptModel;
                        description.setText(loginPromptModel.getDescription());
                        description.setText(loginPromptModel.getDescription());

                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(Color.parseColor(loginPromptModel.getActionButtonBackgroundColor()));
                        gd.setCornerRadius(8);
                        syncButton.setText(loginPromptModel.getActionButtonText());
                        syncButton.setTextColor(Color.parseColor(loginPromptModel.getActionButtonTextColor()));
                        syncButton.setBackground(gd);
                        description.setTextColor(Color.parseColor(loginPromptModel.getDescriptionTextColor()));
                        title.setText(loginPromptModel.getTitleText());
                        title.setTextColor(Color.parseColor(loginPromptModel.getTitleTextColor()));

                        Glide.with(context)
                                .load(loginPromptModel.getBackgroundImageURL())
                                .error(R.drawable.bobble_login_banner_sync_head)
                                .placeholder(R.drawable.bobble_login_banner_sync_head)
                                .into(backgroundImage);
                        loginPromptShown = true;
                    } else {
                        cardView.setVisibility(View.GONE);
                    }
                }
                else {
                    cardView.setVisibility(View.GONE);
                }

            } else {
                // Cleared so no impression is counted while no prompt is available.
                loginPromptShown = false;
                cardView.setVisibility(View.GONE);
            }

        }

        /**
         * Logs the click and opens the cloud login screen with "stories_prompt" as landing source;
         * does nothing once release() has cleared the context.
         */
        private void onLoginPromptClick(InAppLoginPromptModel loginPromptModel, View view) {
            if(context == null) {
                return;
            }
            LoginAnalytics.LoginAnalyticsLogger.logPromptClicked(loginPromptModel.getDescription(), loginPromptModel.getActionButtonText());
            Intent intent = new Intent(context, CloudLoginActivity.class);
            intent.putExtra("landingSource", "stories_prompt");
            context.startActivity(intent);
        }
    }

    @Override
    public void onResourceReady(boolean isResourceReady) {
        this.isResourceReady = isResourceReady;
        sendNativeAdEvents(isStoriesTabSelected, isResourceReady, adPosition);
        Log.e(LOG_TAG, "isResourceReady: " +isResourceReady);
    }
}
