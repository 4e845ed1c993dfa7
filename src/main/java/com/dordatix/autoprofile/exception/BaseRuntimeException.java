package com.dordatix.autoprofile.exception;

/**
 * Unchecked base of this plugin's exceptions; carries only a message.
 */
public class BaseRuntimeException extends RuntimeException {
    public BaseRuntimeException(String message) {
        super(message);
    }
}
