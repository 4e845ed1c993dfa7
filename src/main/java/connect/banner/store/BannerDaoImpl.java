/*
 * Implements BannerDao on a Room database by mapping Banner objects to rows of content_banner.
 * Writes go through adapters or a shared statement built once in the constructor, and each write
 * runs in its own transaction that is marked successful only after the statement ran, so an
 * exception rolls it back. Reads turn a cursor into a new list of Banner objects and close the
 * cursor in a finally block.
 */
package connect.banner.store;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BannerDaoImpl implements BannerDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Banner> __insertionAdapterOfBanner;

  public final EntityDeletionOrUpdateAdapter<Banner> __deletionAdapterOfBanner;

  public final SharedSQLiteStatement __preparedStmtOfUpdateJson;

  public BannerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBanner = new EntityInsertionAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an insert that breaks a uniqueness constraint replaces the clashing row
        // instead of failing.
        return "INSERT OR REPLACE INTO `content_banner` (`banner_id`,`type`,`bannerMarsherJson`,`playCount`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
        // Null strings are bound as SQL NULL because bindString does not accept null; playCount is
        // a primitive and is always bound as a number.
        if (value.getBannerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBannerId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getBannerJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBannerJson());
        }
        stmt.bindLong(4, value.getPlayCount());
      }
    };
    this.__deletionAdapterOfBanner = new EntityDeletionOrUpdateAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // Only banner_id decides which row goes, so the other fields of the passed Banner play no
        // part.
        return "DELETE FROM `content_banner` WHERE `banner_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
        if (value.getBannerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBannerId());
        }
      }
    };
    this.__preparedStmtOfUpdateJson = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS instead of = makes the match null-aware: a null bannerId updates rows whose banner_id
        // is NULL, where = would match none.
        final String _query = "UPDATE content_banner SET bannerMarsherJson= ? WHERE banner_id IS ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(Banner bannerEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBanner.insert(bannerEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Banner bannerEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here, so deleting an absent
      // id is not an error.
      __deletionAdapterOfBanner.handle(bannerEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateJson(String bannerId, String json) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateJson.acquire();
    // json takes placeholder 1 and bannerId placeholder 2, matching SET before WHERE in the
    // statement.
    int _argIndex = 1;
    if (json == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, json);
    }
    _argIndex = 2;
    if (bannerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bannerId);
    }
    // The transaction opens after binding, and the finally block ends it before handing the
    // statement back for the next call.
    __db.beginTransaction();
    try {
      // The count of rows changed, 0 when no banner_id matches.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateJson.release(_stmt);
    }
  }

  @Override
  public List<Banner> getAll() {
    final String _sql = "select * from content_banner";
    // Zero arguments, since this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column must exist, as getColumnIndexOrThrow throws otherwise, unlike the lenient
      // converter that getByQuery uses.
      final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBannerJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerMarsherJson");
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
      // getCount sizes the list up front; an empty table yields an empty list, never null.
      final List<Banner> _result = new ArrayList<Banner>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Banner _item;
        _item = new Banner();
        final String _tmpBannerId;
        _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
        _item.setBannerId(_tmpBannerId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpBannerJson;
        _tmpBannerJson = _cursor.getString(_cursorIndexOfBannerJson);
        _item.setBannerJson(_tmpBannerJson);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _item.setPlayCount(_tmpPlayCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to Room's pool even when mapping fails.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Banner> getByQuery(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller's query is not released here; only the cursor is closed.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Banner> _result = new ArrayList<Banner>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Banner _item;
        _item = __entityCursorConverter_connectBannerStoreBanner(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Columns missing from a raw query's result are left at their defaults.
  public final Banner __entityCursorConverter_connectBannerStoreBanner(
      final Cursor cursor) {
    // getColumnIndex returns -1 for an absent column, so SELECT banner_id FROM content_banner
    // gives Banners with only the id set, type and JSON null and playCount 0.
    final int cursorIndexOfBannerId = cursor.getColumnIndex("banner_id");
    final int cursorIndexOfType = cursor.getColumnIndex("type");
    final int cursorIndexOfBannerJson = cursor.getColumnIndex("bannerMarsherJson");
    final int cursorIndexOfPlayCount = cursor.getColumnIndex("playCount");
    final Banner item;
    item = new Banner();
    if (cursorIndexOfBannerId != -1) {
      final String tmpBannerId;
      tmpBannerId = cursor.getString(cursorIndexOfBannerId);
      item.setBannerId(tmpBannerId);
    }
    if (cursorIndexOfType != -1) {
      final String tmpType;
      tmpType = cursor.getString(cursorIndexOfType);
      item.setType(tmpType);
    }
    if (cursorIndexOfBannerJson != -1) {
      final String tmpBannerJson;
      tmpBannerJson = cursor.getString(cursorIndexOfBannerJson);
      item.setBannerJson(tmpBannerJson);
    }
    if (cursorIndexOfPlayCount != -1) {
      final int tmpPlayCount;
      tmpPlayCount = cursor.getInt(cursorIndexOfPlayCount);
      item.setPlayCount(tmpPlayCount);
    }
    return item;
  }
}
