/*
 * Room database at version 1 holding RingtoneInfo rows, with no schema exported; ringtoneDao gives
 * access to them.
 */
package com.dordatix.ringtone.sdk.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.ringtone.database.dao.RingtoneDao;
import app.ringtone.info.RingtoneInfo;

/**
 * The ringtone database: one table of downloaded ringtones.
 */
@Database(entities = {RingtoneInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract RingtoneDao ringtoneDao();
}
