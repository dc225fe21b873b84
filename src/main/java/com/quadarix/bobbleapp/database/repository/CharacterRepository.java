/*
 * Saves, counts, lists, loads and deletes Character rows. getDao returns null when the database
 * session is absent; deleteById checks for that.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.CharacterDao;

import java.util.List;

public class CharacterRepository {

    public static void save(Character character) {
        CharacterRepository.getDao().insertOrReplace(character);
    }

    public static boolean isEmpty() {
        return getDao().count() == 0;
    }

    public static void deleteById(long characterId) {
        if (getDao() != null) {
            Character task = findById(characterId);
            getDao().delete(task);
        }
    }

    public static List<Character> findAll() {
        return getDao().loadAll();
    }

    /**
     * Takes a boxed Long, so a null id is answered with null without touching the DAO.
     */
    public static Character findById(Long id){
        if (id == null)
            return null;
        return getDao().load(id);
    }

    public static CharacterDao getDao() {
        if (BobbleApp.getInstance().getDatabase() != null)
            return BobbleApp.getInstance().getDatabase().getCharacterDao();
        return null;
    }
}
