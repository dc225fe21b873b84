package com.quadarix.bobbleapp.baseadapter;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * A page of GIFs: the screens drive its loading, visibility and paging through these calls, and
 * the adapter renders the GIFs of the items shown.
 */
public abstract class BaseGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void loadGifs();

    public abstract void loadVisibleGifs(int from, int to);

    public abstract void onItemsShown(int from, int to, boolean adsDataReady);

    public abstract void onVisibilityChanged(boolean isVisible);

    public abstract void onPageEvent(AppConstants2.PageSelectionState state);

    public abstract void setQuery(String query);

    public abstract void setTargetPackage(String targetPackage);

    public abstract void resetLoadingTasks();

    public abstract void onReset();

    public abstract void clearLongPress();

    public abstract void onDestroyed();

    /** Forgets where the page's ads were placed, so they are placed again. */
    public abstract void resetAdsState();

    /** Drops the renders still pending for the items, before the page is loaded again. */
    public void clearItems() {
        resetLoadingTasks();
    }

    /** Marks the page as not loaded, so the next loadGifs builds its items again. */
    public void resetState() {
        onReset();
    }
}
