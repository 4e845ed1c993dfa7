/*
 * Supplies the Room machinery behind AppDatabase for the content_banner table. createOpenHelper
 * builds the SQLite helper: its delegate creates the table and a room_master_table identity row,
 * checks the schema found on disk when the file is opened, and passes create, open and
 * destructive-migration events on to any registered callbacks. createInvalidationTracker makes
 * Room watch content_banner for changes. clearAllTables empties that table, and bannerDao hands
 * out a single BannerDaoImpl that it builds on first use. Room calls the two create methods itself
 * while it builds the database.
 */
package com.dordatix.connect.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import connect.banner.store.BannerDao;
import connect.banner.store.BannerDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile BannerDao _bannerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1. RoomOpenHelper compares the two hash strings passed
    // after it with the row kept in room_master_table, so a file written for a different schema is
    // caught before any DAO touches it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // banner_id is the key that the insert replaces on and that delete and updateJson match.
        db.execSQL("CREATE TABLE IF NOT EXISTS `content_banner` (`banner_id` TEXT NOT NULL, `type` TEXT, `bannerMarsherJson` TEXT, `playCount` INTEGER NOT NULL, PRIMARY KEY(`banner_id`))");
        // Room keeps the identity hash in this table as a single row under a fixed id, and INSERT
        // OR REPLACE overwrites that row rather than adding another if creation runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bdc0fdedc2982052e71831aaae71c692')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only content_banner is dropped, and the callbacks hear of the destructive migration
        // after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `content_banner`");
        // The list is read once into a local, and it is null when no callbacks were added to the
        // builder, in which case the loop is skipped.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The open database is stored first and the invalidation tracker is set up on it before
        // callbacks run, so a callback's queries already see a tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Any FTS sync triggers are removed before a migration changes the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The table found on disk must match the columns BannerDaoImpl reads and writes.
        final HashMap<String, TableInfo.Column> _columnsContentBanner = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, not-null, primary-key position and default.
        // banner_id is not null at key position 1, while playCount is not null but has position 0,
        // meaning it is not part of the key.
        _columnsContentBanner.put("banner_id", new TableInfo.Column("banner_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentBanner.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentBanner.put("bannerMarsherJson", new TableInfo.Column("bannerMarsherJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentBanner.put("playCount", new TableInfo.Column("playCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentBanner = new TableInfo("content_banner", _columnsContentBanner, _foreignKeysContentBanner, _indicesContentBanner);
        // The table as it exists in the file; TableInfo equality compares columns, foreign keys
        // and indices.
        final TableInfo _existingContentBanner = TableInfo.read(db, "content_banner");
        if (!_infoContentBanner.equals(_existingContentBanner)) {
          // A false result makes the open fail with both the expected and the found description in
          // the message.
          return new RoomOpenHelper.ValidationResult(false, "content_banner(connect.banner.store.Banner).\n"
                  + " Expected:\n" + _infoContentBanner + "\n"
                  + " Found:\n" + _existingContentBanner);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bdc0fdedc2982052e71831aaae71c692", "bdc0fdedc2982052e71831aaae71c692");
    // The database name and the open callback both come from here, and the helper factory chosen
    // on the builder decides how the file is actually opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so content_banner is the only table that is tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "content_banner");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, since the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside a transaction and is kept only if setTransactionSuccessful is
      // reached.
      _db.execSQL("DELETE FROM `content_banner`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BannerDao bannerDao() {
    // Created once on first use; the double check keeps two threads from creating two DAOs.
    if (_bannerDao != null) {
      // Once set, the DAO is returned without locking; the field is volatile, so a DAO published
      // by another thread is seen fully built.
      return _bannerDao;
    } else {
      synchronized(this) {
        if(_bannerDao == null) {
          _bannerDao = new BannerDaoImpl(this);
        }
        return _bannerDao;
      }
    }
  }
}
