/*
 * Writes mood records to mood_table and reads back those whose millisecond timestamp falls on a
 * UTC calendar day within a given range. The mood type is stored as text on both paths:
 * moodToString converts it on insert and moodFromString on read, so the two must stay inverse.
 * Insert runs the prepared insertion adapter inside its own transaction.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.prompts.GsonConverters;
import com.quadarix.bobbleapp.roomDB.model.MoodData;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.List;

/** Implements MoodDao over the mood_table table of BobbleRoomDB; a mood is stored by its name. */
public final class MoodDaoImpl implements MoodDao {
  private final RoomDatabase __db;
  private final GsonConverters __gsonConverters = new GsonConverters();
  private final EntityInsertionAdapter<MoodData> __insertionAdapterOfMoodData;

  public MoodDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMoodData = new EntityInsertionAdapter<MoodData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so the key can be generated, while OR REPLACE
        // overwrites the row whose key equals a nonzero id.
        return "INSERT OR REPLACE INTO `mood_table` (`id`,`timestamp`,`count`,`type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MoodData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindLong(3, value.getCount());
        stmt.bindString(4, __gsonConverters.moodToString(value.getType()));
      }
    };
  }

  @Override
  public void insert(final MoodData mood) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMoodData.insert(mood);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MoodData> getMoodsBetween(final Date start, final Date end) {
    // timestamp holds milliseconds, so dividing by 1000 gives the seconds that date() needs;
    // 90000000 ms becomes 90000 s, which is '1970-01-02'. BETWEEN compares the 'yyyy-MM-dd' texts
    // and includes both end days.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mood_table where date(timestamp/1000, 'unixepoch') between ? and ?", 2);
    // The query compares the UTC calendar days that date() gives, so the bounds are bound as such
    // days too.
    final SimpleDateFormat _day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    _day.setTimeZone(TimeZone.getTimeZone("UTC"));
    // A null bound leaves BETWEEN with a NULL operand, which is never true, so the query then
    // returns no rows.
    if (start == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _day.format(start));
    }
    if (end == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _day.format(end));
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<MoodData> _result = new ArrayList<MoodData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Only count and type go through the constructor; id and timestamp are set afterwards from
        // their columns.
        final MoodData _item = new MoodData(_cursor.getInt(_cursorIndexOfCount),
            __gsonConverters.moodFromString(_cursor.getString(_cursorIndexOfType)));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before release() returns the statement to Room's shared pool; neither
      // may be used after this.
      _cursor.close();
      _statement.release();
    }
  }
}
