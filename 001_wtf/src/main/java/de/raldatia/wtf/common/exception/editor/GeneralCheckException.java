/*
 * A check failure with no source position; it only wraps the inner exception and reports itself
 * through the visitor's general handle overload.
 */
package de.raldatia.wtf.common.exception.editor;

public class GeneralCheckException extends CheckException {
    private static final long serialVersionUID = -2167050766620631474L;

    public GeneralCheckException(final Exception inner) {
        super(inner);
    }

    @Override
    public void accept(final CheckExceptionVisitor v) {
        v.handle(this);
    }
}
