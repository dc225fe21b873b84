package com.quadarix.bobbleapp.fragment;

import androidx.fragment.app.Fragment;

import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * One page of the GIF pager, as GifFragment drives it: the pager-side calls below hand on to the
 * hooks that each page implements.
 */
public abstract class GifPackPage extends Fragment {

    public abstract void setUserVisible(boolean isVisibleToUser);

    public abstract void onShown();

    public abstract void onHidden();

    public abstract void onHeadCreated();

    public abstract void reloadPack();

    public abstract void logRenderingTime();

    public abstract void clearRecentLongPress();

    public abstract long getPackId();

    public abstract void onPageEvent(AppConstants2.PageSelectionState type);

    public abstract void setLoadState(String status);

    public abstract void trackPackViewed();

    public void setVisibleToUser(boolean isVisibleToUser) {
        setUserVisible(isVisibleToUser);
    }

    public void onPageShown() {
        onShown();
    }

    public void onPageHidden() {
        onHidden();
    }

    public void setSelectionState(AppConstants2.PageSelectionState state) {
        onPageEvent(state);
    }

    public void setStatus(String status) {
        setLoadState(status);
    }

    public void refresh() {
        reloadPack();
    }

    /** Long presses are only held on the recent list; closing the overlays clears them. */
    public void closeOverlays() {
        clearRecentLongPress();
    }

    /** The page being left reports its rendering times. */
    public void onLeavePage() {
        logRenderingTime();
    }
}
