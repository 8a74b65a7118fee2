/*
 * Models a type variable as a generator type, holding its name and a GenericTypeState that says
 * whether it has a bound. The state is read through anonymous GenericTypeStateVisitorReturn
 * instances: getTypeName yields the bound's name, and toString builds the "name extends bound"
 * text. As a GenType it joins the type visitors by passing itself to the matching handle overload.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenericTypeStateVisitorReturn;

public final class Generic extends GenType implements Comparable<Generic> {

    /**
     * Sits between the variable name and its bound's name in toString.
     */
    private final static String BOUND_SEPARATOR = " extends ";

	private final String name;
	/**
	 * Either a bound or no bound; equals and hashCode both include it, so two same-named variables
	 * with different bounds are not equal.
	 */
	private final GenericTypeState type;

	private Generic(final String name, final GenericTypeState type) {
		super(name);
		this.name = name;
		this.type = type;
	}

	public static Generic create(final String name, final GenericTypeState type){
		return new Generic(name, type);
	}

	public String getGenericName() {
		return this.name;
	}

	public GenericTypeState getGenericType() {
		return this.type;
	}

	@Override
	public String getFullyQualifiedTypeName() {
		return getName();
	}

	/**
	 * Returns the bound's name including its generic arguments, or an empty string for an
	 * unbounded variable.
	 */
	public String getTypeName() {
		final String stateName = this.type.accept(new GenericTypeStateVisitorReturn<String>() {

			@Override
			public String handle(final GenHasGenericType hasType) {
				return hasType.getType().getFullyQualifiedTypeNameWithGenericArguments();
			}

			@Override
			public String handle(final GenHasNoGenericType hasNoType) {
				return "";
			}
		});
		return stateName;
	}

	@Override
	public String getFullyQualifiedTypeNameWithGenericArguments() {
		return getFullyQualifiedTypeName();
	}

	@Override
	public void accept(final GenTypeVisitor visitor) {
		// Passing this, whose static type is Generic, makes overload resolution pick
		// handle(Generic) on the visitor.
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenTypeVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <X extends Exception> void accept(final GenTypeVisitorException<X> visitor) throws X {
		// A checked exception X thrown by the handler propagates unchanged to the caller.
		visitor.handle(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof Generic) {
			final Generic genObj = (Generic) obj;
			if (getFullyQualifiedTypeName().equals(genObj.getFullyQualifiedTypeName()) &&
					getGenericName().equals(genObj.getGenericName()) &&
					getGenericType().equals(genObj.getGenericType()) &&
					getName().equals(genObj.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// getFullyQualifiedTypeName returns getName, so those two hashes are equal and cancel
		// under XOR; the result rests on the generic name and the state's hash.
		return getFullyQualifiedTypeName()
				.hashCode()
				^ getGenericName()
				.hashCode()
				^ getGenericType()
				.hashCode()
				^ getName()
				.hashCode();
	}

	@Override
	public int compareTo(final Generic o) {
		// Orders by generic name alone, so "K" sorts before "V" whatever their bounds.
		return getGenericName().compareTo(o.getGenericName());
	}

	@Override
	public String toString() {
		// For name "T" bounded by a type named "a.B" this gives "T extends a.B"; unlike
		// getTypeName, the bound appears without its generic arguments.
		String result = getName();
		result = result + this.getGenericType().accept(new GenericTypeStateVisitorReturn<String>() {

			@Override
			public String handle(final GenHasGenericType hasType) {
				return BOUND_SEPARATOR + hasType.getType().getFullyQualifiedTypeName();
			}

			@Override
			public String handle(final GenHasNoGenericType hasNoType) {
				return "";
			}
		});
		return result;
	}
}
