/*
 * Keeps an in-memory map from word to shortcut alongside a table of DictionaryWord rows.
 * addShortcut and deleteShortcuts change only the table, and load copies the table into the map,
 * so the map matches the table only after clear and then load. One instance is created on the
 * first getInstance call and shared after that.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.DictionaryWord;
import com.quadarix.bobbleapp.database.ShortcutToWordDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortcutCache {

    private static ShortcutCache instance;
    private Map<String, String> shortcuts;

    private ShortcutCache() {
        shortcuts = new HashMap<>();
    }

    public static ShortcutCache getInstance() {
        if (instance == null) {
            instance = new ShortcutCache();
        }
        return instance;
    }

    /**
     * Returns the live map itself, so changes the caller makes appear in the cache.
     */
    public Map<String, String> getShortcuts() {
        return shortcuts;
    }

    /**
     * Adds to the existing entries without removing any. A stored word replaces the entry for the
     * same word, and entries no longer in the table remain until clear is called.
     */
    public void load() {
        List<DictionaryWord> dictionaryWords = queryAllShortcuts();
        if (dictionaryWords != null) {
            for (DictionaryWord dictionaryWord : dictionaryWords) {
                shortcuts.put(dictionaryWord.getWord(), dictionaryWord.getShortcut());
            }
        }
    }

    public void clear() {
        shortcuts.clear();
    }

    /**
     * Builds a new row from the two strings and replaces any row with the same key; nothing
     * happens when no DAO exists.
     */
    public void addShortcut(String word,String shortCut){
        DictionaryWord dictionaryWord = new DictionaryWord();
        dictionaryWord.setWord(word);
        dictionaryWord.setShortcut(shortCut);
        ShortcutToWordDao dao = getShortcutDao();
        if(dao != null) {
            dao.insertOrReplace(dictionaryWord);
        }
    }

    /**
     * Once a DAO exists the list is iterated, so it must not be null; null entries inside it are
     * skipped.
     */
    public void deleteShortcuts(List<DictionaryWord> dictionaryWords){
        ShortcutToWordDao dao = getShortcutDao();
        if(dao != null) {
            for(DictionaryWord d : dictionaryWords){
                if(d!=null)
                    dao.delete(d);
            }
        }
    }

    /**
     * Returns null rather than an empty list when no DAO exists, and load checks for that.
     */
    public List<DictionaryWord> queryAllShortcuts(){
        ShortcutToWordDao dao = getShortcutDao();
        if(dao != null) {
            return dao.queryBuilder().build().list();
        }
        return null;
    }
    private ShortcutToWordDao getShortcutDao() {
        if(BobbleApp.getInstance().getAppContext() != null && BobbleApp.getInstance().getDatabase() != null) {
            return BobbleApp.getInstance().getDatabase().getShortcutToWordDao();

        }
        return null;
    }
}
