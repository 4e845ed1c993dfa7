/*
 * Declares the storage operations on Banner rows, which BannerDaoImpl carries out against the
 * content_banner table.
 */
package connect.banner.store;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

public interface BannerDao {

    void insert(Banner banner);

    void delete(Banner bannerEntity);

    int updateJson(String bannerId, String json);


    List<Banner> getAll();

    List<Banner> getByQuery(SupportSQLiteQuery query);
}
