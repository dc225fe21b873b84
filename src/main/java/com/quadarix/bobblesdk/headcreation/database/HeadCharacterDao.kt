/*
 * Room DAO that reads and writes head characters together with their HeadData rows. The two insert
 * methods run in a transaction: they store the character first, copy its generated id onto each
 * data row before inserting it, write that id back into the caller's object, and set a preference
 * flag for any head whose source is not MASCOT. Most public reads wrap a protected Room query that
 * returns CombinedHeadModel and pass the result through filterPendingHeadData. That filter drops
 * data rows whose path starts with "http" and discards heads left with none. The update queries
 * write syncStatus as text that Converters later parses back with valueOf.
 */
package com.quadarix.bobblesdk.headcreation.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.EmptyResultSetException
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Dao to map queries associated with {@link HeadCharacter} entity
 */
@Dao
abstract class HeadCharacterDao {

    @androidx.room.Transaction
    open fun insertHeadCharacterWithData(
        headCharacter: HeadCharacter,
        headData: HeadData
    ): Long {
        val id = insertHeadCharacter(headCharacter)
        //update id in headData and insert in database
        headData.headCharacterId = id
        // headCharacterId must be set before this insert, or the data row is stored without the
        // new character's id.
        insertHeadData(headData)
        // The caller's HeadCharacter gets the generated id, so it can be used afterwards without
        // reloading it.
        headCharacter.id = id
        // Only MASCOT heads skip this flag; nothing in this class sets it back to false.
        if (headCharacter.headSource != HeadSource.MASCOT) {
            HeadCreationPrefs.anyHeadCreated = true
        }
        return id
    }

    @androidx.room.Transaction
    open fun insertCombinedHead(combinedHeadModel: CombinedHeadModel): Long {
        val id = insertHeadCharacter(combinedHeadModel.headCharacter)
        // Every HeadData row gets the same character id; with an empty list only the character row
        // is inserted.
        combinedHeadModel.headData.forEach {
            it.headCharacterId = id
            insertHeadData(it)
        }
        combinedHeadModel.headCharacter.id = id
        if (combinedHeadModel.headCharacter.headSource != HeadSource.MASCOT) {
            HeadCreationPrefs.anyHeadCreated = true
        }
        return id
    }

    @Query("select * from HeadCharacter where id = :id")
    @Transaction
    protected abstract fun getHeadByIdInternal(id: Long): CombinedHeadModel?

    @Query("select * from HeadCharacter where id = :id")
    @Transaction
    protected abstract fun getHeadByIdSingleInternal(id: Long): Single<CombinedHeadModel>

    /**
     * Returns null both when no row has this id and when every data path of the head starts with
     * "http".
     */
    fun getHeadById(id: Long): CombinedHeadModel? {
        return filterPendingHeadData(getHeadByIdInternal(id))
    }

    /**
     * Room's Single fails with EmptyResultSetException when no row matches; a head whose data is
     * all filtered out fails with the same exception type, so the nullable type never actually
     * emits null.
     */
    fun getHeadByIdSingle(id: Long): Single<CombinedHeadModel?> {
        return getHeadByIdSingleInternal(id).flatMap<CombinedHeadModel?> { head ->
            val filtered = filterPendingHeadData(head)
            if (filtered != null) {
                Single.just(filtered)
            } else {
                Single.error(EmptyResultSetException("Head $id has no local head data"))
            }
        }
    }

    /**
     * These literals must equal SyncStatus constant names exactly, because toSyncStatus reads them
     * with valueOf.
     */
    @Query("UPDATE head_character SET name = :name, syncStatus='PARTIALLY_SYNCED' WHERE id = :id")
    abstract fun updateName(id: Long, name: String?): Completable

    @Query("UPDATE head_character SET relation = :relation, syncStatus='PARTIALLY_SYNCED' WHERE id = :id")
    abstract fun updateRelation(id: Long, relation: String?): Completable

    /**
     * Unlike the name and relation updates, this one leaves syncStatus unchanged.
     */
    @Query("UPDATE head_character SET rawImagePath = :rawImagePath WHERE id = :id")
    abstract fun updateRawImagePath(id: Long, rawImagePath: String?)

    @Query("UPDATE head_character SET syncStatus = 'SYNCED', shareUrl=:shareUrl, serverId=:serverId WHERE id = :id")
    abstract fun markSynced(id: Long, serverId: String?, shareUrl: String?)

    /**
     * Has no WHERE clause, so it resets every head row at once.
     */
    @Query("UPDATE head_character SET syncStatus = 'NOT_SYNCED'")
    abstract fun markAllNotSynced(): Completable

