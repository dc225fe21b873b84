package com.quadarix.bobbleapp.languages.data.repository;

import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguageWorker;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsModelDao;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.Single;

/**
 * The keyboard layouts of all languages, in the LayoutsModel table. A layout that is "downloaded"
 * is one the user has on the keyboard. The plain methods run on the caller's thread (not the main
 * one); the Single ones run where they are subscribed.
 */
public class LanguageRepository {
    private static LanguageRepository instance;

    public static synchronized LanguageRepository getInstance() {
        if (instance == null) instance = new LanguageRepository();
        return instance;
    }

    private LayoutsModelDao dao() {
        return BobbleRoomDB.Companion.getInstance().getGifPackDao();
    }

    public List<LayoutsModel> getAllLayouts() {
        return dao().getAllLayouts();
    }

    public List<LayoutsModel> getDownloadedLayouts() {
        return dao().getDownloadedLayouts(true);
    }

    public List<LayoutsModel> getLayoutsForLanguage(long languageId) {
        return dao().getLayoutsForLanguage(languageId);
    }

    public void saveLayout(LayoutsModel layout) {
        dao().insert(layout);
    }

    public void saveLayouts(Collection<LayoutsModel> layouts) {
        dao().insertAndReturnIds(new ArrayList<>(layouts));
    }

    public Single<List<LayoutsModel>> getLayouts() {
        return Single.fromCallable(this::getAllLayouts);
    }

    public Single<List<LayoutsModel>> getLayoutsSingle() {
        return getLayouts();
    }

    public Single<List<LayoutsModel>> getLayouts(List<Long> layoutIds) {
        return Single.fromCallable(() -> dao().getLayoutsByIds(layoutIds));
    }

    public Single<List<LayoutsModel>> getLayoutsFor(List<Long> layoutIds) {
        return getLayouts(layoutIds);
    }

    /** Puts the layouts on the keyboard (or takes them off) and returns them as they are now. */
    public Single<List<LayoutsModel>> updateLayoutsSelection(List<Long> layoutIds, boolean selected) {
        return Single.fromCallable(() -> {
            dao().updateDownloadedForIds(layoutIds, selected);
            return dao().getLayoutsByIds(layoutIds);
        });
    }

    /**
     * Puts the layouts chosen in onboarding on the keyboard, the chosen one first in order, and
     * returns them.
     */
    public Single<List<LayoutsModel>> saveLanguages(long layoutId, List<Long> layoutIds) {
        return Single.fromCallable(() -> {
            dao().updateDownloadedForIds(layoutIds, true);
            List<LayoutsModel> layouts = dao().getLayoutsByIds(layoutIds);
            int position = 1;
            for (LayoutsModel layout : layouts) {
                dao().updateCurrentPosition(layout.getLanguageId(), layout.getId() == layoutId ? 0 : position++);
            }
            return dao().getLayoutsByIds(layoutIds);
        });
    }

    /** Puts the layouts on the keyboard and, when asked, fetches their languages' resources. */
    public Single<List<LayoutsModel>> downloadLayouts(List<Long> layoutIds, boolean fetchResources) {
        return Single.fromCallable(() -> {
            dao().updateDownloadedForIds(layoutIds, true);
            List<LayoutsModel> layouts = dao().getLayoutsByIds(layoutIds);
            if (fetchResources) LanguageDownloadManager.getInstance().processLayouts(layouts);
            return layouts;
        });
    }

    /** Records a resource file that is already on the device as the language's resource of that type. */
    public void addDictionary(long languageId, LanguageDownloadManager.DownloadType type, String path, int version) {
        LanguageWorker.store(dao(), type, languageId, path);
    }

    /** Queues the download of one resource of the language, recorded on its layouts when done. */
    public void enqueueDownload(long languageId, LanguageDownloadManager.DownloadType type, String url, int version) {
        List<LayoutsModel> layouts = dao().getLayoutsForLanguage(languageId);
        if (layouts == null || layouts.isEmpty()) return;
        LanguageDownloadManager.getInstance().enqueueLanguageWorker(layouts.get(0), url, type);
    }
}
