package de.raldatia.wtf.generator.java.generatorModel;

/**
 * An aspect's "declare parents: sub implements super;", used to give a class of the runtime, such
 * as Str, an interface of the model.
 */
public final class GenDeclareInheritance {

	/**
	 * The interface of the model that the runtime class is declared to implement.
	 */
	private final GenInterfaceClass superClass;

	/**
	 * Typed GenPrimitiveClass, so only primitive classes can be given an interface this way.
	 */
	private final GenPrimitiveClass subClass;

	private GenDeclareInheritance(final GenInterfaceClass superClass, final GenPrimitiveClass subClass) {
		this.superClass = superClass;
		this.subClass = subClass;
	}

	public static GenDeclareInheritance create(final GenInterfaceClass superClass, final GenPrimitiveClass subClass) {
		return new GenDeclareInheritance(superClass, subClass);
	}

	public GenInterfaceClass getSuperClass() {
		return this.superClass;
	}

	public GenPrimitiveClass getSubClass() {
		return this.subClass;
	}

}
