package de.raldatia.wtf.generator.java.generatorModel;

/**
 * Dieses Package repräsentiert ein Paket ohne Parent-Pakete
 */
public final class GenUnqualifiedPackage extends GenPackage {

	private final String unqualifiedName;

	/**
	 * The package keeps only the single segment it was given; the parent chain is built by
	 * wrapping it in a GenQualifiedPackage.
	 */
	private GenUnqualifiedPackage(String name) {
		super();
		this.unqualifiedName = name;
	}

	/**
	 * Copies the name only; the result does not share the original's identity.
	 */
	private GenUnqualifiedPackage(GenUnqualifiedPackage packageToCopy) {
		unqualifiedName = packageToCopy.getName();
	}

	/**
	 * Methode um ein Paket ohne Zugehörigkeit zu einem Parent-Paket zu
	 * initialisieren.
	 */
	public static GenUnqualifiedPackage create(String name) {
		return new GenUnqualifiedPackage(name);
	}


	/**
	 * Diese Methode kapselt name in ein eigenes Paket und setzt es mit dem eigenen
	 * Namen wieder zu einem QualifiedPackage zusammen.
	 * 
	 * @param name
	 *            ohne .
	 */
	@Override
	public GenPackage addName(String name) {
		GenUnqualifiedPackage rest = create(name);
		GenQualifiedPackage newName = GenQualifiedPackage.create(this, rest);
		return newName;
	}

	/**
	 * Fügt ganzes Package hinten an.
	 */
	@Override
	public GenPackage addPackage(GenPackage packag) {
		GenPackage result = GenQualifiedPackage.create(this, packag);
		return result;
	}

	/**
	 * Liefert Paket ohne führendes . und ohne Parent-Paket zurück.
	 */
	public String getName() {
		return unqualifiedName;
	}

	/**
	 * Liefert Paket ohne führendes .
	 */
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public GenPackage copy() {
		return new GenUnqualifiedPackage(this);
	}
	
}
