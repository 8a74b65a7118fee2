/*
 * Base type for problems found while checking a model. It can wrap an inner exception, and it
 * dispatches to a CheckExceptionVisitor so handlers can tell the markable and general kinds apart
 * without instanceof tests.
 */
package de.raldatia.wtf.common.exception.editor;

public abstract class CheckException extends Exception {
    private static final long serialVersionUID = 4108347970040254141L;

    public CheckException(final Exception inner) {
        super(inner);
    }

    public CheckException() {
        super();
    }

    /**
     * Each subclass calls the visitor overload that matches its own type.
     */
    public abstract void accept(CheckExceptionVisitor visitor);
}
