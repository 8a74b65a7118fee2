/*
 * Visitor with one handle overload per concrete CheckException kind, chosen by each exception's
 * accept method.
 */
package de.raldatia.wtf.common.exception.editor;

public interface CheckExceptionVisitor {
    public void handle(MarkableCheckException markableException);

    public void handle(GeneralCheckException generalException);
}
