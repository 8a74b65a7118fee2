/*
 * Result-returning visitor over Java and aspect operations, with a distinctly named method for
 * each instead of overloads.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenAspectOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;

public interface GenOperationVisitorReturn<X> {
	X handleJavaOperation(GenJavaOperation javaOperation);

	X handleAspectOperation(GenAspectOperation aspectOperation);
}
