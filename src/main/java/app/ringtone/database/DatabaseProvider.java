package app.ringtone.database;

import android.content.Context;

import androidx.room.Room;

import com.dordatix.ringtone.sdk.database.AppDatabase;

/**
 * Holds the one ringtone database of the process. Queries run on the caller's thread, the main
 * thread included, as the plugin and the download callbacks call it there.
 */
public class DatabaseProvider {

    private static DatabaseProvider instance;

    private final AppDatabase database;

    private DatabaseProvider(Context context) {
        database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "ringtone_database")
                .allowMainThreadQueries()
                .build();
    }

    public static synchronized DatabaseProvider get(Context context) {
        if (instance == null) {
            instance = new DatabaseProvider(context);
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
