/*
 * Thrown by NotificationBean.Builder.build when the title or message is empty.
 */
package com.dordatix.autoprofile.exception;

public class InsufficientDataException extends BaseException {
    public InsufficientDataException(String message) {
        super(message);
    }
}
