/*
 * Empty marker interface; the abstract download task base implements it.
 */
package app.ringtone.storage;

public interface PathSource {
}
