/*
 * Wraps a StringBuilder as a string value that its methods treat as immutable: concat and
 * substring build a new builder and return a new Str. Equality, hash code and ordering all compare
 * the text contents.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.persistence.meta.StringValue;

/**
 * The class represents an String in an object oriented fashion!
 * 
 * 
 */
public final class Str extends AnyValue {
    /**
     * Never handed out; each operation copies it, so one Str's text cannot change through another.
     */
    private final StringBuilder value;

    private Str(final StringBuilder value) {
	this.value = value;
    }

    public Str(final StringValue value) {
	this(value.getValue());
    }

    public Str(final String value) {
	this(new StringBuilder(value));
    }
    
    public Str(){
    	value =  new StringBuilder();
    }

    public Str concat(final Str tail) {
	final StringBuilder nw = new StringBuilder(value);
	nw.append(tail.value.substring(0));
	return new Str(nw);
    }

    /**
     * Bounds follow String.substring: from inclusive, to exclusive, so "hello" with 1 and 3 gives
     * "el". A bad range throws StringIndexOutOfBoundsException.
     */
    public Str substring(final int from, final int to) {
	final StringBuilder res = new StringBuilder(value.substring(from, to));
	return new Str(res);
    }

    /**
     * Lexicographic comparison by UTF-16 code units, so "ab" lessEq "b" is true and equal texts
     * are also true.
     */
    public boolean lessEq(final Str other) {
	if (value.substring(0).compareTo(other.value.substring(0)) <= 0) {
	    return true;
	}
	return false;
    }

    @Override
    public boolean equals(final Object obj) {
	if (obj instanceof Str) {
	    final Str other = (Str) obj;
	    return value.toString().equals(other.value.toString());
	}
	return false;
    }

    @Override
    public int hashCode() {
	return value.toString().hashCode();
    }

    @Override
    public String toString() {
	return value.toString();
    }
}
