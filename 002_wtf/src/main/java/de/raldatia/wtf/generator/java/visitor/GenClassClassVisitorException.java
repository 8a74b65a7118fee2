/*
 * Same six class kinds as GenClassClassVisitor, but each handler may throw the checked exception
 * Y.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenAspect;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaException;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;

/**
 * Y lets a handler pass a checked exception such as IOException out to the caller without wrapping
 * it; a visitor that throws nothing checked can use RuntimeException.
 */
public interface GenClassClassVisitorException<Y extends Exception> {
	void handle(GenException genException) throws Y;

	void handle(GenAnyType genAnyType) throws Y;

	void handle(GenJavaException genJavaException) throws Y;

	void handle(GenUserClass userClass) throws Y;

	void handle(GenAspect genAspect) throws Y;

	void handle(GenExternalClassClass genExternalClassClass) throws Y;
}
