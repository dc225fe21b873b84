/*
 * Loads every layout off the main thread on each resume, groups the layouts by language id in
 * first-seen order, and filters those groups by the search text into the list the adapter draws.
 * Toggling a row's checkbox calls setOnKeyboard, which writes the change through
 * LanguageRepository on the io scheduler, hands every layout now on the keyboard to
 * ActiveLanguagesHolder, and then reloads. Search callbacks from the host flow into
 * filterLanguages, which reports the current text back to the SearchQueryListener. Work in flight
 * is held in one CompositeDisposable that is cleared with the view, so no result lands on a
 * destroyed view.
 */
package com.quadarix.bobbleapp.languages.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.callbacks.ConfirmListener;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The keyboard languages screen: one row per language the keyboard offers, ticked when the
 * language is on the keyboard. Ticking a language puts its layouts on the keyboard and fetches its
 * dictionaries; unticking takes them off. The host's search text filters the rows by name.
 */
public class LanguageBaseFragment extends Fragment implements ConfirmListener {

    /**
     * Hears what happens to the search; every method is optional.
     */
    public interface SearchQueryListener {
        default void onSearchTextChanged(String text) {
        }

        default void onSearchReset() {
        }

        default void onSearchCleared() {
        }

        default void onSearchDismissed() {
        }

        /** The home screen's toolbar follows the tab; other hosts have none to refresh. */
        default void refreshToolbar() {
        }

        default void clearSearchText() {
        }

        default void closeSearch() {
        }
    }

    /**
     * Asked to leave search mode.
     */
    public interface LanguageFragmentListener {
        default void exitSearch() {
        }
    }

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Each inner list holds one language's layouts and is never empty, because a group is created
     * only when a layout is added to it; this is what makes the get(0) calls below safe.
     */
    private final List<List<LayoutsModel>> languages = new ArrayList<>();
    /**
     * The groups the adapter draws. filterLanguages rebuilds this list and notifies the adapter
     * after each rebuild.
     */
    private final List<List<LayoutsModel>> shown = new ArrayList<>();
    private final LanguageListAdapter adapter = new LanguageListAdapter();
    private SearchQueryListener searchQueryListener;
    private LanguageFragmentListener languageFragmentListener;
    /**
     * Never null, because filterLanguages turns a null into an empty string; the isEmpty checks
     * elsewhere rely on this.
     */
    private String query = "";
    private RecyclerView list;

    public void setSearchQueryListener(SearchQueryListener listener) {
        this.searchQueryListener = listener;
    }

    public void setLanguageFragmentListener(LanguageFragmentListener listener) {
        this.languageFragmentListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes the ticks match the table as it is whenever the screen
        // comes back.
        load();
    }

