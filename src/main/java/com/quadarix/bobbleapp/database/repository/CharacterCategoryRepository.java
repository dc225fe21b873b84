/*
 * Saves and loads CharacterCategory rows by id, fetching the DAO from the app's database session
 * on each call.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.CharacterCategory;
import com.quadarix.bobbleapp.database.CharacterCategoryDao;

public class CharacterCategoryRepository {
    /**
     * insertOrReplace overwrites any stored category with the same key.
     */
    public static void save(CharacterCategory characterCategory) {
        CharacterCategoryRepository.getDao().insertOrReplace(characterCategory);
    }

    public static CharacterCategory findById(long id){
        return getDao().load(id);
    }

    public static CharacterCategoryDao getDao() {
        return BobbleApp.getInstance().getDatabase().getCharacterCategoryDao();
    }
}
