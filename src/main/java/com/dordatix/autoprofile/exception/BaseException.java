package com.dordatix.autoprofile.exception;

/**
 * Checked base of this plugin's exceptions; carries only a message.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
