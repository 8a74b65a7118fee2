/*
 * Result-returning visitor over the two attribute kinds, Java and aspect, with a separately named
 * method for each instead of overloads.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenAspectAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaAttribute;

public interface GenAttributeVisitorReturn<X> {

	X handleJavaAttribute(GenJavaAttribute javaAttribute);

	X handleAspectAttribute(GenAspectAttribute aspectAttribute);
}
