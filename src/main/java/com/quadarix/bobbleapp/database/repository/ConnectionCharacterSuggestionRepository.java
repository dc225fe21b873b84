/*
 * Keeps a table of connection character suggestions, each carrying three boolean flags that the
 * setters here switch on or off. save inserts new rows; for an existing row it first copies the
 * stored flags onto the incoming object, so a save never resets them. findPending and
 * findPendingNames select rows where FlagA and FlagC are both false, so turning on either flag
 * removes a row from those results. Every method catches and logs exceptions through ShareUtils2.
 * The three find methods are synchronized on the class.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.database.ConnectionCharacterSuggestion;
import com.quadarix.bobbleapp.database.ConnectionCharacterSuggestionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * repository to create and fetch ConnectionCharacterSuggestion database object
 * it has necessary methods to save data
 */

public class ConnectionCharacterSuggestionRepository {
    private static final String TAG = "i";


    /**
     * True when a new row gets a nonzero value back from insert, or when an existing row is passed to
     * update; 1 is only a success marker. False when no DAO is available or on any exception, which is
     * logged.
     */
    public static boolean save(ConnectionCharacterSuggestion suggestion) {
        // Starts at 0, so a missing DAO or an exception before any write leaves the result false.
        long id = 0;
        try {
            if (StringUtils2.isNotNull((getDao()))) {
                // This lookup decides between insert for a new id and update for a stored one.
                ConnectionCharacterSuggestion objectFromDb = findFirstById(suggestion.getId());
                if (objectFromDb == null) {
                    id = getDao().insert(suggestion);
                } else {
                    // keep the flags already stored for this suggestion
                    suggestion.setFlagA(objectFromDb.getFlagA());
                    suggestion.setFlagB(objectFromDb.getFlagB());
                    suggestion.setFlagC(objectFromDb.getFlagC());
                    getDao().update(suggestion);
                    id = 1;
                }
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }

        return id != 0 ? true : false;

    }




    /**
     * this function fetches first matching item from given id
     */
    public static synchronized ConnectionCharacterSuggestion findFirstById(long id) {
        // Starts as an empty list rather than null, so with no DAO the checks below see an empty
        // result and the method falls through to null.
        List<ConnectionCharacterSuggestion> entity = new ArrayList<>();
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (dao != null)
                entity = dao.queryBuilder().where(ConnectionCharacterSuggestionDao.Properties.Id.eq(id)).list();
            if (StringUtils2.isNotNull(entity) && StringUtils2.isFalse(entity.isEmpty()))
                return entity.get(0);
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }
        return null;
    }




    /**
     * Returns rows with FlagA and FlagC both false, in ascending SortOrder. Returns a new empty
     * list when there is no DAO or the query throws.
     */
    public static synchronized List<ConnectionCharacterSuggestion> findPending() {
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (StringUtils2.isNotNull(dao)) {
                return dao.queryBuilder()
                        .where(ConnectionCharacterSuggestionDao.Properties.FlagA.eq(false))
                        .where(ConnectionCharacterSuggestionDao.Properties.FlagC.eq(false))
                        .orderAsc(ConnectionCharacterSuggestionDao.Properties.SortOrder)
                        .list();
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }
        return new ArrayList<>();
    }



    /**
     * Uses the same FlagA/FlagC filter as findPending but with no ordering, and returns each
     * matching row's id as a decimal string. Example: rows with ids 7 and 12 give ["7", "12"], in
     * whatever order the query yields them.
     */
    public static synchronized List<String> findPendingNames() {
        List<String> names = new ArrayList<>();
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (StringUtils2.isNotNull(dao)) {
                List<ConnectionCharacterSuggestion> suggestions=  dao.queryBuilder()
                        .where(ConnectionCharacterSuggestionDao.Properties.FlagA.eq(false))
                        .where(ConnectionCharacterSuggestionDao.Properties.FlagC.eq(false))
                        .list();
                if(StringUtils2.isNotNull(suggestions) && StringUtils2.isFalse(suggestions.isEmpty())) {
                    for(ConnectionCharacterSuggestion suggestion : suggestions) {
                        names.add(String.valueOf(suggestion.getId()));
                    }
                }
                // Returned even when nothing matched, so callers get an empty list rather than
                // null.
                return names;
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }
        return new ArrayList<>();
    }




    /**
     * returns the DAO, or null when the app context or database is not available
     */
    public static ConnectionCharacterSuggestionDao getDao() {
        try {
            // Both the app context and the database session must exist; otherwise every caller in
            // this class receives null and skips its work.
            if (BobbleApp.getInstance().getAppContext() == null || BobbleApp.getInstance().getDatabase() == null)
                return null;
            return BobbleApp.getInstance().getDatabase().getConnectionCharacterSuggestionDao();
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }
        return null;
    }

    /**
     * Sets FlagA on the given object and writes the whole object back with insertOrReplace, so all
     * of its fields replace the stored row, not just the flag. The row then drops out of
     * findPending and findPendingNames. The in-memory flag is set before the write, so it stays
     * set if the write throws.
     */
    public static void setFlagAOn(ConnectionCharacterSuggestion suggestion) {
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (StringUtils2.isNotNull(dao)) {
                suggestion.setFlagA(true);
                dao.insertOrReplace(suggestion);
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }

    }

    /**
     * Sets FlagB and writes the whole object back. FlagB is not part of the pending filter, so the
     * row stays pending.
     */
    public static void setFlagBOn(ConnectionCharacterSuggestion suggestion) {
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (StringUtils2.isNotNull(dao)) {
                suggestion.setFlagB(true);
                dao.insertOrReplace(suggestion);
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }

    }

    /**
     * Clears FlagB and writes the whole object back with insertOrReplace.
     */
    public static void setFlagBOff(ConnectionCharacterSuggestion suggestion) {
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (StringUtils2.isNotNull(dao)) {
                suggestion.setFlagB(false);
                dao.insertOrReplace(suggestion);
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }

    }


    /**
     * Sets FlagC and clears FlagB in one write, which also removes the row from the pending
     * queries.
     */
    public static void setFlagCOnFlagBOff(ConnectionCharacterSuggestion suggestion) {
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (StringUtils2.isNotNull(dao)) {
                suggestion.setFlagC(true);
                suggestion.setFlagB(false);
                dao.insertOrReplace(suggestion);
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }

    }
    /**
     * Each matching record goes to delete one at a time. An empty result does nothing, and errors are
     * logged rather than thrown.
     */
    public static void deleteByIds(List<Long> idList){
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (StringUtils2.isNotNull(dao)) {
                // Ids with no stored row produce no match and are skipped.
                List<ConnectionCharacterSuggestion> suggestions=  dao.queryBuilder()
                        .where(ConnectionCharacterSuggestionDao.Properties.Id.in(idList))
                        .list();
                if(StringUtils2.isNotNull(suggestions) && StringUtils2.isFalse(suggestions.isEmpty())) {
                    for(ConnectionCharacterSuggestion suggestion : suggestions)
                        dao.delete(suggestion);
                }
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }

    }
    /**
     * Clears the whole table when a DAO exists; errors are logged, not thrown.
     */
    public static void deleteAll(){
        try {
            ConnectionCharacterSuggestionDao dao = getDao();
            if (StringUtils2.isNotNull(dao)) {
                dao.deleteAll();
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }
    }

}
