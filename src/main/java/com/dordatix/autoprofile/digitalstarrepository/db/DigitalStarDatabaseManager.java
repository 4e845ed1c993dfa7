/*
 * Declares the SQLite schema for two tables and creates them through Android's SQLiteOpenHelper.
 * One table holds per-time-slot incoming and outgoing call counts and the other holds phone
 * numbers with a shown flag. The helper opens "digital_star.db" at version 1, runs onCreate when
 * the file is first made and onUpgrade when a higher version is asked for. getInstance caches one
 * helper in a static field so callers share it. Both create statements use IF NOT EXISTS, so
 * running them again leaves existing tables and rows as they are.
 */
package com.dordatix.autoprofile.digitalstarrepository.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.logging.Logger;

public class DigitalStarDatabaseManager extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "digital_star.db";
    public static final int DATABASE_VERSION = 1;
    public static final Logger sLogger = Logger.getLogger(DigitalStarDatabaseManager.class.getName());

    // Columns of the time slot table
    public static final String DIGITAL_STAR_COPY_SLOT_ID = "_id";
    /**
     * Slot bounds are stored as integers; nothing in the schema checks that the lower bound is
     * below the upper one.
     */
    public static final String DIGITAL_STAR_COPY_SLOT_UPPER_TIME = "slot_upper_time";
    public static final String DIGITAL_STAR_COPY_SLOT_LOWER_TIME = "slot_lower_time";
    public static final String DIGITAL_STAR_COPY_SLOT_OUTGOING_CALL_COUNT = "out_call_count";
    public static final String DIGITAL_STAR_COPY_SLOT_INCOMING_CALL_COUNT = "in_call_count";
    public static final String DIGITAL_STAR_COPY_SLOT_CALL_DATE = "call_date";
    /**
     * Stored as 0 or 1 because SQLite has no boolean type; new rows start at 0 (false) unless a
     * value is given.
     */
    public static final String DIGITAL_STAR_COPY_SLOT_UPDATED = "updated";

    // Columns of the contacts table
    public static final String DIGITAL_STAR_COPY_ID = "_id";
    public static final String DIGITAL_STAR_COPY_PHONE_NUMBER = "contact_number";
    public static final String DIGITAL_STAR_COPY_DATE_TIME = "time";
    public static final String DIGITAL_STAR_COPY_SHOWN = "_shown";

    //Table to store the number of calls per time slot for I/O calls.
    public static final String TABLE_DIGITAL_STAR_COPY_SLOT = "DIGITAL_STAR_COPY_TIME_SLOT";
    public static final String CREATE_TABLE_DIGITAL_STAR_COPY_SLOT = "create table IF NOT EXISTS " + TABLE_DIGITAL_STAR_COPY_SLOT + "(" +
            DIGITAL_STAR_COPY_SLOT_ID + " integer primary key autoincrement, " +
            DIGITAL_STAR_COPY_SLOT_UPPER_TIME + " integer not null, " +
            DIGITAL_STAR_COPY_SLOT_LOWER_TIME + " integer not null, " +
            DIGITAL_STAR_COPY_SLOT_OUTGOING_CALL_COUNT + " integer not null, " +
            DIGITAL_STAR_COPY_SLOT_INCOMING_CALL_COUNT + " integer not null, " +
            DIGITAL_STAR_COPY_SLOT_CALL_DATE + " string, " +
            DIGITAL_STAR_COPY_SLOT_UPDATED + " integer not null default 0)";

    /**
     * Filled lazily by getInstance; once set it is kept for the life of the process.
     */
    public static DigitalStarDatabaseManager sInstance;
    public Context mContext;

    //Table to store phone numbers and whether the copy was shown for them
    public static final String TABLE_DIGITAL_STAR_COPY_CONTACTS = "DIGITAL_STAR_COPY_CALL_CONTACTS";
    public static final String CREATE_TABLE_DIGITAL_STAR_COPY_CONTACTS = "create table IF NOT EXISTS " + TABLE_DIGITAL_STAR_COPY_CONTACTS + "(" +
            DIGITAL_STAR_COPY_ID + " integer primary key autoincrement, " +
            DIGITAL_STAR_COPY_PHONE_NUMBER + " text not null, " +
            DIGITAL_STAR_COPY_DATE_TIME + " text, " +
            DIGITAL_STAR_COPY_SHOWN + " integer not null default 0)";

    public DigitalStarDatabaseManager(Context c) {
        // A null cursor factory makes queries return the framework's default cursors.
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = c;
    }


    /**
     * Only the context passed on the first call is used; later calls return the cached helper and
     * ignore their argument.
     */
    public static DigitalStarDatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DigitalStarDatabaseManager(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_DIGITAL_STAR_COPY_SLOT);
        sqLiteDatabase.execSQL(CREATE_TABLE_DIGITAL_STAR_COPY_CONTACTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the create statements; because of IF NOT EXISTS, tables that already exist keep
        // their old columns and data, and only missing tables are added.
        onCreate(db);
    }
}
