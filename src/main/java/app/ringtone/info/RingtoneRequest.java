package app.ringtone.info;

/**
 * Extra options for a save; it carries none and is only passed along.
 */
public class RingtoneRequest {
}
