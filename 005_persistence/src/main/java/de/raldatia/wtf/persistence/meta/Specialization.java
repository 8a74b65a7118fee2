package de.raldatia.wtf.persistence.meta;

/**
 * this class represents a specialization / generalization of two <code>Types</code>
 * 
 */
public class Specialization {
	/** the first <code>Type</code>, that is in the relation to the other <code>Type</code>. The first <code>Type</code> is the
	 * ancestor. */
	private final Type ancestor;
	/** the second <code>Type</code>, that is in the relation to the other <code>Type</code>. The second <code>Type</code> is the
	 * descendant. */
	private final Type descendant;

	/** prim factor 1, in hashcode method */
	private static final int HASHCODE_PRIME_FACTOR_1 = 13;

	/** prim factor 2, in hashcode method */
	private static final int HASHCODE_PRIME_FACTOR_2 = 27;

	/** prim factor 3, in hashcode method */
	private static final int HASHCODE_PRIME_FACTOR_3 = 42;

	/**
	 * create a new <code>Specialization</code>
	 * 
	 * @param ancestor
	 *            The first <code>Type</code> of the specialization relation. Once this <code>Type</code> gets a specialization relation
	 * @param descendant
	 *            The second <code>Type</code> of the specialization relation. Once this <code>Type</code> gets a specialization
	 *            relation
	 */
	public Specialization(Type ancestor, Type descendant) {
		// Neither end is checked for null, yet equals and hashCode dereference both.
		this.ancestor = ancestor;
		this.descendant = descendant;
	}

	/**
	 * @return the ancestor of this specialization
	 */
	public Type getAncestor() {
		return this.ancestor;
	}

	/**
	 * @return the descendant of this specialization
	 */
	public Type getDescendant() {
		return this.descendant;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(java.lang.Object obj) {
		if (obj instanceof Specialization) {
			Specialization objAsSpecialization = (Specialization) obj;
			// The order matters: (A, B) is not equal to (B, A), because ancestor is compared only
			// with ancestor.
			return objAsSpecialization.getAncestor().isTheSameAs(this.getAncestor())
					&& objAsSpecialization.getDescendant().isTheSameAs(this.getDescendant());
		} else {
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Computes 42 + 13 * ancestorHash + 27 * descendantHash, wrapping on int overflow. With
		// hashes 1 and 2 this gives 42 + 13 + 54 = 109. Swapping the ends changes the result,
		// matching equals.
		int code = HASHCODE_PRIME_FACTOR_3;
		code += HASHCODE_PRIME_FACTOR_1 * this.getAncestor().hashCode();
		code += HASHCODE_PRIME_FACTOR_2 * this.getDescendant().hashCode();
		return code;
	}

}
