/*
 * Room queries for the ringtone table: list all rows, look one up by id, insert with replacement,
 * delete, and mark a download finished. The three-argument default method stores the completed
 * status through the four-argument query.
 */
package app.ringtone.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.ringtone.info.RingtoneInfo;
import app.ringtone.storage.download.DownloadTask;

import java.util.List;

@Dao
public interface RingtoneDao {

    @Query("SELECT * FROM ringtone")
    List<RingtoneInfo> getAll();

    @Query("SELECT * FROM ringtone WHERE id = :id")
    RingtoneInfo getById(String id);

    /**
     * REPLACE overwrites an existing row with the same id, which drops any file path, URI or
     * status already recorded for it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RingtoneInfo info);

    @Delete
    void delete(RingtoneInfo info);

    /**
     * Records a finished download: its file path, its ringtone URI and the completed state.
     */
    default void updateFilePath(String id, String filePath, String ringtoneUri) {
        updateFilePath(id, filePath, ringtoneUri, DownloadTask.DownloadStatus.COMPLETED.value());
    }

    @Query("UPDATE ringtone SET filePath = :filePath, ringtoneUri = :ringtoneUri, status = :status WHERE id = :id")
    void updateFilePath(String id, String filePath, String ringtoneUri, String status);
}
