/*
 * Wraps a BigInteger as an immutable arbitrary-precision integer. Each arithmetic method returns a
 * new Int and leaves both operands unchanged. Equality, hash code and text all come from the
 * wrapped BigInteger.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.persistence.meta.IntegerValue;

import java.math.BigInteger;

/**
 * The class represents an large integer in an object oriented fashion!
 * 
 * 
 */
public final class Int extends AnyValue {
    private final BigInteger value;

    public Int(final BigInteger value) {
	this.value = value;
    }

    public Int(final IntegerValue value) {
	this(value.getValue());
    }

    /**
     * Only decimal digits with an optional sign are accepted; input such as "12a" makes BigInteger
     * throw a NumberFormatException.
     */
    public Int(final String value) {
	this(new BigInteger(value));
    }

    public Int(final long value) {
	this(BigInteger.valueOf(value));
    }

    public Int add(final Int summand) {
	return new Int(value.add(summand.value));
    }

    public Int sub(final Int subtrahend) {
	return new Int(value.subtract(subtrahend.value));
    }

    public Int mul(final Int factor) {
	return new Int(value.multiply(factor.value));
    }

    /**
     * BigInteger division truncates toward zero, so 7 div 2 is 3 and -7 div 2 is -3; a zero
     * divisor throws ArithmeticException.
     */
    public Int div(final Int divisor) {
	return new Int(value.divide(divisor.value));
    }

    /**
     * Equal values count as less-or-equal, so 5 lessEq 5 is true.
     */
    public boolean lessEq(final Int compareTo) {
	if (value.compareTo(compareTo.value) <= 0) {
	    return true;
	}
	return false;
    }

    @Override
    public boolean equals(final Object obj) {
	if (obj instanceof Int) {
	    final Int other = (Int) obj;
	    return value.equals(other.value);
	}
	return false;
    }

    public BigInteger getVal() {
	return value;
    }

    @Override
    public int hashCode() {
	return value.hashCode();
    }

    @Override
    public String toString() {
	return value.toString();
    }
}
