/*
 * Room entity for one row of the ringtone table. Each private field becomes a column of the same
 * name and is read and written through its getter and setter. The column names id, filePath,
 * ringtoneUri and status are the ones written in RingtoneDao's update query, so renaming any of
 * these fields means changing that query too.
 */
package app.ringtone.info;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One ringtone: what Dart sends (id, name, download URL, preview fields) and what the download
 * records (status, local file path, media store URI without slashes).
 */
@Entity(tableName = "ringtone")
public class RingtoneInfo {

    /**
     * id is the primary key, so inserting a second ringtone with the same id replaces the first
     * under the DAO's REPLACE strategy. Room requires the key to be non-null.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    private String downloadUrl;
    private String artist;
    private String category;
    private String folder;
    private String clipId;
    /**
     * After a finished download this holds the value string of
     * DownloadTask.DownloadStatus.COMPLETED. Before that it holds whatever the caller set, which
     * may be null.
     */
    private String status;
    private String filePath;
    private String ringtoneUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRingtoneUri() {
        return ringtoneUri;
    }

    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }
}
