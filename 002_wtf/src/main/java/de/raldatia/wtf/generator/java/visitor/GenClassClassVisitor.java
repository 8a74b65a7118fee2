/*
 * Visitor without a result over six class kinds, ranging from exceptions and aspects to user and
 * external classes.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenAspect;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaException;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;

/**
 * Every implementation must handle all six kinds, so adding a kind here requires a new method in
 * each implementer.
 */
public interface GenClassClassVisitor {
	void handle(GenException genException);

	void handle(GenAnyType genAnyType);

	void handle(GenJavaException genJavaException);

	void handle(GenUserClass userClass);

	void handle(GenAspect genAspect);

	void handle(GenExternalClassClass genExternalClassClass);
}
