/*
 * Stores and reads invite suggestions through a greenDAO DAO that getDao fetches fresh on each
 * call. Every other method checks that a DAO exists and otherwise falls back to false, null, an
 * empty list or a no-op. Every method catches its exceptions and logs them under TAG instead of
 * throwing. upsertSuggestion uses findByKey to choose between insert and update and keeps the
 * stored status on update, so updateStatus is the way to change a status. The list queries filter
 * on the status and type ordinals stored in each row and order by SortOrder.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.InviteConnectionSuggestion;
import com.quadarix.bobbleapp.database.InviteConnectionSuggestionDao;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class InviteConnectionSuggestionRepo {
    private static final String TAG = "n";

    /**
     * Returns true only if the DAO call succeeds. A new id needs a non-zero result from insert; an
     * existing id counts as success once update returns without throwing. Returns false when no DAO is
     * available or anything throws.
     */
    public static boolean upsertSuggestion(InviteConnectionSuggestion inviteConnectionSuggestion) {
        // Stays false when getDao returns null, so a missing database looks the same to the caller
        // as a failed write.
        boolean status = false;
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if (StringUtils2.isNotNull(inviteConnectionSuggestionDao)) {
                // findByKey returns null both for an absent row and when its own query fails, so a
                // failed lookup also leads to the insert branch.
                InviteConnectionSuggestion dbSugg = findByKey(inviteConnectionSuggestion.getId());
                if(dbSugg == null){
                    // A new row always starts as NOT_INVITED, whatever status the caller set, and
                    // the passed object itself is changed.
                    inviteConnectionSuggestion
                            .setStatus(AppConstants2.InviteStatus.NOT_INVITED.ordinal());
                    // insert returns the new row id, and a result of zero counts as failure.
                    status = inviteConnectionSuggestionDao.insert(inviteConnectionSuggestion) != 0;
                }else{
                    // Keep the status already stored for this suggestion
                    inviteConnectionSuggestion.setStatus(dbSugg.getStatus());
                    // update writes every field of the passed object over the stored row, so the
                    // status is the only value carried over from the database.
                    inviteConnectionSuggestionDao.update(inviteConnectionSuggestion);
                    status = true;
                }

            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG ,e);
        }
        return status;
    }

    public static synchronized InviteConnectionSuggestion findByKey(String id) {
        // Starts as an empty list so the emptiness check below also covers the case where no DAO
        // was found.
        List<InviteConnectionSuggestion> inviteConnectionSuggestions = new ArrayList<>();
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if (inviteConnectionSuggestionDao !=null) {
                inviteConnectionSuggestions = inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.Id.eq(id)).list();
            }
            if (StringUtils2.isNotNull(inviteConnectionSuggestions)
                    && StringUtils2.isFalse(inviteConnectionSuggestions.isEmpty())) {
                // If several rows share the id, only the first one the query returns is used.
                return inviteConnectionSuggestions.get(0);

            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG ,e);
        }
        return null;
    }

    /**
     * Returns PHONE-type suggestions whose status is anything other than DISMISSED. Rows with a
     * higher status ordinal come first, and ties are ordered by ascending SortOrder.
     */
    public static synchronized List<InviteConnectionSuggestion> getDismissedPhoneSuggestions() {
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if (StringUtils2.isNotNull(inviteConnectionSuggestionDao)) {
                List<InviteConnectionSuggestion> inviteConnectionSuggestions = new ArrayList<>();
                inviteConnectionSuggestions.addAll(inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.Status.notEq(AppConstants2.InviteStatus.DISMISSED.ordinal()))
                        .where(InviteConnectionSuggestionDao.Properties.Type.eq(AppConstants2.ContactType.PHONE.ordinal()))
                        .orderDesc(InviteConnectionSuggestionDao.Properties.Status)
                        .orderAsc(InviteConnectionSuggestionDao.Properties.SortOrder).list());
                return inviteConnectionSuggestions;
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG ,e);
        }
        return new ArrayList<>();
    }

    /**
     * Builds one list from two queries: phone suggestions come first, then every NOT_INVITED
     * DEFAULT suggestion. The limit applies after ordering, so the phones kept are those with the
     * lowest SortOrder. With eight such phone rows and two default rows the result has 5 + 2 = 7
     * entries.
     */
    public static synchronized List<InviteConnectionSuggestion> getNotInvitedSuggestions() {
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if(StringUtils2.isNotNull(inviteConnectionSuggestionDao)) {
                List<InviteConnectionSuggestion> inviteConnectionSuggestions = new ArrayList<>();
                //Select at most 5 not invited phone contact suggestions
                inviteConnectionSuggestions.addAll(inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.Status.eq(AppConstants2.InviteStatus.NOT_INVITED.ordinal()))
                        .where(InviteConnectionSuggestionDao.Properties.Type.eq(AppConstants2.ContactType.PHONE.ordinal()))
                        .limit(5)
                        .orderAsc(InviteConnectionSuggestionDao.Properties.SortOrder).list());

                //Select not invited default contacts
                inviteConnectionSuggestions.addAll(inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.Status.eq(AppConstants2.InviteStatus.NOT_INVITED.ordinal()))
                        .where(InviteConnectionSuggestionDao.Properties.Type.eq(AppConstants2.ContactType.DEFAULT.ordinal()))
                        .orderAsc(InviteConnectionSuggestionDao.Properties.SortOrder).list());

                return inviteConnectionSuggestions;
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG ,e);
        }
        // Reached when no DAO exists or either query threw, in which case rows from a query that
        // had already succeeded are dropped.
        return new ArrayList<>();
    }

    /**
     * Returns null unless both the app context and the database session exist; anything thrown
     * while fetching them is logged and also gives null.
     */
    public static InviteConnectionSuggestionDao getDao(){
        InviteConnectionSuggestionDao inviteConnectionSuggestionDao = null;
        try {
            if (BobbleApp.getInstance().getAppContext() != null && BobbleApp.getInstance().getDatabase() != null) {
                inviteConnectionSuggestionDao = BobbleApp.getInstance().getDatabase().getInviteConnectionSuggestionDao();
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG ,e);
        }
        return inviteConnectionSuggestionDao;
    }

    /**
     * The status is set on the passed object before insertOrReplace runs, so the object carries the new status
     * even if insertOrReplace then throws.
     */
    public static void updateStatus(InviteConnectionSuggestion inviteConnectionSuggestion,AppConstants2.InviteStatus inviteStatus){
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if(StringUtils2.isNotNull(inviteConnectionSuggestionDao)) {
                // The enum ordinal is what gets stored; when no DAO exists the object is left
                // unchanged.
                inviteConnectionSuggestion.setStatus(inviteStatus.ordinal());
                // insertOrReplace writes every field of the passed object, so other unsaved
                // changes on it are stored too, and a row is created if none has this key.
                inviteConnectionSuggestionDao.insertOrReplace(inviteConnectionSuggestion);
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG ,e);
        }
    }

    /**
     * Rows are passed to delete one at a time. If one call throws, the loop stops there, and rows
     * already handled are not revisited.
     */
    public static void deleteByKeys(List<String> phoneNumbers){
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if(StringUtils2.isNotNull(inviteConnectionSuggestionDao)){
                // The list holds the ids to keep, and the rows whose Id is not in it are the ones
                // deleted. With stored ids a, b and c and a list of [a], rows b and c are removed.
                List<InviteConnectionSuggestion> inviteConnectionSuggestions = inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.Id.notIn(phoneNumbers)).list();
                if(StringUtils2.isNotNull(inviteConnectionSuggestions)
                        && StringUtils2.isFalse(inviteConnectionSuggestions.isEmpty())){
                    for(InviteConnectionSuggestion inviteConnectionSuggestion : inviteConnectionSuggestions){
                        inviteConnectionSuggestionDao.delete(inviteConnectionSuggestion);
                    }
                }
            }
        }catch (Exception e){
            ShareUtils2.logException(TAG ,e);
        }
    }
}
