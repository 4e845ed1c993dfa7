/*
 * Opens the auto_detect.db SQLite database and defines its two tables. auto_profile_tunes holds
 * one row per profile tag with its song, interval, flags and times, and INVALID_MEETINGS is a set
 * of event ids. Callers share one instance through getInstance. The tables are created the first
 * time the database is opened and again on upgrade, where IF NOT EXISTS leaves existing tables
 * untouched.
 */
package com.dordatix.autoprofile.autodetectprofilerepository.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.logging.Logger;

public class AutoDetectDatabaseManager extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance without locking; it keeps the context of the first caller.
     */
    public static AutoDetectDatabaseManager sInstance;
    public static final Logger sLogger = Logger.getLogger(AutoDetectDatabaseManager.class.getName());
    public Context mContext;

    // define database class data
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "auto_detect.db";

    // define table
    public static final String TABLE_AUTO_PROFILE_TUNES = "auto_profile_tunes";
    public static final String TABLE_INVALID_MEETINGS = "INVALID_MEETINGS";

    // define columns
    public static final String AUTO_PROFILE_TUNES_COLUMN_ID = "_id";
    public static final String AUTO_PROFILE_TUNES_COLUMN_TAG = "tag";
    public static final String AUTO_PROFILE_TUNES_COLUMN_NOTIFICATION_RCV = "notification_rcv";
    public static final String AUTO_PROFILE_TUNES_COLUMN_SET_TUNE = "set_tune";
    public static final String AUTO_PROFILE_TUNES_COLUMN_INTERVAL = "interval";
    public static final String AUTO_PROFILE_TUNES_COLUMN_NEXT_TIME = "next_time";
    public static final String AUTO_PROFILE_TUNES_COLUMN_INIT_TIME = "init_time";
    public static final String AUTO_PROFILE_TUNES_COLUMN_IS_ENABLED = "is_enabled";
    public static final String AUTO_PROFILE_TUNES_COLUMN_SONG_ID = "song_id";
    public static final String AUTO_PROFILE_TUNES_COLUMN_REFERENCE_ID = "reference_id";

    // define columns for table invalid meetings
    public static final String INVALID_MEETINGS_ID = "_id";
    public static final String INVALID_MEETINGS_EVENT_ID = "event_id";

    /**
     * Tag, song_id and interval are text and must be non-null; the three bit flags default to 0
     * and the two time columns to null. Tag carries no unique constraint, so readers that look up
     * by tag cope with several rows by taking the first or last match.
     */
    public static final String CREATE_AUTO_PROFILE_TUNES = "create table IF NOT EXISTS "
            + TABLE_AUTO_PROFILE_TUNES + "(" + AUTO_PROFILE_TUNES_COLUMN_ID
            + " integer primary key autoincrement, " + AUTO_PROFILE_TUNES_COLUMN_TAG + " text not null, "
            + AUTO_PROFILE_TUNES_COLUMN_SONG_ID + " text not null, "
            + AUTO_PROFILE_TUNES_COLUMN_INTERVAL + " text not null, "
            + AUTO_PROFILE_TUNES_COLUMN_IS_ENABLED + " bit not null default 0, "
            + AUTO_PROFILE_TUNES_COLUMN_INIT_TIME + " integer, "
            + AUTO_PROFILE_TUNES_COLUMN_NEXT_TIME + " integer, "
            + AUTO_PROFILE_TUNES_COLUMN_NOTIFICATION_RCV + " bit not null default 0, "
            + AUTO_PROFILE_TUNES_COLUMN_SET_TUNE + " bit not null default 0, "
            + AUTO_PROFILE_TUNES_COLUMN_REFERENCE_ID + " text )";

    /**
     * The unique event_id with ON CONFLICT REPLACE means inserting an existing event id deletes
     * the old row and adds a new one with a fresh _id instead of failing.
     */
    public static final String CREATE_TABLE_INVALID_MEETINGS = "create table IF NOT EXISTS "
            + TABLE_INVALID_MEETINGS + "(" + INVALID_MEETINGS_ID + " integer primary key autoincrement, " + INVALID_MEETINGS_EVENT_ID + " string not null unique ON CONFLICT REPLACE)";


    public AutoDetectDatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static AutoDetectDatabaseManager getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new AutoDetectDatabaseManager(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_AUTO_PROFILE_TUNES);
        db.execSQL(CREATE_TABLE_INVALID_MEETINGS);
    }

    /**
     * Only reruns the create statements; since they use IF NOT EXISTS, raising DATABASE_VERSION
     * can add a new table but never changes the columns of an existing one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
