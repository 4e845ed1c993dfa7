/*
 * Exception that carries only a message, passed unchanged to BaseRuntimeException.
 */
package com.dordatix.autoprofile.exception;

public class IllegalFragmentBindingException extends BaseRuntimeException {
    public IllegalFragmentBindingException(String message) {
        super(message);
    }
}
