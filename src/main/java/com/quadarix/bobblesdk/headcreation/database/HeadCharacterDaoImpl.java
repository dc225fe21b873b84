/*
 * Persists head characters and the head images attached to them in the head_character and
 * head_data tables, and maps rows back into HeadCharacter, HeadData and CombinedHeadModel objects.
 * The constructor defines every insert, update and delete once. Each write method wraps its
 * statement in its own transaction and hands pooled statements back when it is done. Reads that
 * return CombinedHeadModel walk the head_character cursor twice: first to collect ids, then, after
 * fillRelations has loaded the matching head_data rows through batched IN queries, to build one
 * model per row. Methods that return Completable, Single or Observable do nothing until they are
 * subscribed.
 */
package com.quadarix.bobblesdk.headcreation.database;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Works on one RoomDatabase. insertHeadCharacterWithData and insertCombinedHead reuse the parent
 * class's logic and only add a transaction around it; every other method is implemented here.
 */
public final class HeadCharacterDaoImpl extends HeadCharacterDao {
    /**
     * Translates HeadSource and sync status values to and from the text kept in the headSource and
     * syncStatus columns. When writing, a null converter result is bound as SQL NULL. When
     * reading, a NULL column is passed to the converter as null.
     */
    private final Converters converters = new Converters();
    /**
     * The database that every statement runs against; its beginTransaction,
     * setTransactionSuccessful and endTransaction calls make each write all-or-nothing.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapters, one per table; the head_character one is used with insertAndReturnId so the
     * caller learns the row id.
     */
    private final EntityInsertionAdapter<HeadCharacter> __insertionAdapterOfHeadCharacter;
    private final EntityInsertionAdapter<HeadData> __insertionAdapterOfHeadData;
    /**
     * Delete and update adapters. They address head_character rows by id and head_data rows by the
     * pair headCharacterId and bobbleType.
     */
    private final EntityDeletionOrUpdateAdapter<HeadData> __deletionAdapterOfHeadData;
    private final EntityDeletionOrUpdateAdapter<HeadCharacter> __deletionAdapterOfHeadCharacter;
    private final EntityDeletionOrUpdateAdapter<HeadCharacter> __updateAdapterOfHeadCharacter;
    private final EntityDeletionOrUpdateAdapter<HeadData> __updateAdapterOfHeadData;
    /**
     * Shared statements, each reused across calls. Every acquire must be paired with a release in
     * a finally block, or later callers are handed newly compiled statements instead of the cached
     * one.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteHeadData;
    private final SharedSQLiteStatement __preparedStmtOfUpdateNameQuery;
    private final SharedSQLiteStatement __preparedStmtOfUpdateRelationQuery;
    private final SharedSQLiteStatement __preparedStmtOfUpdateRawImagePath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSynced;
    private final SharedSQLiteStatement __preparedStmtOfMarkAllNotSynced;
    private final SharedSQLiteStatement __preparedStmtOfUpdateHasServerHead;

    /**
     * Only wires adapters and statements to the database. Each SQL text below is prepared when a
     * statement is first acquired, not here.
     */
    public HeadCharacterDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insert for head_character; its binder below is the single place where field order for
        // inserts is fixed.
        this.__insertionAdapterOfHeadCharacter = new EntityInsertionAdapter<HeadCharacter>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so such a row gets a key chosen by the
                // database. Any other id is inserted as given, and a constraint clash aborts the
                // statement and throws.
                return "INSERT OR ABORT INTO `head_character` (`id`,`serverId`,`shareUrl`,`relation`,`gender`,`name`,`ageGroup`,`headSource`,`creationTimestamp`,`syncStatus`,`hasServerHead`,`rawImagePath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeadCharacter value) {
                // Positions must follow the column list of the INSERT text: 1 id, 2 serverId, 3
                // shareUrl, 4 relation, 5 gender, 6 name, 7 ageGroup, 8 headSource, 9
                // creationTimestamp, 10 syncStatus, 11 hasServerHead, 12 rawImagePath. Adding a
                // column means changing both the text and this binder.
                statement.bindLong(1, value.getId());
                // Every nullable text field follows the same pattern: a Java null binds SQL NULL,
                // and bindString is only reached with a non-null value.
                if (value.getServerId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getServerId());
                }
                if (value.getShareUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getShareUrl());
                }
                if (value.getRelation() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getRelation());
                }
                if (value.getGender() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getGender());
                }
                if (value.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getName());
                }
                if (value.getAgeGroup() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAgeGroup());
                }
                // The enum goes through the converter first; a null result binds NULL instead of
                // failing.
                String _tmp = HeadCharacterDaoImpl.this.converters.fromHeadSource(value.getHeadSource());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp);
                }
                // creationTimestamp is a primitive long, so it is bound directly with no null
                // branch.
                statement.bindLong(9, value.getCreationTimestamp());
                String _tmp_1 = HeadCharacterDaoImpl.this.converters.fromSyncStatus(value.getSyncStatus());
                if (_tmp_1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_1);
                }
                // The boolean is stored as 1 or 0; readers treat any non-zero integer as true.
                statement.bindLong(11, value.getHasServerHead() ? 1L : 0L);
                if (value.getRawImagePath() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getRawImagePath());
                }
            }
        };
        // Insert for head_data. No key is generated here: every column, including headCharacterId
        // and bobbleType, comes from the object.
        this.__insertionAdapterOfHeadData = new EntityInsertionAdapter<HeadData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: a constraint violation stops this statement, throws, and the
                // surrounding transaction in insertHeadData then rolls back.
                return "INSERT OR ABORT INTO `head_data` (`headCharacterId`,`faceTone`,`creationTimestamp`,`serverId`,`facePointMap`,`headPath`,`height`,`width`,`bobbleType`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeadData value) {
                // Positions are 1 headCharacterId, 2 faceTone, 3 creationTimestamp, 4 serverId, 5
                // facePointMap, 6 headPath, 7 height, 8 width, 9 bobbleType. The int fields
                // height, width and bobbleType are widened to long for binding.
                statement.bindLong(1, value.getHeadCharacterId());
                if (value.getFaceTone() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFaceTone());
                }
                statement.bindLong(3, value.getCreationTimestamp());
                if (value.getServerId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getServerId());
                }
                if (value.getFacePointMap() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFacePointMap());
                }
                if (value.getHeadPath() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getHeadPath());
                }
                statement.bindLong(7, value.getHeight());
                statement.bindLong(8, value.getWidth());
                statement.bindLong(9, value.getBobbleType());
            }
        };
        // Removes a head_data row using only the key pair of the passed object; its other fields
        // are ignored.
        this.__deletionAdapterOfHeadData = new EntityDeletionOrUpdateAdapter<HeadData>(__db) {
            @Override
            public String createQuery() {
                // Example: an object with headCharacterId 7 and bobbleType 2 removes row (7, 2)
                // and leaves (7, 1) in place.
                return "DELETE FROM `head_data` WHERE `headCharacterId` = ? AND `bobbleType` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeadData value) {
                statement.bindLong(1, value.getHeadCharacterId());
                statement.bindLong(2, value.getBobbleType());
            }
        };
        // Removes a head_character row by id alone; none of the other fields of the passed object
        // are read.
        this.__deletionAdapterOfHeadCharacter = new EntityDeletionOrUpdateAdapter<HeadCharacter>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `head_character` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeadCharacter value) {
                statement.bindLong(1, value.getId());
            }
        };
        // Full-row update of head_character matched by id.
        this.__updateAdapterOfHeadCharacter = new EntityDeletionOrUpdateAdapter<HeadCharacter>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE: a constraint conflict leaves the row unchanged and no exception
                // reaches the caller. This differs from the head_data update, which uses OR ABORT
                // and throws.
                return "UPDATE OR IGNORE `head_character` SET `id` = ?,`serverId` = ?,`shareUrl` = ?,`relation` = ?,`gender` = ?,`name` = ?,`ageGroup` = ?,`headSource` = ?,`creationTimestamp` = ?,`syncStatus` = ?,`hasServerHead` = ?,`rawImagePath` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeadCharacter value) {
                // Positions 1 to 12 repeat the insert binding. Position 13 is the WHERE id and
                // comes from the same object, so the id column is rewritten with its own value;
                // this update cannot move a row to a new id.
                statement.bindLong(1, value.getId());
                if (value.getServerId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getServerId());
                }
                if (value.getShareUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getShareUrl());
                }
                if (value.getRelation() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getRelation());
                }
                if (value.getGender() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getGender());
                }
                if (value.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getName());
                }
                if (value.getAgeGroup() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAgeGroup());
                }
                String _tmp = HeadCharacterDaoImpl.this.converters.fromHeadSource(value.getHeadSource());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp);
                }
                statement.bindLong(9, value.getCreationTimestamp());
                String _tmp_1 = HeadCharacterDaoImpl.this.converters.fromSyncStatus(value.getSyncStatus());
                if (_tmp_1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_1);
                }
                statement.bindLong(11, value.getHasServerHead() ? 1L : 0L);
                if (value.getRawImagePath() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getRawImagePath());
                }
                // The key binding; if the object's id matches no row, nothing is updated.
                statement.bindLong(13, value.getId());
            }
        };
        // Full-row update of head_data matched by the key pair.
        this.__updateAdapterOfHeadData = new EntityDeletionOrUpdateAdapter<HeadData>(__db) {
            @Override
            public String createQuery() {
                // The key columns are set from the object and also matched against it in the WHERE
                // clause. To change headCharacterId or bobbleType, a caller has to delete the row
                // and insert a new one.
                return "UPDATE OR ABORT `head_data` SET `headCharacterId` = ?,`faceTone` = ?,`creationTimestamp` = ?,`serverId` = ?,`facePointMap` = ?,`headPath` = ?,`height` = ?,`width` = ?,`bobbleType` = ? WHERE `headCharacterId` = ? AND `bobbleType` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeadData value) {
                statement.bindLong(1, value.getHeadCharacterId());
                if (value.getFaceTone() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFaceTone());
                }
                statement.bindLong(3, value.getCreationTimestamp());
                if (value.getServerId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getServerId());
                }
                if (value.getFacePointMap() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFacePointMap());
                }
                if (value.getHeadPath() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getHeadPath());
                }
                statement.bindLong(7, value.getHeight());
                statement.bindLong(8, value.getWidth());
                statement.bindLong(9, value.getBobbleType());
                // Positions 10 and 11 repeat the key pair for the WHERE clause.
                statement.bindLong(10, value.getHeadCharacterId());
                statement.bindLong(11, value.getBobbleType());
            }
        };
        // Deletes a head_data row by raw key values instead of from a HeadData object; binds
        // position 1 to the head id and position 2 to the bobble type.
        this.__preparedStmtOfDeleteHeadData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM head_data WHERE headCharacterId = ? AND bobbleType=?";
            }
        };
        // Binds position 1 to the new name and position 2 to the id.
        this.__preparedStmtOfUpdateNameQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Renaming a head also sets its syncStatus to PARTIALLY_SYNCED, so
                // getAllCombinedHeads returns it again.
                return "UPDATE head_character SET name = ?, syncStatus='PARTIALLY_SYNCED' WHERE id = ?";
            }
        };
        // Binds position 1 to the relation and position 2 to the id.
        this.__preparedStmtOfUpdateRelationQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A relation edit marks the row PARTIALLY_SYNCED in the same way a rename does.
                // The relation value also decides which flag in getHeadsByCategoriesInternal
                // selects the row.
                return "UPDATE head_character SET relation = ?, syncStatus='PARTIALLY_SYNCED' WHERE id = ?";
            }
        };
        // Changes only the image path; syncStatus is left as it was.
        this.__preparedStmtOfUpdateRawImagePath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE head_character SET rawImagePath = ? WHERE id = ?";
            }
        };
        // Moves a head to SYNCED and records what the server returned.
        this.__preparedStmtOfUpdateSynced = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The parameter order is shareUrl, serverId, id. markSynced must bind in that
                // order, even though its own arguments arrive as id, serverId, shareUrl.
                return "UPDATE head_character SET syncStatus = 'SYNCED', shareUrl=?, serverId=? WHERE id = ?";
            }
        };
        // Resets sync state for the whole table.
        this.__preparedStmtOfMarkAllNotSynced = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every head_character row becomes NOT_SYNCED,
                // including mascots. getAllCombinedHeads still filters mascots out by headSource.
                return "UPDATE head_character SET syncStatus = 'NOT_SYNCED'";
            }
        };
        // Flags one row as having a server-side head.
        this.__preparedStmtOfUpdateHasServerHead = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets hasServerHead to 1 and clears serverId in the same statement, so after this
                // call the row keeps no server id.
                return "UPDATE head_character SET hasServerHead = 1, serverId = NULL WHERE id = ?";
            }
        };
    }

    /**
     * Returns the id of the inserted row; because of nullif in the SQL, passing an object with id
     * 0 yields the new id chosen by the database.
     */
    @Override
    public long insertHeadCharacter(final HeadCharacter headCharacter) {
        // Room's guard for blocking DAO calls; it runs before the transaction is opened.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in the
            // finally block rolls the insert back before the exception reaches the caller.
            long _result = this.__insertionAdapterOfHeadCharacter.insertAndReturnId(headCharacter);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Adds one head_data row in its own transaction; a failure rolls back and propagates to the
     * caller.
     */
    @Override
    public void insertHeadData(final HeadData headData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfHeadData.insert(headData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes the head_data row with the same headCharacterId and bobbleType as the argument.
     */
    @Override
    public void deleteHeadData(final HeadData headData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows deleted, and that count is discarded here, so
            // deleting a pair that does not exist is a silent no-op.
            this.__deletionAdapterOfHeadData.handle(headData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes the head_character row with the argument's id.
     */
    @Override
    public void deleteHeadCharacter(final HeadCharacter headCharacter) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // As with head_data, a missing id deletes nothing and raises no error.
            this.__deletionAdapterOfHeadCharacter.handle(headCharacter);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Writes every column of the argument over the row with the same id.
     */
    @Override
    public void updateHeadCharacter(final HeadCharacter headCharacter) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Because the adapter's SQL uses OR IGNORE, a conflicting update also passes without
            // an error.
            this.__updateAdapterOfHeadCharacter.handle(headCharacter);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Writes every column of the argument over the row with the same key pair.
     */
    @Override
    public void updateHeadData(final HeadData headData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Uses OR ABORT, so a constraint conflict throws and the transaction rolls back.
            this.__updateAdapterOfHeadData.handle(headData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Runs the parent's implementation inside one outer transaction. The transactions opened by
     * the adapters it calls nest inside this one, so if any inner step ends without success, the
     * whole group is rolled back when the outer transaction ends.
     */
    @Override
    public long insertHeadCharacterWithData(HeadCharacter headCharacter, HeadData headData) {
        this.__db.beginTransaction();
        try {
            // Returns exactly what the parent returns; this override adds nothing but the
            // transaction.
            long _result = super.insertHeadCharacterWithData(headCharacter, headData);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long insertCombinedHead(CombinedHeadModel combinedHeadModel) {
        // Same structure as insertHeadCharacterWithData, for a whole CombinedHeadModel.
        this.__db.beginTransaction();
        try {
            // Same wrapping as insertHeadCharacterWithData: the inherited writes share one transaction.
            long _result = super.insertCombinedHead(combinedHeadModel);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * A deferred write. The statement is bound and run only when the Completable is subscribed,
     * and it runs again on every new subscription; the caller's scheduler decides the thread.
     */
    @Override
    public io.reactivex.Completable updateName(final long id, final String name) {
        return io.reactivex.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Acquire, bind, execute and release all happen inside call(), so the shared
                // statement is never held between subscriptions.
                SupportSQLiteStatement _stmt = HeadCharacterDaoImpl.this.__preparedStmtOfUpdateNameQuery.acquire();
                // A null name is stored as SQL NULL rather than rejected.
                if (name == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, name);
                }
                _stmt.bindLong(2, id);
                // The transaction is opened after binding; the finally block ends it before
                // releasing the statement.
                HeadCharacterDaoImpl.this.__db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    HeadCharacterDaoImpl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    HeadCharacterDaoImpl.this.__db.endTransaction();
                    HeadCharacterDaoImpl.this.__preparedStmtOfUpdateNameQuery.release(_stmt);
                }
            }
        });
    }

    /**
     * Deferred in the same way as updateName. Setting relation to 'me' or away from it changes
     * which category flag in getHeadsByCategoriesInternal selects the head.
     */
    @Override
    public io.reactivex.Completable updateRelation(final long id, final String relation) {
        return io.reactivex.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Same acquire, bind, execute and release sequence as updateName, with relation in
                // position 1.
                SupportSQLiteStatement _stmt = HeadCharacterDaoImpl.this.__preparedStmtOfUpdateRelationQuery.acquire();
                if (relation == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, relation);
                }
                _stmt.bindLong(2, id);
                HeadCharacterDaoImpl.this.__db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    HeadCharacterDaoImpl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    HeadCharacterDaoImpl.this.__db.endTransaction();
                    HeadCharacterDaoImpl.this.__preparedStmtOfUpdateRelationQuery.release(_stmt);
                }
            }
        });
    }

    /**
     * Runs immediately on the calling thread, unlike the Completable updates above.
     */
    @Override
    public void updateRawImagePath(long id, String rawImagePath) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateRawImagePath.acquire();
        // A null path binds NULL and clears the stored path.
        if (rawImagePath == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, rawImagePath);
        }
        _stmt.bindLong(2, id);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateRawImagePath.release(_stmt);
        }
    }

    /**
     * Runs immediately. It stamps the row as SYNCED, after which getAllCombinedHeads no longer
     * returns it.
     */
    @Override
    public void markSynced(long id, String serverId, String shareUrl) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSynced.acquire();
        // shareUrl goes to position 1 and serverId to position 2 to match the SQL text, not the
        // argument order. Swapping them would store each value in the other's column.
        if (shareUrl == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, shareUrl);
        }
        if (serverId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, serverId);
        }
        // The id is position 3, the WHERE clause.
        _stmt.bindLong(3, id);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateSynced.release(_stmt);
        }
    }

    /**
     * Deferred until subscribed. It binds nothing because the statement has no parameters.
     */
    @Override
    public io.reactivex.Completable markAllNotSynced() {
        return io.reactivex.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Acquired and released inside call(), so repeated subscriptions each take and
                // return the shared statement.
                SupportSQLiteStatement _stmt = HeadCharacterDaoImpl.this.__preparedStmtOfMarkAllNotSynced.acquire();
                HeadCharacterDaoImpl.this.__db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    HeadCharacterDaoImpl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    HeadCharacterDaoImpl.this.__db.endTransaction();
                    HeadCharacterDaoImpl.this.__preparedStmtOfMarkAllNotSynced.release(_stmt);
                }
            }
        });
    }

    /**
     * Runs immediately. Example: a row with serverId 'abc' and hasServerHead 0 becomes serverId
     * NULL and hasServerHead 1.
     */
    @Override
    public void markHasServerHead(long id) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateHasServerHead.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateHasServerHead.release(_stmt);
        }
    }

    /**
     * Loads one head together with its head_data rows inside a transaction, so both queries read
     * the same state. Returns null when no row has the id; getHeadByIdSingleInternal throws in
     * that case instead.
     */
    @Override
    protected CombinedHeadModel getHeadByIdInternal(long id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM head_character WHERE id = ?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The third argument is the copy flag. Every method here that rewinds and walks the
            // cursor a second time passes true; the single-pass reads pass false.
            Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, true, null);
            try {
                int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
                int _cursorIndexOfShareUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                int _cursorIndexOfRelation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
                int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                int _cursorIndexOfAgeGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
                int _cursorIndexOfHeadSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
                int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                int _cursorIndexOfHasServerHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
                int _cursorIndexOfRawImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
                // Maps each head id to a list that starts empty; the get check gives a repeated id
                // one shared list instead of replacing it.
                LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<>();
                // First pass: only the keys are gathered, so fillRelations can fetch all child
                // rows in one batched query.
                while (_cursor.moveToNext()) {
                    long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionHeadData.get(_tmpKey) == null) {
                        _collectionHeadData.put(_tmpKey, new ArrayList<>());
                    }
                }
                // Rewinds to before the first row so the following moveToFirst starts over.
                _cursor.moveToPosition(-1);
                // Fills the lists in place; a head with no head_data rows keeps an empty list.
                fillRelations(_collectionHeadData);
                CombinedHeadModel _result;
                if (_cursor.moveToFirst()) {
                    HeadCharacter _tmpHead = null;
                    // A HeadCharacter is built only if at least one column is non-null. If every
                    // column is NULL, the model carries a null head but still gets a list.
                    if (!_cursor.isNull(_cursorIndexOfId) || !_cursor.isNull(_cursorIndexOfServerId) || !_cursor.isNull(_cursorIndexOfShareUrl) || !_cursor.isNull(_cursorIndexOfRelation) || !_cursor.isNull(_cursorIndexOfGender) || !_cursor.isNull(_cursorIndexOfName) || !_cursor.isNull(_cursorIndexOfAgeGroup) || !_cursor.isNull(_cursorIndexOfHeadSource) || !_cursor.isNull(_cursorIndexOfCreationTimestamp) || !_cursor.isNull(_cursorIndexOfSyncStatus) || !_cursor.isNull(_cursorIndexOfHasServerHead) || !_cursor.isNull(_cursorIndexOfRawImagePath)) {
                        // rawImagePath is passed to the constructor; every other field is set
                        // afterward through setters.
                        String _tmpRawImagePath = _cursor.isNull(_cursorIndexOfRawImagePath) ? null : _cursor.getString(_cursorIndexOfRawImagePath);
                        _tmpHead = new HeadCharacter(_tmpRawImagePath);
                        _tmpHead.setId(_cursor.getLong(_cursorIndexOfId));
                        _tmpHead.setServerId(_cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId));
                        _tmpHead.setShareUrl(_cursor.isNull(_cursorIndexOfShareUrl) ? null : _cursor.getString(_cursorIndexOfShareUrl));
                        _tmpHead.setRelation(_cursor.isNull(_cursorIndexOfRelation) ? null : _cursor.getString(_cursorIndexOfRelation));
                        _tmpHead.setGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender));
                        _tmpHead.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        _tmpHead.setAgeGroup(_cursor.isNull(_cursorIndexOfAgeGroup) ? null : _cursor.getString(_cursorIndexOfAgeGroup));
                        String _tmp = _cursor.isNull(_cursorIndexOfHeadSource) ? null : _cursor.getString(_cursorIndexOfHeadSource);
                        // The stored text is turned back into a HeadSource by the same converter
                        // that wrote it.
                        _tmpHead.setHeadSource(this.converters.toHeadSource(_tmp));
                        _tmpHead.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                        String _tmp_1 = _cursor.isNull(_cursorIndexOfSyncStatus) ? null : _cursor.getString(_cursorIndexOfSyncStatus);
                        _tmpHead.setSyncStatus(this.converters.toSyncStatus(_tmp_1));
                        // Reads the 1 or 0 written by the binders; any non-zero integer means
                        // true.
                        _tmpHead.setHasServerHead(_cursor.getInt(_cursorIndexOfHasServerHead) != 0);
                    }
                    // Looks up the list by the same id that keyed the first pass; if the id were
                    // absent from the map, the null fallback gives an empty list.
                    ArrayList<HeadData> _tmpHeadDataList = _collectionHeadData.get(_cursor.getLong(_cursorIndexOfId));
                    _result = new CombinedHeadModel(_tmpHead, _tmpHeadDataList == null ? new ArrayList<>() : _tmpHeadDataList);
                } else {
                    _result = null;
                }
                // Marked successful only after the model is built, so an exception while mapping
                // ends the read transaction without success.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                // On every path, including exceptions, the cursor is closed and the query object
                // returns to Room's pool.
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Binds the id now but queries only when the Single is subscribed, and each subscription
     * repeats the read. A missing row is emitted as EmptyResultSetException, where
     * getHeadByIdInternal returns null.
     */
    @Override
    protected Single<CombinedHeadModel> getHeadByIdSingleInternal(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM head_character WHERE id = ?", 1);
        _statement.bindLong(1, id);
        return RxRoom.createSingle(new Callable<CombinedHeadModel>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public CombinedHeadModel call() {
                // Opens its own transaction on whatever thread subscribes.
                HeadCharacterDaoImpl.this.__db.beginTransaction();
                try {
                    Cursor _cursor = androidx.room.util.DBUtil.query(HeadCharacterDaoImpl.this.__db, _statement, true, null);
                    try {
                        int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
                        int _cursorIndexOfShareUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                        int _cursorIndexOfRelation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
                        int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                        int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        int _cursorIndexOfAgeGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
                        int _cursorIndexOfHeadSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
                        int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                        int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                        int _cursorIndexOfHasServerHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
                        int _cursorIndexOfRawImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
                        LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<>();
                        // Same two-pass scheme as getHeadByIdInternal: ids first, then
                        // fillRelations, then the model.
                        while (_cursor.moveToNext()) {
                            long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionHeadData.get(_tmpKey) == null) {
                                _collectionHeadData.put(_tmpKey, new ArrayList<>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        HeadCharacterDaoImpl.this.fillRelations(_collectionHeadData);
                        CombinedHeadModel _result = null;
                        // At most one row can match, so only the first row is mapped.
                        if (_cursor.moveToFirst()) {
                            HeadCharacter _tmpHead = null;
                            if (!_cursor.isNull(_cursorIndexOfId) || !_cursor.isNull(_cursorIndexOfServerId) || !_cursor.isNull(_cursorIndexOfShareUrl) || !_cursor.isNull(_cursorIndexOfRelation) || !_cursor.isNull(_cursorIndexOfGender) || !_cursor.isNull(_cursorIndexOfName) || !_cursor.isNull(_cursorIndexOfAgeGroup) || !_cursor.isNull(_cursorIndexOfHeadSource) || !_cursor.isNull(_cursorIndexOfCreationTimestamp) || !_cursor.isNull(_cursorIndexOfSyncStatus) || !_cursor.isNull(_cursorIndexOfHasServerHead) || !_cursor.isNull(_cursorIndexOfRawImagePath)) {
                                String _tmpRawImagePath = _cursor.isNull(_cursorIndexOfRawImagePath) ? null : _cursor.getString(_cursorIndexOfRawImagePath);
                                _tmpHead = new HeadCharacter(_tmpRawImagePath);
                                _tmpHead.setId(_cursor.getLong(_cursorIndexOfId));
                                _tmpHead.setServerId(_cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId));
                                _tmpHead.setShareUrl(_cursor.isNull(_cursorIndexOfShareUrl) ? null : _cursor.getString(_cursorIndexOfShareUrl));
                                _tmpHead.setRelation(_cursor.isNull(_cursorIndexOfRelation) ? null : _cursor.getString(_cursorIndexOfRelation));
                                _tmpHead.setGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender));
                                _tmpHead.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                                _tmpHead.setAgeGroup(_cursor.isNull(_cursorIndexOfAgeGroup) ? null : _cursor.getString(_cursorIndexOfAgeGroup));
                                String _tmp = _cursor.isNull(_cursorIndexOfHeadSource) ? null : _cursor.getString(_cursorIndexOfHeadSource);
                                _tmpHead.setHeadSource(HeadCharacterDaoImpl.this.converters.toHeadSource(_tmp));
                                _tmpHead.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                                String _tmp_1 = _cursor.isNull(_cursorIndexOfSyncStatus) ? null : _cursor.getString(_cursorIndexOfSyncStatus);
                                _tmpHead.setSyncStatus(HeadCharacterDaoImpl.this.converters.toSyncStatus(_tmp_1));
                                _tmpHead.setHasServerHead(_cursor.getInt(_cursorIndexOfHasServerHead) != 0);
                            }
                            ArrayList<HeadData> _tmpHeadDataList = _collectionHeadData.get(_cursor.getLong(_cursorIndexOfId));
                            // The model always gets a non-null list, even when the head has no
                            // head_data rows.
                            _result = new CombinedHeadModel(_tmpHead, _tmpHeadDataList == null ? new ArrayList<>() : _tmpHeadDataList);
                        }
                        // Unlike getHeadByIdInternal, a missing row is an error here. The message
                        // carries the SQL text, and the transaction is not marked successful.
                        if (_result == null) {
                            throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                        }
                        HeadCharacterDaoImpl.this.__db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    HeadCharacterDaoImpl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Returns every head with the given source, newest first. For example, a head created at
     * timestamp 2000 comes before one created at 1500.
     */
    @Override
    protected List<CombinedHeadModel> getHeadsBySourceInternal(HeadSource headSource) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM head_character WHERE headSource = ? ORDER BY creationTimestamp DESC", 1);
        // If the converter yields null, the query binds NULL. Since = NULL is never true in SQL,
        // the query then returns an empty list.
        String _tmp = this.converters.fromHeadSource(headSource);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        this.__db.assertNotSuspendingTransaction();
        // Both the head query and the batched head_data query in fillRelations run inside this one
        // transaction.
        this.__db.beginTransaction();
        try {
            Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, true, null);
            try {
                int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
                int _cursorIndexOfShareUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                int _cursorIndexOfRelation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
                int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                int _cursorIndexOfAgeGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
                int _cursorIndexOfHeadSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
                int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                int _cursorIndexOfHasServerHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
                int _cursorIndexOfRawImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
                LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<>();
                while (_cursor.moveToNext()) {
                    long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionHeadData.get(_tmpKey) == null) {
                        _collectionHeadData.put(_tmpKey, new ArrayList<>());
                    }
                }
                // Rewinds so the second pass sees every row again in ORDER BY order.
                _cursor.moveToPosition(-1);
                fillRelations(_collectionHeadData);
                // Capacity is the row count, because each row yields exactly one model.
                List<CombinedHeadModel> _result = new ArrayList<>(_cursor.getCount());
                // The second pass keeps ORDER BY order, so the returned list stays newest first.
                while (_cursor.moveToNext()) {
                    HeadCharacter _tmpHead = null;
                    if (!_cursor.isNull(_cursorIndexOfId) || !_cursor.isNull(_cursorIndexOfServerId) || !_cursor.isNull(_cursorIndexOfShareUrl) || !_cursor.isNull(_cursorIndexOfRelation) || !_cursor.isNull(_cursorIndexOfGender) || !_cursor.isNull(_cursorIndexOfName) || !_cursor.isNull(_cursorIndexOfAgeGroup) || !_cursor.isNull(_cursorIndexOfHeadSource) || !_cursor.isNull(_cursorIndexOfCreationTimestamp) || !_cursor.isNull(_cursorIndexOfSyncStatus) || !_cursor.isNull(_cursorIndexOfHasServerHead) || !_cursor.isNull(_cursorIndexOfRawImagePath)) {
                        String _tmpRawImagePath = _cursor.isNull(_cursorIndexOfRawImagePath) ? null : _cursor.getString(_cursorIndexOfRawImagePath);
                        _tmpHead = new HeadCharacter(_tmpRawImagePath);
                        _tmpHead.setId(_cursor.getLong(_cursorIndexOfId));
                        _tmpHead.setServerId(_cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId));
                        _tmpHead.setShareUrl(_cursor.isNull(_cursorIndexOfShareUrl) ? null : _cursor.getString(_cursorIndexOfShareUrl));
                        _tmpHead.setRelation(_cursor.isNull(_cursorIndexOfRelation) ? null : _cursor.getString(_cursorIndexOfRelation));
                        _tmpHead.setGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender));
                        _tmpHead.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        _tmpHead.setAgeGroup(_cursor.isNull(_cursorIndexOfAgeGroup) ? null : _cursor.getString(_cursorIndexOfAgeGroup));
                        String _tmp_1 = _cursor.isNull(_cursorIndexOfHeadSource) ? null : _cursor.getString(_cursorIndexOfHeadSource);
                        _tmpHead.setHeadSource(this.converters.toHeadSource(_tmp_1));
                        _tmpHead.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                        String _tmp_2 = _cursor.isNull(_cursorIndexOfSyncStatus) ? null : _cursor.getString(_cursorIndexOfSyncStatus);
                        _tmpHead.setSyncStatus(this.converters.toSyncStatus(_tmp_2));
                        _tmpHead.setHasServerHead(_cursor.getInt(_cursorIndexOfHasServerHead) != 0);
                    }
                    ArrayList<HeadData> _tmpHeadDataList = _collectionHeadData.get(_cursor.getLong(_cursorIndexOfId));
                    CombinedHeadModel _item = new CombinedHeadModel(_tmpHead, _tmpHeadDataList == null ? new ArrayList<>() : _tmpHeadDataList);
                    _result.add(_item);
                }
                // Committed only after every row is mapped; an exception inside the loop skips it.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * A plain single-row read: no head_data is loaded and no transaction is opened. Returns null
     * when the id is absent.
     */
    @Override
    public HeadCharacter getHeadCharacterById(long id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM head_character where id = ?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        // Read once, front to back, so the copy flag is false.
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            int _cursorIndexOfShareUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            int _cursorIndexOfRelation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfAgeGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
            int _cursorIndexOfHeadSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
            int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            int _cursorIndexOfHasServerHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
            int _cursorIndexOfRawImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
            HeadCharacter _result = null;
            // The object is built from the first row without the all-null check used by the
            // combined reads.
            if (_cursor.moveToFirst()) {
                String _tmpRawImagePath = _cursor.isNull(_cursorIndexOfRawImagePath) ? null : _cursor.getString(_cursorIndexOfRawImagePath);
                _result = new HeadCharacter(_tmpRawImagePath);
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setServerId(_cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId));
                _result.setShareUrl(_cursor.isNull(_cursorIndexOfShareUrl) ? null : _cursor.getString(_cursorIndexOfShareUrl));
                _result.setRelation(_cursor.isNull(_cursorIndexOfRelation) ? null : _cursor.getString(_cursorIndexOfRelation));
                _result.setGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender));
                _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _result.setAgeGroup(_cursor.isNull(_cursorIndexOfAgeGroup) ? null : _cursor.getString(_cursorIndexOfAgeGroup));
                String _tmp = _cursor.isNull(_cursorIndexOfHeadSource) ? null : _cursor.getString(_cursorIndexOfHeadSource);
                _result.setHeadSource(this.converters.toHeadSource(_tmp));
                _result.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                String _tmp_1 = _cursor.isNull(_cursorIndexOfSyncStatus) ? null : _cursor.getString(_cursorIndexOfSyncStatus);
                _result.setSyncStatus(this.converters.toSyncStatus(_tmp_1));
                _result.setHasServerHead(_cursor.getInt(_cursorIndexOfHasServerHead) != 0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one model per head whose gender equals the argument; a null gender binds NULL and so
     * matches no row.
     */
    @Override
    protected List<CombinedHeadModel> getHeadsByGenderInternal(String gender) {
        // Same ordering as getHeadsBySourceInternal: newest first by creationTimestamp.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM head_character WHERE head_character.gender = ? ORDER BY creationTimestamp DESC", 1);
        if (gender == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, gender);
        }
        this.__db.assertNotSuspendingTransaction();
        // Two passes as in the other combined reads: ids first, then fillRelations, then one model
        // per row.
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, true, null);
        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            int _cursorIndexOfShareUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            int _cursorIndexOfRelation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfAgeGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
            int _cursorIndexOfHeadSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
            int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            int _cursorIndexOfHasServerHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
            int _cursorIndexOfRawImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
            LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<>();
            while (_cursor.moveToNext()) {
                long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                if (_collectionHeadData.get(_tmpKey) == null) {
                    _collectionHeadData.put(_tmpKey, new ArrayList<>());
                }
            }
            _cursor.moveToPosition(-1);
            fillRelations(_collectionHeadData);
            // Sized to the row count; one model is added per row.
            List<CombinedHeadModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                HeadCharacter _tmpHead = null;
                if (!_cursor.isNull(_cursorIndexOfId) || !_cursor.isNull(_cursorIndexOfServerId) || !_cursor.isNull(_cursorIndexOfShareUrl) || !_cursor.isNull(_cursorIndexOfRelation) || !_cursor.isNull(_cursorIndexOfGender) || !_cursor.isNull(_cursorIndexOfName) || !_cursor.isNull(_cursorIndexOfAgeGroup) || !_cursor.isNull(_cursorIndexOfHeadSource) || !_cursor.isNull(_cursorIndexOfCreationTimestamp) || !_cursor.isNull(_cursorIndexOfSyncStatus) || !_cursor.isNull(_cursorIndexOfHasServerHead) || !_cursor.isNull(_cursorIndexOfRawImagePath)) {
                    String _tmpRawImagePath = _cursor.isNull(_cursorIndexOfRawImagePath) ? null : _cursor.getString(_cursorIndexOfRawImagePath);
                    _tmpHead = new HeadCharacter(_tmpRawImagePath);
                    _tmpHead.setId(_cursor.getLong(_cursorIndexOfId));
                    _tmpHead.setServerId(_cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId));
                    _tmpHead.setShareUrl(_cursor.isNull(_cursorIndexOfShareUrl) ? null : _cursor.getString(_cursorIndexOfShareUrl));
                    _tmpHead.setRelation(_cursor.isNull(_cursorIndexOfRelation) ? null : _cursor.getString(_cursorIndexOfRelation));
                    _tmpHead.setGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender));
                    _tmpHead.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                    _tmpHead.setAgeGroup(_cursor.isNull(_cursorIndexOfAgeGroup) ? null : _cursor.getString(_cursorIndexOfAgeGroup));
                    String _tmp = _cursor.isNull(_cursorIndexOfHeadSource) ? null : _cursor.getString(_cursorIndexOfHeadSource);
                    _tmpHead.setHeadSource(this.converters.toHeadSource(_tmp));
                    _tmpHead.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                    String _tmp_1 = _cursor.isNull(_cursorIndexOfSyncStatus) ? null : _cursor.getString(_cursorIndexOfSyncStatus);
                    _tmpHead.setSyncStatus(this.converters.toSyncStatus(_tmp_1));
                    _tmpHead.setHasServerHead(_cursor.getInt(_cursorIndexOfHasServerHead) != 0);
                }
                // Uses the same empty-list fallback as the other combined reads.
                ArrayList<HeadData> _tmpHeadDataList = _collectionHeadData.get(_cursor.getLong(_cursorIndexOfId));
                CombinedHeadModel _item = new CombinedHeadModel(_tmpHead, _tmpHeadDataList == null ? new ArrayList<>() : _tmpHeadDataList);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Each flag adds an OR clause. With includeMe, the first clause keeps rows whose relation is
     * 'me'; without it, it keeps rows whose relation is set to something other than 'me'.
     * includeOthers adds rows whose relation, with NULL read as 'unknown', is not 'me' and whose
     * source is not MASCOT. includeMascots adds MASCOT rows.
     */
    @Override
    protected Observable<List<CombinedHeadModel>> getHeadsByCategoriesInternal(boolean includeMe, boolean includeOthers, boolean includeMascots) {
        // COALESCE matters in the second clause: a head with NULL relation and a non-MASCOT source
        // counts as an other, whereas the first clause never selects a NULL relation because
        // comparing NULL is not true.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM head_character WHERE (CASE WHEN ? THEN relation = 'me' ELSE relation != 'me' END) OR (CASE WHEN ? THEN COALESCE(relation, 'unknown')  != 'me' AND headSource != 'MASCOT' ELSE 0 END) OR (CASE WHEN ? THEN headSource = 'MASCOT' ELSE 0 END)", 3);
        // The three booleans are bound as 1 or 0, in the order the CASE expressions appear.
        _statement.bindLong(1, includeMe ? 1L : 0L);
        _statement.bindLong(2, includeOthers ? 1L : 0L);
        _statement.bindLong(3, includeMascots ? 1L : 0L);
        // Listing both tables makes the Observable re-run the query and emit a fresh list whenever
        // head_data or head_character changes, so an edit to either table reaches subscribers.
        return RxRoom.createObservable(this.__db, true, new String[]{"head_data", "head_character"}, new Callable<List<CombinedHeadModel>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CombinedHeadModel> call() {
                // Each emission reads the heads and their head_data rows in one transaction.
                HeadCharacterDaoImpl.this.__db.beginTransaction();
                try {
                    Cursor _cursor = androidx.room.util.DBUtil.query(HeadCharacterDaoImpl.this.__db, _statement, true, null);
                    try {
                        int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
                        int _cursorIndexOfShareUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                        int _cursorIndexOfRelation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
                        int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                        int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        int _cursorIndexOfAgeGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
                        int _cursorIndexOfHeadSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
                        int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                        int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                        int _cursorIndexOfHasServerHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
                        int _cursorIndexOfRawImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
                        LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<>();
                        while (_cursor.moveToNext()) {
                            long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionHeadData.get(_tmpKey) == null) {
                                _collectionHeadData.put(_tmpKey, new ArrayList<>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        HeadCharacterDaoImpl.this.fillRelations(_collectionHeadData);
                        // One model per cursor row, in the order SQLite returns them, since this
                        // query has no ORDER BY.
                        List<CombinedHeadModel> _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            HeadCharacter _tmpHead = null;
                            if (!_cursor.isNull(_cursorIndexOfId) || !_cursor.isNull(_cursorIndexOfServerId) || !_cursor.isNull(_cursorIndexOfShareUrl) || !_cursor.isNull(_cursorIndexOfRelation) || !_cursor.isNull(_cursorIndexOfGender) || !_cursor.isNull(_cursorIndexOfName) || !_cursor.isNull(_cursorIndexOfAgeGroup) || !_cursor.isNull(_cursorIndexOfHeadSource) || !_cursor.isNull(_cursorIndexOfCreationTimestamp) || !_cursor.isNull(_cursorIndexOfSyncStatus) || !_cursor.isNull(_cursorIndexOfHasServerHead) || !_cursor.isNull(_cursorIndexOfRawImagePath)) {
                                String _tmpRawImagePath = _cursor.isNull(_cursorIndexOfRawImagePath) ? null : _cursor.getString(_cursorIndexOfRawImagePath);
                                _tmpHead = new HeadCharacter(_tmpRawImagePath);
                                _tmpHead.setId(_cursor.getLong(_cursorIndexOfId));
                                _tmpHead.setServerId(_cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId));
                                _tmpHead.setShareUrl(_cursor.isNull(_cursorIndexOfShareUrl) ? null : _cursor.getString(_cursorIndexOfShareUrl));
                                _tmpHead.setRelation(_cursor.isNull(_cursorIndexOfRelation) ? null : _cursor.getString(_cursorIndexOfRelation));
                                _tmpHead.setGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender));
                                _tmpHead.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                                _tmpHead.setAgeGroup(_cursor.isNull(_cursorIndexOfAgeGroup) ? null : _cursor.getString(_cursorIndexOfAgeGroup));
                                String _tmp = _cursor.isNull(_cursorIndexOfHeadSource) ? null : _cursor.getString(_cursorIndexOfHeadSource);
                                _tmpHead.setHeadSource(HeadCharacterDaoImpl.this.converters.toHeadSource(_tmp));
                                _tmpHead.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                                String _tmp_1 = _cursor.isNull(_cursorIndexOfSyncStatus) ? null : _cursor.getString(_cursorIndexOfSyncStatus);
                                _tmpHead.setSyncStatus(HeadCharacterDaoImpl.this.converters.toSyncStatus(_tmp_1));
                                _tmpHead.setHasServerHead(_cursor.getInt(_cursorIndexOfHasServerHead) != 0);
                            }
                            ArrayList<HeadData> _tmpHeadDataList = _collectionHeadData.get(_cursor.getLong(_cursorIndexOfId));
                            // The same null fallback as the ternary used in the other reads,
                            // written as a separate step.
                            if (_tmpHeadDataList == null) {
                                _tmpHeadDataList = new ArrayList<>();
                            }
                            CombinedHeadModel _item = new CombinedHeadModel(_tmpHead, _tmpHeadDataList);
                            _result.add(_item);
                        }
                        // Committed only after the full list is built.
                        HeadCharacterDaoImpl.this.__db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    HeadCharacterDaoImpl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Returns only head_data rows whose headPath starts with 'http'. SQLite's LIKE ignores ASCII
     * case, so a path starting 'HTTP' also matches, while a local file path does not. Rows with a
     * NULL headPath are left out.
     */
    @Override
    public List<HeadData> getAllHeadData() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM head_data WHERE headPath LIKE 'http%'", 0);
        this.__db.assertNotSuspendingTransaction();
        // Single pass with no relation loading, so no transaction and no copy.
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfHeadCharacterId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headCharacterId");
            int _cursorIndexOfFaceTone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
            int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            int _cursorIndexOfFacePointMap = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
            int _cursorIndexOfHeadPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
            int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfBobbleType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
            // Capacity matches the row count; one HeadData is added per row.
            List<HeadData> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpServerId = _cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId);
                String _tmpFacePointMap = _cursor.isNull(_cursorIndexOfFacePointMap) ? null : _cursor.getString(_cursorIndexOfFacePointMap);
                String _tmpHeadPath = _cursor.isNull(_cursorIndexOfHeadPath) ? null : _cursor.getString(_cursorIndexOfHeadPath);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpBobbleType = _cursor.getInt(_cursorIndexOfBobbleType);
                // The constructor takes serverId, facePointMap, headPath, height, width and
                // bobbleType in that order; headCharacterId, faceTone and creationTimestamp are
                // set afterward.
                HeadData _item = new HeadData(_tmpServerId, _tmpFacePointMap, _tmpHeadPath, _tmpHeight, _tmpWidth, _tmpBobbleType);
                _item.setHeadCharacterId(_cursor.getLong(_cursorIndexOfHeadCharacterId));
                _item.setFaceTone(_cursor.isNull(_cursorIndexOfFaceTone) ? null : _cursor.getString(_cursorIndexOfFaceTone));
                _item.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns heads still waiting for sync: any status other than SYNCED, excluding mascots. A row
     * whose syncStatus or headSource is NULL fails the != test and is left out.
     */
    @Override
    public List<CombinedHeadModel> getAllCombinedHeads() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM head_character WHERE syncStatus != 'SYNCED' AND headSource != 'MASCOT'", 0);
        this.__db.assertNotSuspendingTransaction();
        // The copy flag is true because the cursor is walked twice.
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, true, null);
        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            int _cursorIndexOfShareUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            int _cursorIndexOfRelation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfAgeGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
            int _cursorIndexOfHeadSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
            int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            int _cursorIndexOfHasServerHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
            int _cursorIndexOfRawImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
            LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<>();
            while (_cursor.moveToNext()) {
                long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                if (_collectionHeadData.get(_tmpKey) == null) {
                    _collectionHeadData.put(_tmpKey, new ArrayList<>());
                }
            }
            _cursor.moveToPosition(-1);
            fillRelations(_collectionHeadData);
            // Each remaining row becomes one model carrying its filled head_data list.
            List<CombinedHeadModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                HeadCharacter _tmpHead = null;
                if (!_cursor.isNull(_cursorIndexOfId) || !_cursor.isNull(_cursorIndexOfServerId) || !_cursor.isNull(_cursorIndexOfShareUrl) || !_cursor.isNull(_cursorIndexOfRelation) || !_cursor.isNull(_cursorIndexOfGender) || !_cursor.isNull(_cursorIndexOfName) || !_cursor.isNull(_cursorIndexOfAgeGroup) || !_cursor.isNull(_cursorIndexOfHeadSource) || !_cursor.isNull(_cursorIndexOfCreationTimestamp) || !_cursor.isNull(_cursorIndexOfSyncStatus) || !_cursor.isNull(_cursorIndexOfHasServerHead) || !_cursor.isNull(_cursorIndexOfRawImagePath)) {
                    String _tmpRawImagePath = _cursor.isNull(_cursorIndexOfRawImagePath) ? null : _cursor.getString(_cursorIndexOfRawImagePath);
                    _tmpHead = new HeadCharacter(_tmpRawImagePath);
                    _tmpHead.setId(_cursor.getLong(_cursorIndexOfId));
                    _tmpHead.setServerId(_cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId));
                    _tmpHead.setShareUrl(_cursor.isNull(_cursorIndexOfShareUrl) ? null : _cursor.getString(_cursorIndexOfShareUrl));
                    _tmpHead.setRelation(_cursor.isNull(_cursorIndexOfRelation) ? null : _cursor.getString(_cursorIndexOfRelation));
                    _tmpHead.setGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender));
                    _tmpHead.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                    _tmpHead.setAgeGroup(_cursor.isNull(_cursorIndexOfAgeGroup) ? null : _cursor.getString(_cursorIndexOfAgeGroup));
                    String _tmp = _cursor.isNull(_cursorIndexOfHeadSource) ? null : _cursor.getString(_cursorIndexOfHeadSource);
                    _tmpHead.setHeadSource(this.converters.toHeadSource(_tmp));
                    _tmpHead.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                    String _tmp_1 = _cursor.isNull(_cursorIndexOfSyncStatus) ? null : _cursor.getString(_cursorIndexOfSyncStatus);
                    _tmpHead.setSyncStatus(this.converters.toSyncStatus(_tmp_1));
                    _tmpHead.setHasServerHead(_cursor.getInt(_cursorIndexOfHasServerHead) != 0);
                }
                // The list comes from the map filled by fillRelations and falls back to a new
                // empty list.
                ArrayList<HeadData> _tmpHeadDataList = _collectionHeadData.get(_cursor.getLong(_cursorIndexOfId));
                if (_tmpHeadDataList == null) {
                    _tmpHeadDataList = new ArrayList<>();
                }
                CombinedHeadModel _item = new CombinedHeadModel(_tmpHead, _tmpHeadDataList);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters need to be supplied from outside; the Converters field is created
     * directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Deletes by id without needing a HeadCharacter object.
     */
    @Override
    public void deleteHeadCharacter(long id) {
        this.__db.assertNotSuspendingTransaction();
        // Compiles a new statement on each call instead of using a shared one, so it has to be
        // closed through closeStatement afterward.
        SupportSQLiteStatement _stmt = this.__db.compileStatement("DELETE FROM head_character WHERE id = ?");
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Closed after the transaction ends, whether the delete succeeded or threw.
            closeStatement(_stmt);
        }
    }

    /**
     * close() on SupportSQLiteStatement declares IOException. A failure to close is swallowed so
     * it cannot replace the result or exception of the delete that ran before it.
     */
    private static void closeStatement(SupportSQLiteStatement statement) {
        try {
            statement.close();
        } catch (java.io.IOException ignored) {
        }
    }

    /**
     * A deferred delete of every head_character row, run once per subscription inside its own
     * transaction. This statement does not touch head_data.
     */
    @Override
    public io.reactivex.Completable clearHeads() {
        return io.reactivex.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Compiled inside call(), so each subscription gets and closes its own statement.
                SupportSQLiteStatement _stmt = HeadCharacterDaoImpl.this.__db.compileStatement("DELETE FROM head_character");
                HeadCharacterDaoImpl.this.__db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    HeadCharacterDaoImpl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    HeadCharacterDaoImpl.this.__db.endTransaction();
                    closeStatement(_stmt);
                }
            }
        });
    }

    /** Converters this DAO needs handed in by the database builder: none, it makes its own. */
    public static List<Class<?>> getTypeConverters() {
        return Collections.emptyList();
    }

    /**
     * Loads the head_data rows for every key in the map and appends each one to its key's list. It
     * returns at once on an empty map, so no empty IN () query is ever built.
     */
    private void fillRelations(LongSparseArray<ArrayList<HeadData>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // Query in batches of at most 999 keys
        if (_map.size() > 999) {
            // Example with 2,500 keys: calls are made with 999, 999 and then 502 keys. Each inner
            // map holds the same list objects as the outer map, so filling a batch fills the
            // caller's lists.
            LongSparseArray<ArrayList<HeadData>> _tmpInnerMap = new LongSparseArray<>(999);
            int _mapIndex = 0;
            int _limit = _map.size();
            int _tmpIndex = 0;
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full batch is flushed through a recursive call and replaced with a new map.
                if (_tmpIndex == 999) {
                    fillRelations(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            // Flushes the last partial batch. When the size is an exact multiple of 999, nothing
            // is left over and the method just returns.
            if (_tmpIndex > 0) {
                fillRelations(_tmpInnerMap);
                return;
            }
            return;
        }
        // Builds one IN list with a placeholder per key; for example, three keys give IN (?,?,?).
        StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `headCharacterId`,`faceTone`,`creationTimestamp`,`serverId`,`facePointMap`,`headPath`,`height`,`width`,`bobbleType` FROM `head_data` WHERE `headCharacterId` IN (");
        int _inputSize = _map.size();
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The argument count equals the number of placeholders.
        RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 0 + _inputSize);
        int _argIndex = 1;
        // Binding positions start at 1. Keys come from the LongSparseArray in ascending order,
        // each appearing once.
        for (int _tmpIndex2 = 0; _tmpIndex2 < _map.size(); _tmpIndex2++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_tmpIndex2));
            _argIndex++;
        }
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _stmt, false, null);
        try {
            // If the result lacks a headCharacterId column, the method returns and the lists stay
            // empty.
            int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "headCharacterId");
            if (_itemKeyIndex == -1) {
                return;
            }
            int _cursorIndexOfHeadCharacterId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headCharacterId");
            int _cursorIndexOfFaceTone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
            int _cursorIndexOfCreationTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            int _cursorIndexOfFacePointMap = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
            int _cursorIndexOfHeadPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
            int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfBobbleType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
            while (_cursor.moveToNext()) {
                // A row whose key has no list in this map is skipped.
                ArrayList<HeadData> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    String _tmpServerId = _cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId);
                    String _tmpFacePointMap = _cursor.isNull(_cursorIndexOfFacePointMap) ? null : _cursor.getString(_cursorIndexOfFacePointMap);
                    String _tmpHeadPath = _cursor.isNull(_cursorIndexOfHeadPath) ? null : _cursor.getString(_cursorIndexOfHeadPath);
                    int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                    int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                    int _tmpBobbleType = _cursor.getInt(_cursorIndexOfBobbleType);
                    HeadData _item = new HeadData(_tmpServerId, _tmpFacePointMap, _tmpHeadPath, _tmpHeight, _tmpWidth, _tmpBobbleType);
                    _item.setHeadCharacterId(_cursor.getLong(_cursorIndexOfHeadCharacterId));
                    _item.setFaceTone(_cursor.isNull(_cursorIndexOfFaceTone) ? null : _cursor.getString(_cursorIndexOfFaceTone));
                    _item.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
                    // Appends into the caller's own list object. The order within a list is
                    // whatever SQLite returns, since this query has no ORDER BY.
                    _tmpRelation.add(_item);
                }
            }
        } finally {
            // Closed even if mapping a row throws.
            _cursor.close();
        }
    }
}