    /**
     * Sets the flag and clears serverId in a single statement.
     */
    @Query("UPDATE head_character SET hasServerHead = 1, serverId = NULL WHERE id = :id")
    abstract fun markHasServerHead(id: Long)

    /**
     * Not filtered: heads with "http" data paths or no data rows at all are returned as they are.
     */
    @Query("select * from HeadCharacter")
    @Transaction
    abstract fun getAllCombinedHeads(): List<CombinedHeadModel>


    @Query("select * from HeadCharacter where headSource = :headSource")
    @Transaction
    protected abstract fun getHeadsBySourceInternal(headSource: HeadSource): List<CombinedHeadModel>

    @Query("select * from HeadCharacter where headGender = :gender")
    @Transaction
    protected abstract fun getHeadsByGenderInternal(gender: String): List<CombinedHeadModel>

    @Query("delete from head_character where id= :id")
    abstract fun deleteHeadCharacter(id: Long)

    fun getHeadsBySource(headSource: HeadSource): List<CombinedHeadModel> {
        return filterPendingHeadDataList(getHeadsBySourceInternal(headSource))
    }

    fun getHeadsByGender(gender: String): List<CombinedHeadModel> {
        return filterPendingHeadDataList(getHeadsByGenderInternal(gender))
    }

    /**
     * Each flag turns on one source. For example, SELF and MASCOT give includeSelf=true,
     * includeFnF=false, includeMascot=true, selecting PERSONALIZED and MASCOT rows; with all three
     * false nothing matches.
     */
    @Query("select * from HeadCharacter where (headSource = 'PERSONALIZED' and :includeSelf) or (headSource = 'FNF' and :includeFnF) or (headSource = 'MASCOT' and :includeMascot)")
    @Transaction
    protected abstract fun getHeadsByCategoriesInternal(
        includeSelf: Boolean,
        includeFnF: Boolean,
        includeMascot: Boolean
    ): Observable<List<CombinedHeadModel>>

    @Query("select * from HeadData")
    abstract fun getAllHeadData(): List<HeadData>

    /**
     * Counts heads after filtering, so a head whose only data paths start with "http" is not
     * counted.
     */
    fun getHeadsCountByCategories(headCategories: List<HeadCategory>): Observable<Int> {
        return getHeadsByCategories(headCategories).map { it.size }
    }

    /**
     * HeadCategory.SELF corresponds to the PERSONALIZED source in the query; a list with duplicate
     * categories behaves the same as a list without them.
     */
    fun getHeadsByCategories(headCategories: List<HeadCategory>): Observable<List<CombinedHeadModel>> {
        val includeSelf =
            headCategories.contains(HeadCategory.SELF)
        val includeFnF =
            headCategories.contains(HeadCategory.FNF)
        val includeMascot =
            headCategories.contains(HeadCategory.MASCOT)
        return getHeadsByCategoriesInternal(includeSelf, includeFnF, includeMascot).map {
            filterPendingHeadDataList(it)
        }
    }

    @Query("delete from head_character")
    abstract fun clearHeads(): Completable

    /**
     * With REPLACE, a row with a conflicting key is removed and the new one inserted; the returned
     * value is the new row id.
     */
    @androidx.room.Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertHeadCharacter(headCharacter: HeadCharacter): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateHeadCharacter(headCharacter: HeadCharacter)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateHeadData(headData: HeadData)

    @Delete
    abstract fun deleteHeadCharacter(headCharacter: HeadCharacter)

    @Delete
    abstract fun deleteHeadData(headData: HeadData)

    @androidx.room.Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertHeadData(headData: HeadData)

    @Query("select * from HeadCharacter where id = :id")
    @Transaction
    abstract fun getHeadCharacterById(id: Long): HeadCharacter?

    private fun filterPendingHeadData(combinedHead: CombinedHeadModel?): CombinedHeadModel? {
        if (combinedHead == null) {
            return null
        }
        // Replaces the list on the passed model instead of copying it. With one path starting with
        // "http" and one file path, only the file entry is kept; because "https" also begins with
        // "http", those paths are dropped too.
        combinedHead.headData = combinedHead.headData.filter {
            !it.headPath.startsWith("http")
        }
        // A head with no local data rows is treated as absent.
        if (combinedHead.headData.isEmpty()) {
            return null
        }
        return combinedHead
    }

    /**
     * Keeps the input order and leaves out every head that the filter turned into null.
     */
    private fun filterPendingHeadDataList(combinedHead: List<CombinedHeadModel>): List<CombinedHeadModel> {
        val list = mutableListOf<CombinedHeadModel>()
        combinedHead.forEach {
            filterPendingHeadData(it)?.let {
                list.add(it)
            }
        }
        return list
    }
}
