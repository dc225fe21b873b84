/*
 * Shows comic templates from TemplateCreationFactory in a RecyclerView. Each row first shows a
 * placeholder icon. A thumbnail is then read from disk or rendered on a background executor, and
 * posted back to the UI thread through Bolts. Rows are bound when their holder is attached to the
 * window, not in onBindViewHolder, and detaching a row cancels its pending downloads. Touches on
 * any thumbnail go through one shared GestureDetector, with clickedPosition recording the row. The
 * list is reloaded after a head change, after an EventBus string event and after a delete.
 * release() undoes the constructor's registrations.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.TemplateCustomizeActivity;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.analytics.TemplateCreationFactory;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.model.TemplateResourceModel;
import com.quadarix.bobbleapp.network.TemplateResourceDownloader;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.UriHelper;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class TemplateFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the head-change subscription made in the constructor. It is disposed in release(), and
     * a disposed CompositeDisposable disposes anything added to it afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The default bus delivers to onEventMainThread only while this adapter is registered, which
     * lasts from the constructor until release().
     */
    private final EventBus eventBus = EventBus.getDefault();
    /**
     * Placeholder for "single" templates. It is resolved once in the constructor and set on every
     * bind before the real thumbnail is known.
     */
    private final Uri singleIconUri;
    /**
     * Placeholder for every template type other than "single".
     */
    private final Uri multipleIconUri;
    /**
     * Passed unchanged as the content argument of ShareListener.onShare.
     */
    private final String contentType = "template";
    /**
     * Directory that rendered thumbnails are read from, as storageDir/template<id>.png.
     */
    private String storageDir;
    /**
     * Row data. It is replaced as a whole by reloadTemplates and onEventMainThread, and never
     * edited in place.
     */
    List<TemplateResourceModel> templateModels = new ArrayList<>();
    ShareAdapter thumbnailLoader;
    /**
     * A single detector serves all rows. It cannot tell rows apart itself, so each touch listener
     * writes clickedPosition before passing the event on.
     */
    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener gestureListener;
    AppPreferences2 preferences;
    private Context context;
    private ShareListener shareListener;
    /**
     * Index of the row touched last. onTemplateAction reads it, so it must be written before the
     * detector fires a callback, as the touch listener in bindTemplate does.
     */
    private int clickedPosition = 0;

    /**
     * The order matters: the list and preferences are loaded first, then the bus is registered,
     * the gesture detector is built, the placeholders and storage directory are resolved, and the
     * head-change subscription is made last.
     */
    public TemplateFeedAdapter(Context context) {
        this.context = context;
        templateModels = TemplateCreationFactory.getInstance().getComicTemplates();
        preferences = BobbleApp.getInstance().getSettings();
        this.thumbnailLoader = new ShareAdapter(context, true);
        // This registration is undone only by release(). Until then the bus keeps a reference to
        // this adapter.
        eventBus.register(this);
        gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector calls onSingleTapConfirmed only once no second tap follows. A
                // double tap therefore saves without also opening the customize screen.
                onTemplateAction(true, false);
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Fires on the second tap's down event. It maps to the save branch of
                // onTemplateAction.
                onTemplateAction(false, true);
                return super.onDoubleTap(e);
            }
        };
        gestureDetector = new GestureDetector(context, gestureListener);
        singleIconUri = UriHelper.getUri(context, "loading_icon_single_template");
        multipleIconUri = UriHelper.getUri(context, "loading_icon_multiple_template");
        this.storageDir = ImageCache.getInstance().getStorageDir();
        // observeOn(mainThread) makes onHeadChanged, and so notifyDataSetChanged, run on the UI
        // thread whatever thread the head manager emits on.
        disposables.add(BobbleHeadSDK.INSTANCE.getHeadManager().getAnyHeadChangeListener()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onHeadChanged(o)));
    }

    /**
     * Both memory caches are cleared first so that the isInBitmapMemoryCache checks in
     * bindTemplate and loadTemplateThumbnail miss. Every row then goes through the disk-or-render
     * path again after the reload.
     */
    private void onHeadChanged(Object o) {
        Fresco.getImagePipeline().clearMemoryCaches();
        ImageCache.getInstance().clear();
        reloadTemplates();
    }

    /**
     * The share button calls this listener directly with no null check, so it has to be set before
     * a row can be shared.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Undoes the constructor: it unregisters from the bus, drops references to the context and
     * collaborators, and disposes the head-change subscription. The adapter is not meant to be
     * used after this.
     */
    public void release() {
        eventBus.unregister(this);
        this.context = null;
        this.shareListener = null;
        this.preferences = null;
        this.gestureListener = null;
        this.gestureDetector = null;
        this.templateModels = null;
        this.thumbnailLoader = null;
        disposables.dispose();
    }

    /**
     * Replaces the list as a whole and redraws every row. Rows are bound again through
     * onViewAttachedToWindow, with positions taken from the new list.
     */
    public void reloadTemplates() {
        templateModels = TemplateCreationFactory.getInstance().getComicTemplates();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {


            case 0:
                view = inflater.inflate(R.layout.item_stories, parent, false);
                viewHolder = new TemplateViewHolder(view);
                break;
        }

        return viewHolder;
    }

    public void refreshTemplateById(final long templateId) {
        // The whole lookup runs on Bolts' UI-thread executor, so notifyItemChanged is called on
        // the main thread.
        Task.call(new Callable<Object>() {
            public Object call() {
                try {
                    // Stays -1 when no model has the given id. The method then does nothing.
                    int position = -1;
                    for (TemplateResourceModel templateModel : templateModels) {
                        if (templateModel.getTemplate().getId() == templateId) {
                            // indexOf returns the index of the same model object the loop matched,
                            // as long as the list holds no earlier equal element.
                            position = templateModels.indexOf(templateModel);
                            break;
                        }
                    }
                    if (position != -1) {
                        TemplateResourceModel templateModel = templateModels.get(position);
                        // The template is read fresh from the repository by its id, so the row
                        // shows the stored record rather than the in-memory copy.
                        Template template = TemplateRepository.findTemplateById(templateModel.getTemplate().getId());
                        // The reloaded record replaces the model's template after setDownloaded(true) is set
                        // on it. notifyItemChanged then rebinds only that row.
                        template.setDownloaded(true);
                        templateModel.setTemplate(template);
                        notifyItemChanged(position);
                    }

                } catch (Exception e) {
                    // Any exception during lookup or refresh is printed and swallowed, leaving the
                    // row unchanged.
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void bindTemplate(final TemplateViewHolder holder, final int position) {
        // Called only from onViewAttachedToWindow. It resets the row, sets the placeholder, wires
        // the listeners, and then picks one of three thumbnail paths.
        final Template template = templateModels.get(position).getTemplate();
        // The action bar and the rendered flag are reset on every bind, because a reused holder may
        // still show the previous row's state. They become visible or true again only once a
        // thumbnail is shown.
        holder.actionLayout.setVisibility(View.INVISIBLE);
        templateModels.get(position).getTemplate().setRendered(false);
        // "single" templates get a 0.66 aspect ratio (width to height, so taller than wide). Every
        // other type gets 1.33.
        if (template.getType().equals("single")) {
            holder.thumbnail.setAspectRatio(0.66F);
            holder.thumbnail.setImageURI(singleIconUri);
        } else {
            holder.thumbnail.setAspectRatio(1.33F);
            holder.thumbnail.setImageURI(multipleIconUri);
        }


        // Both tags record the bound position. showThumbnail compares them with its own position
        // so that a late background result does not draw into a holder since rebound to another
        // row.
        holder.thumbnail.setTag(position);
        holder.actionLayout.setTag(position);
        // Hidden on every bind and shown again below only when the target package is installed. A
        // reused holder therefore never keeps a stale visible button.
        holder.whatsappButton.setVisibility(View.GONE);

        // INVISIBLE rather than GONE, so the caption keeps its space and rows with and without
        // captions lay out the same.
        if (template.getCaption() == null || template.getCaption().isEmpty()) {
            holder.caption.setVisibility(View.INVISIBLE);
        } else {
            holder.caption.setVisibility(View.VISIBLE);
            holder.caption.setText(template.getCaption());
        }

        // Returning true consumes every event, including ACTION_DOWN. The detector needs to see
        // the whole sequence to report single and double taps.
        holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // position is the value captured when this row was bound, not read again at touch
                // time.
                clickedPosition = position;
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        if (AppUtils.isAppInstalled(context, "com.whatsapp")) {
            holder.whatsappButton.setVisibility(View.VISIBLE);
        }

        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each save gets a new file name, bobble_<unique id>.png, in the app's public
                // directory, so saves never overwrite each other.
                String saveFileName = AppPreferences.getInstance().getAppPublicDirectory() + File.separator + "bobble_" + AppUtils.getUniqueId() + ".png";

                // Uses the cache key set during binding or loading, "template<id>", to build the
                // image that is saved.
                Bitmap bobbleHead = ImageUtils.createTemplatePreview(context, template, template.getCacheKey());
                MediaStorage.saveBitmapToGallery(bobbleHead, saveFileName, context, true);

                Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();


                // The label joins the head tag and the template id, for example
                // save_my_comic_<headTag>_<templateId>.
                EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "save_my_comic_" + HeadStore.INSTANCE.getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });


        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is built and written to a share location, and the resulting Uri goes
                // to the host through the listener along with contentType, the id and the
                // position.
                Bitmap bobbleHead = ImageUtils.createTemplatePreview(context, template, template.getCacheKey());
                Uri shareUri = ShareUtils2.saveBitmapForShare(bobbleHead, context);
                shareListener.onShare(shareUri, contentType, template.getId(), position);
                EventTracker.getInstance().logEventAt("Feed screen", "Open share popup", "share_my_comic_" + HeadStore.INSTANCE.getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
            }
        });


        // Sends the image straight to the app with package com.whatsapp instead of opening the
        // general share popup.
        holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    Bitmap bobbleHead = ImageUtils.createTemplatePreview(context, template, template.getCacheKey());
                    Uri shareUri = ShareUtils2.saveBitmapForShare(bobbleHead, context);

                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    whatsappIntent.setType("image/*");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    // With share text enabled, the share text is sent when the user id is null, or when it equals
                    // the current user id. In every other case, including no share text, the
                    // stored preference text is sent.
                    if (preferences.getShareTextEnabled().getValue()) {
                        if (template.getShareText() != null && template.getUserId() == null) {
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                        } else if (template.getShareText() != null && template.getUserId() != null) {
                            // Example: a stored user id of "u1" while the current user is "u2"
                            // sends the preference text, not the template's own share text.
                            if (template.getUserId().equals(AppConstants.getCurrentUserId())) {
                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                            } else {
                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, preferences.getShareText().getValue());
                            }
                        } else {
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, preferences.getShareText().getValue());
                        }
                    }

                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context
                    // that is not an Activity.
                    whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The class name comes from ShareUtils2 for this package and MIME type.
                    // Together with setPackage, this makes the intent explicit, so no chooser is
                    // shown.
                    whatsappIntent.setClassName("com.whatsapp", ShareUtils2.getShareActivityName("com.whatsapp", "image/*"));
                    whatsappIntent.setPackage("com.whatsapp");

                    context.startActivity(whatsappIntent);
                    EventTracker.getInstance().logEventAt("Feed screen", "Open whatsapp share popup", "share_whatsapp_popup_open_template_" + HeadStore.INSTANCE.getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
                } catch (Exception e) {
                    // Any failure while building the image or starting the activity, such as no
                    // matching activity, ends here. The user sees a toast instead of a crash.
                    e.printStackTrace();
                    Toast.makeText(context, "Failed to open WhatsApp in your device", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The delete button does not delete. It opens a small menu with delete and customize
        // items.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupWindow sideMenuPopup = createSideMenu(context, position);
                int[] location = new int[2];
                // getLocationOnScreen fills location with the button's x and y on screen, which
                // are used to place the popup.
                view.getLocationOnScreen(location);
                // Show the menu above the button
                sideMenuPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - view.getHeight() * 2);
            }
        });


        // When the assets are downloaded the thumbnail is shown at once if its bitmap is already in Fresco's
        // memory cache. Otherwise it is loaded from disk, or rendered when the file is missing.
        if ( templateModels.get(position).getTemplate().isDownloaded()) {
            // For example, id 7 gives "template7". This key is stored on the template so that the
            // save, share and double-tap paths build their preview with the same key.
            String artFileName = "template" + templateModels.get(position).getTemplate().getId();
            templateModels.get(position).getTemplate().setCacheKey(artFileName);


            // Only the memory cache is checked here, which is cheap enough for the UI thread. Disk
            // reads and rendering are left to loadThumbnailFile on the background executor.
            if (Fresco.getImagePipeline().isInBitmapMemoryCache(UriHelper.getUri(context, storageDir + File.separator + artFileName + ".png"))) {
                holder.thumbnail.setImageURI(UriHelper.getUri(context, storageDir + File.separator + artFileName + ".png"));
                holder.actionLayout.setVisibility(View.VISIBLE);
                // Marking the template rendered at once lets taps act on this row straight away,
                // without waiting for a controller callback.
                templateModels.get(position).getTemplate().setRendered(true);
            } else {
                loadThumbnailFile(holder, position, artFileName);
            }

        } else {
            // Assets have not been confirmed yet, so loadTemplateThumbnail first checks every
            // needed file and may request downloads.
            loadTemplateThumbnail(holder, position, template);
        }
    }

    private void loadTemplateThumbnail(final TemplateViewHolder holder, final int position, final Template template) {
        // The model is read on the UI thread before the task is submitted. The background task
        // keeps working on this object even if templateModels is replaced meanwhile.
        final TemplateResourceModel templateModel = templateModels.get(position);
        TaskExecutor.getInstance().getBackground().getExecutor().submit(new Callable() {
            @Override
            public Object call() throws Exception {
                // The row is rendered only when the image file and every face image of every actor
                // exist locally. Any missing file queues a download, if there is a source to
                // download from, and skips rendering for now. The row is retried on the next
                // attach.
                boolean allAssetLoaded = true;
                // A null path counts as missing. A download is requested only when there is a URL,
                // but allAssetLoaded becomes false either way.
                if (templateModel.getTemplate().getImageLocalPath() == null || !FileUtils2.fileExists(context, templateModel.getTemplate().getImageLocalPath())) {
                    if (templateModel.getTemplate().getImageUrl() != null)
                        TemplateResourceDownloader.getInstance().requestDownload(template, template.getId());
                    allAssetLoaded = false;
                }
                // Each actor leads to a character and each character to a face. A null actor, a
                // null character id, an unknown character, a null face id or an unknown face is
                // skipped and does not block rendering.
                List<TemplateActor> templateActors = templateModel.getTemplateActors();
                if (!templateActors.isEmpty()) {
                    for (TemplateActor templateActor : templateActors) {
                        if (templateActor != null && templateActor.getCharacterId() != null) {
                            com.quadarix.bobbleapp.database.Character templateCharacter = TemplateCreationFactory.getInstance().findCharacterById(templateModel.getCharacters(), templateActor.getCharacterId());
                            if (templateCharacter != null && templateCharacter.getFaceId() != null) {
                                Face face = TemplateCreationFactory.getInstance().findFaceById(templateModel.getFaces(), templateCharacter.getFaceId());
                                // Only a face that was found and whose local file is missing
                                // blocks rendering. It is queued for download under this
                                // template's id, which is the key that onViewDetachedFromWindow
                                // cancels.
                                if (face != null && !FileUtils2.fileExists(context, face.getLocalImage())) {
                                    if (face.getImageUrl() != null)
                                        TemplateResourceDownloader.getInstance().requestDownload(face, template.getId());
                                    allAssetLoaded = false;
                                }
                            }
                        }
                    }
                }
                if (allAssetLoaded) {
                    // The template is marked downloaded before any render, so the next bind takes
                    // the faster path in bindTemplate. The flag is reset to false below if
                    // rendering fails.
                    templateModel.getTemplate().setDownloaded(true);
                    // For example, getId() = 42 gives "template42", read from
                    // storageDir/template42.png.
                    String artFileName = "template" + templateModel.getTemplate().getId();
                    templateModel.getTemplate().setCacheKey(artFileName);
                    // The memory and disk checks both use storageDir/template<id>.png, the same
                    // path that is later passed to showThumbnail.
                    boolean imageInMemory = Fresco.getImagePipeline().isInBitmapMemoryCache(UriHelper.getUri(context, storageDir + File.separator + artFileName + ".png"));

                    String bobbleFileName = storageDir + File.separator + artFileName + ".png";
                    if (!imageInMemory) {
                        // A file already on disk is shown directly, with no render.
                        if (FileUtils2.fileExists(context, bobbleFileName)) {
                            showThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), UriHelper.getUri(context, bobbleFileName));
                        } else {
                            // A null render marks the template with setDownloaded(false), and no thumbnail is
                            // shown. The placeholder icon stays.
                            Bitmap bobbleHead = TemplateCreationFactory.getInstance().renderTemplate(context, templateModel, false).first;
                            if (bobbleHead != null) {
                                // The rendered bitmap is stored under artFileName. The Uri then
                                // passed to showThumbnail points at storageDir/<artFileName>.png.
                                ImageCache.getInstance().put(artFileName, bobbleHead);
                                showThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), UriHelper.getUri(context, bobbleFileName));
                            } else {
                                templateModel.getTemplate().setDownloaded(false);
                            }
                        }
                    } else {
                        // Fresco already holds the decoded bitmap, so setting the same Uri shows
                        // it without reading the disk.
                        showThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), UriHelper.getUri(context, bobbleFileName));
                    }
                }
                return null;
            }
        });
    }

    /**
     * Used by bindTemplate for templates already marked downloaded whose thumbnail is not in
     * memory. It reads the file from disk or renders it, and does not check the assets again.
     */
    private void loadThumbnailFile(final TemplateViewHolder holder, final int position, final String artFileName) {
        final TemplateResourceModel templateModel = templateModels.get(position);
        TaskExecutor.getInstance().getBackground().getExecutor().submit(new Callable() {
            @Override
            public Object call() throws Exception {
                String bobbleFileName = storageDir + File.separator + artFileName + ".png";

                if (!FileUtils2.fileExists(context, bobbleFileName)) {
                    // Rendering passes true here, where loadTemplateThumbnail passes false. Apart
                    // from that flag, the success and failure handling is the same in both.
                    if (templateModel != null) {
                        // A template is rendered only when no file exists for it yet. A null
                        // result marks the template with setDownloaded(false), as in loadTemplateThumbnail.
                        Bitmap bobbleHead = TemplateCreationFactory.getInstance().renderTemplate(context, templateModel, true).first;
                        if (bobbleHead != null) {
                            ImageCache.getInstance().put(artFileName, bobbleHead);
                            showThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), UriHelper.getUri(context, bobbleFileName));
                        } else {
                            templateModel.getTemplate().setDownloaded(false);
                        }
                    }
                } else {
                    // The file exists, so it is shown as it is, with no render.
                    showThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), UriHelper.getUri(context, bobbleFileName));
                }
                return null;
            }
        });
    }

    // Runs on the UI thread; only touches views that are still bound to this position
    private void showThumbnail(final int position, final WeakReference<SimpleDraweeView> thumbnailRef, final WeakReference<LinearLayout> actionRef, final Uri imageUri) {
        // Callers run on the background executor, so all view work is posted to Bolts' UI-thread
        // executor.
        Task.call(new Callable<Object>() {
            public Object call() {

                try {
                    // A cleared weak reference means the view has been released. The result is
                    // then dropped.
                    if (thumbnailRef != null && thumbnailRef.get() != null) {
                        // The tag is the Integer set in bindTemplate. A different value means the
                        // holder now shows another row.
                        int tag = (int) thumbnailRef.get().getTag();

                        if (position == tag) {
                            // Fresco calls this listener once the request finishes. Only then is
                            // the rendered flag set, so taps stay ignored while the image is still
                            // loading.
                            BaseControllerListener controllerListener = new BaseControllerListener() {
                                @Override
                                public void onFinalImageSet(
                                        String id,
                                        Object imageInfo,
                                        Animatable anim) {
                                    try {
                                        super.onFinalImageSet(id, imageInfo, anim);
                                        // Indexes the current templateModels by the captured
                                        // position. If the list was reloaded in between, the flag
                                        // lands on whatever model is now at that index.
                                        templateModels.get(position).getTemplate().setRendered(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    // If the rendered file cannot be decoded, the bitmap at the
                                    // path that getImageLocalPath() gives is shown instead. setRendered(true) is
                                    // called only when one of the two images is set.
                                    try {
                                        super.onFailure(id, throwable);
                                        Bitmap previewBitmap = ImageUtils.loadBitmap(context, templateModels.get(position).getTemplate().getImageLocalPath());
                                        if (previewBitmap != null) {
                                            thumbnailRef.get().setImageBitmap(previewBitmap);
                                            templateModels.get(position).getTemplate().setRendered(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            // A new controller replaces any earlier request on this view, so only
                            // the latest Uri is shown.
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(controllerListener).setUri(imageUri).build();
                            thumbnailRef.get().setController(controller);
                        }

                        // The action bar checks its own tag. It can become visible before the
                        // image has finished loading.
                        if (actionRef != null && actionRef.get() != null) {
                            int actionTag = (int) actionRef.get().getTag();
                            if (position == actionTag) {
                                actionRef.get().setVisibility(View.VISIBLE);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a null tag failing to unbox, is printed and
                    // swallowed.
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Only one branch runs, and showCustomize wins when both flags are set. Both branches act on
     * the row in clickedPosition.
     */
    private void onTemplateAction(boolean showCustomize, boolean doubleTapToSave) {
        // Reads the row recorded by the most recent touch listener.
        final Template template = templateModels.get(clickedPosition).getTemplate();
        // Returns without action unless isRendered() is true for the touched row's template.
        if (!template.isRendered()) {
            return;
        }


        if (showCustomize) {
            // The customize screen gets only the template's database id as an extra.
            Intent intent = new Intent(context, TemplateCustomizeActivity.class);
            intent.putExtra("templateId", templateModels.get(clickedPosition).getTemplate().getId());
            context.startActivity(intent);

            EventTracker.getInstance().logEventAt("Feed screen", "Open Customize", "open_customize_template", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } else if (doubleTapToSave) {

            // Same file naming and gallery save as the save button: a new bobble_<unique id>.png
            // each time.
            String saveFileName = AppPreferences.getInstance().getAppPublicDirectory() + File.separator + "bobble_" + AppUtils.getUniqueId() + ".png";

            Bitmap bobbleHead = ImageUtils.createTemplatePreview(context, templateModels.get(clickedPosition).getTemplate(), templateModels.get(clickedPosition).getTemplate().getCacheKey());

            MediaStorage.saveBitmapToGallery(bobbleHead, saveFileName, context, true);

            Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();


            // Unlike the save button, the head tag and template id go in the fourth argument here,
            // not in the label.
            EventTracker.getInstance().logEventAt("Feed screen", "Double tap save", "double_tap_save_story", HeadStore.INSTANCE.getHeadTag() + "_" + templateModels.get(clickedPosition).getTemplate().getTemplateId(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Counts the current list, which may have been replaced by a reload since the last layout.
        return templateModels.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Rejects layout positions at or beyond the current count, which can happen briefly after
        // the list was replaced by a shorter one.
        if (holder != null && holder.getLayoutPosition() < getItemCount()) {
            switch (holder.getItemViewType()) {
                case 0:
                    if (holder.getLayoutPosition() < templateModels.size())
                        bindTemplate((TemplateViewHolder) holder, holder.getLayoutPosition());
                    break;
            }

        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops downloads for the row leaving the screen. They are requested again by
        // loadTemplateThumbnail when the row is attached and bound once more.
        super.onViewDetachedFromWindow(holder);
        // The cancel uses the template id, the same key that loadTemplateThumbnail passed with
        // both the template and the face downloads.
        if (holder != null && holder.getLayoutPosition() < templateModels.size())
            TemplateResourceDownloader.getInstance().cancelDownload(templateModels.get(holder.getLayoutPosition()).getTemplate().getId());
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Implemented by the host to show sharing UI. It receives the saved image Uri, the content
     * type "template", the template id and the row position.
     */
    public interface ShareListener {
        void onShare(Uri uri, String content, long templateId, int position);
    }

    /**
     * Builds but does not show the popup. The caller places it above the pressed button. The width
     * is fixed at 110dp, and the height wraps the content.
     */
    private PopupWindow createSideMenu(final Context context, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow = inflater.inflate(R.layout.popup_my_comic_side_menu, null);
        final PopupWindow sideMenuPopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sideMenuPopup.setWidth(DimensionUtils.dpToPx(110, context));
        // The view with id btn_report_abuse acts as the delete item in this menu.
        TextView delete = (TextView) popupWindow.findViewById(R.id.btn_report_abuse);
        TextView customize = (TextView) popupWindow.findViewById(R.id.btnCustomizeTemplate);

        // The popup is dismissed before the dialog opens, so the two are never on screen together.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sideMenuPopup.dismiss();
                createDeleteDialog(position);
            }
        });

        customize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sideMenuPopup.dismiss();
                Intent intent = new Intent(context, TemplateCustomizeActivity.class);
                // The template id is read from the current list at the position captured when the
                // menu was built.
                intent.putExtra("templateId", templateModels.get(position).getTemplate().getId());
                context.startActivity(intent);

                EventTracker.getInstance().logEventAt("Feed screen", "Open Customize", "open_customize_template", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });

        // A background drawable, outside touch and focus together let a touch outside the popup,
        // or the back key, dismiss it.
        sideMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        sideMenuPopup.setOutsideTouchable(true);
        sideMenuPopup.setFocusable(true);


        return sideMenuPopup;
    }

    public AlertDialog.Builder createDeleteDialog(final int position) {
        // Not cancelable, so the dialog closes only through one of its two buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(R.string.really_want_to_delete).setCancelable(false).setTitle(R.string.bobble)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The template is not removed. Its record is updated with setSyncStatus("not_sent")
                        // and setDeleted(true), saved, and the list is rebuilt from the factory.
                        final Template template = TemplateRepository.findTemplateById(templateModels.get(position).getTemplate().getId());
                        template.setSyncStatus("not_sent");
                        template.setDeleted(true);
                        TemplateRepository.saveTemplate(template);
                        // After the save, the list is rebuilt from the factory and all rows are
                        // redrawn.
                        reloadTemplates();

                        // The label uses the template id read from the reloaded record.
                        EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "delete_my_comics_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            // Nothing happens on "no". AlertDialog closes itself when either button is pressed.
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // Any failure to show the dialog is printed. The builder is returned in every case.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread for posted
     * events of the parameter type, here String. Only the message
     * "stickerResourceUrlApiCallComplete" reloads the list; all other strings are ignored.
     */
    public void onEventMainThread(String message) {
        if (message.equals("stickerResourceUrlApiCallComplete")) {
            templateModels = TemplateCreationFactory.getInstance().getComicTemplates();
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up each child view once per holder. bindTemplate reuses these references and resets
     * their visibility, tags and listeners on every bind.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        TextView caption;
        TextView shareButton;
        ImageButton saveButton;
        ImageButton deleteButton;
        ImageButton whatsappButton;
        LinearLayout actionLayout;


        public TemplateViewHolder(View view) {
            super(view);
            thumbnail = (SimpleDraweeView) view.findViewById(R.id.templateImage);
            caption = (TextView) view.findViewById(R.id.caption);
            shareButton = (TextView) view.findViewById(R.id.shareButton);
            saveButton = (ImageButton) view.findViewById(R.id.saveInButton);
            deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
            whatsappButton = (ImageButton) view.findViewById(R.id.whatsappButton);
            actionLayout = (LinearLayout) view.findViewById(R.id.actionLayout);
            // The caption is made non-clickable, so it consumes no clicks of its own.
            caption.setClickable(false);
        }

    }
}
