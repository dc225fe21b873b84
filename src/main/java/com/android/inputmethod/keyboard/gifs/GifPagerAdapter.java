/*
 * Builds one page per pack up front and attaches or detaches those prebuilt pages as the ViewPager
 * asks. The recents page is a placeholder pack made in memory with RECENT_PACK_ID, always at index
 * 0; every downloaded pack from AnimationPackRepository follows it. packs and pages are parallel
 * lists, where page i shows pack i, and each Page owns a three-column grid and a GifTabAdapter.
 * Share callbacks from the GifTabAdapter come back through onShare and the PackActionListener
 * methods, which forward to the GifPagerInterface. selfDestroy drops every page and reference, and
 * the adapter must not be used after it.
 */
package com.android.inputmethod.keyboard.gifs;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adapters.GifTabAdapter;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.callbacks.PackActionListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The pages of the keyboard's GIF panel: the recent GIFs first (pack id 1), then one page per
 * stored animation pack, each a grid of the pack's GIFs drawn with the user's head. A GIF is
 * shared straight into the editor through the share handler; the typed text is then cleared.
 */
public class GifPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabCustomViewProvider,
        PackActionListener {

    /** What the GIF pages ask of the panel that holds them. */
    public interface GifPagerInterface {
        /**
         * Called from onShare once a GIF has been shared.
         */
        void clearOtfText();

        void facebookShare();

        void inviteFriend();

        void loginUser(String loginSource);

        void createHead(String contentType, String packageName);

        /**
         * deletePack uses this index to pick the pack to delete.
         */
        int getCurrentTabPosition();
    }

    /**
     * The recents page is recognised only by this id; a stored pack with the same id is skipped in
     * the constructor, so only one recents page exists.
     */
    private static final long RECENT_PACK_ID = 1L;
    /**
     * Number of grid columns on every page.
     */
    private static final int COLUMNS = 3;

    private Context context;
    private final String packageName;
    private GifPagerInterface gifPagerInterface;
    private final String currentText;
    private ShareHandler shareHandler;
    /**
     * Index i of packs is the pack shown by index i of pages; every add or remove must touch both
     * lists at the same index, as deletePack does.
     */
    private final List<AnimationPack> packs = new ArrayList<>();
    private final List<Page> pages = new ArrayList<>();
    /**
     * Captured in instantiateItem and read only by nextPack; null until the first page is attached
     * and again after selfDestroy.
     */
    private ViewPager viewPager;

    public GifPagerAdapter(Context context, String packageName, GifPagerInterface gifPagerInterface,
                           String currentText, ShareHandler shareHandler, KeyboardSwitcher keyboardSwitcher) {
        this.context = context;
        this.packageName = packageName;
        this.gifPagerInterface = gifPagerInterface;
        // A null text becomes empty, so every page's setQuery gets a non-null query.
        this.currentText = currentText == null ? "" : currentText;
        this.shareHandler = shareHandler;
        // The recents placeholder is built here rather than read from the store, and is always
        // added first.
        packs.add(new AnimationPack(RECENT_PACK_ID, "", "category_recent", "", "", 0, 0, new Date(), false,
                "recent_pack_type", false, "", "priority", false));
        for (AnimationPack pack : AnimationPackRepository.findAll()) {
            // Null entries, packs that are not downloaded and any pack carrying the recents id are
            // left out.
            if (pack != null && pack.isDownloaded() && pack.getId() != RECENT_PACK_ID) {
                packs.add(pack);
            }
        }
        // Every grid and adapter exists before the ViewPager asks for a page, so instantiateItem
        // only has to attach it.
        for (int i = 0; i < packs.size(); i++) {
            pages.add(new Page(packs.get(i)));
        }
    }

    /**
     * Returns the live list, not a copy; a caller that changes it breaks the index match with
     * pages.
     */
    public List<AnimationPack> getAnimationCategoryList() {
        return packs;
    }

    /** True for a page that shows a stored animation pack, false for recents or a bad index. */
    public boolean isBobbleAnimationPack(int position) {
        return isValid(position) && packs.get(position).getId() != RECENT_PACK_ID;
    }

    private boolean isValid(int position) {
        return position >= 0 && position < pages.size();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        Page page = pages.get(position);
        // The page's own RecyclerView is attached; destroyItem only detaches it, so its adapter
        // and scroll position stay in the Page for the next time it is shown.
        container.addView(page.recyclerView);
        return page.recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object handed to the ViewPager is the RecyclerView itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page after notifyDataSetChanged, which
        // deletePack needs because the indices after the removed page shift down by one.
        return POSITION_NONE;
    }

    @Override
    public View getPageTabCustomView(int position) {
        // An invalid position still gets a blank image of the same size, so the tab strip never
        // receives null.
        ImageView imageView = new ImageView(context);
        if (isValid(position)) {
            AnimationPack pack = packs.get(position);
            if (pack.getId() == RECENT_PACK_ID) {
                Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
                // A dark theme gets the light icon; a light theme, or no theme at all, gets the
                // dark icon.
                imageView.setImageResource(theme != null && !theme.isLightTheme()
                        ? R.drawable.ic_recent_light : R.drawable.ic_recent_dark);
            } else {
                if (pack.isNew()) {
                    imageView.setTag("new");
                }
                imageView.setImageBitmap(ImageUtils.loadBitmap(context, pack.getIconPath()));
            }
        }
        // Each tab is 48dp square, padded 6dp top and bottom and 3dp on each side.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(48, context),
                DimensionUtils.dpToPx(48, context)));
        int pad = DimensionUtils.dpToPx(6, context);
        int sidePad = DimensionUtils.dpToPx(3, context);
        imageView.setPadding(sidePad, pad, sidePad, pad);
        // Saturation 0 draws every tab icon in grey.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        return imageView;
    }

    /** Loads the GIFs of the page, on the main thread, where its grid lives. */
    public void updateAdapter(final int position) {
        // The work is posted even when the caller is already on the main thread, so it runs later;
        // the index is therefore checked inside the post, because deletePack or selfDestroy may
        // have shortened pages in the meantime.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isValid(position)) return;
            Page page = pages.get(position);
            page.adapter.loadGifs();
            // Before the grid's first layout, both find calls return RecyclerView.NO_POSITION
            // (-1).
            page.adapter.loadVisibleGifs(page.layoutManager.findFirstVisibleItemPosition(),
                    page.layoutManager.findLastVisibleItemPosition());
        });
    }

    public void sendPageSelectEvent(int position, AppConstants2.PageSelectionState state) {
        if (isValid(position)) {
            pages.get(position).adapter.onPageEvent(state);
        }
    }

    /** The page at position is the one on screen; the others stop logging impressions. */
    public void markPackActive(int position) {
        // Every page is told whether it is active; a position out of range, for example -1, marks
        // all pages inactive.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).adapter.onVisibilityChanged(i == position);
        }
    }

    public void cancelPackTasks(int position) {
        if (isValid(position)) {
            pages.get(position).adapter.resetLoadingTasks();
        }
    }

    public void logRenderingTime(int position) {
        if (isValid(position)) {
            pages.get(position).adapter.logRenderingTime();
        }
    }

    /** After a head change every page loads its GIFs again when next shown. */
    public void resetStatusOfAdapters() {
        // Each page's pending tasks are cancelled first, then it is reset.
        for (Page page : pages) {
            page.adapter.resetLoadingTasks();
            page.adapter.onReset();
        }
    }

    public void selfDestroy() {
        for (Page page : pages) {
            // The adapter is detached from its view before being destroyed; afterwards getCount
            // returns 0 and the adapter holds no context.
            page.recyclerView.setAdapter(null);
            page.adapter.onDestroyed();
        }
        pages.clear();
        packs.clear();
        viewPager = null;
        gifPagerInterface = null;
        shareHandler = null;
        context = null;
    }

    @Override
    public void onShare(GifEntity gifEntity, String packKey, int position) {
        // The entity, pack key and position are ignored; only the typed text is cleared.
        if (gifPagerInterface != null) gifPagerInterface.clearOtfText();
    }

    /** Deletes the pack on screen, from the store and from the pages. */
    @Override
    public void deletePack() {
        // Without the interface the current tab is unknown, so nothing is deleted.
        if (gifPagerInterface == null) return;
        int position = gifPagerInterface.getCurrentTabPosition();
        // The recents page and out-of-range positions are never deleted.
        if (!isBobbleAnimationPack(position)) return;
        // The pack is removed from the store first, then from both lists at the same index so they
        // stay matched.
        AnimationPackRepository.deleteById(packs.get(position).getId());
        packs.remove(position);
        // pages.remove returns the removed Page, so its adapter can be destroyed as it leaves.
        pages.remove(position).adapter.onDestroyed();
        notifyDataSetChanged();
    }

    @Override
    public void nextPack() {
        // Moves ahead one page but does not wrap; with 4 pages and page 3 current, nothing
        // happens.
        if (viewPager != null && viewPager.getCurrentItem() + 1 < getCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /** The keyboard has no request form; requests are made from the app. */
    @Override
    public void requestGifs() {
    }

    @Override
    public void facebookShare() {
        // Ignored once selfDestroy has cleared the interface.
        if (gifPagerInterface != null) gifPagerInterface.facebookShare();
    }

    /** One pack's grid of GIFs. */
    private class Page implements GifTabAdapter.GifTabCallbacks {
        /**
         * Built once per pack and kept for the adapter's lifetime.
         */
        final RecyclerView recyclerView;
        final GridLayoutManager layoutManager;
        final GifTabAdapter adapter;

        Page(AnimationPack pack) {
            recyclerView = new RecyclerView(context);
            layoutManager = new GridLayoutManager(context, COLUMNS);
            recyclerView.setLayoutManager(layoutManager);
            // The share lambda reads shareHandler when a share happens, so after selfDestroy a
            // share returns false instead of reaching a cleared handler.
            adapter = new GifTabAdapter(context, pack.getId(), GifPagerAdapter.this, AppConstants2.ShareTarget.KEYBOARD,
                    pack.getBobbleAnimationPackOrder(), (uri, mimeType) -> shareHandler != null && shareHandler.shareGif(uri, mimeType),
                    2, this);
            // Every page gets the same query, taken from the text captured when the adapter was
            // built.
            adapter.setQuery(currentText);
            adapter.setTargetPackage(packageName);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void loginUser(String tab) {
            // After selfDestroy the request is dropped.
            if (gifPagerInterface != null) gifPagerInterface.loginUser(tab);
        }

        @Override
        public void createHead(String contentType, String packageName) {
            if (gifPagerInterface != null) gifPagerInterface.createHead(contentType, packageName);
        }

        @Override
        public GridLayoutManager getLayoutManager() {
            // This is the same manager from which updateAdapter reads the visible range.
            return layoutManager;
        }
    }
}
