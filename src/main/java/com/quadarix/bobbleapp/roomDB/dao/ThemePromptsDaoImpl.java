/*
 * Stores theme prompts in the theme_prompts table and reads them all back. The three single-row
 * writes (insert, update and delete) return RxJava Completables. These do nothing until subscribed
 * and then run one transaction on whatever thread subscribes. insertAll, deleteAll, removeUnused
 * and getAll run at once on the caller's thread. bindColumns turns the text map, the CTA text map
 * and the impression trackers into JSON with GsonConverters, and getAll reverses each step, so the
 * converters' to and from methods must agree.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.prompts.GsonConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;

/**
 * Implements ThemePromptsDao over the theme_prompts table of BobbleRoomDB. The text maps and the
 * impression trackers are stored as JSON; the local config's two counters have columns of their
 * own.
 */
public final class ThemePromptsDaoImpl implements ThemePromptsDao {
  private final RoomDatabase __db;
  /**
   * One converter instance serves both directions: it encodes maps and trackers on write and
   * decodes them in getAll.
   */
  private final GsonConverters __gsonConverters = new GsonConverters();
  private final EntityInsertionAdapter<ThemePrompts> __insertionAdapterOfThemePrompts;
  private final EntityDeletionOrUpdateAdapter<ThemePrompts> __deletionAdapterOfThemePrompts;
  private final EntityDeletionOrUpdateAdapter<ThemePrompts> __updateAdapterOfThemePrompts;
  /**
   * A reusable statement that deleteAll borrows with acquire and hands back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ThemePromptsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThemePrompts = new EntityInsertionAdapter<ThemePrompts>(__db) {
      @Override
      public String createQuery() {
        // The id is bound as given, with no nullif, so an id of 0 is stored as 0 rather than
        // generated; OR REPLACE makes a second insert with the same id overwrite the first row,
        // and insertAll applies the same rule to each element.
        return "INSERT OR REPLACE INTO `theme_prompts` (`id`,`type`,`brandCampaignId`,`maxCount`,`minKBSessionCount`,`repeatKBSessionCount`,`textMaxLines`,`logoURL`,`backgroundColor`,`textColor`,`text`,`ctaTextColor`,`ctaBackgroundColor`,`ctaText`,`impressionTrackers`,`countShown`,`lastShownKeyboardCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThemePrompts value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfThemePrompts = new EntityDeletionOrUpdateAdapter<ThemePrompts>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `theme_prompts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThemePrompts value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfThemePrompts = new EntityDeletionOrUpdateAdapter<ThemePrompts>(__db) {
      @Override
      public String createQuery() {
        // Slots 1 to 17 come from bindColumns and slot 18 is the WHERE id, so the column list here
        // and the slot numbers there must change together.
        return "UPDATE OR REPLACE `theme_prompts` SET `id` = ?,`type` = ?,`brandCampaignId` = ?,`maxCount` = ?,`minKBSessionCount` = ?,`repeatKBSessionCount` = ?,`textMaxLines` = ?,`logoURL` = ?,`backgroundColor` = ?,`textColor` = ?,`text` = ?,`ctaTextColor` = ?,`ctaBackgroundColor` = ?,`ctaText` = ?,`impressionTrackers` = ?,`countShown` = ?,`lastShownKeyboardCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThemePrompts value) {
        bindColumns(stmt, value);
        stmt.bindLong(18, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM theme_prompts";
      }
    };
  }

  /** Binds every column of the row in table order, from slot 1. */
  private void bindColumns(SupportSQLiteStatement stmt, ThemePrompts value) {
    // Slot numbers follow the column list of the INSERT and UPDATE strings; changing either means
    // renumbering here.
    stmt.bindLong(1, value.getId());
    bindText(stmt, 2, value.getType());
    stmt.bindLong(3, value.getBrandCampaignId());
    stmt.bindLong(4, value.getMaxCount());
    stmt.bindLong(5, value.getMinKBSessionCount());
    stmt.bindLong(6, value.getRepeatKBSessionCount());
    stmt.bindLong(7, value.getTextMaxLines());
    bindText(stmt, 8, value.getLogoURL());
    bindText(stmt, 9, value.getBackgroundColor());
    bindText(stmt, 10, value.getTextColor());
    // The map is stored as a JSON string; bindText writes NULL if the converter returns null.
    bindText(stmt, 11, __gsonConverters.stringMapToJson(value.getText()));
    bindText(stmt, 12, value.getCtaTextColor());
    bindText(stmt, 13, value.getCtaBackgroundColor());
    bindText(stmt, 14, __gsonConverters.stringMapToJson(value.getCtaText()));
    bindText(stmt, 15, __gsonConverters.impressionTrackersToJson(value.getImpressionTrackers()));
    // Both counters are read from getLocalConfig() with no null check, so a prompt must carry a
    // local config before it is written.
    stmt.bindLong(16, value.getLocalConfig().getCountShown());
    stmt.bindLong(17, value.getLocalConfig().getLastShownKeyboardCount());
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public Completable insert(final ThemePrompts prompt) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        // This runs inside the Callable, not when insert is called: without a subscriber the row
        // is never written, and each subscription inserts again.
        __db.beginTransaction();
        try {
          __insertionAdapterOfThemePrompts.insert(prompt);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<ThemePrompts> prompts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go in one transaction, so an exception on any of them ends it without success
      // and rolls back the whole batch.
      __insertionAdapterOfThemePrompts.insert(prompts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable delete(final ThemePrompts prompt) {
    return handle(__deletionAdapterOfThemePrompts, prompt);
  }

  @Override
  public Completable update(final ThemePrompts prompt) {
    return handle(__updateAdapterOfThemePrompts, prompt);
  }

  /**
   * Shared by delete and update: the adapter supplies the SQL, and the deferred Callable runs it
   * in a transaction once the Completable is subscribed to.
   */
  private Completable handle(final EntityDeletionOrUpdateAdapter<ThemePrompts> adapter, final ThemePrompts prompt) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        __db.beginTransaction();
        try {
          adapter.handle(prompt);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed before the transaction opens and returned in the finally block
    // after it closes, so it goes back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void removeUnused(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // Builds one placeholder per id: for ids [3, 7] the SQL is 'DELETE FROM theme_prompts WHERE id
    // NOT IN (?,?)', which deletes every row except ids 3 and 7.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM theme_prompts WHERE id NOT IN (");
    // With an empty list no placeholders are added and the parentheses stay empty.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    // Each element is unboxed for bindLong, so a null entry throws a NullPointerException before
    // any delete runs.
    for (Integer _item : ids) {
      _stmt.bindLong(_argIndex++, _item);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ThemePrompts> getAll() {
    // Reads every row with no WHERE or ORDER BY, so the list comes back in whatever order the
    // database returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM theme_prompts", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBrandCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
      final int _cursorIndexOfMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxCount");
      final int _cursorIndexOfMinKBSessionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "minKBSessionCount");
      final int _cursorIndexOfRepeatKBSessionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatKBSessionCount");
      final int _cursorIndexOfTextMaxLines = CursorUtil.getColumnIndexOrThrow(_cursor, "textMaxLines");
      final int _cursorIndexOfLogoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "logoURL");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfCtaTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaTextColor");
      final int _cursorIndexOfCtaBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaBackgroundColor");
      final int _cursorIndexOfCtaText = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaText");
      final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
      final int _cursorIndexOfCountShown = CursorUtil.getColumnIndexOrThrow(_cursor, "countShown");
      final int _cursorIndexOfLastShownKeyboardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownKeyboardCount");
      final List<ThemePrompts> _result = new ArrayList<ThemePrompts>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ThemePrompts _item = new ThemePrompts();
        // id and the other integer columns are read as int, and lastShownKeyboardCount as long.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setBrandCampaignId(_cursor.getInt(_cursorIndexOfBrandCampaignId));
        _item.setMaxCount(_cursor.getInt(_cursorIndexOfMaxCount));
        _item.setMinKBSessionCount(_cursor.getInt(_cursorIndexOfMinKBSessionCount));
        _item.setRepeatKBSessionCount(_cursor.getInt(_cursorIndexOfRepeatKBSessionCount));
        _item.setTextMaxLines(_cursor.getInt(_cursorIndexOfTextMaxLines));
        _item.setLogoURL(_cursor.getString(_cursorIndexOfLogoURL));
        _item.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
        _item.setTextColor(_cursor.getString(_cursorIndexOfTextColor));
        // The JSON columns go back through the same converter instance that wrote them.
        _item.setText(__gsonConverters.jsonToStringMap(_cursor.getString(_cursorIndexOfText)));
        _item.setCtaTextColor(_cursor.getString(_cursorIndexOfCtaTextColor));
        _item.setCtaBackgroundColor(_cursor.getString(_cursorIndexOfCtaBackgroundColor));
        _item.setCtaText(__gsonConverters.jsonToStringMap(_cursor.getString(_cursorIndexOfCtaText)));
        _item.setImpressionTrackers(__gsonConverters.jsonToImpressionTrackers(_cursor.getString(_cursorIndexOfImpressionTrackers)));
        // The counters are set on the local config the new prompt already returns from
        // getLocalConfig(), not on a new config.
        _item.getLocalConfig().setCountShown(_cursor.getInt(_cursorIndexOfCountShown));
        _item.getLocalConfig().setLastShownKeyboardCount(_cursor.getLong(_cursorIndexOfLastShownKeyboardCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
