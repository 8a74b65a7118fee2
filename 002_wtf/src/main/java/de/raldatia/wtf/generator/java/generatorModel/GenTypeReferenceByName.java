/*
 * Refers to a type purely by a name string. The plain name, the fully qualified name and the name
 * with generic arguments are all that same stored string, and both visitor forms call the handle
 * overload for this class.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeReferenceVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeReferenceVisitorReturn;

public final class GenTypeReferenceByName implements GenTypeReference {
	
	private final String name;
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getFullyQualifiedName() {
		return getName();
	}
	
	@Override
	public String getFullyQualifiedNameWithGenericArguments() {
		return getFullyQualifiedName();
	}
	
	private GenTypeReferenceByName(String name) {
		this.name = name;
	}
	
	/**
	 * The name is kept exactly as given, with nothing split or qualified, so a qualified reference
	 * needs the qualified text passed in.
	 */
	public static GenTypeReferenceByName create(String name) {
		return new GenTypeReferenceByName(name);
	}

	@Override
	public void accept(GenTypeReferenceVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <T> T accept(GenTypeReferenceVisitorReturn<T> visitor) {
		return visitor.handle(this);
	}

}
