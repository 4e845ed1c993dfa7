/*
 * Reads and writes rows of the auto_profile_tunes table, which holds one row per profile tag. Each
 * row stores its song id, interval in minutes, enabled, notification and set flags, init time and
 * reference id. insertOrUpdateAutoDetect fills the rows from the Gson map built upstream, keyed by
 * tag; the other methods look rows up by tag or song id and update single flags. All methods share
 * one static AutoDetectDatabaseManager, and each query closes its cursor before returning. Because
 * tags are not unique in the schema, lookups by tag keep the last matching row, except
 * getNotificationTime, which keeps the first.
 */
package com.dordatix.autoprofile.autodetectprofilerepository.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordatix.autoprofile.autodetectprofilerepository.utils.Logger;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class AutoProfileTuneDBUtils implements IAutoProfileTuneDBUtils {
    /**
     * Static, so every constructor call overwrites it; since the manager itself is a singleton,
     * the value is the same helper each time.
     */
    public static AutoDetectDatabaseManager autoDetectDatabaseManager;
    public static final Logger sLogger = Logger.getLogger(AutoProfileTuneDBUtils.class);
    public static AutoProfileTuneDBUtils dataSource = null;
    public Context mContext;


    public AutoProfileTuneDBUtils(Context context) {
        autoDetectDatabaseManager = AutoDetectDatabaseManager.getInstance(context);
        mContext = context;
    }


    /**
     * Lazily creates the single instance without locking; the context passed on later calls is
     * ignored.
     */
    public static AutoProfileTuneDBUtils getInstance(Context context) {
        if (dataSource == null) {
            dataSource = new AutoProfileTuneDBUtils(context);
        }
        return dataSource;
    }

    /**
     * Closes the helper shared by every user of this class; a later getReadableDatabase or
     * getWritableDatabase call opens the database again.
     */
    public void close() {
        autoDetectDatabaseManager.close();
    }

    /**
     * Walks every row with the given tag and keeps the interval of the last one, or 0 when none
     * match. The interval is stored as text and getLong converts it, so "30" becomes 30.
     */
    @Override
    public long getConfigInterval(String tag) {

        long interval = 0L;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES + " where " + AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?", new String[]{tag});

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    interval = cursor.getLong(cursor.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_INTERVAL));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return interval;
    }



    /**
     * True when at least one row carries this song id; only the row count is used.
     */
    public boolean isSongId(String songId) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES + " where " + AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SONG_ID + " = ?", new String[]{songId});
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }


    /**
     * Check which tune is set and send the corresponding tag
     *
     * @return tag of the last tune that is set, or null
     */

    public String AnyTuneIsSet() {
        // Returns the tag of the last row with set_tune equal to 1, in the order SQLite returns
        // them since there is no ORDER BY, or null when none is set.
        String tag = null;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES + " where "
                + AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SET_TUNE + " = 1", null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    tag = cursor.getString(cursor.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return tag;
    }

    /**
     * The cursor starts before the first row, so moveToNext visits every match and the last one
     * wins. The result is null when no row matches or its reference_id is null.
     */
    public String getAutoProfileTuneReferenceId(String tag) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, null, AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?",
                new String[]{tag},
                null /* group by */,
                null /* having */,
                null /* order by */);

        String tuneId = null;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                tuneId = cursor.getString(cursor.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_REFERENCE_ID));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sLogger.e(" auto tune " + tuneId);
        return tuneId;
    }

    /**
     * Same last-match rule as the reference id lookup: null when no row has the tag.
     */
    public String getSongId(String tag) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES + " where " + AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?", new String[]{tag});
        String songId = null;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                songId = cursor.getString(cursor.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SONG_ID));

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return songId;
    }

    /**
     * Both accessors delegate to the shared helper, so reads and writes from every method go to
     * the same database file.
     */
    public SQLiteDatabase getWritableDatabase() throws SQLException {
        return autoDetectDatabaseManager.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() throws SQLException {
        return autoDetectDatabaseManager.getReadableDatabase();
    }

    /**
     * Gson turned the JSON number into a Double, so trackid 1234 arrives as 1234.0, is parsed back
     * and cast to int to give "1234". The cast drops any fraction, so 12.9 gives "12". A missing
     * trackid becomes the string "null", which makes parseDouble throw NumberFormatException. The
     * value must be a LinkedTreeMap or the cast fails.
     */
    private String getProfileId(Object autoProfileList) {
        double doubleTrackSongId = Double.parseDouble(String.valueOf(((LinkedTreeMap) autoProfileList).get("trackid")));
        return String.valueOf((int) doubleTrackSongId);
    }

    /**
     * The silent profile always gets interval "1", whatever the map holds; for other tags,
     * interval_minutes 15.0 becomes "15". The tag comparison ignores case, so "Silent" also
     * matches.
     */
    private String getInterval(Object autoProfileList, String tag) {
        double interval;
        if (tag.equalsIgnoreCase("silent")) {
            return "1";
        } else {
            interval = Double.parseDouble(String.valueOf(((LinkedTreeMap) autoProfileList).get("interval_minutes")));
            return String.valueOf((int) interval);
        }
    }

    //////////////////////////////////////IMPLEMENTED API////////////////////////////////////////

    /**
     * get all the tags whose notification_rcv is 1
     *
     * @return list of tags, or null if there are none
     */
    public List<String> getNotificationIsRcv() {
        // Returns null, not an empty list, when no row has notification_rcv set, so callers must
        // check for null.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        List<String> tuneIsRcv = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES + " where " + AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_NOTIFICATION_RCV + " = 1", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                tuneIsRcv.add(cursor.getString(cursor.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG)));
            }
            cursor.close();
            return tuneIsRcv;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * get all the tags whose set_tune is 1
     *
     * @return list of tags, or null if there are none
     */
    public List<String> getTuneIsSet() {
        // Runs the same query as getAnyTuneIsSet and returns the same result: the tags with
        // set_tune equal to 1, or null when there are none.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        List<String> tuneIsSet = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("Select * from " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES + " where " + AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SET_TUNE + " = 1", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                tuneIsSet.add(cursor.getString(cursor.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG)));
            }
            cursor.close();
            return tuneIsSet;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Send the tags of all tunes which are set
     *
     * @return list of tags, or null if there are none
     */

    public List<String> getAnyTuneIsSet() {
        // Matches getTuneIsSet row for row; only the case of the SQL keyword differs.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        List<String> tuneIsSet = new ArrayList<>();

        Cursor anyTuneIsSet = sqLiteDatabase.rawQuery("select * from " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES + " where "
                + AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SET_TUNE + " = 1", null);
        if (anyTuneIsSet != null && anyTuneIsSet.getCount() > 0) {
            while (anyTuneIsSet.moveToNext()) {
                tuneIsSet.add(anyTuneIsSet.getString(anyTuneIsSet.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG)));
            }
            anyTuneIsSet.close();
            return tuneIsSet;
        }
        if (anyTuneIsSet != null) {
            anyTuneIsSet.close();
        }
        return null;

    }

    /**
     * Get notification time for a particular tag
     * @param tag
     * @return init time, or -1 if the tag is not found
     */

    public long getNotificationTime(String tag) {
        // Only the first matching row is read, and -1 means no row has the tag. A matching row
        // whose init_time was never written reads as 0, since getLong returns 0 for a null column,
        // so 0 and -1 mean different things.
        long notificationTime = -1;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES + " where " + AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?", new String[]{tag});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            notificationTime = cursor.getLong(cursor.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_INIT_TIME));

        }
        if (cursor != null) {
            cursor.close();
        }
        return notificationTime;
    }

    public void resetDataBase() {
        // Empties both tables. Any error is printed and swallowed, so callers get no failure
        // signal.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            // DELETE keeps the AUTOINCREMENT counters, so rows inserted afterwards get ids after
            // the highest ever used.
            sqLiteDatabase.execSQL("DELETE FROM " + AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES);

            sqLiteDatabase.execSQL("DELETE FROM " + AutoDetectDatabaseManager.TABLE_INVALID_MEETINGS);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /////////////////////////////////////UPDATE API//////////////////////////////////////////



    public void updateNotificationStatus(long initTime, String tag, boolean isNotification) {
        // An initTime of 0 leaves init_time as it was, while notification_rcv is always written,
        // stored as 1 or 0. Every row with the tag is updated, and the count is only logged.
        int check = 0;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        if (initTime != 0)
            contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_INIT_TIME, initTime);

        contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_NOTIFICATION_RCV, isNotification);

        // updating row
        check = sqLiteDatabase.update(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, contentValues, AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?",
                new String[]{tag});

        sLogger.e(" check " + check);

    }

    /**
     * Has the same body as updateNotificationStatus, so both calls have the same effect.
     */
    public void updateNotificationTime(long initTime, String tag, boolean isNotification) {
        int check = 0;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        if (initTime != 0)
            contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_INIT_TIME, initTime);

        contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_NOTIFICATION_RCV, isNotification);

        // updating row
        check = sqLiteDatabase.update(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, contentValues, AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?",
                new String[]{tag});

        sLogger.e(" check " + check);

    }

    /**
     * Writes set_tune as 1 or 0 on every row with the tag; a tag with no row changes nothing and
     * shows only a zero count in the log.
     */
    public void updateSetStatus(String tag, boolean isSet) {
        int check = 0;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SET_TUNE, isSet);

        // updating row
        check = sqLiteDatabase.update(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, contentValues, AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?",
                new String[]{tag});

        sLogger.e(" check " + check);

    }

    /**
     * Update Reference id corresponding to song id
     *
     * @param songId
     * @param tuneIsSet
     * @param refId
     */

    public void updateAutoProfileTuneRefId(String songId, boolean tuneIsSet, String refId) {
        // Clears set_tune and reference_id on every row first, then marks only the rows with
        // songId, so at most one song stays marked. Example: rows for songs 10 and 20 with 10 set;
        // calling with 20, true and "r1" leaves 10 cleared and 20 set with reference "r1". A null
        // songId just clears all rows.
        int check = 0;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SET_TUNE, 0);
        values.putNull(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_REFERENCE_ID);
        check = sqLiteDatabase.update(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, values, null, null);
        sLogger.e("set all" + check);
        if (songId != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SET_TUNE, tuneIsSet);
            if (refId != null) {
                contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_REFERENCE_ID, refId);
                sLogger.e("update refid - " + refId);
            } else {
                contentValues.putNull(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_REFERENCE_ID);
                sLogger.e("update refid - null");
            }


            // updating row
            check = sqLiteDatabase.update(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, contentValues, AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SONG_ID + " = ?",
                    new String[]{songId});

            sLogger.e(" update " + check);
        }
    }

    /**
     * Update the enabled status of all auto profiles
     *
     * @param status
     * @return true if any row was updated
     */
    public boolean updateAllStatusEnabled(boolean status) {
        // getReadableDatabase returns the same handle as getWritableDatabase while the database
        // can be opened for writing, which this update needs. It sets is_enabled on every row and
        // returns false only when the table is empty.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        // updating row
        contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_IS_ENABLED, status);
        int check = sqLiteDatabase.update(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, contentValues, null, null);
        if (check > 0) {
            sLogger.e("Updated");
            return true;
        }
        return false;
    }

    /**
     * Returns true when at least one row has the tag, so false means the tag is unknown, not that
     * the flag already had that value.
     */
    public boolean updateStatusForAutoProfile(String tag, boolean enable) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        // updating row
        contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_IS_ENABLED, enable);
        int check = sqLiteDatabase.update(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, contentValues, AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?", new String[]{tag});
        if (check > 0) {
            sLogger.e("Updated");
            return true;
        }
        return false;
    }


    public boolean getAutoTuneIsEnabled(String tag) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        // A null tag skips the query and leaves cursor null, so the method returns false.
        if (tag != null)
            cursor = db.query(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, null, AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?",
                    new String[]{tag},
                    null /* group by */,
                    null /* having */,
                    null /* order by */);

        // the last matching row decides the result
        boolean enabled = false;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int isEnabled = cursor.getInt(cursor.getColumnIndex(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_IS_ENABLED));
                enabled = isEnabled == 1;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sLogger.e(" auto tune " + enabled);
        return enabled;
    }


    /**
     * insert auto profile data
     *
     * @param autoProfileTunes
     */
    public boolean insertOrUpdateAutoDetect(LinkedTreeMap<String, Object> autoProfileTunes) {
        // Each key of the map is a tag and each value is a nested map with trackid and
        // interval_minutes. Example: "meeting" with trackid 42.0 and interval_minutes 30.0 gives
        // tag "meeting", song_id "42" and interval "30".
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        for (String tag : autoProfileTunes.keySet()) {

            String songId =
                    this.getProfileId(autoProfileTunes.get(tag));
            String interval = this.getInterval(autoProfileTunes.get(tag), tag);
            ContentValues contentValues = new ContentValues();
            contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG, tag);
            contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_SONG_ID, songId);
            contentValues.put(AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_INTERVAL, interval);

            // Updating first keeps the flags and times of an existing row. Only when no row has
            // the tag is a new row inserted, with flags at their 0 defaults and null times.
            int check = sqLiteDatabase.update(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, contentValues, AutoDetectDatabaseManager.AUTO_PROFILE_TUNES_COLUMN_TAG + " = ?", new String[]{tag});

            if (check > 0) {
                sLogger.e("updated" + tag + " " + autoProfileTunes.get(tag));
            } else {
                // insert returns the new row id, or -1 when it fails, so a value above 0 means
                // success; the outcome is only logged.
                int valueUpdated = (int) sqLiteDatabase.insert(AutoDetectDatabaseManager.TABLE_AUTO_PROFILE_TUNES, null, contentValues);
                if (valueUpdated > 0) {
                    sLogger.e("insert success - " + tag + " " + autoProfileTunes.get(tag));
                } else
                    sLogger.e("insert not success" + tag + " " + autoProfileTunes.get(tag));
            }
        }
        // Returns true whatever the individual inserts did.
        return true;
    }


}
