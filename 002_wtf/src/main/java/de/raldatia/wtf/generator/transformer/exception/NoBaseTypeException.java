/*
 * Task exception whose message is a class constant, created only through a static factory method.
 */
package de.raldatia.wtf.generator.transformer.exception;

import de.raldatia.wtf.common.exception.walker.TaskException;

public final class NoBaseTypeException extends TaskException {
    private static final long serialVersionUID = 1L;
    private static final String NO_BASETYPE_EXCEPTION_MESSAGE = "";

    /**
     * Private, so instances come only from create().
     */
    private NoBaseTypeException(String message) {
        super(message);
    }

    /**
     * Passes the class constant as the message, so every instance carries the same text.
     */
    public static NoBaseTypeException create() {
        return new NoBaseTypeException(NO_BASETYPE_EXCEPTION_MESSAGE);
    }

}
