/*
 * Task exception with one fixed message stating that a Java interface may not hold an attribute,
 * created only through a static factory.
 */
package de.raldatia.wtf.generator.transformer.exception;

import de.raldatia.wtf.common.exception.walker.TaskException;

public final class NoAttributeAllowedInInterface extends TaskException {
    private static final long serialVersionUID = 1L;
    private static final String NO_ATTRIBUTE_IN_INTERFACE = "Programming exception: no attribute in Java-Interface allowed!";

    /**
     * Being private, this constructor leaves create() as the only way to get an instance from
     * outside the class.
     */
    private NoAttributeAllowedInInterface() {
        super(NO_ATTRIBUTE_IN_INTERFACE);
    }

    /**
     * Each call returns a new instance with the same message.
     */
    public static NoAttributeAllowedInInterface create() {
        return new NoAttributeAllowedInInterface();
    }
}
