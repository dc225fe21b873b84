package com.quadarix.bobbleapp.languages.data.db;

import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsModelDao;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.List;

import io.reactivex.Single;

/**
 * The keyboard layouts kept in the app database, as the layout switcher reads and marks them.
 */
public class LanguagesDbHelper {

    private static LanguagesDbHelper instance;

    public static synchronized LanguagesDbHelper getInstance() {
        if (instance == null) {
            instance = new LanguagesDbHelper();
        }
        return instance;
    }

    private LayoutsModelDao dao() {
        return BobbleRoomDB.Companion.getInstance().getGifPackDao();
    }

    /**
     * The layouts downloaded to this device, read when subscribed.
     */
    public Single<List<LayoutsModel>> fetchAllLocalLayouts() {
        return Single.fromCallable(() -> dao().getDownloadedLayouts(true));
    }

    public void setLayoutDownloaded(boolean downloaded, long layoutId) {
        dao().updateDownloaded(downloaded, layoutId);
    }

    /**
     * The layouts of the default language, offered beside a single local layout.
     */
    public List<LayoutsModel> getDefaultLayouts(long languageId) {
        return dao().getLayoutsForLanguage(languageId);
    }

    public List<LayoutsModel> getLayoutsForLanguageId(long languageId) {
        return dao().getLayoutsForLanguage(languageId);
    }
}
