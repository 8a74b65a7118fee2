/*
 * Result-returning form of the generic state visitor; Generic uses it to build its bound text as
 * strings.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenHasGenericType;
import de.raldatia.wtf.generator.java.generatorModel.GenHasNoGenericType;

public interface GenericTypeStateVisitorReturn<X> {

	X handle(GenHasGenericType type);

	X handle(GenHasNoGenericType type);
}
