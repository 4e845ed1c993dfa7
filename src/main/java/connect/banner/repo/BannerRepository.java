/*
 * Opens the Room database file connect_module once per process and reads the stored banners from
 * it, least played first.
 */
package connect.banner.repo;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.dordatix.connect.database.AppDatabase;

import app.connect.feature.StringIds;

import connect.banner.store.Banner;

import java.util.List;

public class BannerRepository {
    public static BannerRepository instance;
    public Context context;
    public AppDatabase database;

    public BannerRepository(Context context) {
        this.context = context;
        RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(context, AppDatabase.class, "connect_module");
        // Lets loadBanners run its synchronous query on the UI thread without Room rejecting it.
        databaseBuilder.allowMainThreadQueries();
        database = databaseBuilder.build();
    }

    /**
     * Synchronized lazy singleton: only the first caller's context is kept, and later context
     * arguments are ignored.
     */
    public static synchronized BannerRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BannerRepository(context);
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }

    public List<Banner> loadBanners(AppDatabase db) {
        // The table name comes from a string resource; rows come back ordered by playCount
        // ascending, and the db argument is queried, not the database field.
        final String query = "SELECT * FROM " + context.getString(StringIds.table_content_banner) + " ORDER BY playCount ASC";
        SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery(query, new Object[0]);
        List<Banner> banners = db.bannerDao().getByQuery(simpleSQLiteQuery);
        return banners;
    }
}
