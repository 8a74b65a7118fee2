package de.raldatia.wtf.facade;

import de.raldatia.wtf.generator.java.generatorModel.GenPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;

/**
 * Packages of the generated classes that do not stand for a model type.
 */
public final class PackageConstants {

	/**
	 * core.application: the package of the GeneratedApplicationStarter, where the project wizard
	 * places it too.
	 */
	public static final GenPackage APPLICATION_PACKAGE = GenUnqualifiedPackage.create("core").addName("application");

	/**
	 * generated.factories: the package of the object factories of the model classes.
	 */
	public static final GenPackage FACTORY_PACKAGE = GenUnqualifiedPackage.create("generated").addName("factories");

	/**
	 * generated.aspects: the package of the aspects that expand the base types.
	 */
	public static final GenPackage ASPECT_PACKAGE = GenUnqualifiedPackage.create("generated").addName("aspects");

	/**
	 * Private, so the class serves only through its constants.
	 */
	private PackageConstants() {
	}

}
