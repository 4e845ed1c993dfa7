package app.ringtone.storage.download;

import app.ringtone.storage.PathSource;

/**
 * Common base for download tasks. It adds nothing beyond PathSource.
 */
public abstract class BaseDownloadTask implements PathSource {
}
