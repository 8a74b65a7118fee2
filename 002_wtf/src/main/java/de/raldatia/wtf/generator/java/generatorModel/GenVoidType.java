package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitorReturn;

/**
 * Singleton Klasse zur Darstellung des Typs void.
 * 
 */
public class GenVoidType extends GenPrimitiveType {

	/**
	 * Filled lazily on the first call to getInstance; synchronized access keeps two threads from
	 * each building their own instance.
	 */
	private static GenVoidType instance = null;

	//Für Builtin Types wird immer die Java Variante verwendet -> kein WTF Package notwendig / erlaubt.
	private static final String VOID_TYPENAME = "void";

	
	/**
	 * Protected rather than private, so a subclass or a caller in the same package could create a
	 * second instance beside the singleton.
	 */
	protected GenVoidType() {
		super(VOID_TYPENAME);
	}	
	
	/**
	 * getter for singleton instance
	 */
	public static synchronized GenVoidType getInstance() {
		if (instance == null) {
			instance = new GenVoidType();
		}
		return instance;
	}


	/**
	 * Always the Java keyword "void", with no package prefix.
	 */
	@Override
	public String getFullyQualifiedTypeName() {
		return VOID_TYPENAME;
	}

	@Override
	public void accept(GenPrimitiveTypeVisitor visitor) {
		visitor.handle(this);

	}

	@Override
	public <X> X accept(GenPrimitiveTypeVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

}
