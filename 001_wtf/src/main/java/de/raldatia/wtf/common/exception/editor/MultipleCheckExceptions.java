/*
 * Collects many check failures so that one throw can report them all; callers add to it and test
 * isEmpty before throwing.
 */
package de.raldatia.wtf.common.exception.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MultipleCheckExceptions extends Exception {
    private static final long serialVersionUID = 3581469331906103808L;

    private final Collection<CheckException> exc;

    /**
     * The given collection is stored without copying, so later add calls write into the caller's
     * collection, which must be mutable.
     */
    public MultipleCheckExceptions(final Collection<CheckException> exc) {
        this.exc = exc;
    }

    /**
     * Starts with a fresh list that holds just the given exception.
     */
    public MultipleCheckExceptions(final CheckException exc) {
        this(new ArrayList<CheckException>());
        getExc().add(exc);
    }

    public MultipleCheckExceptions() {
        this(new ArrayList<CheckException>());
    }

    private Collection<CheckException> getExc() {
        return this.exc;
    }

    public void add(final CheckException c) {
        getExc().add(c);
    }

    public boolean isEmpty() {
        return getExc().isEmpty();
    }

    public Iterator<CheckException> iterator() {
        return getExc().iterator();
    }

    /**
     * The number of collected exceptions; it is zero when isEmpty returns true.
     */
    public int getExeptionCount() {
        return this.exc.size();
    }
}
