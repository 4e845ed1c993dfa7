package com.dordatix.connect.database;

import androidx.room.RoomDatabase;

import connect.banner.store.BannerDao;

/**
 * Room database of the Connect module, holding the content_banner table. Room builds it from
 * AppDatabase_Impl, which is written beside it in the generated style.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract BannerDao bannerDao();
}
