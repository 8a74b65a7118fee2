/*
 * Refers to a type through a GenType object and answers every name query by delegating to that
 * object. The reported names therefore follow whatever the referenced GenType returns at the
 * moment of the call. Both visitor forms call the handle overload for this class.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeReferenceVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeReferenceVisitorReturn;

public final class GenTypeReferenceByReference implements GenTypeReference {
	
	private final GenType typ;
	
	public GenType getTyp() {
		return typ;
	}
	
	private GenTypeReferenceByReference(GenType typ) {
		this.typ = typ;
	}
	
	public static GenTypeReferenceByReference create(GenType typ) {
		return new GenTypeReferenceByReference(typ);
	}

	@Override
	public <T> T accept(GenTypeReferenceVisitorReturn<T> visitor) {
		return visitor.handle(this);
	}

	@Override
	public String getName() {
		return getTyp().getName();
	}

	@Override
	public String getFullyQualifiedName() {
		return getTyp().getFullyQualifiedTypeName();
	}

	@Override
	public String getFullyQualifiedNameWithGenericArguments() {
		return getTyp().getFullyQualifiedTypeNameWithGenericArguments();
	}

	@Override
	public void accept(GenTypeReferenceVisitor visitor) {
		visitor.handle(this);
	}


}
