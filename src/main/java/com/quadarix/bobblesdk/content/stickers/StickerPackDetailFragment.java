/*
 * Shows one sticker pack as a grid, lets the user download or share it, and keeps the download
 * state in step with events on the SDK bus. onViewCreated reads the pack and banner details from
 * the arguments, fetches the full pack through StickerApi when online and subscribes to the bus;
 * onPackLoaded then fills the adapter and grid. Adapter callbacks start either a download, which
 * stores the pack and announces it on the bus, or a share, which copies the image to a sharing
 * folder and opens a chooser. Every Rx subscription goes into one CompositeDisposable cleared in
 * onDestroy.
 */
package com.quadarix.bobblesdk.content.stickers;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.api.StickerApi;
import com.quadarix.bobblesdk.content.binding.StickerPackDetailBinding;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.stickers.adapter.StickerDetailAdapter;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleContentConfig;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.It;
import com.quadarix.bobblesdk.core.utils.NetworkUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class StickerPackDetailFragment extends Fragment implements StickerDetailAdapter.DetailActionListener {

    /**
     * Argument keys read in onViewCreated; ARG_CATEGORY holds the StickerPack parcelable whose id
     * selects what is fetched.
     */
    public static String ARG_CATEGORY = "mCurrentApiStickerCategory";
    public static String ARG_CURRENT_IMAGE = "currentImage";
    public static String ARG_API_STICKER_IN_PNG = "currentApiStickerInPng";
    public static String ARG_BANNER_POSITION = "currentBannerPosition";
    public static String ARG_BANNER_DOWNLOADING_STATUS = "currentBannerDownloadingStatus";
    public static String ARG_ENABLE_DEEP_LINK_PACK = "enableDeepLinkPack";
    private StickerPackDetailBinding binding;
    private StickerDetailAdapter adapter;
    private String locale;
    private Context context;
    private StickerPack pack;
    private String imageUrl;
    /**
     * Banner index from the arguments, -1 when absent; it is only echoed back in the
     * StickerPackEvent sent after a download starts.
     */
    private int bannerPosition;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Id of the pack from the arguments; stays 0 when no pack was passed, and is used both for the
     * fetch and to filter bus events.
     */
    private int packId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = StickerPackDetailBinding.inflate(inflater, container, false);
        context = binding.getRoot().getContext();
        adapter = new StickerDetailAdapter(context);
        locale = ContextUtils.INSTANCE.getLocale(context).toString();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setListener(this);
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and no bus subscription is made, so the view stays
        // blank.
        if(bundle != null) {
            pack = bundle.getParcelable(ARG_CATEGORY);
            imageUrl = bundle.getString(ARG_CURRENT_IMAGE);
            String imageInPng = bundle.getString(ARG_API_STICKER_IN_PNG);
            // A missing status defaults to 0, which matches StickerPackEvent.STATE_IDLE, and a
            // missing deep-link flag defaults to true.
            int currentBannerDownloadingStatus = bundle.getInt(ARG_BANNER_DOWNLOADING_STATUS, 0);
            boolean enableDeepLinkPack = bundle.getBoolean(ARG_ENABLE_DEEP_LINK_PACK, true);
            adapter.setShowDownload(enableDeepLinkPack);
            bannerPosition = bundle.getInt(ARG_BANNER_POSITION, -1);
            adapter.setDownloadState(currentBannerDownloadingStatus);
            if (pack != null) {
                packId = pack.getId();
            }
            if(NetworkUtil.isInternetConnected(context)) {
                loadStickerPack();
            } else{
                showEmptyState(R.string.no_internet);
            }
            // Events are delivered on the main thread because handleBusEvent touches the adapter;
            // the subscription is kept so onDestroy can end it.
            disposables.add(BobbleContentSDK.getBus()
                    .toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((item)-> this.handleBusEvent(item)));

        }

    }

    private void handleBusEvent(Object item) {
        // The bus also carries other objects, such as the download model sent by prepareDownload,
        // so only StickerPackEvents for this pack change the adapter.
        if (item instanceof StickerPackEvent) {
            StickerPackEvent event = (StickerPackEvent) item;
            if (event.getPackId() == packId) {
                adapter.setDownloadState(event.getStatus());
            }
        }
    }

    public void shareSticker() {
        Uri contentUri = Uri.parse(imageUrl);
        if(!GeneralUtils.isValidContextForGlide(context))
            return;
        // Takes the text after the last dot, so "a/b.png" gives "png"; a URL with no dot, or with
        // only a leading one, gives an empty extension.
        final String extension = imageUrl.lastIndexOf(".")>0? imageUrl.substring(imageUrl.lastIndexOf(".")+1): "";
        // Glide fetches the image into a local file and hands that file to onResourceReady on the
        // main thread.
        Glide.with(context).asFile().load(contentUri).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                saveImage(resource, transition);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            public void saveImage(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // The copy and share run on the io scheduler, off the main thread, and the
                // subscription is tracked so onDestroy disposes it.
                disposables.add(Completable.fromRunnable(() -> shareFile(extension, resource))
                        .subscribeOn(Schedulers.io())
                        .subscribe());
            }

            private void shareFile(String extension, File resource) {
                String stickerRootPath = FileUtil.join(BobbleContentSDK.INSTANCE.rootDir, "sharing");
                FileUtil.mkdirs(stickerRootPath);
                // The copy is named after the pack plus the image extension, so sharing another
                // image of the same type from the same pack reuses that path.
                final String newPath = FileUtil.join(stickerRootPath, pack.getName() + "." + extension);
                FileUtil.copy(resource.getAbsolutePath(), newPath);
                // FileProvider turns the copy into a content URI under the SDK's authority; the
                // read-permission flag added below lets the chosen app open it.
                Uri _uri = FileProvider.getUriForFile(context, BobbleContentSDK.INSTANCE.getFileProviderAuthority(), new File(newPath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, _uri);
                BobbleContentConfig contentConfig = BobbleCoreSDK.config.getContentConfig();
                String urlNow = pack.getShareURL();
                // Falls back to the host app's invite link when the pack has no share URL of its
                // own.
                if (It.isEmpty(urlNow) )
                    urlNow = BobbleCoreSDK.crossAppInterface.getAppInviteLink();
                // Share text is attached only when a content config exists and the formatted
                // message is non-empty.
                if (contentConfig != null) {
                    String shareContent = context.getString(R.string.bobble_content_sticker_pack_share_msg, pack.getName(), urlNow);
                    if (!shareContent.isEmpty()) {
                        share.putExtra(Intent.EXTRA_TEXT, shareContent);
                    }
                }
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getString(R.string.share_pack)));
            }
        });
    }




    /**
     * The spinner stays until onPackLoaded or showEmptyState hides it; a failed fetch shows a
     * different message from the offline case.
     */
    private void loadStickerPack() {
        binding.progressBar.setVisibility(View.VISIBLE);

        StickerApi.fetchStickerPack(packId, false, locale, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<StickerPack>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(StickerPack stickerPack) {
                        onPackLoaded(stickerPack);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showEmptyState(R.string.no_internet_for_web_view);
                    }
                });
    }

    public void onPackLoaded(StickerPack categoryStickerPacks) {
        List<Sticker> packStickers = categoryStickerPacks.getStickers();
        // The adapter gets the fetched stickers together with the pack from the arguments and the
        // current image URL.
        adapter.setData(packStickers,pack,imageUrl);
        int size = packStickers.size();
        // The sticker count fixes which positions get a third of a row; see configureGridLayout.
        configureGridLayout(binding.stickersRecyclerView, size);
        binding.stickersRecyclerView.setAdapter(adapter);
        binding.progressBar.setVisibility(View.GONE);
    }

    private void configureGridLayout(RecyclerView stickersRecyclerView, int size) {
        // Nine spans allow both a full-width row (9) and three equal cells (3 each).
        GridLayoutManager layoutManager = new GridLayoutManager(context, 9);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first row and anything after the stickers take the full width; stickers fill three per row.
                if(position == 0) {
                    return 9;
                }
                // Sticker positions run from 1 to size; with size 5, positions 1 to 5 get 3 spans
                // and position 6 spans the full row.
                if(size+1>position) {
                    return 3;
                }
                return 9;
            }
        });
        stickersRecyclerView.setLayoutManager(layoutManager);
    }

    private void showEmptyState(int errorMessage) {
        binding.errorView.setTitleText(errorMessage);
        // The error view is registered as the list's empty view; neither path that reaches here
        // has set an adapter on the list.
        binding.stickersRecyclerView.setEmptyView(binding.errorView);
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the fetch, download, share and bus subscriptions; the adapter's own
        // subscriptions are cleared next.
        disposables.clear();
        if(adapter!=null)
            adapter.clearDisposables();
        // Glide memory is cleared only while the context can still be used with Glide.
        if(context != null && GeneralUtils.isValidContextForGlide(context))
            Glide.get(context).clearMemory();
    }

    @Override
    public void onDownloadClick() {
        downloadPack(pack);
    }

    @Override
    public void onDismissClick() {
        // The adapter's dismiss callback starts sharing the current image.
        shareSticker();
    }

    private void downloadPack(StickerPack pack) {
        // prepareDownload runs on the io scheduler, and its success or failure is handled on the
        // main thread, where the toast and the event send happen.
        Single.fromCallable(()->prepareDownload(pack))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<StickerPackDownloadModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(StickerPackDownloadModel model) {
                        // This fragment's own bus subscription also receives it and updates the adapter.
                        BobbleContentSDK.getBus().send(new StickerPackEvent(true, pack.getId(), StickerPackEvent.STATE_DOWNLOADING, bannerPosition));
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                        // Any failure while preparing, including the database insert, ends in a
                        // generic error toast.
                        GeneralUtils.showToast(context, "" + getString(R.string.some_error_occured));
                    }
                });
    }

    private StickerPackDownloadModel prepareDownload(StickerPack pack) {
        StickerPackDownloadModel model = new StickerPackDownloadModel(pack, false);
        // Starts loading the pack icon into Glide's cache ahead of use.
        Glide.with(context).load(pack.getIconUri()).preload();
        // The model is announced on the bus before it is stored, so subscribers can see it before
        // the insert finishes.
        BobbleContentSDK.getBus().send(model);
        ContentRoomDB.getDatabase().getContentDao().insertPack(model);
        return model;
    }
}