    @Override
    public void onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so work added after the view is
        // recreated is not disposed at once.
        disposables.clear();
        super.onDestroyView();
    }

    private void load() {
        disposables.add(Single.fromCallable(() -> LanguageRepository.getInstance().getAllLayouts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLayouts, Throwable::printStackTrace));
    }

    private void showLayouts(List<LayoutsModel> layouts) {
        // LinkedHashMap keeps the languages in the order their first layout appears. For example,
        // layouts with language ids 3, 1, 3 give two groups: language 3 with two layouts, then
        // language 1 with one.
        LinkedHashMap<Long, List<LayoutsModel>> byLanguage = new LinkedHashMap<>();
        for (LayoutsModel layout : layouts) {
            List<LayoutsModel> ofLanguage = byLanguage.get(layout.getLanguageId());
            if (ofLanguage == null) {
                ofLanguage = new ArrayList<>();
                byLanguage.put(layout.getLanguageId(), ofLanguage);
            }
            ofLanguage.add(layout);
        }
        languages.clear();
        languages.addAll(byLanguage.values());
        // Reapplies the current search text, so a reload does not undo an active filter.
        filterLanguages(query);
    }

    /**
     * Shows the languages whose name contains the text, ignoring case; an empty text shows all.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void filterLanguages(String text) {
        query = text == null ? "" : text;
        // The text is trimmed and lowercased only for matching, while query keeps the raw text for
        // the listener. For example, "  Hin" matches "Hindi" through "hin".
        String needle = query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (List<LayoutsModel> language : languages) {
            // The first layout supplies the language's name. A group whose name is null shows only
            // when the search text is empty.
            String name = language.get(0).getLanguageName();
            if (needle.isEmpty() || (name != null && name.toLowerCase(Locale.ROOT).contains(needle))) {
                shown.add(language);
            }
        }
        adapter.notifyDataSetChanged();
        if (searchQueryListener != null) {
            searchQueryListener.onSearchTextChanged(query);
        }
    }

    public void onSearchQueryChanged(String text) {
        filterLanguages(text);
    }

    public void onSearchFocused() {
        onSearchFocusGained();
    }

    public void onSearchFocusGained() {
        if (list != null) {
            list.scrollToPosition(0);
        }
    }

    public void onSearchFocusLost() {
        // Losing focus with text still typed keeps the search open; only an empty search is
        // reported as dismissed.
        if (query.isEmpty() && searchQueryListener != null) {
            searchQueryListener.onSearchDismissed();
        }
    }

    public void onSearchClosed() {
        // Clearing the filter first sends an empty text to onSearchTextChanged; onSearchReset
        // follows after that.
        filterLanguages("");
        if (searchQueryListener != null) {
            searchQueryListener.onSearchReset();
        }
    }

    /** Home's pager tells each tab when it is left or shown; this tab has nothing to do then. */
    @Override
    public void onConfirm() {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * A language counts as ticked when any one of its layouts is downloaded, not only when all of
     * them are.
     */
    private static boolean isOnKeyboard(List<LayoutsModel> language) {
        for (LayoutsModel layout : language) {
            if (layout.isDownloaded()) {
                return true;
            }
        }
        return false;
    }

    private void setOnKeyboard(List<LayoutsModel> language, boolean onKeyboard) {
        List<Long> ids = new ArrayList<>();
        for (LayoutsModel layout : language) {
            ids.add(layout.getId());
        }
        // Ticking marks all of the language's layouts downloaded and fetches their resources.
        // Unticking only clears the downloaded flag and does not touch resources already fetched.
        Single<List<LayoutsModel>> change = onKeyboard
                ? LanguageRepository.getInstance().downloadLayouts(ids, true)
                : LanguageRepository.getInstance().updateLayoutsSelection(ids, false);
        // After the write, every downloaded layout is read again on the same io thread, because
        // the holder receives everything on the keyboard, not just the language that changed.
        disposables.add(change
                .map(changed -> LanguageRepository.getInstance().getDownloadedLayouts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onKeyboardNow -> {
                    ActiveLanguagesHolder.getInstance().setLayouts(onKeyboardNow, false);
                    // Search is left only when a filter is active, so the full list shows again
                    // after a toggle.
                    if (languageFragmentListener != null && !query.isEmpty()) {
                        languageFragmentListener.exitSearch();
                    }
                    // Reloading redraws every row from the table, so the ticks match what was
                    // stored.
                    load();
                }, Throwable::printStackTrace));
    }

    private class LanguageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckBox row = new CheckBox(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final List<LayoutsModel> language = shown.get(position);
            CheckBox row = (CheckBox) holder.itemView;
            // The listener is removed before setChecked; otherwise a recycled row's old listener
            // would fire and toggle a different language.
            row.setOnCheckedChangeListener(null);
            row.setText(language.get(0).getLanguageName());
            row.setChecked(isOnKeyboard(language));
            // The lambda captures this row's group, so a tap acts on the language bound here even
            // after filtering shifts the positions.
            row.setOnCheckedChangeListener((button, checked) -> setOnKeyboard(language, checked));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
