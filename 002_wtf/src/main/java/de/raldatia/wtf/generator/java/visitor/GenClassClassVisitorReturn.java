/*
 * Visitor over the same six class kinds, with each handler returning a value of type X.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenAspect;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaException;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;

/**
 * All six handlers share the result type X, so one visit yields one kind of value, such as a name
 * or a flag.
 */
public interface GenClassClassVisitorReturn<X> {
	X handle(GenException genException);

	X handle(GenAnyType genAnyType);

	X handle(GenJavaException genJavaException);

	X handle(GenUserClass userClass);

	X handle(GenAspect genAspect);

	X handle(GenExternalClassClass genExternalClassClass);
}
